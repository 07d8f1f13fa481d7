/*
 * Modal dialog for picking a signature image, with a white preview area on top, a filename row
 * with a browse button below it, and sign and cancel buttons at the bottom. The constructor hands
 * the filename field and both buttons to the controller, which listens to them. It then fills the
 * field from the given settings, and that edit reaches the controller as a document event. The
 * controller reads the preview size and margin from this dialog, renders an image and passes it
 * back through setPreviewImage. buildSettings copies the current filename into a fresh settings
 * object.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public final class ImageSignatureDialog extends BaseDialog {
    private ImageSignatureController controller;
    private JPanel previewPanel;
    private JLabel previewLabel;
    JTextField filenameField;

    public ImageSignatureDialog(JFrame jFrame, ImageSignatureController controller, SignatureParams signatureConfig) {
        super(jFrame, true);
        this.controller = controller;
        this.setTitle(DialogUtils.getString("digiSigner.dialog.imageSignature.title"));
        
        JPanel verticalBoxPanel = new JPanel();
        verticalBoxPanel.setLayout(new BoxLayout(verticalBoxPanel, BoxLayout.PAGE_AXIS));
        verticalBoxPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        JPanel previewBoxPanel = new JPanel();
        previewBoxPanel.setLayout(new BoxLayout(previewBoxPanel, BoxLayout.LINE_AXIS));
        previewBoxPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        previewPanel = new JPanel();
        previewPanel.setLayout(new BoxLayout(previewPanel, BoxLayout.LINE_AXIS));
        previewPanel.setBorder(BorderFactory.createEmptyBorder());
        previewPanel.setBackground(Color.WHITE);
        previewBoxPanel.add(this.previewPanel);
        previewLabel = new JLabel();
        // Glue on both sides centers the preview label horizontally in the white panel.
        previewPanel.add(Box.createHorizontalGlue());
        previewPanel.add(previewLabel);
        previewPanel.add(Box.createHorizontalGlue());
        Border emptyBorder = BorderFactory.createEmptyBorder(3, 3, 3, 3);
        Border etchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        // The outer empty border spaces the preview from the dialog edges; inside it, an etched
        // line and a 3-pixel gap frame the preview.
        previewBoxPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(15, 17, 0, 17), BorderFactory.createCompoundBorder(etchedBorder, emptyBorder)));
        verticalBoxPanel.add(previewBoxPanel);
        JPanel gridPanel = new JPanel();
        gridPanel.setLayout(new GridBagLayout());
        gridPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        JLabel filenameLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.imageSignature.sigImage.label"));
        filenameField = new JTextField();
        JButton chooseFileButton = new JButton(DialogUtils.getString("digiSigner.dialog.imageSignature.button.chooseFile.label"));
        chooseFileButton.addActionListener(new ChooseFileListener(this));
        GridBagConstraints gbConstraints = new GridBagConstraints();
        // The single constraints object is changed between adds.
        gbConstraints.anchor = GridBagConstraints.LINE_START;
        gbConstraints.weightx = 0.0D;
        gbConstraints.fill = GridBagConstraints.NONE;
        gbConstraints.insets = new Insets(0, 0, 2, 0);
        // The label spans both columns of row 0; the field and the browse button share row 1.
        addToGrid(gridPanel, filenameLabel, 0, 0, 2, gbConstraints);
        // Only the field takes extra width, so the browse button stays at its preferred size on
        // the right.
        gbConstraints.weightx = 1.0D;
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints.insets = new Insets(0, 0, 0, 3);
        addToGrid(gridPanel, filenameField, 0, 1, 1, gbConstraints);
        // The controller is registered before the setText call below, so it sees the initial text.
        controller.watchFilenameField(filenameField);
        gbConstraints.weightx = 0.0D;
        gbConstraints.fill = GridBagConstraints.NONE;
        gbConstraints.insets = new Insets(0, 0, 0, 0);
        addToGrid(gridPanel, chooseFileButton, 1, 1, 1, gbConstraints);
        gridPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 0, 15));
        verticalBoxPanel.add(gridPanel);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        String signText = DialogUtils.getString("digiSigner.dialog.imageSignature.button.sign.label");
        // SignButton fixes its preferred width at 100 pixels.
        JButton signButton = new SignButton(this, signText);
        controller.setSignButton(signButton);
        String cancelText = DialogUtils.getString("digiSigner.button.cancel.label");
        JButton cancelButton = new JButton(cancelText);
        this.cancelButton = cancelButton;
        controller.setCancelButton(cancelButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(signButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        verticalBoxPanel.add(buttonPanel);
        // A non-empty path inserted here fires insertUpdate on the controller and queues a preview
        // redraw.
        filenameField.setText(signatureConfig.imagePath);
        this.setContentPane(verticalBoxPanel);
        this.setResizable(false);
        // pack sizes the dialog from getPreferredSize, whose width is pinned at 500, and the
        // dialog cannot be resized afterward.
        this.pack();
        this.setLocationRelativeTo(jFrame);
    }

    public final void setPreviewImage(BufferedImage bufferedImage) {
        this.previewLabel.setIcon(new ImageIcon(bufferedImage));
        // Repacking lets the dialog height follow the new preview image.
        this.pack();
    }

    public final int getPreviewWidth() {
        // Panel width minus a margin on each side. For example, a 460-pixel panel gives a margin
        // of 23 and a preview width of 414. Before the panel is laid out its width is 0, so the
        // result is 0.
        return this.previewPanel.getWidth() - 2 * this.getPreviewMargin();
    }

    public final int getPreviewHeight() {
        // A fixed height that the controller's aspect-ratio fit uses as the preview area's height.
        return 176;
    }

    public final int getPreviewMargin() {
        // Five percent of the panel width, truncated toward zero.
        return (int)(this.previewPanel.getWidth() * 0.05);
    }

    public static int getVerticalMargin() {
        // A fixed value that the controller passes to the renderer as the vertical margin.
        return 37;
    }

    public final Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        // Only the width is overridden; the height still comes from the layout.
        preferredSize.width = 500;
        return preferredSize;
    }

    public final SignatureParams buildSettings() {
        SignatureParams spec = new SignatureParams();
        String imagePath = this.filenameField.getText();
        // Only the image path is filled in; trimming drops leading and trailing spaces typed
        // around the path.
        spec.imagePath = imagePath != null ? imagePath.trim() : null;
        return spec;
    }

    /**
     * Writes the grid position and span into the shared constraints and then adds the component;
     * GridBagLayout copies the constraints on add, so the caller can change them for the next
     * component.
     */
    private static void addToGrid(JPanel parent, Component component, int x, int y, int gridWidth, GridBagConstraints gbConstraints) {
        gbConstraints.gridx = x;
        gbConstraints.gridy = y;
        gbConstraints.gridwidth = gridWidth;
        parent.add(component, gbConstraints);
    }
}
