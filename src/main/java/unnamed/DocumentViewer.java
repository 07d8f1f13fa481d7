/*
 * Drives a PDF viewer window that opens its documents as PdfSigner objects and runs signature
 * tools from toggle buttons and menu items. The button and menu setters each register this
 * controller as the item's action listener. actionPerformed maps the clicked source to a tool mode
 * (1001 visible, 1002 text, 1003 image), to a dialog or to a validation run. setDocumentToolMode,
 * refresh and reflectStateInComponents then push the mode and the open document back onto the
 * buttons, menu items and frame title. beginOperation and endOperation bracket background work,
 * switching the wait cursor on and off and refreshing at the end.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.icepdf.core.exceptions.PDFException;
import org.icepdf.core.exceptions.PDFSecurityException;
import org.icepdf.ri.common.views.AbstractPageViewComponent;
import org.icepdf.ri.common.views.DocumentViewModel;
import org.icepdf.ri.util.Resources;

/**
 * Viewer controller that opens documents as {@link PdfSigner}s and runs the signature tools:
 * tool modes 1001 (visible signature), 1002 (text) and 1003 (image) select an area on a page.
 */
public abstract class DocumentViewer extends AbstractDocumentController {

    /**
     * The visible signature button; its text depends on the license.
     */
    JToggleButton visibleSignatureButton;

    /**
     * Set through the setters below and null until then; reflect skips null components, so any of
     * them may stay unset.
     */
    private JToggleButton textSignatureButton;
    private JToggleButton imageSignatureButton;
    private JToggleButton validateSignaturesButton;
    private JMenuItem textSignatureMenuItem;
    private JMenuItem imageSignatureMenuItem;
    private JMenuItem visibleSignatureMenuItem;
    private JMenuItem standardSignatureMenuItem;
    private JMenuItem generateCertificateMenuItem;
    private JMenuItem validateSignaturesMenuItem;
    private SignaturesUtilityPane signaturesPane;

    public DocumentViewer() {
        this(null);
    }

    public DocumentViewer(ResourceBundle messageBundle) {
        super(messageBundle);
        setDocumentViewController(new SignatureCursorController(this));
        documentViewController.setAnnotationCallback(new AnnotationHandler(this));
    }

    /**
     * Returns the open document, or null.
     */
    public final PdfSigner getPdfSigner() {
        // The cast relies on documents being opened through open, which builds them as PdfSigner;
        // null passes through the cast when nothing is open.
        return (PdfSigner) getSignedDocument();
    }

    /**
     * The signatures pane shows the signatures of this viewer's document.
     */
    public final DocumentViewer getSignatureManager() {
        return this;
    }

    public final SignatureConfig getSignatureConfig() {
        return SignatureConfig.getInstance();
    }

    @Override
    public void setViewerFrame(JFrame viewer) {
        super.setViewerFrame(viewer);
        // The password prompt needs the frame as its owner, so the security callback is replaced
        // whenever the frame is set.
        documentViewController.setSecurityCallback(new PasswordPrompter(viewer));
    }

    @Override
    public void openDocument(String pathname) {
        open(pathname);
    }

    @Override
    public void openDocument(URL location) {
        open(location);
    }

    /**
     * Opens a signed temporary file in place of the document; the signed copy keeps the document's
     * name and path, and is saved under a new name.
     */
    public final void openSignedCopy(File tempFile, String documentPath) {
        // Opens the temp file the usual way, then renames the loaded document back to documentPath
        // and disables it; the null check covers an open that failed and showed its error dialog.
        openDocument(tempFile.getAbsolutePath());
        PdfSigner signed = getPdfSigner();
        if (signed != null) {
            signed.setDocumentPath(documentPath);
            signed.setEnabled(false);
        }
    }

