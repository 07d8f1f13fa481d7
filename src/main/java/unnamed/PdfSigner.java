package unnamed;

import com.digisigner.core.service.CertificationLevelEnum;
import com.digisigner.gui.common.sigver.SignatureStatusEnum;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.icepdf.core.exceptions.PDFException;
import org.icepdf.core.exceptions.PDFSecurityException;
import org.icepdf.core.pobjects.security.SecurityHandler;

/**
 * The class extends the {@link SignedDocument} class and provides the core functionality
 * for signing .PDF documents.
 * 
 */
public class PdfSigner extends SignedDocument {

	/**
	 * Fields below start unset; the cached ones are resolvedPassword, certificationLevel and
	 * signatureStatuses, each filled on first use.
	 */
	private static final Logger logger = Logger.getLogger(PdfSigner.class.toString());

	/**
	 * The path as given, even when no file exists there; existingFile stays null in that case.
	 */
	private String documentPath = null;
	private String fileName = null;
	private File existingFile = null;
	private CertificationLevelEnum certificationLevel = null;
	private boolean verified = false;
	private boolean altered = false;
	private String resolvedPassword = null;

	/**
	 * Validation statuses of the signatures in the document, by signature name.
	 */
	private Map signatureStatuses;

	private SignatureCreator signatureCreator = new SignatureCreator();

	private TextSignatureWriter sealCreator = new TextSignatureWriter();

	private ImageSignatureWriter stampCreator = new ImageSignatureWriter();

	private SignatureValidator signatureValidator = new SignatureValidator();

	public PdfSigner() {
	}

	/**
	 * Gets absolute path of the document from where it is imported.
	 * 
	 * @return File absolute path if exists else null
	 */
	public final String getDocumentPath() {
		return documentPath;
	}

	/**
	 * Stores the document location and the file name part of it.
	 * 
	 * @param fileName
	 *            absolute path of the PDF document
	 */
	public final void setDocumentPath(final String fileName) {
		this.documentPath = fileName;
		// A path that does not exist leaves any earlier existingFile in place instead of clearing
		// it.
		File existingFile = new File(fileName);
		if (existingFile.exists()) {
			this.existingFile = existingFile;
		}

		// Store the file name
		this.fileName = null;
		if (fileName != null) {
			// Checks both '/' and '\\' as well as the platform separator. For example
			// "C:\docs\a.pdf" gives "a.pdf" on any platform.
			int lastSeparator = Math.max(Math.max(fileName.lastIndexOf("/"), fileName.lastIndexOf("\\")),
					fileName.lastIndexOf(File.separator));
			// Found the file separator
			if (lastSeparator >= 0) {
				this.fileName = fileName.substring(lastSeparator + 1);
			} else {
				this.fileName = fileName;
			}
		}
	}

	/**
	 * Returns the file name of the document.
	 * 
	 * @return File name
	 */
	public final String getFileName() {
		return fileName;
	}

	/**
	 * Returns the existing document as {@link File}.
	 * 
	 * @return File associated with the document if it is accessible else null
	 */
	public final File getDocumentFile() {
		return existingFile;
	}

	/**
	 * Checks if document file is accessible or not.
	 * 
	 * @return true if file exists, otherwise false
	 */
	public final boolean hasDocumentFile() {
		return existingFile != null;
	}

	/**
	 * Overrides original definition to also populate the document path.
	 */
	@Override
	public void setFile(final String filepath) throws PDFException, PDFSecurityException, IOException {
		setDocumentPath(filepath);
		super.setFile(filepath);
	}

	@Override
	public void setUrl(final URL url) throws PDFException, PDFSecurityException, IOException {
		setDocumentPath(url.toString());
		super.setUrl(url);
	}

	/**
	 * The document's own path, also for a signed copy read from a temporary file.
	 */
	@Override
	public String getDocumentOrigin() {
		return documentPath;
	}

	/**
	 * Returns the suggested name to be used when saving the document.
	 * 
	 * @return String that is a name suggestion by the DigiSigner.
	 */
	public final String getSaveFileName() {
		if (fileName == null) {
			return null;
		}

		String saveFileName;
		// An enabled document keeps its name. Otherwise the localized "signed" text goes in
		// parentheses before the last dot, e.g. "doc.pdf" becomes "doc(<text>).pdf", and a name
		// without a dot just gets the suffix appended.
		if (isEnabled()) {
			saveFileName = fileName;
		} else {
			int lastDotIndex = fileName.lastIndexOf(".");
			String suffix = "(" + DialogUtils.getString("digiSigner.dialog.saveFile.signed.msg") + ")";
			if (lastDotIndex >= 0) {
				saveFileName = fileName.substring(0, lastDotIndex) + suffix
						+ fileName.substring(lastDotIndex, fileName.length());
			} else {
				saveFileName = fileName + suffix;
			}
		}
		return saveFileName;
	}

