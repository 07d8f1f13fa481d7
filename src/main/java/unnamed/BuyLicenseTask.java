/*
 * Opens the buy-license address supplied by the dialog subclass in a browser. It runs later on the
 * Swing event thread.
 */
package unnamed;

final class BuyLicenseTask implements Runnable {

    private LicenseDialog dialog;

    BuyLicenseTask(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        String url = dialog.getBuyUrl();
        BrowserLauncher.openUrl(url);
    }
}
