/*
 * Runs for the Evaluate button: it refreshes the owning viewer, then closes the dialog without any
 * license check.
 */
package unnamed;

final class EvaluateTask implements Runnable {

    private LicenseDialog dialog;

    EvaluateTask(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        dialog.owner.refresh();
        dialog.closeDialog();
    }
}
