package unnamed;

import org.apache.commons.lang3.StringUtils;

/**
 * Runs on the event thread after Sign is pressed; it checks the filename, then closes the dialog
 * and signs.
 */
final class SignImageTask implements Runnable {
    private ImageSignatureController dialog;

    SignImageTask(ImageSignatureController c) {
        this.dialog = c;
    }

    public final void run() {
        ImageSignatureController dialog = this.dialog;

        try {
            Object o = dialog.dialog.buildSettings();
            String errorKey;
            // proceed is 1 only when a non-blank image path was entered; otherwise the message key
            // is shown.
            int proceed = (errorKey = StringUtils.isBlank(((ImageSignatureSpec)o).imagePath) ? "digiSigner.dialog.imageSignature.imageFilenameNotEnteredError.msg" : null) == null ? 1 : 0;
            if (proceed != 0) {
                proceed = 1;
            } else {
                DialogUtils.showMessage(dialog.viewer.getViewerFrame(), "digiSigner.dialog.error.title", errorKey);
                proceed = 0;
            }

            if (proceed != 0) {
                ((SignatureParams)o).config.setProperty("imageSignature.imageFilename", ((ImageSignatureSpec)o).imagePath);
                // The dialog is closed before signing so the modal window is gone while the worker
                // runs.
                dialog.closeDialog();
                ((SignatureParams)o).pageIndex = dialog.pageNumber;
                ((SignatureParams)o).size = dialog.signatureRect;
                o = new SignPdfWorker(dialog.viewer, (SignatureParams)o);
                (new SignatureRunner(dialog.viewer.getViewerFrame(), (SignPdfWorker)o)).start();
            }
        } catch (Exception ex) {
            ErrorDialogs.showError(ex, dialog.viewer.getViewerFrame(), true, "digiSigner.dialog.imageSignature.signError.msg", new String[0]);
        }

    }
}
