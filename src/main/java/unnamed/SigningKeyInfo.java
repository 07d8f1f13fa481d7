/*
 * Groups a user key store, a private key entry and a certificate entry for signing; the fields are
 * package-visible and not final.
 */
package unnamed;

import java.security.KeyStore;

public final class SigningKeyInfo {
    UserKeyStore certificate;
    KeyStore.PrivateKeyEntry privateKeyEntry;
    CertificateEntry provider;

    public SigningKeyInfo(UserKeyStore certificate, KeyStore.PrivateKeyEntry privateKeyEntry, CertificateEntry cs) {
        this.certificate = certificate;
        this.privateKeyEntry = privateKeyEntry;
        this.provider = cs;
    }
}
