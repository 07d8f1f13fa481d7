package com.digisigner.gui.common.keystore;

/**
 * Load status of a key store.
 */
public enum UserKeyStoreStatusEnum {
    NOT_LOADED, LOADED, LOADING_FAILED
}
