/*
 * Shows one key store's certificates as table rows with a radio button, the subject and issuer
 * common names, the expiry date and a details button. Each table registers itself in the dialog's
 * radioGroups. Selecting a row in one table selects that row's radio button and clears the row
 * selection in the other registered tables. setCertificates rebuilds rows and radio buttons from
 * scratch, pairing each certificate with the store's private key entry by certificate equality.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;

import com.digisigner.gui.common.digi.images.DigiImages;

/**
 * The certificate table of one key store in the sign dialog. Each certificate whose private key
 * the store holds gets a radio button in the dialog's group; choosing a row chooses its
 * certificate and clears the rows chosen in the other tables.
 */
final class CertificateTable extends JTable implements ItemListener {

    /**
     * Finds CN= at the start or after a comma and takes characters up to the next unescaped comma;
     * in CN=Doe\, J,O=Org it captures Doe\, J, with the escape left in.
     */
    private static final Pattern CN = Pattern.compile("(?:^|,)CN=((?:\\\\.|[^,])*)");

    private static final ImageIcon detailsIcon = new ImageIcon(DigiImages.get("cert_details.png"));

    private SignPdfDialog dialog;
    private UserKeyStore keyStore;
    private List radioButtons;
    private KeyButton reloadButton = new KeyButton();
    private KeyButton removeButton = new KeyButton();

    CertificateTable(SignPdfDialog dialog, UserKeyStore keyStore, List certificates) {
        this.dialog = dialog;
        this.keyStore = keyStore;
        reloadButton.setKeyStore(keyStore);
        reloadButton.setText(DialogUtils.getString("digiSigner.dialog.signPdf.common.keyStore.button.reload.label"));
        removeButton.setKeyStore(keyStore);
        removeButton.setText(DialogUtils.getString("digiSigner.dialog.signPdf.common.keyStore.button.remove.label"));

        // Column names and the CHOICE and DETAILS indexes come from the dialog's shared
        // keyStoreModel; only the choice column can be edited.
        setModel(new DefaultTableModel(dialog.keyStoreModel.columnNames, 0) {
            public boolean isCellEditable(int row, int column) {
                return column == KeyStoreModel.CHOICE;
            }
        });
        dialog.keyStoreModel.configure(this);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setRowHeight(22);
        // Enter is left to the dialog's Enter handling instead of moving to the next row.
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
        getActionMap().put("none", new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
            }
        });
        // A click in the details column fires that row's details button, since a button held as a
        // cell value is only painted and gets no clicks by itself.
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                int row = rowAtPoint(event.getPoint());
                if (row >= 0 && columnAtPoint(event.getPoint()) == KeyStoreModel.DETAILS) {
                    ((CertDetailsButton) getValueAt(row, KeyStoreModel.DETAILS)).doClick();
                }
            }
        });
        setCertificates(certificates);
        // Joins the dialog's group of tables once its rows exist.
        dialog.radioGroups.components.add(this);
    }

    /**
     * Lists the certificates; a certificate whose private key the store does not give (not loaded,
     * or failed to load) is shown but cannot be chosen.
     *
     * @param certificates List of X509Certificate, or null if the store failed to load
     */
    final void setCertificates(List certificates) {
        List keyEntries = null;
        // Key entries are requested only when there are certificates; a failure is reported and
        // leaves keyEntries null, so every row is shown disabled.
        if (certificates != null && !certificates.isEmpty()) {
            try {
                keyEntries = keyStore.getKeyEntries();
            } catch (Exception e) {
                ErrorDialogs.showError(e, dialog.owner, true, "digiSigner.dialog.signPdf.loadKeyStoreError.msg",
                        keyStore.getName());
            }
        }
        // A fresh list on each call replaces the old buttons, so getRadioButtons afterwards
        // returns only the new ones.
        radioButtons = new ArrayList();
        DefaultTableModel model = (DefaultTableModel) getModel();
        model.setRowCount(0);
        boolean enabled = false;
        // With null certificates the loop walks the new, empty radio list, so the table ends up
        // with no rows.
        for (Iterator it = certificates == null ? radioButtons.iterator() : certificates.iterator(); it.hasNext();) {
            X509Certificate certificate = (X509Certificate) it.next();
            KeyStore.PrivateKeyEntry keyEntry = findKeyEntry(keyEntries, certificate);
            CertificateRadioButton radio = new CertificateRadioButton(keyStore, keyEntry);
            radio.setEnabled(keyEntry != null);
            radio.setOpaque(false);
            radio.setHorizontalAlignment(CertificateRadioButton.CENTER);
            radio.addItemListener(this);
            radioButtons.add(radio);
            enabled |= keyEntry != null;
            model.addRow(new Object[] {radio,
                    commonName(certificate.getSubjectX500Principal()),
                    commonName(certificate.getIssuerX500Principal()),
                    certificate.getNotAfter(),
                    new CertDetailsButton(dialog.owner, new CertificateEntry(certificate), detailsIcon)});
        }
        // The table is enabled only if at least one row has a usable private key.
        setEnabled(enabled);
    }

    final List getRadioButtons() {
        return radioButtons;
    }

    final KeyButton getReloadButton() {
        return reloadButton;
    }

    final KeyButton getRemoveButton() {
        return removeButton;
    }

    final void addListener(KeyListener listener) {
        addKeyListener(listener);
    }

    final void addListener(MouseListener listener) {
        addMouseListener(listener);
    }

    final void refresh() {
        revalidate();
        repaint();
    }

    /**
     * Chooses the first certificate that can be chosen.
     */
    final void activate() {
        // Selects the first row whose radio button is enabled, and valueChanged then turns that
        // selection into the choice; if none is enabled nothing happens.
        for (int i = 0; i < radioButtons.size(); i++) {
            if (((CertificateRadioButton) radioButtons.get(i)).isEnabled()) {
                setRowSelectionInterval(i, i);
                return;
            }
        }
    }

    /**
     * A chosen row chooses its certificate and clears the selection of the other tables.
     */
    public final void valueChanged(ListSelectionEvent event) {
        super.valueChanged(event);
        int row = getSelectedRow();
        // Skips events while the selection is still moving, when there is no selected row, or when
        // that row has no radio button.
        if (event.getValueIsAdjusting() || row < 0 || radioButtons == null || row >= radioButtons.size()) {
            return;
        }
        CertificateRadioButton radio = (CertificateRadioButton) radioButtons.get(row);
        // Rows without a usable key can be highlighted but are never chosen, and they leave the
        // other tables alone.
        if (radio.isEnabled()) {
            radio.setSelected(true);
            for (Iterator it = dialog.radioGroups.copyExcluding(this).iterator(); it.hasNext();) {
                ((JTable) it.next()).clearSelection();
            }
        }
    }

    /**
     * Repaints the table when one of its radio buttons is chosen or loses the choice.
     */
    public final void itemStateChanged(ItemEvent event) {
        // Repainting redraws the radio cells, which are drawn from the button objects' state.
        repaint();
    }

    private static KeyStore.PrivateKeyEntry findKeyEntry(List keyEntries, X509Certificate certificate) {
        if (keyEntries != null) {
            for (Iterator it = keyEntries.iterator(); it.hasNext();) {
                KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) it.next();
                // Matches by certificate equality, so the first key entry whose certificate equals
                // this one wins.
                if (certificate.equals(entry.getCertificate())) {
                    return entry;
                }
            }
        }
        return null;
    }

    private static String commonName(X500Principal principal) {
        Matcher matcher = CN.matcher(principal.getName());
        // Without a CN, the whole RFC 2253 name is shown.
        return matcher.find() ? matcher.group(1) : principal.getName();
    }
}
