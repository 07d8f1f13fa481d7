package unnamed;

/**
 * Reloads the key store of the clicked entry button.
 */
final class ReloadKeyStoreTask implements Runnable {

    private SignPdfController controller;
    private Object source;

    ReloadKeyStoreTask(SignPdfController controller, Object source) {
        this.controller = controller;
        this.source = source;
    }

    public final void run() {
        // source must be the KeyButton that fired the event, or the cast throws.
        controller.reloadKeyStore((KeyButton) source);
    }
}
