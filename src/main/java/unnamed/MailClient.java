package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

/**
 * <p>Starts the mail program with a file to attach.</p>
 * <p/>
 * <p>The system property com.digisigner.gui.mailClient may name a program to run with the file as
 * its argument; otherwise the desktop's mail program is used.</p>
 */
public final class MailClient {

    private static final String COMMAND_PROPERTY = "com.digisigner.gui.mailClient";

    private MailClient() {
    }

    public static boolean isAvailable() {
        // A configured command wins even when the desktop could mail. Any value of the property
        // counts.
        return System.getProperty(COMMAND_PROPERTY) != null
                || Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL);
    }

    /**
     * Failures are reported to the user.
     */
    public static void launch(String path) {
        try {
            String command = System.getProperty(COMMAND_PROPERTY);
            if (command != null) {
                // The property must name the program alone; it is not split into arguments. The
                // path goes as one argument, so spaces need no quoting.
                new ProcessBuilder(command, path).inheritIO().start();
            } else {
                // The file URI goes into the mailto query as the attachment. This URI constructor
                // quotes illegal characters.
                Desktop.getDesktop().mail(new URI("mailto", "?attachment=" + new File(path).toURI(), null));
            }
        } catch (Exception e) {
            ErrorDialogs.showError(e, null, true, "digiSigner.dialog.email.openMailClientError.msg");
        }
    }
}
