package unnamed;

import java.awt.Dimension;

import javax.swing.JButton;

/**
 * Sign button held at 100 pixels wide; its height follows the label.
 */
final class SignButton2 extends JButton {
    
    SignButton2(SignatureTextDialog owner, String label) {
        super(label);
    }

    public final Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        size.width = 100;
        return size;
    }
}
