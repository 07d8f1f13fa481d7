package unnamed;

/**
 * Cancel action: ends the operation, goes back to the page, and closes the dialog.
 */
final class ApplyRunnable implements Runnable {
    
    private TextSignatureController owner;

    ApplyRunnable(TextSignatureController owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.viewer.endOperation();
        owner.viewer.showPage(owner.pageIndex);
        owner.closeDialog();
    }
}
