package com.digisigner.gui.common.sig;

/**
 * What the sign button does: sign and show, or sign, show and save.
 */
public enum SignPdfCommandEnum {
    SIGN,
    SIGN_AND_SAVE
}
