package unnamed;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field for a port number that takes digits only.
 */
final class PortField extends JTextField {

    PortField(int columns) {
        super(columns);
    }

    protected final Document createDefaultModel() {
        return new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                // Each insertion, typed or pasted, must be all digits or is dropped whole. Null is
                // dropped too.
                if (str != null && str.matches("[0-9]*")) {
                    super.insertString(offs, str, a);
                }
            }
        };
    }

    /**
     * @return the port typed in the field
     */
    public final int getValue() {
        // Throws NumberFormatException when the field is empty or the number exceeds an int. There
        // is no port range check.
        return Integer.parseInt(getText().trim());
    }
}
