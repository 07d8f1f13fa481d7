/*
 * Holds a password field with OK and Cancel buttons. OK clears the cancelled flag before closing.
 * Cancel, the window's close box, or any other way of closing leaves the flag set. Call
 * isCancelled and getPassword after setVisible(true) returns.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * <p>Modal dialog asking for a password; read the result after setVisible(true) returns.</p>
 */
public final class PasswordDialog extends BaseDialog {

    private final JPasswordField passwordField = new JPasswordField(25);
    /**
     * This starts true, so only the OK button's listener can report a confirmed password.
     */
    private boolean cancelled = true;

    public PasswordDialog(Window owner, String title, String message) {
        super(owner, true);
        setTitle(title);
        JButton okButton = new JButton(DialogUtils.getString("digiSigner.button.ok.label"));
        okButton.addActionListener(event -> {
            cancelled = false;
            closeDialog();
        });
        cancelButton = new JButton(DialogUtils.getString("digiSigner.button.cancel.label"));
        cancelButton.addActionListener(event -> closeDialog());

        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        panel.add(passwordField, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(panel);
        // Enter in the password field presses OK, which confirms the password.
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(owner);
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final String getPassword() {
        // Builds a new String from the field's characters; if nothing was typed, this gives an
        // empty string.
        return new String(passwordField.getPassword());
    }
}
