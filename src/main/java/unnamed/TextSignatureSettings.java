package unnamed;

import org.apache.commons.lang3.StringUtils;

/**
 * Settings for the text signature operation.
 */
public final class TextSignatureSettings extends SignatureField {

    AppConfig messages = AppConfig.getInstance();
    String font;

    /**
     * Reads the value straight from the shared application config.
     */
    String translate(String key) {
        return messages.getProperty(key);
    }

    /**
     * True only for a value that is neither null nor empty.
     */
    boolean hasText(String key) {
        if(!StringUtils.isEmpty(messages.getProperty(key))) {
            return true;
        }
        return false;
    }
}
