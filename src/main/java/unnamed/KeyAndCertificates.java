package unnamed;

import java.util.List;

/**
 * Pairs a certificate with a list of certificates; both references are final.
 */
public final class KeyAndCertificates {
    public final Certificate2 certificate;
    public final List certificates;

    public KeyAndCertificates(Certificate2 c, List certs) {
        this.certificate = c;
        this.certificates = certs;
    }
}
