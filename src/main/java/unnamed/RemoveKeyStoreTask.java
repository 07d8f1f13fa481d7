package unnamed;

/**
 * Removes the key store of the clicked entry button after the user confirms.
 */
final class RemoveKeyStoreTask implements Runnable {

    private SignPdfController controller;
    private Object source;

    RemoveKeyStoreTask(SignPdfController controller, Object source) {
        this.controller = controller;
        this.source = source;
    }

    public final void run() {
        // source must be the KeyButton that fired the event, or the cast throws.
        controller.removeKeyStore((KeyButton) source);
    }
}
