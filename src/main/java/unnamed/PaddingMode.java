package unnamed;

/**
 * Enumerates possible padding modes used for cryptographic operations.
 */
enum PaddingMode {
    /**
     * PKCS5_PADDING maps to PKCS#7 and NO_PADDING to zero-byte padding in createCipher.
     */
    NO_PADDING, PKCS5_PADDING
}
