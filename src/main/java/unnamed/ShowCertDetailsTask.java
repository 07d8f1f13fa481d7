/*
 * Opens a certificate details dialog for the button's owner frame and certificate; it runs later
 * on the Swing event thread.
 */
package unnamed;

final class ShowCertDetailsTask implements Runnable {

    private CertDetailsButton button;

    ShowCertDetailsTask(CertDetailsButton button) {
        this.button = button;
    }

    public final void run() {
        CertificateDialog dialog = new CertificateDialog(button.ownerFrame, button.certificate);
        dialog.setVisible(true);
    }

}
