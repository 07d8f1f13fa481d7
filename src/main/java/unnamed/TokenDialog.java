/*
 * Modal dialog that asks for a token name and a library path inside an option pane with OK and
 * Cancel, plus a Browse button that fills the library field from a file chooser. Choosing OK or
 * Cancel sets the pane's value, whose listener hides the dialog, so a caller's setVisible(true)
 * returns. The caller then checks isCancelled and reads the trimmed field texts.
 */
package unnamed;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a PKCS#11 token's name and the path of its library.
 */
final class TokenDialog extends JDialog {

    private final JOptionPane pane;

    private final JTextField nameField = new JTextField(25);

    private final JTextField libraryField = new JTextField(25);

    TokenDialog(JFrame frame) {
        super(frame, DialogUtils.getString("digiSigner.dialog.token.title"), true);
        JButton browse = new JButton(DialogUtils.getString("digiSigner.dialog.token.browse.label"));
        browse.addActionListener(e -> {
            // The chooser opens at whatever path is already typed in the field.
            JFileChooser chooser = new JFileChooser(libraryField.getText());
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                libraryField.setText(chooser.getSelectedFile().getPath());
            }
        });
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel(DialogUtils.getString("digiSigner.dialog.token.name.label")));
        panel.add(nameField);
        panel.add(new JLabel(DialogUtils.getString("digiSigner.dialog.token.library.label")));
        panel.add(libraryField);
        pane = new JOptionPane(new Object[]{panel, browse}, JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);
        // Hiding the dialog on a value change is what ends the modal wait once an option is
        // chosen.
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> setVisible(false));
        setContentPane(pane);
        pack();
        setLocationRelativeTo(frame);
    }

    final boolean isCancelled() {
        // Only the Integer OK code counts as confirmed; any other value, including none chosen
        // when the window is closed, counts as cancelled.
        return !Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue());
    }

    final String getTokenName() {
        return nameField.getText().trim();
    }

    final File getLibraryFile() {
        return new File(libraryField.getText().trim());
    }
}
