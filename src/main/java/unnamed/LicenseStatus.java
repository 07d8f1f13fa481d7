/*
 * Result of a license check; readStoredLicense also passes null when nothing usable is stored.
 */
package unnamed;

public enum LicenseStatus {

    VALID, INVALID

}
