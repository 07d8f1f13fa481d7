/*
 * Drives the image signature dialog. showDialog preloads a stored image filename from
 * configuration, builds the dialog, draws a first preview and shows it. While it is being built,
 * the dialog hands over its sign and cancel buttons and its filename field, and this controller
 * listens to them. Each click or text edit is queued with SwingUtilities.invokeLater as a small
 * task that calls back into updatePreview, closeDialog or the signing step. The dialog field is
 * set by showDialog and cleared by closeDialog; because events are queued, the text set inside the
 * dialog constructor reaches updatePreview only after showDialog has stored the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.StringUtils;

public final class ImageSignatureController implements ActionListener, DocumentListener {
    private ImageSignatureWriter renderer;
    DocumentViewer viewer;
    /**
     * Page the signature goes on; SignImageTask copies it into the signing settings.
     */
    int pageIndex;
    /**
     * Area chosen for the signature; its width-to-height ratio shapes the preview, and it becomes
     * the settings size at signing.
     */
    Rectangle2D.Float signatureRect;
    ImageSignatureDialog dialog;
    private JButton signButton;
    private JButton cancelButton;

    public ImageSignatureController(DocumentViewer viewer, Rectangle2D.Float signatureRect, int pageIndex) {
        this.renderer = new ImageSignatureWriter();
        this.viewer = viewer;
        this.signatureRect = signatureRect;
        this.pageIndex = pageIndex;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        if (source == null) {
            return;
        }

        try {
            if (source == this.signButton) {
                // The task reads this controller's dialog, page and rectangle when it runs.
                SwingUtilities.invokeLater(new SignImageTask(this));
            } else if (source == this.cancelButton) {
                SwingUtilities.invokeLater(new ImageCancelTask(this));
            }
        } catch (Exception e) {
            ErrorDialogs.showError(e, viewer.getViewerFrame(), true, "digiSigner.dialog.error.exception.msg", new String[]{e.getMessage()});
        }

    }

    public final void insertUpdate(DocumentEvent documentEvent) {
        SwingUtilities.invokeLater(new PreviewUpdateTask(this));
    }

    public final void removeUpdate(DocumentEvent documentEvent) {
        SwingUtilities.invokeLater(new PreviewRemoveTask(this));
    }

    /**
     * Attribute changes leave the filename text as it is, so no redraw is needed.
     */
    public final void changedUpdate(DocumentEvent documentEvent) {
    }

    public final void showDialog() {
        SignatureParams signatureParams = new SignatureParams();
        // SignImageTask saves this property on each signing, so the dialog opens with the last
        // path used.
        if (!StringUtils.isBlank(signatureParams.config.getProperty("imageSignature.imageFilename"))) {
            signatureParams.imagePath = signatureParams.config.getProperty("imageSignature.imageFilename");
        }

        this.dialog = new ImageSignatureDialog(this.viewer.getViewerFrame(), this, signatureParams);
        this.updatePreview();
        this.dialog.setVisible(true);
    }

    final void updatePreview() {
        try {
            ImageSignatureSpec signatureSettings = this.dialog.buildSettings();
            if (!StringUtils.isBlank(signatureSettings.imagePath)) {
                File file;
                // A missing or rejected file is dropped, so the preview is rendered with no image
                // path.
                if (!(file = new File(signatureSettings.imagePath)).exists() || !FileValidator.isValid(file)) {
                    signatureSettings.imagePath = null;
                }
            }

            // fit the signature rectangle's aspect ratio into the preview area
            double previewRatio = (double)this.dialog.getPreviewWidth() / this.dialog.getPreviewHeight();
            double rectRatio;
            int width;
            int height;
            // Example: preview 400 by 176 gives a ratio of about 2.27; a 200 by 50 rectangle
            // (ratio 4) gives width 400 and height 100; a 100 by 100 rectangle (ratio 1) gives
            // height 176 and width 176. A zero height gives an infinite ratio, so the width is
            // kept and the height becomes 0.
            if ((rectRatio = this.signatureRect.getWidth() / this.signatureRect.getHeight()) >= previewRatio) {
                width = this.dialog.getPreviewWidth();
                height = (int)(width / rectRatio);
            } else {
                height = this.dialog.getPreviewHeight();
                width = (int)(height * rectRatio);
            }

            signatureSettings.size = new Rectangle2D.Float(0.0F, 0.0F, width, height);
            float horizontalMargin = this.dialog.getPreviewMargin();
            float verticalMargin = ImageSignatureDialog.getVerticalMargin();
            // The horizontal margin follows the panel width, while the vertical margin is a
            // constant 37.
            BufferedImage previewImage = this.renderer.renderPreview(signatureSettings, horizontalMargin, verticalMargin);
            this.dialog.setPreviewImage(previewImage);
        } catch (Exception e) {
            ErrorDialogs.showError(e, this.viewer.getViewerFrame(), true, "digiSigner.dialog.imageSignature.signatureImageError.msg", new String[0]);
        }

    }

    public final void setSignButton(JButton jButton) {
        this.signButton = jButton;
        // actionPerformed tells the sign and cancel buttons apart by identity, so these references
        // must be the registered buttons.
        this.signButton.addActionListener(this);
    }

    public final void setCancelButton(JButton jButton) {
        this.cancelButton = jButton;
        this.cancelButton.addActionListener(this);
    }

    public final void watchFilenameField(JTextField jTextField) {
        // Each insert into or removal from the field's text queues a preview redraw.
        jTextField.getDocument().addDocumentListener(this);
    }

    final void closeDialog() {
        this.dialog.setVisible(false);
        this.dialog.dispose();
        // showDialog builds a new dialog each time, so the old one is not reused.
        this.dialog = null;
    }
}
