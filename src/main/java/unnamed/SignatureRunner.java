package unnamed;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

/**
 * Starts a signing worker in the background and shows the wait cursor on the frame until it is done.
 */
public final class SignatureRunner implements PropertyChangeListener {

    private JFrame frame;
    private SwingWorker worker;

    public SignatureRunner(JFrame frame, SwingWorker worker) {
        this.frame = frame;
        this.worker = worker;
    }

    public final void start() {
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The listener is added before execute, so the state change to DONE cannot be missed.
        worker.addPropertyChangeListener(this);
        worker.execute();
    }

    public final void propertyChange(PropertyChangeEvent event) {
        // Progress and state changes both arrive here, so the cursor is reset only once the worker
        // is done.
        if (worker.isDone()) {
            frame.setCursor(Cursor.getDefaultCursor());
        }
    }
}
