/*
 * Opens the sign dialog through a new SignPdfController made for the given viewer.
 */
package unnamed;

final class ShowSignPdfDialogTask implements Runnable {
    private DocumentViewer viewer;

    ShowSignPdfDialogTask(DocumentViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void run() {
        new SignPdfController(viewer).showSignPdfDialog();
    }
}
