package unnamed;

import com.digisigner.gui.common.sig.SignPdfCommandEnum;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.SwingWorker;

import org.icepdf.ri.common.views.DocumentViewModel;

/**
 * Signs the open PDF digitally into a temporary file off the event thread, opens the result in
 * the viewer and, for Sign and save, lets the user save it.
 */
public class SignatureTask extends SwingWorker {

    private static final Logger logger = Logger.getLogger(SignatureTask.class.toString());

    private DocumentViewer viewer;
    private SigningParams params;
    private boolean showAfterSigning;
    private File tempFile;
    private String documentPath;

    public SignatureTask(DocumentViewer viewer, SigningParams params, boolean showAfterSigning) {
        this.viewer = viewer;
        this.params = params;
        this.showAfterSigning = showAfterSigning;
    }

    protected Object doInBackground() throws IOException {
        viewer.setDocumentToolMode(DocumentViewModel.DISPLAY_TOOL_PAN);
        viewer.clearSelection();
        PdfSigner pdfSigner = viewer.getPdfSigner();
        // The original path is kept so done() and save() still name the document and its folder
        // after the viewer has opened the temporary copy.
        documentPath = pdfSigner.getDocumentPath();
        tempFile = File.createTempFile("pdfTempFile", ".tmp");
        // The viewer keeps reading the signed temporary file, so it is deleted on JVM exit.
        tempFile.deleteOnExit();
        return pdfSigner.sign(tempFile, params);
    }

    /**
     * Errors of signing are shown, except a cancelled owner password prompt.
     */
    protected void done() {
        try {
            get();
            if (showAfterSigning) {
                viewer.openSignedCopy(tempFile, documentPath);
            }
            // The save prompt comes after the signed copy has been opened, when that was asked
            // for.
            if (params.options.command == SignPdfCommandEnum.SIGN_AND_SAVE) {
                save();
            }
        } catch (Exception e) {
            // Only a SignatureException thrown in the background stays silent. One thrown here in
            // done() is not wrapped, so it is shown.
            if (!(e instanceof ExecutionException && e.getCause() instanceof SignatureException)) {
                ErrorDialogs.showError(e, viewer.getViewerFrame(), true,
                        "digiSigner.dialog.signPdf.signError.msg", new String[0]);
            }
        } finally {
            // Runs after success and after failure. Its errors are only logged, so they cannot
            // replace the error already shown.
            try {
                viewer.refresh();
                if (viewer.getPdfSigner() != null) {
                    // The page is shown again only while a document is still open in the signer.
                    viewer.showPage(params.pageNumber);
                }
            } catch (Exception ex) {
                logger.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Asks where to save the signed file, suggesting the signer's save name.
     */
    private void save() throws IOException {
        // The path is made absolute first, so a bare name such as doc.pdf still has a parent: the
        // working directory.
        File directory = new File(documentPath).getAbsoluteFile().getParentFile();
        JFileChooser fileChooser = new JFileChooser(directory);
        fileChooser.setDialogTitle(DialogUtils.getString("viewer.dialog.saveAs.title"));
        String saveFileName = viewer.getPdfSigner().getSaveFileName();
        if (saveFileName != null) {
            fileChooser.setSelectedFile(new File(directory, saveFileName));
        }
        if (fileChooser.showSaveDialog(viewer.getViewerFrame()) == JFileChooser.APPROVE_OPTION) {
            // The temporary file is copied, not moved, because the viewer still shows it.
            FileChooser.copyFile(tempFile, fileChooser.getSelectedFile());
        }
    }
}
