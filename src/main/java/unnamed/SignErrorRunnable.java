/*
 * Shows the text signing error dialog for an exception from the signing worker, except when the
 * exception wraps a SignatureException, which is dropped silently.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

final class SignErrorRunnable implements Runnable {
    
    private Exception exception;
    private TextSignatureWorker worker;
    
    SignErrorRunnable(TextSignatureWorker worker, Exception exception) {
        this.worker = worker;
        this.exception = exception;
    }
    
    public final void run() {
        String errorKey = "digiSigner.dialog.textSignature.signError.msg";
        // signing errors of this type are not shown in an error dialog
        if (exception instanceof ExecutionException && exception.getCause() instanceof SignatureException) {
            return;
        }
        ErrorDialogs.showError(exception, worker.controller.getViewerFrame(), true, errorKey, new String[0]);
    }
}
