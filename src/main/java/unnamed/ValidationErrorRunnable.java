/*
 * Shows the signature validation error dialog, parented on the viewer frame, for an exception from
 * the validation worker; no message arguments are passed.
 */
package unnamed;

final class ValidationErrorRunnable implements Runnable {
    
    private Exception exception;
    private SignatureValidationWorker worker;

    ValidationErrorRunnable(SignatureValidationWorker worker, Exception exception) {
        this.worker = worker;
        this.exception = exception;
    }

    public final void run() {
        ErrorDialogs.showError(exception, worker.controller.getViewerFrame(), true, "digiSigner.dialog.signatureData.signatureValidationError.msg", new String[0]);
    }
}
