package unnamed;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Settings of signature validation: the trust anchors, which are the certificates the Java
 * runtime trusts (its cacerts, or the trust store named by javax.net.ssl.trustStore).
 */
public final class SignatureConfig {

    private static SignatureConfig instance;

    private List trustAnchors;

    private SignatureConfig() {
    }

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
    public final synchronized List getSignatureOptions() {
        if (trustAnchors == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                X509TrustManager manager = (X509TrustManager) factory.getTrustManagers()[0];
                trustAnchors = new ArrayList(Arrays.asList(manager.getAcceptedIssuers()));
            } catch (Exception e) {
                throw new PdfOperationException("Failed to load the trusted certificates", e);
            }
        }
        return trustAnchors;
    }
}