	/**
	 * Generates a new signature for the PDF document and saves the signed document to the
	 * specified output file location.
	 * 
	 * @param outputFile
	 *            output document that should contain the signature.
	 * @param options
	 *            signing options.
	 */
	public final SignResult sign(final File outputFile, final SigningParams options) {
		// The encryption check runs before the password prompt, so an unsupported revision fails
		// without asking the user anything.
		checkEncryption();

		// Sign the document
		return signatureCreator.sign(getFileLocation(), outputFile, resolveOwnerPassword(), options);
	}

	/**
	 * Adds a text seal to the PDF document and saves the result to the specified output file
	 * location.
	 * 
	 * @param outputFile
	 *            file name of the output document that should contain the seal.
	 * @param params
	 *            configuration data for the seal.
	 * @throws CloneNotSupportedException
	 *             if the settings cannot be cloned.
	 */
	public final void exportSealed(final File outputFile, final TextSignatureSettings params)
			throws CloneNotSupportedException {
		checkEncryption();

		// Sign the document
		sealCreator.stampTextSignature(getFileLocation(), outputFile, resolveOwnerPassword(), params);
	}

	/**
	 * Adds a graphic stamp to the PDF document and saves the result to the specified output file
	 * location.
	 * 
	 * @param outputFile
	 *            file name of the output document that should contain the stamp.
	 * @param params
	 *            configuration data for the stamp.
	 * @throws CloneNotSupportedException
	 *             if the settings cannot be cloned.
	 */
	public final void exportStamped(final File outputFile, final SignatureParams params)
			throws CloneNotSupportedException {
		checkEncryption();

		stampCreator.addImageSignature(getFileLocation(), outputFile, resolveOwnerPassword(), params);
	}

	/**
	 * Returns the sorted statuses of the signatures in the PDF document.
	 * 
	 * @return List of {@link SignatureStatus}
	 */
	public final List getSignatures() {
		// Loads the statuses lazily on first call. The result is a sorted copy, so changing it
		// leaves the cache untouched.
		if (signatureStatuses == null) {
			loadSignatures();
		}

		List statuses = new ArrayList(signatureStatuses.values());
		Collections.sort(statuses);
		return statuses;
	}

	/**
	 * Returns signature status of signature indicated by given signature name.
	 * 
	 * @param signatureName
	 *            which identifies the signature
	 * @return SignatureStatus holding validation status of the signature
	 */
	public final SignatureStatus getSignatureStatus(final String signatureName) {
		// Unlike getSignatures this never triggers loading, so it returns null until the statuses
		// have been loaded.
		if (signatureStatuses == null) {
			return null;
		}
		return (SignatureStatus) signatureStatuses.get(signatureName);
	}

	/**
	 * Validates a signature in the signed PDF document and returns the result of validation.
	 * 
	 * @param signatureName
	 *            of the signature that is intended for validation.
	 * @param trustAnchors
	 *            list of certificates related to certificate authorities that are trusted by this
	 *            application.
	 * @return result of the validation.
	 */
	public final SignatureResult validateSignature(final String signatureName, List trustAnchors) {
		// Any RuntimeException records VALIDATION_FAILED and is rethrown. A name that is not among
		// the listed signatures gets no status entry either way.
		try {
			// Perform the validation
			SignatureResult result = signatureValidator.validate(getFileLocation(), getOpenDocumentPassword(),
					signatureName, trustAnchors);

			// Update the validation result
			updateSignatureStatus(signatureName, new SignatureStatus(SignatureStatusEnum.VALIDATED, result));

			return result;
		} catch (RuntimeException e) {
			updateSignatureStatus(signatureName, new SignatureStatus(SignatureStatusEnum.VALIDATION_FAILED));
			throw e;
		}
	}

	/**
	 * Clears the cached signature statuses.
	 */
	public final void resetSignatures() {
		signatureStatuses = null;
	}

	/**
	 * Lists the signatures of the document and stores them as not validated.
	 */
	private void loadSignatures() {
		// LinkedHashMap keeps the order in which the reader lists the signatures; every entry
		// starts as NOT_VALIDATED.
		signatureStatuses = new LinkedHashMap();
		List fields = inspector.listSignatureNames(getFileLocation(), getOpenDocumentPassword());
		for (Iterator i = fields.iterator(); i.hasNext();) {
			String signatureName = (String) i.next();
			SignatureStatus status = new SignatureStatus(SignatureStatusEnum.NOT_VALIDATED);
			signatureStatuses.put(signatureName, status);
		}
	}

