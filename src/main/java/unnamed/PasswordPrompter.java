package unnamed;

import javax.swing.JFrame;

import org.icepdf.core.SecurityCallback;
import org.icepdf.core.pobjects.Document;

/**
 * Security callback that asks a password from the user.
 * 
 * 
 */
public class PasswordPrompter implements SecurityCallback {

	private JFrame owner;

	public PasswordPrompter(final JFrame owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String requestPassword(final Document document) {

		// Title and message.
		String title = DialogUtils.getString("digiSigner.dialog.password.securedDocument.title");
		String message = DialogUtils.getString("digiSigner.dialog.password.enterUserOrOwnerPassword.msg");

		// Prompt, keep the password with the document and return.
		String password = promptPassword(title, message);
		if (document instanceof SignedDocument) {
			((SignedDocument) document).setOpenDocumentPassword(password);
		}
		return password;
	}

	/**
	 * Prompts the user for the owner password of the document.
	 * 
	 * @return String owner password if given, otherwise null
	 */
	public final String getOwnerPassword() {
		String title = DialogUtils.getString("digiSigner.dialog.password.securedDocument.title");
		String message = DialogUtils.getString("digiSigner.dialog.password.enterOwnerPassword.msg");

		return promptPassword(title, message);
	}

	/**
	 * Prompts the password dialog and returns entered password.
	 * 
	 * @param title
	 *            of the dialog
	 * @param message
	 *            message label of the dialog
	 * @return String password (if entered, otherwise null)
	 */
	private String promptPassword(final String title, final String message) {

		PasswordDialog passwordDialog = new PasswordDialog(owner, title, message);
		// The result is read only after setVisible returns.
		passwordDialog.setVisible(true);

		// A cancelled dialog returns null even if text was typed.
		if (passwordDialog.isCancelled()) {
			return null;
		}

		return passwordDialog.getPassword();
	}
}
