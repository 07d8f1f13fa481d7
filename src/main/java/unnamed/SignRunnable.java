/*
 * Runs the Sign action: reads the dialog's settings and rejects empty text with a message, leaving
 * the dialog open. Otherwise it saves text and font to the app config, closes the dialog, fills in
 * page and bounds, and starts a TextSignatureWorker through a SignatureRunner; any exception shows
 * the signing error dialog.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

final class SignRunnable implements Runnable {
    
    private TextSignatureController controller;

    SignRunnable(TextSignatureController controller) {
        this.controller = controller;
    }

    public final void run() {
        try {
            TextSignatureSettings settings = controller.dialog.getSettings();

            //checks if signature text is passed
            String errorMsg = null;

            // isEmpty treats null and "" alike, so both show the message.
            if (StringUtils.isEmpty(settings.text)) {
                errorMsg = "digiSigner.dialog.textSignature.textNotEnteredError.msg";
            }

            if (errorMsg != null) {
                DialogUtils.showMessage(controller.viewer.getViewerFrame(),
                        "digiSigner.dialog.error.title", errorMsg);
                return;
            }
                    
            settings.config.setProperty("textSignature.text", settings.text);
            settings.config.setProperty("textSignature.font", settings.font);
            // Must follow getSettings, since closeDialog sets controller.dialog to null.
            controller.closeDialog();
            settings.pageIndex = controller.pageIndex;
            // The bounds are the signature area placed on the page, not the preview size.
            settings.bounds = controller.signatureBounds;
            TextSignatureWorker worker = new TextSignatureWorker(controller.viewer, settings);
            new SignatureRunner(controller.viewer.getViewerFrame(), worker).start();
            
        } catch (final Exception ex) {
            ErrorDialogs.showError(ex, controller.viewer.getViewerFrame(), true, "digiSigner.dialog.textSignature.signError.msg", new String[0]);
        }
    }
}
