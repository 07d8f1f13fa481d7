package unnamed;

/**
 * How a digital signature is shown: not at all, in an existing field, or in a drawn rectangle.
 */
public enum AppearanceVisibility {
    INVISIBLE,
    FIELD_NAME,
    FIELD_RECTANGLE
}
