package unnamed;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * One key store in the sign dialog: its name, its reload and remove buttons and its certificate
 * table.
 */
final class KeyStoreEntryPanel extends JPanel {

    private SignPdfDialog dialog;
    private CertificateTable editor;

    KeyStoreEntryPanel(SignPdfDialog dialog, UserKeyStore keyStore, List certificates) {
        this.dialog = dialog;
        editor = new CertificateTable(dialog, keyStore, certificates);
        // Registered when the table is created; dispose unregisters it.
        dialog.controller.registerComponents(editor);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setAlignmentX(Component.LEFT_ALIGNMENT);
        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        // The glue pushes the reload and remove buttons to the right, with 5 pixels between them.
        buttons.add(Box.createHorizontalGlue());
        buttons.add(editor.getReloadButton());
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(editor.getRemoveButton());
        buttons.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        add(buttons);
        // A JTable shows its header only inside a JScrollPane; the table is not in one here, so
        // the header is added explicitly.
        add(editor.getTableHeader());
        add(editor);
        // The borders are, from outside in: 10 pixels of space above and 15 at the sides, a title
        // with the key store name, then 5 pixels of padding.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 15, 0, 15),
                BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(keyStore.getName()),
                        BorderFactory.createEmptyBorder(0, 5, 5, 5))));
    }

    final CertificateTable getEditor() {
        return editor;
    }

    /**
     * Shows the certificates of the key store after it was loaded again.
     *
     * @param keyStore the key store of this entry
     * @param certificates List of X509Certificate, or null if loading failed
     */
    final void update(UserKeyStore keyStore, List certificates) {
        ButtonGroup group = dialog.radioGroups.buttonGroup;
        // The old radio buttons leave the shared group before setCertificates replaces them, and
        // the new ones join it afterwards. The ButtonGroup keeps a single certificate selected
        // across all key stores.
        for (Iterator it = editor.getRadioButtons().iterator(); it.hasNext();) {
            group.remove((AbstractButton) it.next());
        }
        editor.setCertificates(certificates);
        for (Iterator it = editor.getRadioButtons().iterator(); it.hasNext();) {
            group.add((AbstractButton) it.next());
        }
        editor.refresh();
    }

    /**
     * Releases the entry's buttons from the dialog before it is removed.
     */
    final void dispose() {
        // Call this before the panel is removed, so neither the controller nor the radio groups
        // keep references to this table.
        dialog.controller.unregisterComponents(editor);
        dialog.radioGroups.components.remove(editor);
    }
}
