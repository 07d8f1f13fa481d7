/*
 * Mediates between the text signature dialog and the document viewer for one signature placed at a
 * given page and bounds. showDialog builds the dialog, whose constructor registers this object on
 * the text area, font combo and buttons. Every event is deferred with invokeLater to a small
 * runnable that refreshes the preview, signs or cancels. The dialog field is shared with those
 * runnables and is set to null by closeDialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text signature controller.
 */
public final class TextSignatureController implements ActionListener, DocumentListener {

    /**
     * One renderer draws every preview image.
     */
    private TextSignatureWriter renderer = new TextSignatureWriter();
    DocumentViewer viewer;
    int pageIndex;
    Rectangle2D.Float signatureBounds;
    SignatureTextDialog dialog;
    private JComboBox fontCombo;
    private JButton signButton;
    private JButton cancelButton;

    public TextSignatureController(DocumentViewer viewer, Rectangle2D.Float signatureBounds, int pageIndex) {
        this.viewer = viewer;
        this.signatureBounds = signatureBounds;
        this.pageIndex = pageIndex;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        if (source == null) {
            return;
        }
        try {
            if (source == signButton) {
                SwingUtilities.invokeLater(new SignRunnable(this));
            } else if (source == cancelButton) {
                SwingUtilities.invokeLater(new TextCancelTask(this));
            } else if (source == fontCombo) {
                SwingUtilities.invokeLater(new FontChangeRunnable(this));
            }
        } catch (final Exception ex) {
            ErrorDialogs.showError(ex, viewer.getViewerFrame(), true, "digiSigner.dialog.error.exception.msg", new String[]{ex.getMessage()});
        }
    }

    public final void insertUpdate(DocumentEvent event) {
        // Deferred because the dialog constructor's setText fires this before showDialog has
        // assigned dialog; the queued refresh then runs with dialog set.
        SwingUtilities.invokeLater(new InsertUpdateRunnable(this));
    }

    public final void removeUpdate(DocumentEvent event) {
        SwingUtilities.invokeLater(new RemoveUpdateRunnable(this));
    }

    /**
     * Attribute-only changes leave the preview unchanged.
     */
    public final void changedUpdate(DocumentEvent event) {
    }

    public final void showDialog() {
        TextSignatureSettings settings = new TextSignatureSettings();
        // Loads the last saved text and font from the app config; empty or missing values leave
        // those fields unset.
        if(settings.hasText("textSignature.text")) {
            settings.text = settings.getProperty("textSignature.text");
        }
        if (settings.hasText("textSignature.font")) {
            settings.font = settings.getProperty("textSignature.font");
        }
        dialog = new SignatureTextDialog(viewer.getViewerFrame(), this, settings);
        // Renders the first preview after pack has sized the panel, then shows the dialog.
        updatePreview();
        dialog.setVisible(true);
    }

    /**
     * Fits the preview image to the panel while keeping the signature bounds' aspect ratio. For a
     * 480-pixel panel the margin is 24 and the width 432, so ratioSource is 432/176, about 2.45;
     * bounds of 200x50 (ratio 4) give 432x108, while 100x100 (ratio 1) gives 176x176.
     */
    final void updatePreview() {
        try {
            TextSignatureSpec settings = dialog.getSettings();
            int previewWidth = dialog.getPreviewWidth();
            int previewHeight = dialog.getPreviewHeight();
            
            //calculate image size to fit inside the preview panel
            //width of the top preview panel
            int imageWidth = previewWidth, imageHeight;
            //calculate image proportions width to height
            double ratioSource = (double) imageWidth / previewHeight;
            double ratioTarget = signatureBounds.getWidth() / signatureBounds.getHeight();
                    
            // Wider than the panel: keep the full width and shrink the height; otherwise keep the
            // full height and shrink the width.
            if (ratioTarget >= ratioSource) {
                imageHeight = (int) (imageWidth / ratioTarget);
                
            } else {
                imageHeight = previewHeight;
                imageWidth = (int) (imageHeight * ratioTarget);
            }
            Rectangle2D.Float bounds = new Rectangle2D.Float(0, 0, imageWidth, imageHeight);
            settings.bounds = bounds;
            // The renderer gets the horizontal margin from the panel width and the fixed vertical
            // margin of 37.
            BufferedImage image = renderer.renderImage(settings, dialog.getMargin(), SignatureTextDialog.getVerticalMargin());
            dialog.showPreview(image);
        } catch (Exception ex) {
            // Any failure is shown in an error dialog rather than propagated to the calling event.
            ErrorDialogs.showError(ex, viewer.getViewerFrame(), true, "digiSigner.dialog.textSignature.signatureImageError.msg", new String[0]);
        }
    }

    public final void setSignButton(JButton button) {
        this.signButton = button;
        signButton.addActionListener(this);
    }

    public final void setCancelButton(JButton button) {
        this.cancelButton = button;
        cancelButton.addActionListener(this);
    }

    public final void addTextListener(JTextArea text) {
        text.getDocument().addDocumentListener(this);
    }

    public final void setFontCombo(JComboBox combo) {
        this.fontCombo = combo;
        fontCombo.addActionListener(this);
    }

    /**
     * Callers needing the settings must read them first; later refreshes need a new dialog from
     * showDialog.
     */
    final void closeDialog() {
        dialog.setVisible(false);
        dialog.dispose();
        dialog = null;
    }
}