	/**
	 * Updates the signature status list.
	 * 
	 * @param signatureName
	 *            of the signature
	 * @param status
	 *            of validation of the signature
	 */
	private void updateSignatureStatus(final String signatureName, final SignatureStatus status) {
		if (signatureStatuses == null) {
			loadSignatures();
		}
		// Only names already listed are updated, so unknown names never add entries.
		if (signatureStatuses.get(signatureName) != null) {
			signatureStatuses.put(signatureName, status);
		}
	}

	/**
	 * Returns the owner password of the document, asking the user for it if needed.
	 * 
	 * @return Owner password string if the document is encrypted, otherwise null
	 */
	private String resolveOwnerPassword() {

		// An unencrypted document needs no owner password and returns null.
		if (getSecurityManager() == null) {
			return null;
		}

		// Once resolved, the password is reused and the user is not asked again.
		if (resolvedPassword == null) {
			SecurityHandler handler = getSecurityManager().getSecurityHandler();
			String password = getOpenDocumentPassword();
			if (password != null && handler.isOwnerAuthorized(password)) {
				resolvedPassword = password;
			} else {
				// The user gets three attempts
				for (int i = 1; i <= 3; i++) {
					// Requires the security callback to be a PasswordPrompter, otherwise the cast
					// throws ClassCastException.
					password = ((PasswordPrompter) securityCallback).getOwnerPassword();

					if (password == null) {
						// Dialog was canceled, break.
						throw new SignatureException();
					}

					handler = getSecurityManager().getSecurityHandler();
					if (handler.isOwnerAuthorized(password)) {
						resolvedPassword = password;
						return resolvedPassword;
					}
				}
				throw new SignatureException();
			}
		}

		return resolvedPassword;
	}

	protected final void setResolvedPassword(String password) {
		resolvedPassword = password;
	}

	/**
	 * Gets the passwords of the document.
	 * 
	 * @return String[] array containing user and owner password
	 */
	protected final String[] getPasswords() {
		// Index 0 is the user password and index 1 the owner password, which stays null until
		// resolveOwnerPassword has succeeded.
		String userPassword = getOpenDocumentPassword();
		return new String[] { userPassword, resolvedPassword };
	}

	/**
	 * Returns the certification level of the PDF document. Certification of a PDF document allows
	 * it's author to disable or limit the modifications that can be made to the document.
	 * 
	 * @return CertificationLevelEnum one of a fixed set of {@link CertificationLevelEnum} constants.
	 * @see CertificationLevelEnum
	 */
	public final CertificationLevelEnum getCertificationLevel() {
		// The level is read once and cached. A read failure caches NOT_CERTIFIED, so later calls
		// do not retry.
		if (certificationLevel == null) {
			try {
				certificationLevel = inspector.getCertificationLevel(getFileLocation(), getOpenDocumentPassword());
			} catch (Exception e) {
				certificationLevel = CertificationLevelEnum.NOT_CERTIFIED;
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
		return certificationLevel;
	}

	/**
	 * Adjusts a rectangle on the given page to the page of the PDF document.
	 * 
	 * @param pageIndex
	 *            of the page that contains the rectangle.
	 * @param rectangle
	 *            the rectangle on the page.
	 * @return the adjusted rectangle.
	 * @see Rectangle2D
	 */
	public final Rectangle2D.Float getSignatureBounds(final int pageIndex, final Rectangle2D.Float rectangle) {
		// The rectangle is in page coordinates, as produced by SignaturePageView; the reader
		// adjusts it for the page.
		return inspector.getRotatedRectangle(getFileLocation(), getOpenDocumentPassword(), pageIndex, rectangle);
	}

	public final boolean isVerified() {
		return verified;
	}

	public final void setVerified(final boolean verified) {
		this.verified = verified;
	}

	public final boolean isAltered() {
		return altered;
	}

	public final void setAltered(final boolean altered) {
		this.altered = altered;
	}

	/**
	 * Makes sure that the 256 bit AES encryption is not used in the PDF document.
	 * 
	 */
	private void checkEncryption() {

		if (getSecurityManager() == null) {
			return;
		}

		// Check encryption revision of the document.
		int revisionNumber = getSecurityManager().getEncryptionDictionary().getRevisionNumber();
		// Revisions 5 and up are rejected before any output file is written.
		if (revisionNumber >= 5) {
			// 256 bit AES encryption not currently supported
			throw new PdfOperationException("AES 256 encryption is currently not supported");
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Clearing the statuses makes the next getSignatures list the signatures again.
		signatureStatuses = null;
	}
}
