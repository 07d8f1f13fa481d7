/*
 * Cancels text signing: ends the viewer's operation, redisplays the signature's page, then closes
 * and disposes the dialog.
 */
package unnamed;

final class TextCancelTask implements Runnable {
    
    private TextSignatureController owner;

    TextCancelTask(TextSignatureController owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.viewer.endOperation();
        owner.viewer.showPage(owner.pageIndex);
        owner.closeDialog();
    }
}
