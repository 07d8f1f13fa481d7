package com.digisigner.core.service;

/**
 * Digest algorithms offered for signing; the name is the one OpenPDF and BouncyCastle know.
 */
public enum HashAlgorithmEnum {
    SHA1("SHA-1"),
    SHA256("SHA-256"),
    SHA384("SHA-384"),
    SHA512("SHA-512");

    private final String algorithm;

    HashAlgorithmEnum(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * The hyphenated name, e.g. "SHA-256" for SHA256, not the constant's own name.
     */
    public final String getAlgorithm() {
        return algorithm;
    }
}
