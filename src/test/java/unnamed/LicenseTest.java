/*
 * Covers the license key validator, the trial-period date checks and the Enter license dialog of a
 * freshly started main window. Other UI tests reuse its static helpers: await polls for a showing
 * window by title, find walks the component tree including menus, and click presses a button by
 * its text on the event thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.digisigner.gui.signer.Main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * License, trial and the Enter license dialog as the program starts them.
 */
class LicenseTest {

    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 86400000L;

    @Test
    void validatorRefusesMalformedAndForeignKeys() {
        LicenseKeyValidator validator = new LicenseKeyValidator();
        assertEquals(LicenseStatus.INVALID, validator.checkLicense("user@example.com", "no key", 1));
        // The key has the dashed shape but contains G, which is not a hex digit.
        assertEquals(LicenseStatus.INVALID, validator.checkLicense("user@example.com", "0123-4567-89AB-CDEG", 1));
        assertEquals(LicenseStatus.INVALID, validator.checkLicense(" User@Example.com ", "0123-4567-89ab-cdef", 1));
    }

    @Test
    void trialIsValidOnlyUntilItsEnd() {
        long now = System.currentTimeMillis();
        assertEquals(TrialStatus.VALID, TrialPeriod.checkTrialStatus(now + 3 * DAY));
        assertEquals(TrialStatus.INVALID, TrialPeriod.checkTrialStatus(now - DAY));
        // An end date too far ahead is refused, just as one in the past is.
        assertEquals(TrialStatus.INVALID, TrialPeriod.checkTrialStatus(now + 30 * DAY));
        assertEquals(3, TrialPeriod.daysUntil(now + 3 * DAY));
        // daysUntil behaves like rounding to the nearest day. Six hours (DAY / 4) give 0, eighteen
        // hours give 1, and three days minus the few milliseconds already passed still give 3.
        assertEquals(0, TrialPeriod.daysUntil(now + DAY / 4));
        assertEquals(1, TrialPeriod.daysUntil(now + DAY * 3 / 4));
    }

    @Test
    void enterLicenseRefusesEmptyFieldsAndAWrongKey() throws Exception {
        SwingUtilities.invokeAndWait(() -> Main.start(new String[0]));
        String title = DialogUtils.getString("digiSigner.window.title.evaluation");
        // Without a stored license the main window has the evaluation title.
        JFrame frame = (JFrame) await(title::equals);

        click(frame, DialogUtils.getString("digiSigner.menu.license.enterLicense.label"));
        JDialog dialog = (JDialog) await(DialogUtils.getString("digiSigner.dialog.enterLicense.title")::equals);
        // The text fields come back in tree order, and the code uses the first as the email field
        // and the second as the key field.
        List<JTextField> fields = find(dialog, JTextField.class);
        String activate = DialogUtils.getString("digiSigner.dialog.licenseData.button.activateLicense.label");

        fields.get(0).setText("user@example.com");
        // Activating with the key field empty shows an error dialog, which is closed before the
        // next try.
        click(dialog, activate);
        JDialog error = (JDialog) await(DialogUtils.getString("digiSigner.dialog.error.title")::equals);
        click(error, DialogUtils.getString("digiSigner.button.ok.label"));

        fields.get(1).setText("0123-4567-89AB-CDEF");
        click(dialog, activate);
        String wrong = DialogUtils.getString("digiSigner.dialog.licenseData.wrongLicenseData.msg");
        // A wrong key is reported by a label in the same dialog, which may appear late, so it is
        // polled for up to five seconds.
        for (int i = 0; i < 50 && find(dialog, JLabel.class).stream().noneMatch(l -> wrong.equals(l.getText())); i++) {
            Thread.sleep(100);
        }
        assertTrue(find(dialog, JLabel.class).stream().anyMatch(l -> wrong.equals(l.getText())));
        assertFalse(new File(AppConfig.getInstance().getPropertiesDir(), "license.txt").exists());
        click(dialog, DialogUtils.getString("digiSigner.button.cancel.label"));
        assertFalse(LicenseManager.getInstance().isValid());
    }

    /** Waits up to ten seconds for a window whose title passes the test. */
    static Window await(Predicate<String> title) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                // Windows that are neither frames nor dialogs are tested with a null title.
                if (w.isShowing() && title.test(w instanceof JFrame ? ((JFrame) w).getTitle()
                        : w instanceof JDialog ? ((JDialog) w).getTitle() : null)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("window not shown");
    }

    /** Clicks the button or menu item with this text later on the event thread. */
    static void click(Container root, String text) throws Exception {
        AbstractButton button = null;
        for (AbstractButton b : find(root, AbstractButton.class)) {
            // With no break, the last button in tree order with this text is the one clicked.
            if (text.equals(b.getText())) {
                button = b;
            }
        }
        assertNotNull(button, text);
        // invokeLater keeps the test thread free if the click opens a modal dialog. The 300 ms
        // pause gives the event thread time to run the click.
        SwingUtilities.invokeLater(button::doClick);
        Thread.sleep(300);
    }

    static <T> List<T> find(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        // A JMenu keeps its items in its popup, so they are reached through getMenuComponents.
        Component[] children = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            found.addAll(find(child, type));
        }
        return found;
    }
}
