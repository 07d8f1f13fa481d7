package unnamed;

/**
 * Opens the certificate viewer over the signing dialog.
 */
final class ShowCertificateTask implements Runnable {

    private SignPdfController controller;

    ShowCertificateTask(SignPdfController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        CertificateViewer certificateViewer;
        (certificateViewer = new CertificateViewer(controller.viewer, controller.dialog)).show();
    }
}
