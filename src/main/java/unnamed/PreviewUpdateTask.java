/*
 * Runnable queued when text is inserted into the filename field; it redraws the controller's image
 * preview.
 */
package unnamed;

final class PreviewUpdateTask implements Runnable {
    private ImageSignatureController controller;

    PreviewUpdateTask(ImageSignatureController controller) {
        this.controller = controller;
    }

    public final void run() {
        this.controller.updatePreview();
    }
}
