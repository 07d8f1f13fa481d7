/*
 * Combo box that takes its preferred size from the owner's certification level box, so that box
 * must exist before this one is laid out.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JComboBox;

final class OwnedComboBox extends JComboBox {
    private SignPdfDialog owner;

    OwnedComboBox(SignPdfDialog owner, Object[] items) {
        super(items);
        this.owner = owner;
    }

    public final Dimension getPreferredSize() {
        return this.owner.certificationLevelBox.getPreferredSize();
    }
}
