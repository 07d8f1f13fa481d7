/*
 * Button whose preferred width is fixed at 100 pixels while its height follows its content; the
 * dialog argument is not stored.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JButton;

final class SignButton extends JButton {
    SignButton(BaseDialog dialog, String text) {
        super(text);
    }

    public final Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        preferredSize.width = 100;
        return preferredSize;
    }
}
