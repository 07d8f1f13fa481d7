/*
 * Validates one named signature in the background, then shows its details. doInBackground starts
 * the viewer's busy operation and validates the signature against the configured trust anchors.
 * done runs on the event thread: it reuses or creates the details dialog, queues its display, and
 * updates and ends the operation even when validation failed.
 */
package unnamed;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Worker for signature details.
 */
public class SignatureDataWorker extends SwingWorker {
    
    private static final Logger log = Logger.getLogger(SignatureDataWorker.class.toString());
    
    DocumentViewer controller;
    SignatureDataDialog dialog;
    private String signatureName;
    
    public SignatureDataWorker(DocumentViewer controller, SignatureDataDialog dialog, String signatureName) {
        this.controller = controller;
        this.signatureName = signatureName;
        this.dialog = dialog;
    }
    
    protected void done() {
        try {
            // get() rethrows a failure from doInBackground wrapped in ExecutionException, which
            // lands in the catch below.
            SignatureResult result = (SignatureResult) get();
            if (dialog == null) {
                dialog = new SignatureDataDialog(controller.getViewerFrame(), controller.getSignatureConfig(), result);
            } else {
                dialog.setResult(result);
            }
            
            // Queued, so the finally block ends the operation before the dialog appears.
            SwingUtilities.invokeLater(new ShowDialogRunnable(this));
        } catch (Exception e) {
            //error occurred
            SwingUtilities.invokeLater(new SignatureDataErrorRunnable(this, e));
        } finally {
            try {
                controller.updateOperation();
                controller.endOperation();
            } catch (Exception ex) {
                log.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
    }
    
    protected Object doInBackground() {
        controller.beginOperation();
        SignatureConfig config = SignatureConfig.getInstance();
        List trustAnchors = config.getTrustAnchors();
        PdfSigner signer = controller.getPdfSigner();
        return signer.validateSignature(signatureName, trustAnchors);
    }
}
