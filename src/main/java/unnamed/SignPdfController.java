/*
 * Coordinates the signing dialog. It holds the signing target (invisible, a named field, or a
 * rectangle on a page), receives actions from the dialog's buttons and key store rows, and builds
 * the parameters used for signing. Button presses are handed to task objects queued on the Swing
 * event thread, and these tasks call back into the controller's fields and methods. The dialog
 * parts must be passed in through the setters and registerComponents before actions arrive, and
 * certGroup must be set before registerComponents or signing.
 */
package unnamed;

import com.digisigner.core.service.CertificationLevelEnum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class SignPdfController implements ActionListener {

    /**
     * Class.toString gives "class unnamed.SignPdfController", so the logger is named with that
     * prefix rather than the bare class name.
     */
    static final Logger log = Logger.getLogger(SignPdfController.class.toString());

    DocumentViewer viewer;
    LicenseManager licenseManager;

    private ButtonRegistry helper;

    /**
     * Fixed by the chosen constructor; it is copied into the signing parameters and tested by
     * SignDocumentTask.
     */
    AppearanceVisibility mode;

    /**
     * fieldName is set only by the field-name constructor, and bounds is left null by the
     * invisible constructor.
     */
    private String fieldName;
    int pageNumber;
    private Rectangle2D.Float bounds;

    SignPdfDialog dialog;

    ButtonGroup certGroup;
    private JButton addKeyStoreButton;
    private JButton generateCertButton;
    private JButton cancelButton;
    private JButton signAndSaveButton;
    private JButton signButton;
    /**
     * Pressed through doClick by the Enter and double-click handlers; its setter adds no listener.
     */
    JButton defaultButton;
    private JButton restoreButton;

    /**
     * Reload and remove buttons of every registered certificate table; membership in these sets
     * decides which task actionPerformed queues.
     */
    private Set reloadButtons;
    private Set removeButtons;

    public SignPdfController(DocumentViewer viewer) {
        AppConfig.getInstance();
        licenseManager = LicenseManager.getInstance();
        reloadButtons = new HashSet();
        removeButtons = new HashSet();
        this.viewer = viewer;
        // Invisible mode has no field or bounds, and the page is the viewer's current page.
        this.mode = AppearanceVisibility.INVISIBLE;
        this.pageNumber = viewer.getCurrentPageNumber();
    }

    public SignPdfController(DocumentViewer viewer, String fieldName, Rectangle2D.Float bounds) {
        AppConfig.getInstance();
        licenseManager = LicenseManager.getInstance();
        reloadButtons = new HashSet();
        removeButtons = new HashSet();
        this.viewer = viewer;
        // Field-name mode keeps the given bounds as well, and signs on the viewer's current page.
        this.mode = AppearanceVisibility.FIELD_NAME;
        this.fieldName = fieldName;
        this.bounds = bounds;
        this.pageNumber = viewer.getCurrentPageNumber();
    }

    public SignPdfController(DocumentViewer viewer, Rectangle2D.Float bounds, int pageNumber) {
        AppConfig.getInstance();
        licenseManager = LicenseManager.getInstance();
        reloadButtons = new HashSet();
        removeButtons = new HashSet();
        this.viewer = viewer;
        // Only rectangle mode takes its page number from the caller.
        this.mode = AppearanceVisibility.FIELD_RECTANGLE;
        this.bounds = bounds;
        this.pageNumber = pageNumber;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source;
        // An event without a source is ignored.
        if ((source = event.getSource()) == null) {
            return;
        }
        try {
            // Each branch only queues a task with invokeLater, so the work runs after this handler
            // returns; the catch covers building and queuing the task, not failures inside its
            // run.
            if (source == addKeyStoreButton) {
                SwingUtilities.invokeLater(new AddKeyStoreTask(this));
            } else if (source == generateCertButton) {
                SwingUtilities.invokeLater(new GenerateCertificateTask(this));
            } else if (source == signAndSaveButton) {
                SwingUtilities.invokeLater(new SignDocumentTask(this));
            } else if (source == signButton) {
                SwingUtilities.invokeLater(new OptionsTask(this));
            } else if (source == restoreButton) {
                SwingUtilities.invokeLater(new RestoreDefaultsTask(this));
            } else if (reloadButtons.contains(source)) {
                SwingUtilities.invokeLater(new ReloadKeyStoreTask(this, source));
            } else if (removeButtons.contains(source)) {
                SwingUtilities.invokeLater(new RemoveKeyStoreTask(this, source));
            } else if (source == cancelButton) {
                SwingUtilities.invokeLater(new SignCancelTask(this));
            }
        } catch (Exception ex) {
            ErrorDialogs.showError(ex, viewer.getViewerFrame(),
                    true, "digiSigner.dialog.error.exception.msg",
                        new String[]{ex.getMessage()});
        }
    }

    public final void showSignPdfDialog() {
        try {
            // Key stores are loaded before the dialog is built; one that fails to load shows an
            // error and is still listed with null certificates.
            List keyStores = buildKeyStoreList();
            SignOptions options = SignOptionsFactory.getInstance().getOptions();
            dialog = new SignPdfDialog(viewer.getViewerFrame(),
                    this,
                    keyStores,
                    options);
            CertificationLevelEnum level;
            // Any certification level other than NOT_CERTIFIED already set on the PDF signer makes
            // the dialog reset its certification level option.
            if ((level = viewer.getPdfSigner().getCertificationLevel()) != CertificationLevelEnum.NOT_CERTIFIED) {
                dialog.resetCertificationLevel();
            }
            dialog.setVisible(true);
        } catch (Exception ex) {
            ErrorDialogs.showError(ex, viewer.getViewerFrame(),
                    true, "digiSigner.dialog.signPdf.showSignPdfDialogError.msg", new String[0]);
        }
    }

    public final SigningParams createSigningParams(SignOptions options, boolean restricted) {
        // The selection may be null, and then provider, key, certificate chain and key store type
        // stay unset; SignDocumentTask checks the selection before calling this.
        CertificateRadioButton radio = getSelectedCertificate(certGroup);
        SigningParams params = new SigningParams();
        params.mode = mode;
        if (radio != null) {
            UserKeyStore keyStore = radio.getKeyStore();
            KeyStore.PrivateKeyEntry entry = radio.getKeyEntry();
            params.provider = keyStore.getProvider();
            params.privateKey = entry.getPrivateKey();
            params.certificateChain = entry.getCertificateChain();
            params.keyStoreType = keyStore.getType();
        }
        params.fieldName = fieldName;
        params.bounds = bounds;
        params.pageNumber = pageNumber;
        params.restricted = restricted;
        params.options = options;
        // The appearance is looked up by the id stored in the options.
        params.appearance = AppearanceRegistry.getInstance().getAppearance(options.appearanceId);
        return params;
    }

    private List buildKeyStoreList() {
        List list = new ArrayList();
        KeyStoreRegistry registry;
        List keyStores;
        for (Iterator iter = (keyStores = (registry = KeyStoreRegistry.getInstance()).getKeyStores()).iterator(); iter.hasNext();) {
            UserKeyStore keyStore = (UserKeyStore) iter.next();
            List certificates = null;
            try {
                certificates = keyStore.getCertificates();
            } catch (Exception e) {
                ErrorDialogs.showError(e, viewer.getViewerFrame(),
                        true, "digiSigner.dialog.signPdf.loadKeyStoreError.msg",
                            new String[]{keyStore.getName()});
            }
            // An entry is added for each registry key store, even when its certificates could not
            // be loaded.
            list.add(new KeyAndCertificates(keyStore, certificates));
        }
        return list;
    }

    // Accessors

    public final void setCertGroup(ButtonGroup certGroup) {
        this.certGroup = certGroup;
    }

    public final void setAddKeyStoreButton(JButton addKeyStoreButton) {
        this.addKeyStoreButton = addKeyStoreButton;
        // Each button setter except setDefaultButton also subscribes this controller, so that
        // button's clicks reach actionPerformed.
        addKeyStoreButton.addActionListener(this);
    }

    public final void setGenerateCertButton(JButton generateCertButton) {
        this.generateCertButton = generateCertButton;
        generateCertButton.addActionListener(this);
    }

    public final void setSignAndSaveButton(JButton signAndSaveButton) {
        this.signAndSaveButton = signAndSaveButton;
        signAndSaveButton.addActionListener(this);
    }

    public final void setSignButton(JButton signButton) {
        this.signButton = signButton;
        signButton.addActionListener(this);
    }

    public final void setDefaultButton(JButton defaultButton) {
        this.defaultButton = defaultButton;
    }

    public final void setRestoreButton(JButton restoreButton) {
        this.restoreButton = restoreButton;
        restoreButton.addActionListener(this);
    }

    public final void setCancelButton(JButton cancelButton) {
        this.cancelButton = cancelButton;
        cancelButton.addActionListener(this);
    }

    public final void setDialog(SignPdfDialog dialog) {
        this.dialog = dialog;
        // Enter pressed anywhere in the focused dialog window runs a DialogEnterAction for this
        // controller.
        JRootPane rootPane;
        (rootPane = dialog.getRootPane()).registerKeyboardAction(
                new DialogEnterAction(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );
    }

    public final void registerComponents(CertificateTable editor) {
        // All radio buttons share certGroup, so only one certificate across every table can be
        // selected at a time.
        for (Iterator iter = editor.getRadioButtons().iterator(); iter.hasNext();) {
            CertificateRadioButton radio = (CertificateRadioButton) iter.next();
            certGroup.add(radio);
        }
        KeyButton reloadButton;
        // A table may have no reload or remove button; a null one is skipped.
        if ((reloadButton = editor.getReloadButton()) != null) {
            reloadButtons.add(reloadButton);
            reloadButton.addActionListener(this);
        }
        KeyButton removeButton;
        if ((removeButton = editor.getRemoveButton()) != null) {
            removeButtons.add(removeButton);
            removeButton.addActionListener(this);
        }
        // Enter and double click on the table press the default button.
        editor.addListener(new EnterKeyHandler(this));
        editor.addListener(new DoubleClickHandler(this));
    }

    /**
     * Undoes the group and row button registration, then clears the table's selection and
     * refreshes it.
     */
    public final void unregisterComponents(CertificateTable editor) {
        for (Iterator iter = editor.getRadioButtons().iterator(); iter.hasNext();) {
            CertificateRadioButton radio = (CertificateRadioButton) iter.next();
            certGroup.remove(radio);
        }
        KeyButton reloadButton;
        if ((reloadButton = editor.getReloadButton()) != null) {
            reloadButtons.remove(reloadButton);
            reloadButton.removeActionListener(this);
        }
        KeyButton removeButton;
        if ((removeButton = editor.getRemoveButton()) != null) {
            removeButtons.remove(removeButton);
            removeButton.removeActionListener(this);
        }
        editor.clearSelection();
        editor.refresh();
    }

    public final AppearanceVisibility getMode() {
        return mode;
    }

    public final SignPdfDialog getDialog() {
        return dialog;
    }

    /**
     * Signing is enabled exactly when the viewer reports permission to modify the document.
     */
    public final boolean isSigningEnabled() {
        return viewer.havePermissionToModifyDocument();
    }

    public final ButtonRegistry getHelper() {
        // Created on first request and reused afterwards.
        if (helper == null) {
            helper = new ButtonRegistry(this);
        }
        return helper;
    }

    // Other utilities

    static CertificateRadioButton getSelectedCertificate(ButtonGroup group) {
        Enumeration iter = group.getElements();
        while (iter.hasMoreElements()) {
            CertificateRadioButton radio;
            // Each button's model is compared with the group's selected model; the first match is
            // returned, or null when nothing is selected or the group is empty, and every element
            // is cast to CertificateRadioButton.
            if ((radio = (CertificateRadioButton) iter.nextElement()).getModel() == group.getSelection()) {
                return radio;
            }
        }
        return null;
    }

    // Reloads the key store of the button; the dialog entry is updated even when loading fails
    void reloadKeyStore(KeyButton button) {
        UserKeyStore keyStore = button.getKeyStore();
        List certificates = null;
        try {
            // If the reload or the certificate read throws, certificates stays null and the dialog
            // entry is updated with null.
            keyStore.reload();
            certificates = keyStore.getCertificates();
        } catch (Exception e) {
            ErrorDialogs.showError(e, viewer.getViewerFrame(),
                    true, "digiSigner.dialog.signPdf.loadKeyStoreError.msg",
                        new String[]{keyStore.getName()});
        } finally {
            // The finally block updates the row and refreshes the viewer whether or not loading
            // succeeded.
            dialog.updateEntry(keyStore, certificates);
            viewer.refresh();
        }
    }

    void removeKeyStore(KeyButton button) {
        String title = DialogUtils.getString("digiSigner.dialog.removeKeyStore.title");
        String message = DialogUtils.getString("digiSigner.dialog.removeKeyStore.confirmation.msg");
        int answer;
        // Only Yes removes the key store; No or closing the prompt changes nothing.
        if ((answer = JOptionPane.showConfirmDialog(viewer.getViewerFrame(), message, title,
                JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION) {
            UserKeyStore keyStore = button.getKeyStore();
            try {
                KeyStoreRegistry registry;
                (registry = KeyStoreRegistry.getInstance()).removeKeyStore(keyStore);
            } catch (Exception e) {
                // A registry failure is only logged, and the finally block still removes the row
                // and refreshes the viewer.
                log.log(Level.SEVERE, e.getMessage(), e);
            } finally {
                dialog.removeEntry(keyStore);
                viewer.refresh();
            }
        }
    }

    void restoreDefaults() {
        String title = DialogUtils.getString("digiSigner.dialog.restoreDefaults.title");
        String message = DialogUtils.getString("digiSigner.dialog.restoreDefaults.confirmation.msg");
        int answer;
        if ((answer = JOptionPane.showConfirmDialog(viewer.getViewerFrame(), message, title,
                JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION) {
            SignOptionsFactory.getInstance();
            // The defaults are shown in the dialog, the dialog is repacked to fit them, and they
            // are saved so the next dialog opens with them too.
            SignOptions defaults = SignOptionsFactory.getDefaultOptions();
            dialog.applySettings(defaults);
            dialog.pack();
            SignOptionsFactory.getInstance().saveOptions(defaults);
        }
    }
}
