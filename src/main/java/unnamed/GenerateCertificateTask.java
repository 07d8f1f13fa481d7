package unnamed;

/**
 * Opens the certificate generator over the signing dialog.
 */
final class GenerateCertificateTask implements Runnable {

    private SignPdfController controller;

    GenerateCertificateTask(SignPdfController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // The dialog is passed as the owner, so the generator opens over the signing dialog.
        new CertificateGenerator(controller.viewer, controller.dialog).show();
    }
}
