/*
 * Signs the open document in the background, then opens the signed result. doInBackground switches
 * the viewer to the pan tool, starts the busy operation and has the PDF signer write a sealed copy
 * to a temp file. done opens that copy with the original document's path, refreshes, and always
 * ends the operation and returns to the signature's page.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.icepdf.ri.common.views.DocumentViewModel;

/**
 * Task for signing a file.
 */
public class TextSignatureWorker extends SwingWorker {
    
    private static final Logger log = Logger.getLogger(TextSignatureWorker.class.toString());
    
    DocumentViewer controller;
    private TextSignatureSettings settings;
    private File tempFile;
    
    public TextSignatureWorker(DocumentViewer controller, TextSignatureSettings settings) {
        this.controller = controller;
        this.settings = settings;
    }
    
    protected void done() {
        try {
            get();
            controller.openSignedCopy(tempFile, controller.getPdfSigner().getDocumentPath());
            controller.refresh();
        } catch (Exception e) {
            //error occurred
            SwingUtilities.invokeLater(new SignErrorRunnable(this, e));
        } finally {
            try {
                controller.endOperation();
                // Skipped when no signer is open.
                if (controller.getPdfSigner() != null) {
                    controller.showPage(settings.pageIndex);
                }
            } catch (Exception ex) {
                log.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
    }
    
    protected Object doInBackground() throws IOException, CloneNotSupportedException {
        controller.setDocumentToolMode(DocumentViewModel.DISPLAY_TOOL_PAN);
        controller.beginOperation();
        tempFile = File.createTempFile("digiSignerTempFile", ".tmp");
        // Deleted only on JVM exit, so the file stays available for the opened copy.
        tempFile.deleteOnExit();
        PdfSigner signer = controller.getPdfSigner();
        signer.exportSealed(tempFile, settings);
        return null;
    }
}
