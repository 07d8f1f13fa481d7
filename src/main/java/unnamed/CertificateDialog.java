package unnamed;

import java.awt.GridLayout;
import java.security.cert.X509Certificate;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows a certificate's subject, issuer, serial number and validity.
 */
public final class CertificateDialog extends JDialog {

    private final JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));

    public CertificateDialog(JFrame frame, CertificateEntry entry) {
        super(frame, DialogUtils.getString("digiSigner.dialog.certificate.title"), true);
        X509Certificate cert = entry.getCertificate();
        addRow("subject", cert.getSubjectX500Principal().getName());
        addRow("issuer", cert.getIssuerX500Principal().getName());
        addRow("serial", cert.getSerialNumber().toString(16));
        addRow("validFrom", cert.getNotBefore().toString());
        addRow("validTo", cert.getNotAfter().toString());
        JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE);
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> dispose());
        setContentPane(pane);
        pack();
        setLocationRelativeTo(frame);
    }

    private void addRow(String key, String value) {
        panel.add(new JLabel(DialogUtils.getString("digiSigner.dialog.certificate." + key + ".label")));
        JTextField field = new JTextField(value, 40);
        field.setEditable(false);
        panel.add(field);
    }
}
