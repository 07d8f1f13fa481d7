/*
 * The single source for the current user's Windows certificate store, reached through the
 * SunMSCAPI provider. Loading opens the "Windows-MY" store without a stream or password and passes
 * it to readEntries. The backup file name is fixed.
 */
package unnamed;

import com.digisigner.core.service.KeyStoreTypeEnum;

import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import lombok.SneakyThrows;

/**
 * The Windows certificate store of the current user (SunMSCAPI "Windows-MY").
 */
public final class WindowsKeyStore extends KeyStoreSource {

    /**
     * The private constructor and this eagerly created instance make it the only instance.
     */
    private static final WindowsKeyStore instance = new WindowsKeyStore();

    private WindowsKeyStore() {
    }

    public static WindowsKeyStore getInstance() {
        return instance;
    }

    @Override
    public Provider getProvider() {
        return Security.getProvider("SunMSCAPI");
    }

    @Override
    @SneakyThrows
    protected KeyStoreLoadResult loadKeyStore() {
        KeyStore keyStore = KeyStore.getInstance("Windows-MY", getProvider());
        // Unlike a token, this store is loaded with no prompt and no password.
        keyStore.load(null, null);
        return readEntries(keyStore, null);
    }

    @Override
    protected String getFileName() {
        return "windows.jks";
    }

    @Override
    public String getName() {
        return DialogUtils.getString("digiSigner.dialog.keyStoreType.WINDOWS_MY.label");
    }

    @Override
    public KeyStoreTypeEnum getType() {
        return KeyStoreTypeEnum.WINDOWS_MY;
    }
}
