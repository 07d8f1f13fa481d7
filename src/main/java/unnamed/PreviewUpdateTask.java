package unnamed;

/**
 * Rebuilds the preview after text is inserted into the filename field.
 */
final class PreviewUpdateTask implements Runnable {
    private ImageSignatureController dialog;

    PreviewUpdateTask(ImageSignatureController c) {
        this.dialog = c;
    }

    public final void run() {
        this.dialog.updatePreview();
    }
}
