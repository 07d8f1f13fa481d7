/*
 * Does the Activate button's work after invokeLater. A blank email or key gives an error message.
 * Otherwise the pair is validated; a valid pair is written to the license file, and the dialog is
 * flagged activated, closed and followed by a success message queued for the viewer frame.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

final class LicenseSubmitTask implements Runnable {

    private LicenseDialog dialog;

    LicenseSubmitTask(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        String email = dialog.emailField.getText();
        String key = dialog.keyField.getText();
        // StringUtils.isBlank treats null, empty and whitespace-only text alike, so "  " in either
        // field stops here.
        if (StringUtils.isBlank(email) || StringUtils.isBlank(key)) {
            DialogUtils.showMessage(dialog, "digiSigner.dialog.error.title", "digiSigner.dialog.licenseData.emailOrKeyEmptyError.msg");
            return;
        }
        LicenseManager lm = LicenseManager.getInstance();
        LicenseStatus status = lm.validate(email, key);
        if (LicenseStatus.VALID.equals(status)) {
            LicenseManager.storeLicense(email, key);
            dialog.activated = true;
            dialog.closeDialog();
            DialogUtils.showMessageLater(dialog.owner.getViewerFrame(), "digiSigner.dialog.licenseData.success.title", "digiSigner.dialog.licenseData.success.msg");
        } else {
            // invalid license data - show info and pack dialog again
            dialog.showWrongLicenseError();
        }
    }
}
