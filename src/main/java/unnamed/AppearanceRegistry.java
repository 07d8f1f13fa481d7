/*
 * Keeps user-defined signature appearances as flat keys in the shared AppConfig properties and
 * rebuilds the list from them on every read. Each id owns an id key, whose value is the id, plus
 * name, text and image keys; save and remove write or delete all four and then persist the
 * settings. The list always opens with an unstored standard entry, id 0, with no text or image.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * The signature appearances, kept in the application settings. The standard appearance (id 0)
 * always comes first and is not stored.
 */
public final class AppearanceRegistry {

    private static final String ID_PREFIX = "signature.appearance.id.";
    private static final String PREFIX = "signature.appearance.";

    private static final AppearanceRegistry instance = new AppearanceRegistry();

    private AppConfig config = AppConfig.getInstance();

    private AppearanceRegistry() {
    }

    public static AppearanceRegistry getInstance() {
        return instance;
    }

    /**
     * @return the standard appearance followed by the stored ones in id order
     */
    public final List getAppearances() {
        List list = new ArrayList();
        list.add(new AppearanceItem(0,
                DialogUtils.getString("digiSigner.dialog.signPdf.common.appearance.standard.label"), null, null));
        // A TreeSet of Integer sorts ids numerically and drops duplicates, so 2 comes before 10
        // whatever order the property names come in.
        SortedSet ids = new TreeSet();
        for (Iterator it = config.getPropertyNames().iterator(); it.hasNext();) {
            String name = (String) it.next();
            if (name.startsWith(ID_PREFIX)) {
                // The id is read from the key's value, not cut out of the key name.
                ids.add(Integer.valueOf(config.getProperty(name)));
            }
        }
        for (Iterator it = ids.iterator(); it.hasNext();) {
            String key = PREFIX + it.next();
            String image = config.getProperty(key + ".image");
            // For id 7 the key is signature.appearance.7, and cutting off the prefix gives back 7.
            list.add(new AppearanceItem(Integer.parseInt(key.substring(PREFIX.length())),
                    config.getProperty(key + ".name"),
                    StringUtils.defaultIfEmpty(config.getProperty(key + ".text"), null),
                    StringUtils.isEmpty(image) ? null : new File(image)));
        }
        return list;
    }

    /**
     * @return the appearance with the given id, or the standard one if there is none
     */
    public final AppearanceItem getAppearance(int id) {
        List list = getAppearances();
        for (Iterator it = list.iterator(); it.hasNext();) {
            AppearanceItem item = (AppearanceItem) it.next();
            if (item.getId() == id) {
                return item;
            }
        }
        // Falls back to the standard appearance, always at index 0, so this never returns null.
        return (AppearanceItem) list.get(0);
    }

    /**
     * Stores a new appearance or replaces the one with the same id.
     */
    public final void saveAppearance(AppearanceItem item) {
        String key = PREFIX + item.getId();
        config.setProperty(ID_PREFIX + item.getId(), String.valueOf(item.getId()));
        config.setProperty(key + ".name", item.getName());
        config.setProperty(key + ".text", item.getText());
        config.setProperty(key + ".image", item.getImageFile() == null ? null : item.getImageFile().getPath());
        config.saveProperties();
    }

    public final void removeAppearance(AppearanceItem item) {
        String key = PREFIX + item.getId();
        config.removeProperty(ID_PREFIX + item.getId());
        config.removeProperty(key + ".name");
        config.removeProperty(key + ".text");
        config.removeProperty(key + ".image");
        config.saveProperties();
    }
}
