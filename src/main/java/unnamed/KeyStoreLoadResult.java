package unnamed;

import com.digisigner.gui.common.keystore.UserKeyStoreStatusEnum;

import java.util.List;

/**
 * Contains the status enumeration to indicate whether keystore is loaded successfully or not,
 * and the loaded key entries if any.
 * 
 * 
 */
public final class KeyStoreLoadResult {

    /**
     * Status of the source.
     */
    final UserKeyStoreStatusEnum status;

    /**
     * List of private keys of the source.
     */
    final List keyEntries;

    /**
     * Constructs the result with its key entries.
     *
     * @param userKeyStoreStatusEnum one of the "enum" values that indicates the load status, e.g.
     * {@link UserKeyStoreStatusEnum#LOADED}
     * @param keyStoreEntries        List of {@link java.security.KeyStore.PrivateKeyEntry}
     */
    public KeyStoreLoadResult(final UserKeyStoreStatusEnum userKeyStoreStatusEnum, final List keyStoreEntries) {
        // KeyStoreSource reads keyEntries only when status is LOADED, and a LOADED result must
        // carry a non-null list because the entries are iterated.
        status = userKeyStoreStatusEnum;
        keyEntries = keyStoreEntries;
    }

    /**
     * Constructs the result without key entries.
     *
     * @param userKeyStoreStatusEnum one of the values specified by the {@link UserKeyStoreStatusEnum} class
     */
    public KeyStoreLoadResult(final UserKeyStoreStatusEnum userKeyStoreStatusEnum) {
        // For results other than LOADED; keyEntries is null and KeyStoreSource stores that null as
        // its entries.
        status = userKeyStoreStatusEnum;
        keyEntries = null;
    }
}
