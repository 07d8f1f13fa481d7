/*
 * Holds the fields that LicenseKeyValidator decodes from a license key's 8-byte block.
 */
package unnamed;

final class KeyData {

    int emailHash;
    int formatVersion;
    int majorVersion;

}
