/*
 * Runs for the Cancel button: it refreshes the owning viewer and then closes the license dialog.
 */
package unnamed;

final class CancelTask implements Runnable {

    private LicenseDialog dialog;

    CancelTask(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        dialog.owner.refresh();
        dialog.closeDialog();
    }
}
