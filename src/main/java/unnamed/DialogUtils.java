/*
 * Looks up and formats localized strings from one resource bundle and shows them in message
 * dialogs, either at once or queued onto the Swing event thread.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * <p>Utility class for resource strings and message dialogs.</p>
 */
public abstract class DialogUtils {

    /**
     * Loaded once at class initialisation; getString throws MissingResourceException for any key
     * the bundle lacks.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("com.digisigner.gui.common.digi.DigiResources");

    private DialogUtils() {
    }

    public static ResourceBundle getBundle() {
        return bundle;
    }

    public static String getString(String key) {
        return bundle.getString(key);
    }

    public static String getFormattedString(String key, String... args) {
        // The arguments fill the {0}, {1}… placeholders of the looked-up pattern, in order.
        return MessageFormat.format(bundle.getString(key), (Object[]) args);
    }

    public static void showMessage(Window owner, String titleKey, String messageKey, String... args) {
        DialogUtils.showMessageWithLink(owner, null, titleKey, messageKey, args);
    }

    /**
     * Shows the message later on the event dispatch thread.
     */
    public static void showMessageLater(Window owner, String titleKey, String messageKey, String... args) {
        // The MessageRunnable keeps the owner, keys and arguments until the event thread runs it.
        SwingUtilities.invokeLater(new MessageRunnable(owner, titleKey, messageKey, args));
    }

    public static void showMessageWithLink(Window owner, URI url, String titleKey, String messageKey, String... args) {
        MessageDialog messageDialog;
        // The owner's type picks the MessageDialog constructor; a null owner takes the Frame
        // branch, because casting null succeeds.
        if (owner instanceof Frame || owner == null) {
            messageDialog = new MessageDialog((Frame) owner, bundle.getString(titleKey),
                    DialogUtils.getFormattedString(messageKey, args), url);
        } else if (owner instanceof Dialog) {
            messageDialog = new MessageDialog((Dialog) owner, bundle.getString(titleKey),
                    DialogUtils.getFormattedString(messageKey, args), url);
        } else {
            messageDialog = new MessageDialog(owner, bundle.getString(titleKey),
                    DialogUtils.getFormattedString(messageKey, args), url);
        }
        messageDialog.setVisible(true);
    }
}
