package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;

/**
 * File choosing helpers: the signature image chooser, the key store file filter and a file copy.
 */
public final class FileChooser {

	/**
	 * Lets the user pick an image file, starting in the last image directory; null if cancelled.
	 */
	public static File chooseFile(Component parent) {
		AppConfig config = AppConfig.getInstance();
		// Starts in the last image directory stored in the config.
		JFileChooser fileChooser = new JFileChooser(config.getDefaultImageDir());
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Only these image extensions are offered.
		fileChooser.setFileFilter(new ExtensionFileFilter(DialogUtils.getString("digiSigner.fileFilter.image.description"),
				"png", "jpg", "jpeg", "gif", "bmp", "tif", "tiff"));
		fileChooser.setDialogTitle(DialogUtils.getString("digiSigner.dialog.imageSignature.button.chooseFile.label"));
		if (fileChooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			// Cancel or an error returns null and leaves the stored directory unchanged.
			return null;
		}
		File file = fileChooser.getSelectedFile();
		// The chosen file's directory is remembered for the next call.
		config.setDefaultImageDir(file.getParentFile());
		return file;
	}

	/**
	 * Filter for PKCS#12 key store files.
	 */
	public static ExtensionFileFilter getKeyStoreFilter() {
		// Only .p12 and .pfx files are offered.
		return new ExtensionFileFilter(DialogUtils.getString("digiSigner.fileFilter.keyStore.description"), "p12", "pfx");
	}

	public static void copyFile(File source, File destination) throws IOException {
		// REPLACE_EXISTING overwrites the destination; without it Files.copy throws
		// FileAlreadyExistsException.
		Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
