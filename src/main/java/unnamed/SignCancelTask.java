/*
 * Closes the controller's sign dialog directly, without reading or saving any options.
 */
package unnamed;

/**
 * Closes the sign dialog without signing.
 */
final class SignCancelTask implements Runnable {

    private SignPdfController controller;

    SignCancelTask(SignPdfController controller) {
        this.controller = controller;
    }

    public final void run() {
        controller.dialog.closeDialog();
    }
}
