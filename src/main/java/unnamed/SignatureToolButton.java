package unnamed;

import javax.swing.JToggleButton;

/**
 * Toolbar toggle button of a signature tool, showing its label beside the icon.
 */
public class SignatureToolButton extends JToggleButton {

    public SignatureToolButton(String label) {
        super(label);
        setRolloverEnabled(true);
        // Rollover is on and focus painting off, so only hover and selection are drawn.
        setFocusPainted(false);
    }
}
