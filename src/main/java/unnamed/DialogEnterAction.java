package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enter in the sign dialog clicks its default button.
 */
final class DialogEnterAction implements ActionListener {

    private SignPdfController controller;

    DialogEnterAction(SignPdfController controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        // Enter clicks whichever button the controller holds as its default at the moment of the
        // key press.
        controller.defaultButton.doClick();
    }
}
