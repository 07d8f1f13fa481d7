package unnamed;

/**
 * Runs when Cancel is pressed: refreshes the viewer, returns to the page and closes the dialog.
 */
final class ApplyImageTask implements Runnable {
    private ImageSignatureController dialog;

    ApplyImageTask(ImageSignatureController c) {
        this.dialog = c;
    }

    public final void run() {
        this.dialog.viewer.refresh();
        this.dialog.viewer.showPage(this.dialog.pageNumber);
        this.dialog.closeDialog();
    }
}
