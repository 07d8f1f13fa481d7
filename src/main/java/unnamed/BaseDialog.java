/*
 * Gives every subclass one dismiss path: Escape and the close box both run cancel, which clicks
 * the close or cancel button the subclass set, so that button's own handlers run, or else hides
 * and disposes the dialog.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * <p>Base of the application dialogs: Escape and the window's close box press the close button,
 * else the cancel button, else close the dialog.</p>
 */
public class BaseDialog extends JDialog {

    protected JButton cancelButton;
    protected JButton closeButton;

    public BaseDialog(Window owner, boolean modal) {
        super(owner, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
        // The window listener below decides what closing does, so the default close action is
        // switched off.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
    }

    @Override
    protected JRootPane createRootPane() {
        JRootPane pane = super.createRootPane();
        // Bound for the whole focused window, so Escape works whichever child holds the focus.
        pane.registerKeyboardAction(event -> cancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        return pane;
    }

    private void cancel() {
        // The close button wins when both are set.
        JButton button = closeButton != null ? closeButton : cancelButton;
        if (button != null) {
            button.doClick();
        } else {
            closeDialog();
        }
    }

    public final void closeDialog() {
        setVisible(false);
        dispose();
    }
}
