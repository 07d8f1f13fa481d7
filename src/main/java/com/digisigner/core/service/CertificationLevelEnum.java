package com.digisigner.core.service;

/**
 * Certification levels of a PDF document, in the order of PdfSignatureAppearance's levels 0 to 3.
 */
public enum CertificationLevelEnum {
    NOT_CERTIFIED,
    CERTIFIED_NO_CHANGES_ALLOWED,
    CERTIFIED_FORM_FILLING,
    CERTIFIED_FORM_FILLING_AND_ANNOTATIONS
}
