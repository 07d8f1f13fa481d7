package unnamed;

import com.digisigner.core.service.KeyStoreTypeEnum;

import java.security.Provider;
import java.util.List;

/**
 * A key store the user added. Stores are equal when they name the same store.
 */
public interface UserKeyStore {

    /**
     * @return List of X509Certificate: the last loaded ones, else those of the backup file, else
     * loads the store (asking its password); throws the load error
     */
    List getCertificates();

    /**
     * @return List of KeyStore.PrivateKeyEntry, loading the store (asking its password) when not
     * yet loaded; throws the load error; null after a failed or cancelled load
     */
    List getKeyEntries();

    /**
     * Forgets the loaded keys, so the next request loads the store again.
     */
    void reset();

    /**
     * Loads the store again; throws the load error.
     */
    void reload();

    /**
     * Callers must allow for null here; the signing test then falls back to the default providers.
     */
    Provider getProvider();

    /**
     * Name shown to the user; the Windows store takes its name from the message bundle.
     */
    String getName();

    KeyStoreTypeEnum getType();
}
