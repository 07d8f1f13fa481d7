package unnamed;

import com.digisigner.core.service.KeyStoreTypeEnum;
import com.digisigner.gui.common.keystore.UserKeyStoreStatusEnum;

import java.io.File;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import lombok.SneakyThrows;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Abstract base class for key sources.
 * 
 * 
 */
public abstract class KeyStoreSource implements UserKeyStore, Comparable {

	private static final Logger logger = Logger.getLogger(KeyStoreSource.class.toString());

	protected int priority;

	/**
	 * Filled from the backup file on first request, and replaced after each successful load.
	 */
	private List cachedCertificates;

	private List keyEntries;

	protected UserKeyStoreStatusEnum loadStatus = UserKeyStoreStatusEnum.NOT_LOADED;

	protected AppConfig config = AppConfig.getInstance();

	protected KeyStoreManager keyStoreManager = new KeyStoreManager();

	/**
	 * Reads and writes PKCS#12 files: ICEpdf installs BouncyCastle before SunJCE, whose PBE
	 * ciphers then break the JDK's own PKCS#12 store.
	 */
	static final Provider PKCS12_PROVIDER = new BouncyCastleProvider();

	/**
	 * Returns the JCA/JCE provider for this source.
	 * 
	 * @return Provider or null if no security provider
	 */
	@Override
	public Provider getProvider() {
		return null;
	}

	/**
	 * Convenience method for returning the cached certificates.
	 * 
	 * @return List of Certificate
	 * @see Certificate
	 */
	@Override
	public final List getCertificates() {
		// If no backup file exists the store is loaded; a cancelled load gives an empty list.
		if (this.cachedCertificates == null) {
			List list = new ArrayList();

			File storageFile = getBackupFile();
			if (storageFile.exists()) {
				list = keyStoreManager.loadCertificates(storageFile, KeyStoreTypeEnum.JKS, null);
			} else if (loadAndBackup()) {
				return cachedCertificates;
			}

			cachedCertificates = list;
		}

		return cachedCertificates;
	}

	/**
	 * Returns a List of {@link KeyStore.PrivateKeyEntry} for this key source.
	 * 
	 * @return List of {@link KeyStore.PrivateKeyEntry}
	 * @see KeyStore.PrivateKeyEntry
	 */
	@Override
	public final List getKeyEntries() {
		// Loading happens only in NOT_LOADED. After a failed load the status differs, so there is
		// no retry until reset(); the entries are null in that case.
		if (needsLoad()) {
			loadAndBackup();
		}

		return keyEntries;
	}

	/**
	 * Allows resetting of the key source to force a reload of the source the next time the keys are
	 * requested.
	 */
	@Override
	public final void reset() {
		loadStatus = UserKeyStoreStatusEnum.NOT_LOADED;
		keyEntries = null;
	}

	/**
	 * Loads the store again.
	 */
	@Override
	public final void reload() {
		reset();
		getKeyEntries();
	}

	/**
	 * Asks for the password of the named store.
	 * 
	 * @return char[] the password, or null if cancelled
	 */
	protected static char[] askPassword(final String messageKey, final String name) {
		PasswordDialog dialog = new PasswordDialog((JFrame) null,
				DialogUtils.getString("digiSigner.dialog.password.keyStore.title"),
				DialogUtils.getFormattedString(messageKey, name));
		dialog.setVisible(true);
		return dialog.isCancelled() ? null : dialog.getPassword().toCharArray();
	}

