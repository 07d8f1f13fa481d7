/*
 * Makes the signature details dialog held by the worker visible, queued from the worker's done
 * handler.
 */
package unnamed;

final class ShowDialogRunnable implements Runnable {
    
    private SignatureDataWorker worker;

    ShowDialogRunnable(SignatureDataWorker worker) {
        this.worker = worker;
    }

    public final void run() {
        worker.dialog.setVisible(true);
    }
}
