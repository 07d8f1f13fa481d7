/*
 * Cancels an image signature: refreshes the viewer, returns to the controller's page and closes
 * the dialog.
 */
package unnamed;

final class ImageCancelTask implements Runnable {
    private ImageSignatureController controller;

    ImageCancelTask(ImageSignatureController controller) {
        this.controller = controller;
    }

    public final void run() {
        this.controller.viewer.refresh();
        this.controller.viewer.showPage(this.controller.pageIndex);
        this.controller.closeDialog();
    }
}
