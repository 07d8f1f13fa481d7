package unnamed;

import com.digisigner.core.service.KeyStoreTypeEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Reads and writes the backup files that keep a key store's certificates, so they are listed
 * without loading the store.
 */
public final class KeyStoreManager {

    /**
     * @return List of X509Certificate in the order they were saved
     */
    @SneakyThrows
    public final List loadCertificates(File file, KeyStoreTypeEnum type, String password) {
        // Uses the default provider for the type, unlike the key store sources.
        KeyStore keyStore = KeyStore.getInstance(type.name());
        try (InputStream in = new FileInputStream(file)) {
            // A null password loads the store without a password.
            keyStore.load(in, password == null ? null : password.toCharArray());
        }
        List list = new ArrayList();
        // Aliases are read as "0", "1", ... up to the first one missing, matching
        // saveCertificates; a gap ends the list.
        for (int i = 0; keyStore.containsAlias(String.valueOf(i)); i++) {
            list.add(keyStore.getCertificate(String.valueOf(i)));
        }
        return list;
    }

    @SneakyThrows
    public final void saveCertificates(List certificates, File file, KeyStoreTypeEnum type, String password) {
        KeyStore keyStore = KeyStore.getInstance(type.name());
        // load(null, null) creates an empty store; without it setCertificateEntry throws
        // KeyStoreException.
        keyStore.load(null, null);
        for (int i = 0; i < certificates.size(); i++) {
            // The alias is the list index, e.g. the third certificate is stored as "2". Each
            // element must be a Certificate.
            keyStore.setCertificateEntry(String.valueOf(i), (java.security.cert.Certificate) certificates.get(i));
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Unlike loadCertificates, this needs a non-null password.
            keyStore.store(out, password.toCharArray());
        }
    }
}
