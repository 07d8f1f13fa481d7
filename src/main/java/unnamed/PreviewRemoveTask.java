/*
 * Runnable queued when text is removed from the filename field; it redraws the controller's image
 * preview.
 */
package unnamed;

final class PreviewRemoveTask implements Runnable {
    private ImageSignatureController controller;

    PreviewRemoveTask(ImageSignatureController controller) {
        this.controller = controller;
    }

    public final void run() {
        this.controller.updatePreview();
    }
}
