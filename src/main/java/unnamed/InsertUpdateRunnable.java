/*
 * Refreshes the text signature preview when run, queued after text is inserted into the signature
 * text area.
 */
package unnamed;

final class InsertUpdateRunnable implements Runnable {
    
    private TextSignatureController owner;

    InsertUpdateRunnable(TextSignatureController owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.updatePreview();
    }
}
