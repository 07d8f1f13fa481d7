package unnamed;

import java.awt.Desktop;
import java.net.URI;

/**
 * <p>Opens web pages in the browser.</p>
 * <p/>
 * <p>The system property com.digisigner.gui.browser may name a program to run with the URL as its
 * argument; otherwise the desktop's browser is used.</p>
 */
public final class BrowserLauncher {

    private BrowserLauncher() {
    }

    /**
     * Failures are reported to the user.
     */
    public static void openUrl(String url) {
        try {
            String command = System.getProperty("com.digisigner.gui.browser");
            if (command != null) {
                // The URL is passed as one separate argument, not through a shell; inheritIO sends
                // the program's output to this process's console.
                new ProcessBuilder(command, url).inheritIO().start();
            } else {
                Desktop.getDesktop().browse(new URI(url));
            }
        } catch (Exception e) {
            // String.valueOf keeps a null message printable.
            ErrorDialogs.showError(e, null, true, "digiSigner.dialog.error.exception.msg", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Opens the problem report page with the product tag (version, mode and license state).
     */
    public static void openProblemReportUrl(String url) {
        // Appends with "&" when the URL already has a query, e.g. "a?x=1" becomes "a?x=1&product="
        // plus the tag.
        openUrl(url + (url.contains("?") ? "&" : "?") + "product=" + AppConfig.getInstance().getProductTag());
    }
}
