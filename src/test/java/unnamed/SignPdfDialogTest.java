/*
 * Saves options with a known reason, opens the standard dialog through ShowSignPdfDialogTask on a
 * new viewer and reads the reason from collectSettings on the event thread. Restore defaults is
 * confirmed through the option pane it raises. After that the reason is empty both in the dialog
 * and in the saved options. Cancel then hides the dialog.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The standard signature's dialog shows the remembered options; Restore defaults puts the
 * defaults back in the dialog and in the settings, and Cancel closes it without signing.
 */
class SignPdfDialogTest {

    @TempDir
    File dir;

    @Test
    void restoresDefaultsAndCancels() throws Exception {
        File pdf = new File(dir, "doc.pdf");
        Files.copy(getClass().getResourceAsStream("unsigned.pdf"), pdf.toPath());
        SignOptionsImpl options = (SignOptionsImpl) SignOptionsFactory.getDefaultOptions();
        options.reason = "Remembered";
        SignOptionsFactory.getInstance().saveOptions(options);

        DocumentViewer[] viewer = new DocumentViewer[1];
        SwingUtilities.invokeAndWait(() -> {
            viewer[0] = new ViewerWindowCallback().newViewer();
            viewer[0].openDocument(pdf.getPath());
        });
        SwingUtilities.invokeLater(() -> new ShowSignPdfDialogTask(viewer[0]).run());
        SignPdfDialog dialog = (SignPdfDialog) waitFor(SignPdfDialog.class);
        // One-element arrays carry values out of the event-thread lambdas.
        String[] reason = new String[1];
        SwingUtilities.invokeAndWait(() -> reason[0] = ((SignOptionsImpl) dialog.collectSettings()).reason);
        assertEquals("Remembered", reason[0]);

        // The click uses invokeLater because the modal confirmation would block the call until it
        // is answered.
        SwingUtilities.invokeLater(() -> button(dialog, "digiSigner.button.restoreDefaults.label").doClick());
        // The option pane is the first component of its dialog's content pane, which is how
        // waitFor finds that dialog.
        JOptionPane confirm = (JOptionPane) ((JDialog) waitFor(JOptionPane.class)).getContentPane().getComponent(0);
        // Setting the value answers the confirmation as the Yes button would, and closes it.
        SwingUtilities.invokeAndWait(() -> confirm.setValue(JOptionPane.YES_OPTION));
        // The pause lets the restore finish on the event thread before the dialog is read again.
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(() -> reason[0] = ((SignOptionsImpl) dialog.collectSettings()).reason);
        assertEquals("", reason[0]);
        assertEquals("", ((SignOptionsImpl) SignOptionsFactory.getInstance().getOptions()).reason);

        SwingUtilities.invokeAndWait(() -> button(dialog, "digiSigner.button.cancel.label").doClick());
        Thread.sleep(500);
        assertFalse(dialog.isShowing());
    }

    /**
     * @return the showing window of the type, or the dialog whose content pane holds it
     */
    private static Window waitFor(Class type) throws InterruptedException {
        // Polls every 100 ms for up to ten seconds.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && (type.isInstance(window) || window instanceof JDialog
                        && type.isInstance(((JDialog) window).getContentPane().getComponent(0)))) {
                    return window;
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Searches depth-first for a button whose text is the bundle string for the key, and returns
     * null when none matches.
     */
    private static AbstractButton button(Container container, String key) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton
                    && DialogUtils.getString(key).equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                AbstractButton button = button((Container) component, key);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
