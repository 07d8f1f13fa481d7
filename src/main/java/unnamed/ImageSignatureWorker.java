/*
 * Signs the open document on a background thread and opens the signed copy back on the event
 * thread. doInBackground switches the viewer to the pan tool, clears the selection and has the
 * viewer's PDF signer write a stamped copy to a new temporary file. done calls get first, so a
 * failure in the background step comes out as an exception and is reported through
 * SignErrorReporter instead of the file being opened. Either way, the viewer is refreshed and
 * returns to the signed page if a signer is present.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.icepdf.ri.common.views.DocumentViewModel;

public class ImageSignatureWorker extends SwingWorker {
    private static final Logger logger = Logger.getLogger(ImageSignatureWorker.class.toString());
    DocumentViewer viewer;
    private SignatureParams settings;
    private File tempFile;

    public ImageSignatureWorker(DocumentViewer viewer, SignatureParams settings) {
        this.viewer = viewer;
        this.settings = settings;
    }

    protected void done() {
        try {
            // get rethrows a background failure wrapped in an ExecutionException; on success it
            // returns null.
            super.get();
            this.viewer.openSignedCopy(this.tempFile, this.viewer.getPdfSigner().getDocumentPath());
            this.viewer.refresh();
        } catch (Exception e) {
            SwingUtilities.invokeLater(new SignErrorReporter(this, e));
        } finally {
            try {
                this.viewer.refresh();
                if (this.viewer.getPdfSigner() != null) {
                    this.viewer.showPage(this.settings.pageIndex);
                }
            } catch (Exception ex) {
                logger.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }

    }

    protected Object doInBackground() throws IOException, CloneNotSupportedException {
        this.viewer.setDocumentToolMode(DocumentViewModel.DISPLAY_TOOL_PAN);
        this.viewer.clearSelection();
        this.tempFile = File.createTempFile("pdfTempFile", ".tmp");
        this.tempFile.deleteOnExit();
        PdfSigner pdfSigner = this.viewer.getPdfSigner();
        pdfSigner.exportStamped(this.tempFile, this.settings);
        return null;
    }
}
