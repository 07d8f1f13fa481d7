/*
 * Enables the owner's edit and delete appearance buttons when the firing combo box selects any
 * entry but the first, and disables them when the first entry is chosen.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class ToggleEnableListener implements ActionListener {
    private SignPdfDialog owner;

    ToggleEnableListener(SignPdfDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        boolean disable = ((JComboBox)event.getSource()).getSelectedIndex() == 0;
        // Either button may be null, so each is checked before use.
        if (this.owner.editAppearanceButton != null) {
            this.owner.editAppearanceButton.setEnabled(!disable);
        }

        if (this.owner.deleteAppearanceButton != null) {
            this.owner.deleteAppearanceButton.setEnabled(!disable);
        }

    }
}
