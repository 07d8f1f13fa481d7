/*
 * Combo box whose preferred width is fixed at 80 pixels, while its preferred height stays natural.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JComboBox;

final class NarrowComboBox extends JComboBox {
    NarrowComboBox(SignPdfDialog owner, Object[] items) {
        super(items);
    }

    public final Dimension getPreferredSize() {
        return new Dimension(80, super.getPreferredSize().height);
    }
}
