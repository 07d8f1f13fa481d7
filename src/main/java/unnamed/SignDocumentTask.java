/*
 * Checks that signing can start, gathers the last input and then starts signing in a
 * SignatureRunner. A certificate must be selected and, for a visible signature, the helper must
 * confirm; a blank time stamp password is then asked for. Only after these checks and the license
 * check are the options saved and the dialog closed, so stopping at any check leaves the dialog
 * open for another try. Exceptions from any step are shown in one error dialog.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

final class SignDocumentTask implements Runnable {

    private SignPdfController controller;

    SignDocumentTask(SignPdfController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Passed unchanged to SignatureTask.
        boolean showAfterSigning = true;
        try {
            // Set to 0 to stop or to 1 to continue; every branch below assigns it before the check
            // that follows.
            int proceed;
            // Settings are collected first so that a time stamp password entered below can be
            // stored in them before they are saved.
            SignOptions options = controller.dialog.collectSettings();
            CertificateRadioButton radio;
            if ((radio = SignPdfController.getSelectedCertificate(controller
                    .certGroup)) == null) {
                DialogUtils.showMessage(controller.dialog,
                        "digiSigner.dialog.error.title",
                        "digiSigner.dialog.signPdf.certNotChosenError.msg");
                proceed = 0;
            } else {
                boolean confirmed;
                // The confirmation is skipped for invisible signatures; in any other mode a
                // refused confirmation stops the task with no message.
                if (controller.mode != AppearanceVisibility.INVISIBLE
                        && !(confirmed = controller.getHelper().isConfirmed())) {
                    proceed = 0;
                } else {
                    checkPasswords:
                    {
                        // The time stamp server password is requested only when both the server
                        // URL and account are non-blank.
                        if (StringUtils.isBlank(options.tsaUrl)) {
                            proceed = 1;
                        } else if (StringUtils
                                .isBlank(options.tsaAccount)) {
                            proceed = 1;
                        } else if (StringUtils.isBlank(options.tsaPassword)) {
                            // Reached only when the URL and account are set but the password is
                            // blank; a password already in the options is used as it is.
                            String title = DialogUtils
                                    .getString("digiSigner.dialog.password.timeStampServer.title");
                            String message = DialogUtils
                                    .getString("digiSigner.dialog.password.enterTimeStampServerPassword.msg");
                            // The password dialog is created without a parent window.
                            PasswordDialog passwordDialog;
                            (passwordDialog = new PasswordDialog(null, title,
                                    message)).setVisible(true);
                            if (passwordDialog.isCancelled()) {
                                DialogUtils
                                        .showMessage(controller.dialog,
                                                "digiSigner.dialog.default.title",
                                                "digiSigner.dialog.signPdf.signingProcessWasCanceled.msg");
                                proceed = 0;
                                // The labelled break leaves the block with proceed 0, after the
                                // cancel message, so the settings are not saved.
                                break checkPasswords;
                            }
                            String password = passwordDialog.getPassword();
                            options.tsaPassword = password;
                            proceed = 1;
                        } else {
                            proceed = 1;
                        }
                    }
                }
            }
            if (proceed == 0) {
                return;
            }
            LicenseCheck check = new LicenseCheck();
            boolean fullAccess;
            // the product name is the fixed value "SIGNER"
            if (fullAccess = controller.licenseManager.isValid()) {
                // A valid license clears the restriction.
                check.restricted = false;
            } else if ("SIGNER".equals("SIGNER")) {
                // Without a valid license the signature is restricted unless the manager reports a
                // license, and signing stays allowed in either case.
                check.restricted = !controller.licenseManager.isLicensed();
                check.allowed = true;
            } else if ("KIT_DEMO".equals("SIGNER")) {
                check.restricted = true;
                check.allowed = true;
            } else if ("KIT_PROD".equals("SIGNER")) {
                check.restricted = false;
            } else {
                throw new PdfOperationException("Unknown product name: SIGNER");
            }
            // Signing is dropped with no message only when it is both restricted and not allowed.
            if (check.restricted && !check.allowed) {
                return;
            }
            // Options are saved before the dialog is closed, so the next dialog opens with them.
            SignOptionsFactory.getInstance().saveOptions(options);
            controller.dialog.setVisible(false);
            controller.dialog.dispose();
            // The parameters are built after the dialog is disposed, from the certificate group
            // and the options gathered above.
            SigningParams params = controller.createSigningParams(options,
                    check.restricted);
            SignatureTask signatureTask = new SignatureTask(
                    controller.viewer, params, showAfterSigning);
            // The runner is parented to the viewer frame.
            SignatureRunner runner;
            (runner = new SignatureRunner(controller.viewer.getViewerFrame(),
                    signatureTask)).start();
        } catch (Exception e) {
            ErrorDialogs.showError(e, controller.viewer.getViewerFrame(),
                    true, "digiSigner.dialog.signPdf.signError.msg", new String[0]);
        }
    }
}
