package com.digisigner.core.service;

/**
 * Key store formats; the names of JKS, PKCS12 and PKCS11 are their JCA types.
 */
public enum KeyStoreTypeEnum {
    /**
     * Keep these names unchanged: the first three double as JCA key store types.
     */
    JKS, PKCS12, PKCS11, WINDOWS_MY
}
