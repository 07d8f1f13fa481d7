/*
 * A Runnable that disposes the given viewer's document view controller whenever it runs.
 */
package unnamed;

final class DisposeTask implements Runnable {
    private DocumentViewer host;

    DisposeTask(DocumentViewer documentViewer) {
        this.host = documentViewer;
    }

    @Override
    public final void run() {
        host.getDocumentViewController().dispose();
    }
}
