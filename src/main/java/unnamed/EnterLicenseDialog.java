/*
 * Supplies the title, the message panel and the buy link of the license dialog used to enter a
 * license, all read from localized strings.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class EnterLicenseDialog extends LicenseDialog {

    public EnterLicenseDialog(DocumentViewer viewer, DialogParams params) {
        // The two flags passed to LicenseDialog are the reverse of the pair EvaluationDialog
        // passes; what they switch is decided in LicenseDialog.
        super(viewer, params, false, true);
    }

    @Override
    protected final String dialogTitle() {
        return DialogUtils.getString("digiSigner.dialog.enterLicense.title");
    }

    @Override
    protected final JPanel createExtraPanel() {
        JPanel panel;
        (panel = new JPanel()).setLayout(new BorderLayout());
        String message = DialogUtils
                .getString("digiSigner.dialog.enterLicense.msg");
        panel.add(new JLabel(message), BorderLayout.WEST);
        return panel;
    }

    @Override
    protected final String getBuyUrl() {
        return DialogUtils
                .getString("digiSigner.dialog.enterLicense.buyLicense.url");
    }
}
