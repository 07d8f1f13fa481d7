/*
 * Refreshes the text signature preview when run, queued after text is removed from the signature
 * text area.
 */
package unnamed;

final class RemoveUpdateRunnable implements Runnable {
    
    private TextSignatureController owner;

    RemoveUpdateRunnable(TextSignatureController owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.updatePreview();
    }
}
