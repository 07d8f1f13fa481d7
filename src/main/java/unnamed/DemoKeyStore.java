/*
 * Supplies one shared demo key store: each load reads the demo.p12 resource beside this class as
 * PKCS#12, through the base class's provider, and unlocks it with a built-in password.
 */
package unnamed;

import com.digisigner.core.service.KeyStoreTypeEnum;

import java.io.InputStream;
import java.security.KeyStore;

import lombok.SneakyThrows;

/**
 * The demo key store shipped with the program (demo.p12 beside this class).
 */
public final class DemoKeyStore extends KeyStoreSource {

    private static final char[] PASSWORD = "demo1234".toCharArray();

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static final DemoKeyStore instance = new DemoKeyStore();

    private DemoKeyStore() {
    }

    public static DemoKeyStore getInstance() {
        return instance;
    }

    @Override
    @SneakyThrows
    protected KeyStoreLoadResult loadKeyStore() {
        KeyStore keyStore = KeyStore.getInstance(KeyStoreTypeEnum.PKCS12.name(), PKCS12_PROVIDER);
        try (InputStream in = DemoKeyStore.class.getResourceAsStream("demo.p12")) {
            keyStore.load(in, PASSWORD);
        }
        // The same password that opened the store is passed on for reading its entries.
        return readEntries(keyStore, PASSWORD);
    }

    @Override
    protected String getFileName() {
        return "demo.jks";
    }

    @Override
    public String getName() {
        return DialogUtils.getString("digiSigner.dialog.keyStoreType.DEMO.label");
    }

    @Override
    public KeyStoreTypeEnum getType() {
        return KeyStoreTypeEnum.PKCS12;
    }
}
