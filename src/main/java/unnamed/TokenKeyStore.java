/*
 * Key store source for a PKCS#11 token, reached through a SunPKCS11 provider configured with the
 * token's name and library path. The provider is found or created on first use and cached.
 * loadKeyStore asks for the PIN, opens a PKCS11 key store through that provider and passes it to
 * readEntries. equals, hashCode and the backup file name all depend on the name together with the
 * absolute library path.
 */
package unnamed;

import com.digisigner.core.service.KeyStoreTypeEnum;
import com.digisigner.gui.common.keystore.UserKeyStoreStatusEnum;

import java.io.File;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import lombok.SneakyThrows;

/**
 * A PKCS#11 token (smart card, USB token) reached through its library; its PIN is asked when its
 * keys are loaded.
 */
public final class TokenKeyStore extends KeyStoreSource {

    final String name;

    final File libraryFile;

    private Provider provider;

    public TokenKeyStore(String name, File libraryFile) {
        this.name = name;
        // The path is made absolute, so the same library given as a relative path or an absolute
        // path compares equal and maps to the same backup file.
        this.libraryFile = libraryFile.getAbsoluteFile();
    }

    /**
     * SunPKCS11 configured for the token's library, installed on first use (or the one already
     * installed for a token of this name).
     */
    @Override
    public Provider getProvider() {
        // A configured SunPKCS11 provider is named "SunPKCS11-" plus its configured name, so a
        // provider already installed for this token name is reused instead of being added a second
        // time.
        if (provider == null && (provider = Security.getProvider("SunPKCS11-" + name)) == null) {
            // A configuration argument that starts with "--" is read as inline configuration text
            // rather than as a file path.
            provider = Security.getProvider("SunPKCS11").configure(
                    "--name = \"" + name + "\"\nlibrary = \"" + libraryFile.getPath() + "\"");
            Security.addProvider(provider);
        }
        return provider;
    }

    @Override
    @SneakyThrows
    protected KeyStoreLoadResult loadKeyStore() {
        char[] pin = askPassword("digiSigner.dialog.password.enterTokenPin.msg", name);
        // A cancelled PIN prompt gives the NOT_LOADED status instead of an error.
        if (pin == null) {
            return new KeyStoreLoadResult(UserKeyStoreStatusEnum.NOT_LOADED);
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStoreTypeEnum.PKCS11.name(), getProvider());
        // The store lives on the token, so there is no input stream, and the PIN is the load
        // password.
        keyStore.load(null, pin);
        return readEntries(keyStore, null);
    }

    @Override
    protected String getFileName() {
        // The file name is built from the same string as hashCode, so two tokens that are equal
        // share one backup file.
        return "token" + hashString(name + libraryFile.getPath()) + ".jks";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public KeyStoreTypeEnum getType() {
        return KeyStoreTypeEnum.PKCS11;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TokenKeyStore && name.equals(((TokenKeyStore) o).name)
                && libraryFile.equals(((TokenKeyStore) o).libraryFile);
    }

    @Override
    public int hashCode() {
        return hashString(name + libraryFile.getPath());
    }
}
