package unnamed;

/**
 * Opens the sign-PDF dialog for the viewer with a new controller each time it runs.
 */
final class RenderTask implements Runnable {
    private DocumentViewer host;

    RenderTask(DocumentViewer documentViewer) {
        this.host = documentViewer;
    }

    @Override
    public final void run() {
        SignPdfController controller;
        (controller = new SignPdfController(host)).showSignPdfDialog();
    }
}
