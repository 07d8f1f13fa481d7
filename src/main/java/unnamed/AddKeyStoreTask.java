/*
 * Asks the user which kind of key store to add, gets that key store, and adds it to the shared
 * registry and to the signing dialog. The type dialog lists the types the registry offers. The
 * chosen type decides where the key store comes from: a shared Windows or demo instance, a PKCS12
 * file picked in a file chooser, or a token named in a token dialog. A path that ends with no key
 * store returns quietly, a key store already in the registry is refused with a message, and any
 * exception is shown in one error dialog over the viewer frame.
 */
package unnamed;

import com.digisigner.core.service.KeyStoreTypeEnum;
import com.digisigner.gui.common.keystore.UserKeyStoreTypeEnum;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.icepdf.ri.common.FileExtensionUtils;

final class AddKeyStoreTask implements Runnable {

    private SignPdfController controller;

    AddKeyStoreTask(SignPdfController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        try {
            KeyStoreRegistry registry;
            // The registry is kept in a local because the duplicate check and the final add below
            // use it again.
            List availableTypes = (registry = KeyStoreRegistry.getInstance()).getAvailableKeyStoreTypes();
            KeyStoreTypeDialog typeDialog;
            (typeDialog = new KeyStoreTypeDialog(controller.viewer.getViewerFrame(),
                    availableTypes)).setVisible(true);
            // Cancelling the type dialog ends the task before any chooser or file dialog is
            // created.
            if (typeDialog.isCancelled()) {
                return;
            }
            UserKeyStoreTypeEnum selectedType = typeDialog.getSelectedType();
            // The chooser is used here only for its frame, which parents the file chooser and the
            // token dialog.
            KeyStoreChooser keyStoreChooser = new KeyStoreChooser(
                    controller.viewer.getViewerFrame());
            UserKeyStore keyStore;
            switch (selectedType) {
                case WINDOWS_MY:
                    keyStore = WindowsKeyStore.getInstance();
                    break;
                case DEMO:
                    keyStore = DemoKeyStore.getInstance();
                    break;
                case FILE:
                    JFrame frame = keyStoreChooser.frame;
                    JFileChooser fileChooser;
                    (fileChooser = new JFileChooser()).setFileSelectionMode(
                            JFileChooser.FILES_ONLY);
                    fileChooser.addChoosableFileFilter(FileChooser.getKeyStoreFilter());
                    AppConfig config;
                    // The chooser opens in the stored default key store folder, which is replaced
                    // only after an accepted file, so a rejected or cancelled pick leaves it
                    // unchanged.
                    fileChooser.setCurrentDirectory((config = AppConfig.getInstance()).getDefaultKeyStoreDir());
                    fileChooser.setDialogTitle(DialogUtils.getString(
                            "digiSigner.dialog.openKeyStore.file.title"));
                    File file;
                    if (fileChooser.showOpenDialog(frame) == JFileChooser
                            .APPROVE_OPTION) {
                        File selectedFile;
                        String extension;
                        // A file with no extension, or one that is neither p12 nor pfx, gets the
                        // open error message with its path and yields no key store.
                        if ((extension = FileExtensionUtils.getExtension(selectedFile = fileChooser.getSelectedFile())) == null
                                || !(extension
                                .equals("p12") || extension.equals("pfx"))) {
                            DialogUtils.showMessage(frame,
                                    "digiSigner.dialog.error.title",
                                    "digiSigner.dialog.openKeyStore.file.openError.msg",
                                        selectedFile.getPath());
                            fileChooser.setVisible(false);
                            file = null;
                        } else {
                            config.setDefaultKeyStoreDir(selectedFile.getParentFile());
                            file = selectedFile;
                        }
                    } else {
                        fileChooser.setVisible(false);
                        file = null;
                    }
                    // Both accepted extensions are opened as a PKCS12 key store.
                    keyStore = file == null
                               ? null
                               : new FileKeyStore(KeyStoreTypeEnum.PKCS12, file);
                    break;
                case TOKEN:
                    TokenDialog tokenDialog;
                    (tokenDialog = new TokenDialog(keyStoreChooser.frame)).setVisible(true);
                    // Cancelling the token dialog leaves keyStore null, so the task stops at the
                    // null check below.
                    if (tokenDialog.isCancelled()) {
                        keyStore = null;
                    } else {
                        String tokenName = tokenDialog.getTokenName();
                        File libraryFile = tokenDialog.getLibraryFile();
                        keyStore = new TokenKeyStore(tokenName, libraryFile);
                    }
                    break;
                default:
                    keyStore = null;
                    break;
            }
            if (keyStore == null) {
                return;
            }
            // What counts as already added is decided by the registry list's contains, that is by
            // the equals of the key store classes.
            if (registry.getKeyStores().contains(keyStore)) {
                DialogUtils.showMessage(controller.dialog,
                        "digiSigner.dialog.error.title",
                        "digiSigner.dialog.signPdf.keyStoreAlreadyAddedError.msg");
                return;
            }
            // Certificates are read before the key store is registered, so a store whose
            // certificates fail to load throws into the catch and is never added to the registry
            // or the dialog.
            List certificates = keyStore.getCertificates();
            registry.addKeyStore(keyStore);
            controller.dialog.addEntry(keyStore, certificates);
            controller.viewer.refresh();
        } catch (Exception e) {
            ErrorDialogs.showError(e, controller.viewer.getViewerFrame(),
                    true, "digiSigner.dialog.signPdf.addKeyStoreError.msg", new String[0]);
        }
    }

}
