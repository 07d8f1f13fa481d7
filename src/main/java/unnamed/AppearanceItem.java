package unnamed;

import java.io.File;

/**
 * A named look of the visible signature: its text (null for the standard description) and an
 * optional image drawn beside it.
 */
public final class AppearanceItem {

    private final int id;
    private final String name;
    private final String text;
    private final File imageFile;

    /**
     * Id 0 is the standard appearance, which AppearanceRegistry lists first.
     */
    public AppearanceItem(int id, String name, String text, File imageFile) {
        this.id = id;
        this.name = name;
        this.text = text;
        this.imageFile = imageFile;
    }

    public final int getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    /**
     * @return the signature text, or null to show the standard description
     */
    public final String getText() {
        return text;
    }

    /**
     * @return the image file, or null for a text-only appearance
     */
    public final File getImageFile() {
        return imageFile;
    }

    /**
     * Returns the name, so a default Swing list renderer shows it.
     */
    public final String toString() {
        return name;
    }
}
