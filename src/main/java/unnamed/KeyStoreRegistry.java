/*
 * Keeps the user's key stores in a lazily created singleton. The constructor rebuilds them from
 * numbered settings keys in id order, addKeyStore writes the keys for a new id and saves, and
 * removeKeyStore deletes those keys along with the store's backup file. The Windows and demo
 * stores are shared singletons, while file and token stores are rebuilt from their saved paths.
 */
package unnamed;

import com.digisigner.core.service.KeyStoreTypeEnum;
import com.digisigner.gui.common.keystore.UserKeyStoreTypeEnum;

import java.io.File;
import java.security.Security;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The key stores the user added, kept in the settings as keyStore.id.N, keyStore.type.N,
 * keyStore.path.N and keyStore.name.N.
 */
public final class KeyStoreRegistry {

    private static KeyStoreRegistry instance;

    private final AppConfig config = AppConfig.getInstance();

    /**
     * Key store to its id, in the order added.
     */
    private final Map keyStores = new LinkedHashMap();

    private KeyStoreRegistry() {
        // A TreeSet sorts the ids numerically and drops repeats, so ids 10, 2 and 7 load as 2, 7,
        // 10; a non-numeric id value throws NumberFormatException.
        TreeSet ids = new TreeSet();
        for (Iterator i = config.getPropertyNames().iterator(); i.hasNext();) {
            String name = (String) i.next();
            if (name.startsWith("keyStore.id.")) {
                ids.add(Integer.valueOf(config.getProperty(name)));
            }
        }
        for (Iterator i = ids.iterator(); i.hasNext();) {
            Integer id = (Integer) i.next();
            String path = config.getProperty("keyStore.path." + id);
            UserKeyStore keyStore;
            // An unknown type name makes valueOf throw IllegalArgumentException; any type not
            // listed, including TOKEN, falls to default.
            switch (UserKeyStoreTypeEnum.valueOf(config.getProperty("keyStore.type." + id))) {
                case WINDOWS_MY:
                    keyStore = WindowsKeyStore.getInstance();
                    break;
                case DEMO:
                    keyStore = DemoKeyStore.getInstance();
                    break;
                case FILE:
                    keyStore = new FileKeyStore(KeyStoreTypeEnum.PKCS12, new File(path));
                    break;
                default:
                    keyStore = new TokenKeyStore(config.getProperty("keyStore.name." + id), new File(path));
                    break;
            }
            // Stores that compare equal share one map key, so a second entry for the same file
            // replaces the first entry's id.
            keyStores.put(keyStore, id);
        }
    }

    /**
     * Synchronized so that two threads cannot each build a registry.
     */
    public static synchronized KeyStoreRegistry getInstance() {
        if (instance == null) {
            instance = new KeyStoreRegistry();
        }
        return instance;
    }

    /**
     * @return List of UserKeyStore, in the order added
     */
    public final List getKeyStores() {
        // Returns a copy, so callers cannot change the registry's map.
        return new ArrayList(keyStores.keySet());
    }

    /**
     * @return List of UserKeyStoreTypeEnum that can be added here
     */
    public final List getAvailableKeyStoreTypes() {
        List list = new ArrayList();
        for (UserKeyStoreTypeEnum type : UserKeyStoreTypeEnum.values()) {
            // The Windows store is offered only when the SunMSCAPI provider is installed.
            if (type != UserKeyStoreTypeEnum.WINDOWS_MY || Security.getProvider("SunMSCAPI") != null) {
                list.add(type);
            }
        }
        return list;
    }

    public final void addKeyStore(UserKeyStore keyStore) {
        int id = config.nextKeyStoreId();
        // Any store that is not a file store, a token store or the demo instance is recorded as
        // WINDOWS_MY.
        UserKeyStoreTypeEnum type = keyStore instanceof FileKeyStore ? UserKeyStoreTypeEnum.FILE
                : keyStore instanceof TokenKeyStore ? UserKeyStoreTypeEnum.TOKEN
                : keyStore == DemoKeyStore.getInstance() ? UserKeyStoreTypeEnum.DEMO
                : UserKeyStoreTypeEnum.WINDOWS_MY;
        config.setProperty("keyStore.id." + id, String.valueOf(id));
        config.setProperty("keyStore.type." + id, type.name());
        // Only FILE and TOKEN stores get a path key, and only TOKEN stores a name key; the
        // constructor reads these keys back for those two types.
        if (keyStore instanceof FileKeyStore) {
            config.setProperty("keyStore.path." + id, ((FileKeyStore) keyStore).file.getPath());
        } else if (keyStore instanceof TokenKeyStore) {
            config.setProperty("keyStore.path." + id, ((TokenKeyStore) keyStore).libraryFile.getPath());
            config.setProperty("keyStore.name." + id, keyStore.getName());
        }
        keyStores.put(keyStore, Integer.valueOf(id));
        config.saveProperties();
    }

    public final void removeKeyStore(UserKeyStore keyStore) {
        Object id = keyStores.remove(keyStore);
        config.removeProperty("keyStore.id." + id);
        config.removeProperty("keyStore.type." + id);
        config.removeProperty("keyStore.path." + id);
        config.removeProperty("keyStore.name." + id);
        // The certificate copy goes too, so a store added again is opened anew.
        ((KeyStoreSource) keyStore).getBackupFile().delete();
        config.saveProperties();
    }
}
