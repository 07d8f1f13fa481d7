package unnamed;

import com.lowagie.text.pdf.PdfPKCS7;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Settings of signature validation: the trust anchors, which are the certificates the Java
 * runtime trusts (its cacerts).
 */
public final class SignatureConfig {

    private static SignatureConfig instance;

    private List trustAnchors;

    private SignatureConfig() {
    }

    /**
     * Created lazily under the class lock.
     */
    public static synchronized SignatureConfig getInstance() {
        if (instance == null) {
            instance = new SignatureConfig();
        }
        return instance;
    }

    /**
     * Returns the trust anchors, loaded on first use.
     *
     * @return list of trusted X509Certificate
     */
    public final synchronized List getTrustAnchors() {
        // Loaded once. A failure throws before assignment, so the next call tries again.
        if (trustAnchors == null) {
            // Only the certificate entries are read, so no key of an anchor is parsed before it
            // is needed.
            KeyStore cacerts = PdfPKCS7.loadCacertsKeyStore();
            List anchors = new ArrayList();
            try {
                for (Enumeration aliases = cacerts.aliases(); aliases.hasMoreElements();) {
                    String alias = (String) aliases.nextElement();
                    // Key entries are skipped; only trusted-certificate entries count as anchors.
                    if (cacerts.isCertificateEntry(alias)) {
                        anchors.add(cacerts.getCertificate(alias));
                    }
                }
            } catch (KeyStoreException e) {
                throw new PdfOperationException("Failed to load the trusted certificates", e);
            }
            trustAnchors = anchors;
        }
        // Every caller gets the same list object.
        return trustAnchors;
    }
}
