package unnamed;

import java.io.File;
import java.util.List;

import org.icepdf.core.SecurityCallback;
import org.icepdf.core.pobjects.Document;

/**
 * Class represents a PDF document that can be viewed and signed.
 * 
 * 
 */
public class SignedDocument extends Document {

	/**
	 * Public, so it can also be changed without setEnabled.
	 */
	public boolean enabled = true;

	protected SignatureInspector inspector = new SignatureInspector();

	protected SecurityCallback securityCallback;

	private String openDocumentPassword;

	public SignedDocument() {
	}

	/**
	 * Returns the enabled flag of the document.
	 * 
	 * @return true if enabled, otherwise false
	 */
	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets the enabled flag of the document.
	 * 
	 * @param enabled
	 *            new value of the flag
	 */
	public final void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void setSecurityCallback(final SecurityCallback securityCallback) {
		super.setSecurityCallback(securityCallback);
		this.securityCallback = securityCallback;
	}

	/**
	 * Returns the password the document was opened with, or null if none was asked.
	 */
	public final String getOpenDocumentPassword() {
		return openDocumentPassword;
	}

	final void setOpenDocumentPassword(final String password) {
		openDocumentPassword = password;
	}

	/**
	 * Returns location where the document is imported from as a {@link File}
	 * 
	 * @return File file descriptor of the document
	 */
	public final File getFileLocation() {
		// A new File is built from the document location on every call.
		return new File(getDocumentLocation());
	}

	/**
	 * Lists the names of the signatures in the PDF file.
	 * 
	 * @return list of signature names
	 */
	public final List getSignatureNames() {
		// Reads the file on every call; nothing here is cached.
		return inspector.listSignatureNames(getFileLocation(), getOpenDocumentPassword());
	}
}
