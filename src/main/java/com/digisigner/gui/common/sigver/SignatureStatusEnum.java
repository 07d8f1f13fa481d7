package com.digisigner.gui.common.sigver;

/**
 * Validation state of a signature in the open document.
 */
public enum SignatureStatusEnum {
    NOT_VALIDATED, VALIDATED, VALIDATION_FAILED
}
