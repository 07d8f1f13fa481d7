package unnamed;

/**
 * The "Sign" choice of the sign button: signs with the options chosen in the dialog, like
 * "Sign and save" but without saving.
 */
final class OptionsTask implements Runnable {

    private SignPdfController controller;

    OptionsTask(SignPdfController controller) {
        this.controller = controller;
    }

    public final void run() {
        // A new SignDocumentTask runs each time, so no state carries between runs.
        new SignDocumentTask(controller).run();
    }
}
