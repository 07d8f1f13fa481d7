/*
 * Validates every signature in the open document in the background, reporting progress after each
 * one and an error dialog at the end. A failure on one signature is logged and remembered in error
 * while the loop goes on. done reports either a failure of the whole task or the last remembered
 * error, then ends the viewer's operation.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Signature validation worker.
 */
public class SignatureValidationWorker extends SwingWorker {

    private static final Logger log = Logger.getLogger(SignatureValidationWorker.class.toString());

    DocumentViewer controller;
    private List trustAnchors;
    private Exception error = null;

    public SignatureValidationWorker(DocumentViewer controller, List trustAnchors) {
        this.controller = controller;
        this.trustAnchors = trustAnchors;
    }

    private Void validateSignatures() {
        controller.beginOperation();
        PdfSigner signer = controller.getPdfSigner();
        List names = signer.getSignatureNames();
        for (Iterator it = names.iterator(); it.hasNext();) {
            String name = (String) it.next();
            try {
                signer.validateSignature(name, trustAnchors);
            } catch (Exception e) {
                log.log(Level.SEVERE, "Error occured during signature validation", e);
                // Overwritten on each failure, so only the last one is reported.
                error = e;
            }
            // Publishing with no values still triggers process; SwingWorker may merge several
            // publishes into one process call.
            publish();
        }
        return null;
    }

    protected void process(List list) {
        controller.updateOperation();
    }

    protected void done() {
        try {
            get();
            // get() succeeded, so only per-signature errors remain to report.
            if (error != null) {
                reportError(error);
            }
        } catch (Exception e) {
            reportError(e);
        } finally {
            try {
                controller.endOperation();
            } catch (Exception ex) {
                log.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
    }

    private void reportError(final Exception e) {
        SwingUtilities.invokeLater(new ValidationErrorRunnable(this, e));
    }

    protected Object doInBackground() {
        return validateSignatures();
    }
}
