package unnamed;

import java.util.List;

/**
 * Pairs a key store with a list of its certificates; both references are final.
 */
public final class KeyAndCertificates {
    public final UserKeyStore keyStore;
    public final List certificates;

    public KeyAndCertificates(UserKeyStore keyStore, List certificates) {
        this.keyStore = keyStore;
        this.certificates = certificates;
    }
}
