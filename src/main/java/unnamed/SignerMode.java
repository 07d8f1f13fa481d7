package unnamed;

/**
 * Signing features whose use the viewer may restrict.
 */
public enum SignerMode {
    /**
     * DIGITAL is the only feature that can be restricted.
     */
    DIGITAL
}
