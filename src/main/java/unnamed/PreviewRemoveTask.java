package unnamed;

/**
 * Rebuilds the preview after text is removed from the filename field.
 */
final class PreviewRemoveTask implements Runnable {
    private ImageSignatureController dialog;

    PreviewRemoveTask(ImageSignatureController c) {
        this.dialog = c;
    }

    public final void run() {
        this.dialog.updatePreview();
    }
}
