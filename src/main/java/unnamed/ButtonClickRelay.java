/*
 * Forwards each action event to the button given at construction by calling doClick, which fires
 * that button's own action listeners as if it were clicked.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class ButtonClickRelay implements ActionListener {
    private JButton target;

    ButtonClickRelay(SignPdfDialog dialog, JButton b) {
        this.target = b;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        this.target.doClick();
    }
}
