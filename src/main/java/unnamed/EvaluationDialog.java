/*
 * Supplies the license dialog for the trial: its message tells how many trial days remain, or that
 * the trial has expired, and its evaluate button label depends on whether the trial is still
 * valid. Both the message and the label query LicenseManager afresh each time they are built.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class EvaluationDialog extends LicenseDialog {

    public EvaluationDialog(DocumentViewer viewer, DialogParams params) {
        super(viewer, params, true, false);
    }

    @Override
    protected final String dialogTitle() {
        return DialogUtils.getString("digiSigner.dialog.evaluation.title");
    }

    @Override
    protected final JPanel createExtraPanel() {
        JPanel panel;
        (panel = new JPanel()).setLayout(new BorderLayout());
        LicenseManager manager;
        boolean valid = (manager = LicenseManager.getInstance()).isTrialValid();
        int daysRemaining = manager.getDaysRemaining();
        String message;
        if (valid) {
            String daysMessage;
            // Zero days uses the "today" message and one day the singular message; any other
            // count, such as 5, is formatted as "5" into the plural message.
            if (daysRemaining == 0) {
                daysMessage = DialogUtils
                        .getString("digiSigner.dialog.evaluation.today.msg");
            } else if (daysRemaining == 1) {
                daysMessage = DialogUtils
                        .getString("digiSigner.dialog.evaluation.inOneDay.msg");
            } else {
                daysMessage = DialogUtils
                        .getFormattedString("digiSigner.dialog.evaluation.inNumberOfDays.msg",
                                Integer.toString(daysRemaining));
            }
            // The day phrase chosen above is inserted into the general evaluation message.
            message = DialogUtils.getFormattedString("digiSigner.dialog.evaluation.msg",
                    daysMessage);
        } else {
            message = DialogUtils
                    .getString("digiSigner.dialog.evaluation.expired.msg");
        }
        panel.add(new JLabel(message), BorderLayout.WEST);
        return panel;
    }

    @Override
    protected final String getBuyUrl() {
        return DialogUtils
                .getString("digiSigner.dialog.evaluation.buyLicense.url");
    }

    @Override
    protected final String getEvaluateLabel() {
        LicenseManager manager;
        // A valid trial offers to continue evaluating; an ended trial offers demo mode instead.
        if ((manager = LicenseManager.getInstance()).isTrialValid()) {
            return DialogUtils
                    .getString("digiSigner.dialog.evaluation.button.continueEvaluation.label");
        } else {
            return DialogUtils
                    .getString("digiSigner.dialog.evaluation.button.testInDemoMode.label");
        }
    }
}
