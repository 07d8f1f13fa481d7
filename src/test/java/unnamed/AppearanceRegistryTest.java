/*
 * Runs one appearance through the shared registry. A fresh id from the configuration is saved,
 * saved again, looked up and removed. Each count is compared with the size taken at the start, so
 * appearances left in the settings by earlier runs do not change the result.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Appearances are kept in the application settings under ids from AppConfig, after the standard
 * one.
 */
class AppearanceRegistryTest {

    @Test
    void savesEditsAndRemovesAppearances() {
        AppearanceRegistry registry = AppearanceRegistry.getInstance();
        int before = registry.getAppearances().size();
        int id = AppConfig.getInstance().nextSignatureId();
        registry.saveAppearance(new AppearanceItem(id, "Mine", "Signed by me", new File("/tmp/x.png")));
        // Saving under the same id replaces the first entry instead of adding one, so the size
        // grows by one and the text and image file come back null.
        registry.saveAppearance(new AppearanceItem(id, "Mine 2", null, null));

        List appearances = registry.getAppearances();
        assertEquals(before + 1, appearances.size());
        assertEquals(0, ((AppearanceItem) appearances.get(0)).getId());
        AppearanceItem item = registry.getAppearance(id);
        assertEquals("Mine 2", item.getName());
        assertNull(item.getText());
        assertNull(item.getImageFile());
        assertEquals(String.valueOf(id), AppConfig.getInstance().getProperty("signature.appearance.id." + id));

        registry.removeAppearance(item);
        assertEquals(before, registry.getAppearances().size());
        // A lookup of a removed id returns the id-0 appearance instead of null.
        assertEquals(0, registry.getAppearance(id).getId());
    }
}
