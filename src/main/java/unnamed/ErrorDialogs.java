package unnamed;

import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * <p>Reports errors to the user and, if asked, to the log.</p>
 */
public final class ErrorDialogs {

    private static final Logger logger = Logger.getLogger(ErrorDialogs.class.toString());

    private ErrorDialogs() {
    }

    /**
     * Shows the message under the error title; off the event dispatch thread it is shown later.
     */
    public static void showError(Throwable ex, Window owner, boolean log, String messageKey, String... args) {
        if (log) {
            // The log message is formatted from the same key and arguments as the dialog.
            logger.log(Level.SEVERE, DialogUtils.getFormattedString(messageKey, args), ex);
        }
        // Swing dialogs must run on the event dispatch thread; from other threads the dialog is
        // queued, so this returns before the user sees it.
        if (SwingUtilities.isEventDispatchThread()) {
            DialogUtils.showMessage(owner, "digiSigner.dialog.error.title", messageKey, args);
        } else {
            DialogUtils.showMessageLater(owner, "digiSigner.dialog.error.title", messageKey, args);
        }
    }
}
