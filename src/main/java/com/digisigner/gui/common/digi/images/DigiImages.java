package com.digisigner.gui.common.digi.images;

import java.net.URL;

/**
 * <p>Locates the application images stored beside this class.</p>
 */
public final class DigiImages {

    private DigiImages() {
    }

    /**
     * @param name file name of the image, e.g. "add.png"
     * @return URL of the image, or null if there is no such image
     */
    public static URL get(String name) {
        // A relative name resolves in this class's package; a leading slash would search from the
        // classpath root instead.
        return DigiImages.class.getResource(name);
    }
}
