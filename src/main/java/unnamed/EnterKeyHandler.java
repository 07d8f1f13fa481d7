/*
 * Treats pressing Enter on the component it listens to as a press of the controller's default
 * button.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyHandler extends KeyAdapter {

    private SignPdfController controller;

    EnterKeyHandler(SignPdfController controller) {
        this.controller = controller;
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            // doClick fires the button's action listeners just as a mouse click would.
            controller.defaultButton.doClick();
        }
    }
}
