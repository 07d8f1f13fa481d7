/*
 * Runs on the event thread to show the image signing error dialog over the worker's viewer frame
 * for a failure caught by ImageSignatureWorker.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

final class SignErrorReporter implements Runnable {
    private Exception error;
    private ImageSignatureWorker worker;

    SignErrorReporter(ImageSignatureWorker worker, Exception error) {
        this.worker = worker;
        this.error = error;
    }

    public final void run() {
        String messageKey = "digiSigner.dialog.imageSignature.signError.msg";
        // a SignatureException raised by the worker is not reported
        if (this.error instanceof ExecutionException && this.error.getCause() instanceof SignatureException) {
            return;
        }
        // Every other exception is shown with the generic signing error message and no message
        // arguments.
        ErrorDialogs.showError(this.error, this.worker.viewer.getViewerFrame(), true, messageKey, new String[0]);
    }
}
