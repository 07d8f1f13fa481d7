package com.digisigner.gui.common.keystore;

/**
 * The kinds of key store a user can add.
 */
public enum UserKeyStoreTypeEnum {
    WINDOWS_MY, DEMO, FILE, TOKEN
}
