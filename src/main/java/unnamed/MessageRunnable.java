/*
 * Holds a dialog owner, bundle keys and format arguments, so that showMessageLater can show the
 * message without a link once the event thread runs this task.
 */
package unnamed;

import java.awt.Window;

final class MessageRunnable implements Runnable {
    private Window window;
    private String titleKey;
    private String messageKey;
    private String[] args;

    MessageRunnable(Window owner, String titleKey, String messageKey, String[] args) {
        this.window = owner;
        this.titleKey = titleKey;
        this.messageKey = messageKey;
        this.args = args;
    }

    @Override
    public final void run() {
        DialogUtils.showMessageWithLink(window, null, titleKey, messageKey, args);
    }
}
