/*
 * Handles the viewer's extra menu actions (attaching the open document to an email, entering or
 * buying a license, and the help links) and gates digital signing behind a license check. The
 * builder creates each menu item and passes it to a setter here, which stores it and registers
 * this controller as its listener; actionPerformed then matches the event source against the
 * stored items by identity. When a license is activated, refreshOtherViewers switches every known
 * viewer into advanced mode through applyAdvancedMode. The window title comes from the shared
 * AppConfig, and the email item is enabled only while a signer is present.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Viewer controller with support for PDF signing.
 */
public final class DigiSignerController extends DocumentViewer {

    /**
     * Shared singleton; isModeAllowed queries it, and it shows the activation and upgrade dialogs.
     */
    private LicenseManager licenseManager = LicenseManager.getInstance();
    private AppConfig viewerSettings = AppConfig.getInstance();

    /**
     * Set by the builder and only shown by applyAdvancedMode; it stays null if the builder never
     * sets it, which is why it is checked before use.
     */
    private JMenu advancedMenu;

    /**
     * Each item stays null until its setter runs, but a null field never matches because
     * actionPerformed returns early on a null source.
     */
    private JMenuItem attachToEmailItem;
    private JMenuItem enterLicenseItem;
    private JMenuItem buyLicenseItem;
    private JMenuItem tutorialItem;
    private JMenuItem documentationItem;
    private JMenuItem reportProblemItem;
    private JMenuItem homePageItem;

    public DigiSignerController() {
    }

    public DigiSignerController(ResourceBundle resourceBundle) {
        super(resourceBundle);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The base viewer handles its own actions first; each branch below returns, so at most one
        // of them runs per event.
        super.actionPerformed(e);
        Object source = e.getSource();
        if (source == null) {
            return;
        }
        // Catches failures from every branch except email, which has its own handler, and passes
        // the exception message to the generic error dialog.
        try {
            // Mail client
            if (source == attachToEmailItem) {
                try {
                    PdfSigner pdfSigner = getPdfSigner();
                    String	fileToAttachName = pdfSigner.getFileName();
                    String	fileToAttachLocation = pdfSigner.getDocumentLocation();
                    // If the document lives in a temporary file, copy it under its own name into the temp directory first.
                    if (fileToAttachLocation.endsWith("tmp")) {
                        File dir = new File(System.getProperty("java.io.tmpdir"));
                        File file = new File(dir, fileToAttachName);
                        // Registered before the copy, so the copy is removed when the JVM exits
                        // even if the mail client is still using it.
                        file.deleteOnExit();
                        FileChooser.copyFile(new File(fileToAttachLocation), file);
                        fileToAttachLocation = file.getAbsolutePath();
                    }
                    // Launching is queued on the event dispatch thread, so this handler returns
                    // before the mail client starts.
                    SwingUtilities.invokeLater(new MailClientLauncher(this, fileToAttachLocation));
                } catch (Exception ex) {
                    ErrorDialogs.showError(ex, getViewerFrame(), true, "digiSigner.dialog.email.openMailClientError.msg",
                            new String[0]);
                }
                return;
            }

            // License
            if (source == enterLicenseItem) {
                DigiSignerController self = this;
                // Any viewer is refreshed only when the dialog reports a successful activation; a
                // dismissed dialog changes nothing.
                LicenseDialog dialog = licenseManager.showActivationDialog(self);
                if (dialog.isActivated()) {
                    self.refreshOtherViewers();
                }
                return;
            }
            if (source == buyLicenseItem) {
                BrowserLauncher.openUrl(DialogUtils.getString("digiSigner.menu.license.buyLicense.url"));
                return;
            }

            // Help
            if (source == tutorialItem) {
                // The tutorial is resolved relative to this class's package; if the resource is
                // not a plain file on disk, the File constructor throws and the outer catch shows
                // the error dialog.
                super.openFileInSomeViewer(new File(getClass().getResource("Tutorial.pdf").toURI()).getPath());
                return;
            }
            if (source == documentationItem) {
                BrowserLauncher.openUrl(DialogUtils.getString("digiSigner.menu.help.documentation.url"));
                return;
            }
            if (source == reportProblemItem) {
                BrowserLauncher.openProblemReportUrl(DialogUtils.getString("digiSigner.menu.help.reportProblem.url"));
                return;
            }
            if (source == homePageItem) {
                BrowserLauncher.openUrl(DialogUtils.getString("digiSigner.menu.help.homePage.url"));
                return;
            }

        } catch (Exception ex) {
            ErrorDialogs.showError(ex, getViewerFrame(), true, "digiSigner.dialog.error.exception.msg",
                    new String[]{ex.getMessage()});
        }
    }

