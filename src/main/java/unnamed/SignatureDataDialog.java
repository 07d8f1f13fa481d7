/*
 * Shows the fields of one signature result in a modal dialog, as a column of labels beside a
 * column of values, with an OK button that closes it. The constructor lays out the two columns and
 * the button row, then calls setResult. setResult clears both columns and refills them in a fixed
 * order through addField, so each label row lines up with its value row. Label texts come from
 * resource keys built from each field key, and yesNo and format turn flags and dates into text.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog with the details of a validated signature.
 */
public final class SignatureDataDialog extends BaseDialog {

    /**
     * Label column with any number of rows, 4 pixels apart; it must get exactly one row for each
     * row added to values, or the two columns drift out of line.
     */
    private final JPanel labels = new JPanel(new GridLayout(0, 1, 0, 4));
    private final JPanel values = new JPanel(new GridLayout(0, 1, 0, 4));

    public SignatureDataDialog(JFrame frame, SignatureConfig config, SignatureResult result) {
        super(frame, true);
        setTitle(DialogUtils.getString("digiSigner.dialog.signatureData.title"));
        JPanel fields = new JPanel(new BorderLayout(12, 0));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(labels, BorderLayout.WEST);
        fields.add(values, BorderLayout.CENTER);
        closeButton = new JButton(DialogUtils.getString("digiSigner.button.ok.label"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(closeButton);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setResult(result);
    }

    /**
     * Shows the given result in the dialog.
     */
    public final void setResult(SignatureResult result) {
        // Both columns are emptied first, so calling setResult again replaces the rows instead of
        // appending a second set below the first.
        labels.removeAll();
        values.removeAll();
        addField("name", result.getName());
        addField("signer", result.getSigner());
        addField("date", format(result.getSignDate()));
        addField("reason", result.getReason());
        addField("location", result.getLocation());
        addField("intact", yesNo(result.isIntact()));
        // The flag is inverted: a signature that does not cover the whole document shows yes for
        // changed.
        addField("changed", yesNo(!result.isWholeDocument()));
        addField("revision", DialogUtils.getFormattedString("digiSigner.dialog.signatureData.revision.value",
                String.valueOf(result.getRevision()), String.valueOf(result.getTotalRevisions())));
        // An untrusted signature shows the no text followed by the trust error in parentheses, for
        // example "no (reason)", so the reason appears in the same cell.
        addField("trusted", result.isTrusted() ? yesNo(true) : yesNo(false) + " (" + result.getTrustError() + ")");
        // A signature without a time stamp shows the none message rather than the empty text
        // format would give.
        addField("timeStamp", result.getTimeStamp() == null
                ? DialogUtils.getString("digiSigner.dialog.signatureData.none.msg") : format(result.getTimeStamp()));
        // Packing after the refill sizes the dialog to the widest new texts, and then it is
        // centred again on its owner.
        pack();
        setLocationRelativeTo(getOwner());
    }

    private void addField(String key, String value) {
        labels.add(new JLabel(DialogUtils.getString("digiSigner.dialog.signatureData." + key + ".label")));
        // A null value still adds an empty label, so the value row stays aligned with its label.
        values.add(new JLabel(value == null ? "" : value));
    }

    private static String yesNo(boolean value) {
        return DialogUtils.getString(value ? "digiSigner.dialog.signatureData.yes.msg" : "digiSigner.dialog.signatureData.no.msg");
    }

    private static String format(Calendar date) {
        // A null date gives an empty string; otherwise the instant is formatted in the default
        // locale's date and time style.
        return date == null ? "" : DateFormat.getDateTimeInstance().format(date.getTime());
    }
}
