/*
 * Builds the dialog for entering a text signature: a white preview area on top, a text area and a
 * font list below, then Sign and Cancel buttons. The constructor hands the text area, font combo
 * and buttons to the controller, which listens to them and calls back into getSettings, the
 * preview size methods and showPreview to redraw. Saved text and font are applied last, after the
 * listeners are in place, so they queue an initial refresh.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * Dialog for editing the text signature.
 */
public final class SignatureTextDialog extends BaseDialog {

    /**
     * Shared registry that supplies both the listed font names and their file paths.
     */
    private static final FontRegistry fontRegistry = FontRegistry.getInstance();
    private TextSignatureController controller;
    private JPanel previewPanel;
    private JLabel previewLabel;
    private JTextArea textArea;
    private JComboBox fontCombo;

    public SignatureTextDialog(JFrame parentFrame, TextSignatureController controller,
            TextSignatureSettings settings) {
        super(parentFrame, true/*modal*/);
        this.controller = controller;
        setTitle(DialogUtils.getString("digiSigner.dialog.textSignature.title"));

        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
        contentPane.setAlignmentX(Component.LEFT_ALIGNMENT);

        //setup contents
        JPanel previewContainerPanel = new JPanel();
        previewContainerPanel.setLayout(new BoxLayout(previewContainerPanel, BoxLayout.LINE_AXIS));
        previewContainerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        // preview panel
        previewPanel = new JPanel();
        previewPanel.setLayout(new BoxLayout(previewPanel, BoxLayout.LINE_AXIS));
        previewPanel.setBorder(BorderFactory.createEmptyBorder());
        previewPanel.setBackground(Color.WHITE);

        previewContainerPanel.add(previewPanel);
        previewLabel = new JLabel();
        // Glue on both sides centers the preview image horizontally.
        previewPanel.add(Box.createHorizontalGlue());
        previewPanel.add(previewLabel);
        previewPanel.add(Box.createHorizontalGlue());
        Border edge = BorderFactory.createEmptyBorder(3, 3, 3, 3);
        Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        // The outer empty border spaces the box from the dialog edges; inside it an etched line
        // and a 3-pixel gap surround the preview.
        previewContainerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(15, 17, 0, 17),
                BorderFactory.createCompoundBorder(border, edge)));

        contentPane.add(previewContainerPanel);

        //text panel
        JPanel textTableContainer = new JPanel();
        textTableContainer.setLayout(new GridBagLayout());
        textTableContainer.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel textLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.textSignature.sigText.label"));
        textArea = new JTextArea();
        textArea.setColumns(30);
        textArea.setRows(4);
        JScrollPane textAreaScroll = new JScrollPane(textArea);
        controller.addTextListener(textArea);

        JLabel fontLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.textSignature.font.label"));
        List fontNames = fontRegistry.getFontNames();
        // Entries are display names, the same strings getSettings reads back and looks up.
        fontCombo = new JComboBox(fontNames.toArray());

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 2, 0);
        addToGrid(textTableContainer, textLabel, 0/*x*/, 0/*y*/, 1/*width*/, c);

        c.weightx = 1.0;
        // The text area row takes any extra height and fills its cell.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 10, 0);
        addToGrid(textTableContainer, textAreaScroll, 0/*x*/, 1/*y*/, 1/*width*/, c);

        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 2, 0);
        addToGrid(textTableContainer, fontLabel, 0/*x*/, 2/*y*/, 1/*width*/, c);

        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);
        addToGrid(textTableContainer, fontCombo, 0/*x*/, 3/*y*/, 1/*width*/, c);

        controller.setFontCombo(fontCombo);
        textTableContainer.setBorder(BorderFactory.createEmptyBorder(15, 15, 0, 15));
        contentPane.add(textTableContainer);

        //button panel
        JPanel buttonsContainer = new JPanel();
        buttonsContainer.setLayout(new BoxLayout(buttonsContainer, BoxLayout.LINE_AXIS));
        buttonsContainer.setAlignmentX(Component.LEFT_ALIGNMENT);

        String signButtonLabel = DialogUtils.getString("digiSigner.dialog.textSignature.button.sign.label");
        // The controller keeps the button references to tell which one fired an action.
        SignButton signButton = new SignButton(this, signButtonLabel);
        controller.setSignButton(signButton);

        String cancelButtonLabel = DialogUtils.getString("digiSigner.button.cancel.label");
        // cancelButton is an inherited field, not declared in this class.
        cancelButton = new JButton(cancelButtonLabel);
        controller.setCancelButton(cancelButton);

        buttonsContainer.add(Box.createHorizontalGlue());
        buttonsContainer.add(signButton);
        buttonsContainer.add(Box.createHorizontalStrut(5));
        buttonsContainer.add(cancelButton);
        buttonsContainer.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        contentPane.add(buttonsContainer);

        // Listeners are already registered, so non-empty text here queues a preview refresh.
        textArea.setText(settings.text);
        if (settings.font != null) {
            // A name not in the list leaves the selection unchanged, since the combo is not
            // editable; a null font keeps the first entry selected.
            fontCombo.setSelectedItem(settings.font);
        }

        setContentPane(contentPane);
        setResizable(false);
        // pack gives previewPanel its width, which the preview sizing reads.
        pack();
        
        setLocationRelativeTo(parentFrame);
    }

    public final void showPreview(BufferedImage image) {
        // Repacks so the dialog grows or shrinks around the new image height.
        previewLabel.setIcon(new ImageIcon(image));
        pack();
    }

    public final int getPreviewWidth() {
        // Panel width minus a 5% margin on each side, e.g. 480 gives 480 - 2*24 = 432; before
        // layout the width is 0, giving 0.
        return previewPanel.getWidth() - 2 * getMargin();
    }

    public final int getPreviewHeight() {
        // Fixed height limit for the preview image.
        return 176;
    }

    public final int getMargin() {
        return (int) (previewPanel.getWidth() * 0.05);
    }

    public static int getVerticalMargin() {
        // Vertical margin passed along with the preview to the renderer.
        return 37;
    }

    public final Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Width is fixed at 500; height comes from the layout.
        size.width = 500;
        return size;
    }

    public final TextSignatureSettings getSettings() {
        // A new object on each call; pageIndex and bounds are left for callers to fill in.
        TextSignatureSettings settings = new TextSignatureSettings();
        settings.text = textArea.getText();

        // fontPath holds the font file path, font the display name; the settings save the display
        // name.
        String fontName = (String) fontCombo.getSelectedItem();
        // Registry lookup from the display name to the font's file path.
        String fontFilePath = fontRegistry.getFontFilePath(fontName);
        settings.font = fontName;
        settings.fontPath = fontFilePath;
        return settings;
    }

    private static void addToGrid(JPanel panel, Component component, int x, int y,
            int width, GridBagConstraints constraints) {
        // Places the component in column 0 at row y, one cell wide; the shared constraints are
        // changed in place, so values like weighty carry into later calls unless reset.
        constraints.gridx = 0;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        panel.add(component, constraints);
    }
}
