/*
 * Shows the signature validation error dialog, parented on the viewer frame, for an exception
 * caught while the signature details worker loaded its result.
 */
package unnamed;

final class SignatureDataErrorRunnable implements Runnable {
        
    private Exception exception;
    private SignatureDataWorker worker;

    SignatureDataErrorRunnable(SignatureDataWorker worker, Exception exception) {
        this.worker = worker;
        this.exception = exception;
    }

    public final void run() {
        ErrorDialogs.showError(exception, worker.controller.getViewerFrame(), true, "digiSigner.dialog.signatureData.signatureValidationError.msg", new String[0]);
    }
}