    /**
     * Loads the file or URL as a PdfSigner, asking for a password if needed, and shows it.
     */
    private void open(Object location) {
        String error;
        try {
            PdfSigner document = new PdfSigner();
            setupSecurityHandler(document, documentViewController.getSecurityCallback());
            if (location instanceof URL) {
                document.setUrl((URL) location);
            } else {
                document.setFile((String) location);
            }
            // On success the method returns here and skips the error dialog below.
            openDocument(document, String.valueOf(location));
            return;
        } catch (PDFException e) {
            error = "pdfException";
        } catch (PDFSecurityException e) {
            error = "pdfSecurityException";
        } catch (Exception e) {
            error = "exception";
        }
        // The caught type picks the bundle keys: for example, a PDFSecurityException reads
        // viewer.dialog.openDocument.pdfSecurityException.title and .msg, with the location as the
        // message argument.
        Resources.showMessageDialog(getViewerFrame(), JOptionPane.INFORMATION_MESSAGE, messageBundle,
                "viewer.dialog.openDocument." + error + ".title", "viewer.dialog.openDocument." + error + ".msg",
                String.valueOf(location));
    }

    @Override
    public void commonNewDocumentHandling(String fileDescription) {
        super.commonNewDocumentHandling(fileDescription);
        // Refreshes after the new document is in place, so the tools turn on and the title shows
        // its name.
        refresh();
    }

    @Override
    public void closeDocument() {
        super.closeDocument();
        // Refreshes after closing, so the tools are disabled and the title drops the file name.
        refresh();
    }

    @Override
    public void setDocumentToolMode(int toolType) {
        super.setDocumentToolMode(toolType);
        // Only modes above 1000, such as the signature modes 1001 to 1003, get a cursor set here;
        // lower modes get no extra cursor call.
        if (toolType > 1000) {
            documentViewController.setViewCursor(toolType);
        }
        reflectStateInComponents();
    }

    /**
     * Shows the current state: title, signature tools and the signatures pane.
     */
    public final void refresh() {
        reflectStateInComponents();
        if (signaturesPane != null) {
            signaturesPane.refresh();
        }
    }

    /**
     * Enables the signature tools when a document is open and selects the one in use.
     */
    protected void reflectStateInComponents() {
        PdfSigner document = getPdfSigner();
        boolean open = document != null;
        int mode = getDocumentViewToolMode();
        // Buttons are selected when their mode is active, while menu items and the validate
        // controls are only enabled and never selected.
        reflect(textSignatureButton, open, mode == 1002);
        reflect(textSignatureMenuItem, open, false);
        reflect(imageSignatureButton, open, mode == 1003);
        reflect(imageSignatureMenuItem, open, false);
        reflect(visibleSignatureButton, open, mode == 1001);
        reflect(visibleSignatureMenuItem, open, false);
        reflect(standardSignatureMenuItem, open, false);
        reflect(validateSignaturesButton, open, false);
        reflect(validateSignaturesMenuItem, open, false);
        // The frame may not be set yet; with no document the title is built from null.
        if (getViewerFrame() != null) {
            getViewerFrame().setTitle(buildViewerTitle(open ? document.getFileName() : null));
        }
    }

    private static void reflect(AbstractButton button, boolean enabled, boolean selected) {
        if (button != null) {
            button.setEnabled(enabled);
            button.setSelected(selected);
        }
    }

    /**
     * @param filePath name of the open document, or null
     * @return the window title
     */
    protected abstract String buildViewerTitle(String filePath);

    /**
     * Checks whether the given signing mode may be used; it needs an open document.
     */
    public boolean isModeAllowed(SignerMode feature) {
        // Only an open document is required here, and the feature argument is not examined;
        // subclasses can override this check.
        return getPdfSigner() != null;
    }

    //================================ Background work ================================//

    public final void beginOperation() {
        // Shows the wait cursor until endOperation.
        setDisplayTool(DocumentViewModel.DISPLAY_TOOL_WAIT);
    }

    /**
     * Shows the progress made so far.
     */
    public final void updateOperation() {
        if (signaturesPane != null) {
            signaturesPane.refresh();
        }
    }

    public final void endOperation() {
        // Restores the normal cursor, then refreshes the tools and the signatures pane.
        setDisplayTool(DocumentViewModel.DISPLAY_TOOL_NONE);
        refresh();
    }

