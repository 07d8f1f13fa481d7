package unnamed;

import java.util.List;

/**
 * Pairs a certificate with a list of certificates; both references are final.
 */
public final class KeyAndCertificates {
    public final UserKeyStore certificate;
    public final List certificates;

    public KeyAndCertificates(UserKeyStore c, List certs) {
        this.certificate = c;
        this.certificates = certs;
    }
}
