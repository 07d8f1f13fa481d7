/*
 * Listens to the add, edit and delete buttons handed to it and keeps the appearance registry and
 * the sign dialog's appearances in step: each change goes to the registry first, then to the
 * dialog. Adding and editing share one form shown in a JOptionPane; a new item gets its id from
 * AppConfig.nextSignatureId, while an edited one keeps its id, so saving replaces its stored keys.
 * isConfirmed is a separate check on the image file of the dialog's selected appearance.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles the add, edit and delete buttons of the signature appearances in the sign dialog, and
 * edits an appearance in a small form.
 */
public final class ButtonRegistry implements ActionListener {

    private SignPdfController controller;

    private JButton addButton;
    private JButton editButton;
    private JButton deleteButton;

    public ButtonRegistry(SignPdfController controller) {
        this.controller = controller;
    }

    public final void setAddButton(JButton addButton) {
        this.addButton = addButton;
        addButton.addActionListener(this);
    }

    public final void setEditButton(JButton editButton) {
        this.editButton = editButton;
        editButton.addActionListener(this);
    }

    public final void setDeleteButton(JButton deleteButton) {
        this.deleteButton = deleteButton;
        deleteButton.addActionListener(this);
    }

    public final void actionPerformed(ActionEvent event) {
        SignPdfDialog dialog = controller.getDialog();
        AppearanceRegistry registry = AppearanceRegistry.getInstance();
        Object source = event.getSource();
        // Delete acts on whatever appearance the dialog has selected, removing its stored keys
        // before dropping it from the dialog.
        if (source == deleteButton) {
            AppearanceItem item = dialog.getSelectedAppearance();
            registry.removeAppearance(item);
            dialog.removeAppearance(item);
        } else if (source == addButton || source == editButton) {
            // Add passes null, so the form starts empty and a new id is drawn; edit passes the
            // selection, so its values fill the form.
            AppearanceItem item = edit(source == addButton ? null : dialog.getSelectedAppearance());
            // A null item means the form was cancelled, and nothing is saved.
            if (item != null) {
                registry.saveAppearance(item);
                dialog.addOrReplaceAppearance(item);
            }
        }
    }

    /**
     * A visible signature whose appearance image is gone asks whether to sign without the image.
     *
     * @return true if signing may go on
     */
    public final boolean isConfirmed() {
        File image = controller.getDialog().getSelectedAppearance().getImageFile();
        // No image, or an image that still exists as a regular file, needs no question.
        if (image == null || image.isFile()) {
            return true;
        }
        return JOptionPane.showConfirmDialog(controller.getDialog(),
                DialogUtils.getFormattedString("digiSigner.dialog.appearance.imageNotFound.msg", image.getPath()),
                DialogUtils.getString("digiSigner.dialog.appearance.title"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /**
     * Shows the appearance form until it is cancelled or holds a name.
     *
     * @param item the appearance to edit, or null for a new one
     * @return the edited appearance (a new one gets the next id), or null if cancelled
     */
    private AppearanceItem edit(AppearanceItem item) {
        final SignPdfDialog dialog = controller.getDialog();
        JTextField nameField = new JTextField(item == null ? null : item.getName(), 30);
        JTextArea textArea = new JTextArea(item == null ? null : item.getText(), 4, 30);
        final JTextField imageField = new JTextField(
                item == null || item.getImageFile() == null ? null : item.getImageFile().getPath(), 24);
        JButton chooseButton = new JButton(
                DialogUtils.getString("digiSigner.dialog.imageSignature.button.chooseFile.label"));
        chooseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                File file = FileChooser.chooseFile(dialog);
                if (file != null) {
                    imageField.setText(file.getPath());
                }
            }
        });

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.insets = new Insets(0, 0, 8, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        // The three labels fill column 0 in rows 0 to 2; name and text span columns 1 and 2, while
        // row 2 splits into the image path and the choose button.
        String[] labels = {"name", "text", "image"};
        for (int i = 0; i < labels.length; i++) {
            c.gridy = i;
            panel.add(new JLabel(DialogUtils.getString("digiSigner.dialog.appearance." + labels[i] + ".label")), c);
        }
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 2;
        panel.add(nameField, c);
        c.gridy = 1;
        panel.add(new JScrollPane(textArea), c);
        c.gridy = 2;
        c.gridwidth = 1;
        panel.add(imageField, c);
        c.gridx = 2;
        panel.add(chooseButton, c);

        String title = DialogUtils.getString("digiSigner.dialog.appearance.title");
        // The same panel is shown again after an error, so the text typed so far stays in the
        // fields.
        while (JOptionPane.showConfirmDialog(dialog, panel, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            if (StringUtils.isBlank(nameField.getText())) {
                DialogUtils.showMessage(dialog, "digiSigner.dialog.error.title",
                        "digiSigner.dialog.appearance.nameEmptyError.msg");
                // A blank name, such as three spaces, reopens the form instead of returning.
                continue;
            }
            // Only a new appearance draws a fresh id; an edited one keeps its id, so the save
            // overwrites its keys.
            int id = item == null ? AppConfig.getInstance().nextSignatureId() : item.getId();
            String image = imageField.getText().trim();
            // Blank text becomes null, meaning the standard description, and an empty image path
            // becomes no image.
            return new AppearanceItem(id, nameField.getText().trim(),
                    StringUtils.defaultIfBlank(textArea.getText(), null),
                    image.length() == 0 ? null : new File(image));
        }
        // Reached only when the user cancels or closes the form.
        return null;
    }
}
