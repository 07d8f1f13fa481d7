/*
 * Handles the sign click. It reads the filename from the dialog and, when the name is blank, shows
 * an error and keeps the dialog open. Otherwise it saves the filename to configuration, closes the
 * dialog and starts an ImageSignatureWorker with the controller's page and rectangle.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

final class SignImageTask implements Runnable {
    private ImageSignatureController controller;

    SignImageTask(ImageSignatureController controller) {
        this.controller = controller;
    }

    public final void run() {
        try {
            SignatureParams settings = controller.dialog.buildSettings();
            String errorKey;
            // proceed is 1 when no error key was chosen, that is when the path is not blank, and 0
            // otherwise.
            int proceed = (errorKey = StringUtils.isBlank(settings.imagePath) ? "digiSigner.dialog.imageSignature.imageFilenameNotEnteredError.msg" : null) == null ? 1 : 0;
            if (proceed != 0) {
                proceed = 1;
            } else {
                DialogUtils.showMessage(controller.viewer.getViewerFrame(), "digiSigner.dialog.error.title", errorKey);
                proceed = 0;
            }

            if (proceed != 0) {
                // Saved before signing, so the next showDialog preloads this path.
                settings.config.setProperty("imageSignature.imageFilename", settings.imagePath);
                controller.closeDialog();
                settings.pageIndex = controller.pageIndex;
                // The worker signs into the rectangle picked on the page rather than the preview
                // size.
                settings.size = controller.signatureRect;
                new SignatureRunner(controller.viewer.getViewerFrame(), new ImageSignatureWorker(controller.viewer, settings)).start();
            }
        } catch (Exception ex) {
            ErrorDialogs.showError(ex, controller.viewer.getViewerFrame(), true, "digiSigner.dialog.imageSignature.signError.msg", new String[0]);
        }

    }
}
