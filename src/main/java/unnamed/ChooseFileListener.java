/*
 * Opens a file chooser over the image signature dialog when an action fires and, if a file comes
 * back, writes its absolute path into the dialog's filename field.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class ChooseFileListener implements ActionListener {
    private ImageSignatureDialog dialog;

    ChooseFileListener(ImageSignatureDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        File chosenFile;
        if ((chosenFile = FileChooser.chooseFile(this.dialog)) != null) {
            // The controller listens to this field's document, so this edit queues a preview
            // redraw.
            this.dialog.filenameField.setText(chosenFile.getAbsolutePath());
        }

    }
}
