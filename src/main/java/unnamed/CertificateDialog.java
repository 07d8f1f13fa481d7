/*
 * Builds a modal, read-only view of one certificate: each row adds a localized label to the left
 * column and an uneditable text field to the right one. A plain JOptionPane wraps both, so its
 * button closes the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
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

    /**
     * Both panels are one-column grids with equal-height rows, so the n-th label lines up with the
     * n-th field as long as addRow adds to both.
     */
    private final JPanel labels = new JPanel(new GridLayout(0, 1, 5, 5));

    private final JPanel fields = new JPanel(new GridLayout(0, 1, 5, 5));

    public CertificateDialog(JFrame frame, CertificateEntry entry) {
        super(frame, DialogUtils.getString("digiSigner.dialog.certificate.title"), true);
        X509Certificate cert = entry.getCertificate();
        addRow("subject", cert.getSubjectX500Principal().getName());
        addRow("issuer", cert.getIssuerX500Principal().getName());
        // Serial in hexadecimal, so 255 shows as ff.
        addRow("serial", cert.getSerialNumber().toString(16));
        addRow("validFrom", cert.getNotBefore().toString());
        addRow("validTo", cert.getNotAfter().toString());
        JPanel panel = new JPanel(new BorderLayout(10, 0));
        panel.add(labels, BorderLayout.WEST);
        panel.add(fields, BorderLayout.CENTER);
        JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE);
        // Pressing the option pane's button sets its value, which disposes the dialog.
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> dispose());
        setContentPane(pane);
        pack();
        setLocationRelativeTo(frame);
    }

    private void addRow(String key, String value) {
        labels.add(new JLabel(DialogUtils.getString("digiSigner.dialog.certificate." + key + ".label")));
        JTextField field = new JTextField(value, 40);
        field.setEditable(false);
        fields.add(field);
    }
}