	/**
	 * Reads the private key entries of a loaded key store.
	 * 
	 * @return load result LOADED with the entries
	 */
	@SneakyThrows
	protected static KeyStoreLoadResult readEntries(final KeyStore keyStore, final char[] password) {
		List entries = new ArrayList();
		for (Enumeration e = keyStore.aliases(); e.hasMoreElements();) {
			String alias = (String) e.nextElement();
			if (keyStore.isKeyEntry(alias)) {
				entries.add(new KeyStore.PrivateKeyEntry((PrivateKey) keyStore.getKey(alias, password),
						keyStore.getCertificateChain(alias)));
			}
		}
		return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADED, entries);
	}

	/**
	 * Loads the key entries of this source.
	 * 
	 * @return load result with the status and the key entries of type {@link KeyStore.PrivateKeyEntry}
	 * @see KeyStore.PrivateKeyEntry
	 */
	protected abstract KeyStoreLoadResult loadKeyStore();

	/**
	 * Returns the name of the backup file where the key store certificates are stored.
	 * 
	 * @return String base name of the backup file
	 */
	protected abstract String getFileName();

	/**
	 * Loads the key entries, caches their certificates and saves the certificates to the backup
	 * file.
	 * 
	 * @return boolean true if keystore is loaded successfully otherwise false
	 */
	private boolean loadAndBackup() {

		KeyStoreLoadResult result = null;
		try {

			// Load certificates to memory
			result = loadKeyStore();
			// A result that is not LOADED still has its status and entries recorded by the finally
			// block.
			if (result == null || result.status != UserKeyStoreStatusEnum.LOADED) {
				return false;
			}

		} finally {
			if (result == null) {
				loadStatus = UserKeyStoreStatusEnum.LOADING_FAILED;
				keyEntries = null;
			} else {
				loadStatus = result.status;
				keyEntries = result.keyEntries;
			}
		}

		// Cache certificates to memory
		ArrayList list = new ArrayList();
		for (Iterator i = result.keyEntries.iterator(); i.hasNext();) {
			KeyStore.PrivateKeyEntry privateEntry = (KeyStore.PrivateKeyEntry) i.next();
			// Each entry's certificate must be an X509Certificate, otherwise the cast fails.
			list.add((X509Certificate) privateEntry.getCertificate());
		}
		cachedCertificates = list;

		// Save certificate backup to disk
		File storageFile = getBackupFile();
		// The backup is written only when the properties directory exists. Any old file is deleted
		// first, and a failed save is only logged, so the load still succeeds.
		if (storageFile.getParentFile().exists()) {
			try {
				if (storageFile.exists()) {
					storageFile.delete();
				}
				keyStoreManager.saveCertificates(list, storageFile, KeyStoreTypeEnum.JKS, "very_secret_password");
			} catch (Exception e) {
				logger.log(Level.WARNING, "Failed to save certificate backup key store", e);
			}
		}

		return true;
	}

	/**
	 * Returns a boolean indicating whether the key source still needs to be loaded.
	 * 
	 * @return boolean true if the load status is "not loaded", false otherwise
	 */
	protected boolean needsLoad() {

		if (loadStatus == UserKeyStoreStatusEnum.NOT_LOADED) {
			return true;
		}

		return false;
	}

	/**
	 * Returns references to the key store backup file on disk.
	 * 
	 * @return File absolute path of the file
	 * @see File
	 */
	File getBackupFile() {
		// The backup file is getFileName() inside the properties directory.
		String fullPathName = config.getPropertiesDir();
		File file = new File(fullPathName);
		String filename = getFileName();
		File backupFile;
		backupFile = new File(file, filename);

		return backupFile;
	}

	// Same hash as String.hashCode()
	protected static int hashString(final String s) {
		// Wraps on overflow like String.hashCode. For example "ab" gives 31*97+98 = 3105.
		int h = 0;

		char[] val = s.toCharArray();
		int len = s.length();
		for (int i = 0; i < len; i++) {
			h = 31 * h + val[i];
		}
		return h;
	}

	/**
	 * Orders key sources by priority.
	 * 
	 * @return result of the comparison
	 */
	@Override
	public int compareTo(final Object o) {
		KeyStoreSource keyStoreSource = (KeyStoreSource) o;
		// Lower priority values sort first.
		return this.priority - keyStoreSource.priority;
	}
}
