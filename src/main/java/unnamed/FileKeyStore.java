/*
 * Represents a key store file of a given type, loaded with a preset password or one asked from the
 * user, and identified by its absolute path for equality and hashing.
 */
package unnamed;

import com.digisigner.core.service.KeyStoreTypeEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import com.digisigner.gui.common.keystore.UserKeyStoreStatusEnum;

import lombok.SneakyThrows;

/**
 * A key store kept in a file; its password is asked when its keys are loaded.
 */
public final class FileKeyStore extends KeyStoreSource {

    private final KeyStoreTypeEnum type;

    final File file;

    /**
     * Password known beforehand (a store just generated), else null.
     */
    char[] password;

    public FileKeyStore(KeyStoreTypeEnum type, File file) {
        this.type = type;
        // Stored as an absolute path, so equality, the hash and the saved path do not depend on
        // the working directory.
        this.file = file.getAbsoluteFile();
    }

    @Override
    @SneakyThrows
    protected KeyStoreLoadResult loadKeyStore() {
        char[] pass = password != null ? password
                : askPassword("digiSigner.dialog.password.enterKeyStorePassword.msg", getName());
        // A null password means the prompt was cancelled: the file is left unread and the store is
        // reported as NOT_LOADED.
        if (pass == null) {
            return new KeyStoreLoadResult(UserKeyStoreStatusEnum.NOT_LOADED);
        }
        KeyStore keyStore = KeyStore.getInstance(type.name(), PKCS12_PROVIDER);
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, pass);
        }
        return readEntries(keyStore, pass);
    }

    @Override
    protected String getFileName() {
        // Built from a hash of the path, so stores at different paths get different names unless
        // their hashes collide.
        return "keystore" + hashString(file.getPath()) + ".jks";
    }

    @Override
    public String getName() {
        return file.getPath();
    }

    @Override
    public KeyStoreTypeEnum getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileKeyStore && file.equals(((FileKeyStore) o).file);
    }

    @Override
    public int hashCode() {
        return hashString(file.getPath());
    }
}
