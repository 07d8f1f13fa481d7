/*
 * Text signature settings that also read saved values from the shared app config, where hasText is
 * true only for a non-null, non-empty property.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

/**
 * Settings for the text signature operation.
 */
public final class TextSignatureSettings extends TextSignatureSpec {

    AppConfig config = AppConfig.getInstance();
    String font;

    String getProperty(String key) {
        return config.getProperty(key);
    }

    boolean hasText(String key) {
        if(!StringUtils.isEmpty(config.getProperty(key))) {
            return true;
        }
        return false;
    }
}
