package unnamed;

/**
 * Result of the licence check before signing: whether signing is restricted and, if so, allowed.
 */
final class LicenseCheck {

    /**
     * allowed only matters when restricted is set. Both start false.
     */
    boolean restricted;
    boolean allowed;
}
