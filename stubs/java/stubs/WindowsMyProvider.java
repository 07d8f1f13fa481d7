// A stand-in for the Windows key store provider, for tries and tests here (see the class comment).
package stubs;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureSpi;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * A stand-in for the Windows key store provider (SunMSCAPI, key store type "Windows-MY"), for tries
 * and tests here, where no Windows host is. It serves the PKCS#12 file named by the system property
 * windowsMy.file (password in windowsMy.password) as the "Windows-MY" store and signs with its keys
 * through SunRsaSign. Installed by Security.addProvider, or for the program by
 * -Djava.security.properties=stubs/windows-my.security.
 */
public final class WindowsMyProvider extends Provider {

    public WindowsMyProvider() {
        super("SunMSCAPI", "0", "Stand-in for the Windows-MY key store");
        // Only the Windows-MY store and, below, four RSA signature algorithms are registered.
        // SunMSCAPI also provides the Windows-ROOT store, an RSA cipher and a Windows-PRNG random
        // source, which are absent here.
        putService(new Service(this, "KeyStore", "Windows-MY", Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        for (String algorithm : new String[]{"SHA1withRSA", "SHA256withRSA", "SHA384withRSA", "SHA512withRSA"}) {
            putService(new Service(this, "Signature", algorithm, Sign.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new Sign(getAlgorithm());
                }
            });
        }
    }

    /** The PKCS#12 file read as the user's store; read-only like the program uses it. */
    static final class Store extends KeyStoreSpi {
        private final KeyStore store;
        private final char[] password = System.getProperty("windowsMy.password", "").toCharArray();

        Store() {
            try {
                store = KeyStore.getInstance("PKCS12", new BouncyCastleProvider());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void engineLoad(InputStream stream, char[] ignored) throws java.io.IOException {
            try (InputStream in = new FileInputStream(System.getProperty("windowsMy.file"))) {
                store.load(in, password);
            } catch (java.io.IOException e) {
                throw e;
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
        }

        @Override
        public Key engineGetKey(String alias, char[] ignored) {
            try {
                return store.getKey(alias, password);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return call(() -> store.getCertificateChain(alias));
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return call(() -> store.getCertificate(alias));
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return call(() -> store.getCreationDate(alias));
        }

        @Override
        public Enumeration<String> engineAliases() {
            return call(store::aliases);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return call(() -> store.containsAlias(alias));
        }

        @Override
        public int engineSize() {
            return call(store::size);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return call(() -> store.isKeyEntry(alias));
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return call(() -> store.isCertificateEntry(alias));
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return call(() -> store.getCertificateAlias(cert));
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] pass, Certificate[] chain) {
            // Every write method in this stub throws, so the store stays read-only. SunMSCAPI
            // accepts a private RSA key with its chain, a certificate entry and a deletion, and
            // writes them to the Windows store.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineStore(OutputStream stream, char[] pass) {
            throw new UnsupportedOperationException();
        }

        private interface Call<T> {
            T run() throws Exception;
        }

        private static <T> T call(Call<T> call) {
            try {
                return call.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** An RSA signature made by SunRsaSign. */
    static final class Sign extends SignatureSpi {
        private final Signature signature;

        Sign(String algorithm) {
            try {
                signature = Signature.getInstance(algorithm, "SunRsaSign");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected void engineInitVerify(PublicKey key) throws java.security.InvalidKeyException {
            signature.initVerify(key);
        }

        @Override
        protected void engineInitSign(PrivateKey key) throws java.security.InvalidKeyException {
            signature.initSign(key);
        }

        @Override
        protected void engineUpdate(byte b) throws java.security.SignatureException {
            signature.update(b);
        }

        @Override
        protected void engineUpdate(byte[] b, int off, int len) throws java.security.SignatureException {
            signature.update(b, off, len);
        }

        @Override
        protected byte[] engineSign() throws java.security.SignatureException {
            return signature.sign();
        }

        @Override
        protected boolean engineVerify(byte[] sig) throws java.security.SignatureException {
            return signature.verify(sig);
        }

        @Override
        @Deprecated
        protected void engineSetParameter(String param, Object value) {
            throw new UnsupportedOperationException();
        }

        @Override
        @Deprecated
        protected Object engineGetParameter(String param) {
            throw new UnsupportedOperationException();
        }
    }
}
