/*
 * Panel whose maximum height is held to its preferred height while its maximum width is kept, so
 * box layouts do not stretch it vertically.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

final class ContentPanel extends JPanel {
    ContentPanel(SignPdfDialog owner) {
    }

    public final Dimension getMaximumSize() {
        return new Dimension(super.getMaximumSize().width, this.getPreferredSize().height);
    }
}
