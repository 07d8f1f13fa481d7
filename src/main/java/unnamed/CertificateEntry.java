package unnamed;

import java.security.cert.X509Certificate;

/**
 * A certificate listed in a key store's entry.
 */
public final class CertificateEntry {

    private final X509Certificate certificate;

    /**
     * Wraps one certificate so CertDetailsButton and CertificateDialog can take it.
     */
    public CertificateEntry(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public final X509Certificate getCertificate() {
        return certificate;
    }
}