    //================================ Setters ================================//

    public final void setAttachToEmailItem(JMenuItem item) {
        // Every item setter adds this controller as a listener, so setting the same item twice
        // makes its action run twice per click.
        this.attachToEmailItem = item;
        item.addActionListener(this);
    }

    public final void setAdvancedMenu(JMenu menu) {
        // No listener is added because the menu itself is never an action source here; it is only
        // toggled visible.
        this.advancedMenu = menu;
    }

    public final void setEnterLicenseItem(JMenuItem item) {
        this.enterLicenseItem = item;
        item.addActionListener(this);
    }

    public final void setBuyLicenseItem(JMenuItem item) {
        this.buyLicenseItem = item;
        item.addActionListener(this);
    }

    public final void setTutorialItem(JMenuItem item) {
        this.tutorialItem = item;
        item.addActionListener(this);
    }

    public final void setDocumentationItem(JMenuItem item) {
        this.documentationItem = item;
        item.addActionListener(this);
    }

    public final void setHomePageItem(JMenuItem item) {
        this.homePageItem = item;
        item.addActionListener(this);
    }

    public final void setReportProblemItem(JMenuItem item) {
        this.reportProblemItem = item;
        item.addActionListener(this);
    }

    //================================ Misc ================================//

    @Override
    protected final void reflectStateInComponents() {
        // The base state is applied first, then the email item is enabled only while a document is
        // open.
        super.reflectStateInComponents();

        // A document counts as open exactly when a signer exists.
        final boolean isDocumentOpen = (getPdfSigner() != null);

        if (attachToEmailItem != null) {
            attachToEmailItem.setEnabled(isDocumentOpen);
        }
    }

    private void refreshOtherViewers() {
        // Without a window-management callback, only this viewer is refreshed; otherwise every
        // viewer the callback lists is cast and switched, so each one must be a
        // DigiSignerController.
        final ViewerWindowCallback callback = (ViewerWindowCallback) getWindowManagementCallback();
        List<DocumentViewer> allViewers;
        if (callback == null) {
            allViewers = new ArrayList<DocumentViewer>();
            allViewers.add(this);
        } else {
            allViewers = callback.getViewers();
        }
        for (DocumentViewer viewer : allViewers) {
            ((DigiSignerController) viewer).applyAdvancedMode();
        }
    }

    public final void applyAdvancedMode() {
        // Relabels the inherited signature button that the builder handed over, shows the license
        // menu, then redraws.
        visibleSignatureButton.setText(DialogUtils.getString("digiSigner.toolbar.tool.sign.advanced.label"));
        if (advancedMenu != null) {
            advancedMenu.setVisible(true);
        }
        refresh();
    }

    //================================ License ================================//

    /**
     * Checks whether the given signing mode may be used; digital signing requires a license.
     * @param feature Signing mode to check.
     * @return True if the mode can be applied, otherwise false.
     */
    @Override
    public final boolean isModeAllowed(SignerMode feature) {
        // A veto from the base class wins, so even a licensed user cannot use a mode the base
        // rejects.
        if (!super.isModeAllowed(feature)) {
            return false;
        }
        // Features requiring license
        if (feature == SignerMode.DIGITAL) {
            if (licenseManager.isLicensed()) {
                return true;
            } else {
                // If the user activates in the dialog, every viewer switches to advanced mode. The
                // result is true whenever the dialog was not cancelled, including when it closed
                // without activation.
                UpgradeDialog dialog = licenseManager.showUpgradeDialog(this);
                if (dialog.isActivated()) {
                    refreshOtherViewers();
                }
                return (!dialog.isCancelled());
            }
        }
        return true;
    }

    //==================================== Title ====================================//

    @Override
    protected final String buildViewerTitle(String filePath) {
        // Per-file titles come from the shared settings, replacing the default title the builder
        // set on the frame.
        return viewerSettings.getWindowTitle(filePath);
    }

}
