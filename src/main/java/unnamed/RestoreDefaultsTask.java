package unnamed;

/**
 * Restores the default signing options after the user confirms.
 */
final class RestoreDefaultsTask implements Runnable {

    private SignPdfController controller;

    RestoreDefaultsTask(SignPdfController controller) {
        this.controller = controller;
    }

    public final void run() {
        // All the work is done by the controller; this task holds no state.
        controller.restoreDefaults();
    }
}
