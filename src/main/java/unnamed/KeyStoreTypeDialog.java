/*
 * Builds a modal chooser with one radio button per key store type in the given list, wrapped in a
 * JOptionPane with OK and Cancel buttons. A button's action command is its type's enum name, so
 * getSelectedType can turn the selected button back into the type with valueOf. Read isCancelled
 * and getSelectedType after setVisible(true) returns.
 */
package unnamed;

import com.digisigner.gui.common.keystore.UserKeyStoreTypeEnum;

import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * Asks which kind of key store to add.
 */
final class KeyStoreTypeDialog extends JDialog {

    private final JOptionPane pane;

    private final ButtonGroup group = new ButtonGroup();

    KeyStoreTypeDialog(JFrame frame, List types) {
        super(frame, DialogUtils.getString("digiSigner.dialog.keyStoreType.title"), true);
        Box box = Box.createVerticalBox();
        for (Iterator i = types.iterator(); i.hasNext();) {
            UserKeyStoreTypeEnum type = (UserKeyStoreTypeEnum) i.next();
            JRadioButton button = new JRadioButton(DialogUtils.getString(
                    "digiSigner.dialog.keyStoreType." + type.name() + ".label"), group.getButtonCount() == 0);
            button.setActionCommand(type.name());
            group.add(button);
            box.add(button);
        }
        pane = new JOptionPane(box, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        // When a button sets the pane's value, this hides the dialog, which ends the modal
        // setVisible call.
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> setVisible(false));
        setContentPane(pane);
        pack();
        setLocationRelativeTo(frame);
    }

    final boolean isCancelled() {
        // Closing the window leaves the value unset rather than OK_OPTION, so that also counts as
        // cancelled.
        return !Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue());
    }

    final UserKeyStoreTypeEnum getSelectedType() {
        return UserKeyStoreTypeEnum.valueOf(group.getSelection().getActionCommand());
    }
}
