/*
 * Treats a double click on the component it listens to as a press of the controller's default
 * button.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickHandler extends MouseAdapter {

    private SignPdfController controller;

    DoubleClickHandler(SignPdfController controller) {
        this.controller = controller;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        // Only a count of exactly two triggers the press; a triple click reports three and does
        // nothing.
        if (event.getClickCount() == 2) {
            controller.defaultButton.doClick();
        }
    }
}
