/*
 * Refreshes the text signature preview when run, queued after the font selection changes in the
 * dialog.
 */
package unnamed;

final class FontChangeRunnable implements Runnable {
    
    private TextSignatureController owner;

    FontChangeRunnable(TextSignatureController owner) {
        this.owner = owner;
    }

    public final void run() {
        // Runs on the event thread via invokeLater, after the controller's dialog field is set.
        owner.updatePreview();
    }
}