    /**
     * Clears the area selected on any page.
     */
    public final void clearSelection() {
        // Every page component is cast to SignaturePageView, so the view model must hold only
        // pages of that type.
        for (AbstractPageViewComponent page : documentViewController.getDocumentViewModel().getPageComponents()) {
            ((SignaturePageView) page).clearSelection();
        }
    }

    //================================ Actions ================================//

    @Override
    public void actionPerformed(ActionEvent e) {
        // The base class handles its own sources first; the chain below reacts only to this
        // viewer's signature components.
        super.actionPerformed(e);
        Object source = e.getSource();
        if (source == textSignatureButton || source == textSignatureMenuItem) {
            toggleToolMode(1002);
        } else if (source == imageSignatureButton || source == imageSignatureMenuItem) {
            toggleToolMode(1003);
        } else if (source == visibleSignatureButton || source == visibleSignatureMenuItem) {
            // Leaving mode 1001 is always allowed, but entering it needs isModeAllowed. When it is
            // refused, reflectStateInComponents undoes the selection the toggle button took on its
            // click.
            if (getDocumentViewToolMode() == 1001 || isModeAllowed(SignerMode.DIGITAL)) {
                toggleToolMode(1001);
            } else {
                reflectStateInComponents();
            }
        } else if (source == standardSignatureMenuItem) {
            if (isModeAllowed(SignerMode.DIGITAL)) {
                // The dialog is shown on a later event-queue turn, after this click has been
                // handled.
                SwingUtilities.invokeLater(new ShowSignPdfDialogTask(this));
            }
        } else if (source == generateCertificateMenuItem) {
            new CertificateGenerator(this, null).show();
        } else if (source == validateSignaturesButton || source == validateSignaturesMenuItem) {
            // The result is seen in the signatures tab.
            setUtilityPaneVisible(true);
            safelySelectUtilityPanel(signaturesPane);
            // Validation runs in SignatureValidationWorker against the trust anchors from the
            // shared SignatureConfig.
            new SignatureValidationWorker(this, getSignatureConfig().getTrustAnchors()).execute();
        }
    }

    /**
     * Selects the tool, or the pan tool if it is already selected.
     */
    private void toggleToolMode(int toolMode) {
        // For example, with mode 1002 active a second text click sets the pan tool, while from
        // mode 1003 it switches straight to 1002.
        setDocumentToolMode(getDocumentViewToolMode() == toolMode ? DocumentViewModel.DISPLAY_TOOL_PAN : toolMode);
    }

    //================================ Setters ================================//

    public final void setTextSignatureButton(JToggleButton button) {
        textSignatureButton = button;
        // The button must be non-null; it is stored and this viewer becomes its listener, so its
        // clicks reach actionPerformed.
        button.addActionListener(this);
    }

    public final void setImageSignatureButton(JToggleButton button) {
        imageSignatureButton = button;
        button.addActionListener(this);
    }

    public final void setVisibleSignatureButton(JToggleButton button) {
        visibleSignatureButton = button;
        button.addActionListener(this);
    }

    public final void setValidateSignaturesButton(JToggleButton button) {
        validateSignaturesButton = button;
        button.addActionListener(this);
    }

    public final void setTextSignatureMenuItem(JMenuItem item) {
        textSignatureMenuItem = item;
        item.addActionListener(this);
    }

    public final void setImageSignatureMenuItem(JMenuItem item) {
        imageSignatureMenuItem = item;
        item.addActionListener(this);
    }

    public final void setVisibleSignatureMenuItem(JMenuItem item) {
        visibleSignatureMenuItem = item;
        item.addActionListener(this);
    }

    public final void setStandardSignatureMenuItem(JMenuItem item) {
        standardSignatureMenuItem = item;
        item.addActionListener(this);
    }

    public final void setGenerateCertificateMenuItem(JMenuItem item) {
        generateCertificateMenuItem = item;
        item.addActionListener(this);
    }

    public final void setValidateSignaturesMenuItem(JMenuItem item) {
        validateSignaturesMenuItem = item;
        item.addActionListener(this);
    }

    public final void setSignaturesPane(SignaturesUtilityPane pane) {
        // The pane gets no listener, and refresh and updateOperation skip it while it is null.
        signaturesPane = pane;
    }
}
