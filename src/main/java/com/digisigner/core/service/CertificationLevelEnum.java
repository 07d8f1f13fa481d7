package com.digisigner.core.service;

/**
 * Certification levels of a PDF document; a certified level's ordinal is its DocMDP permission.
 */
public enum CertificationLevelEnum {
    /**
     * Keep this order: the certified levels' ordinals 1 to 3 are their DocMDP values.
     */
    NOT_CERTIFIED,
    CERTIFIED_NO_CHANGES_ALLOWED,
    CERTIFIED_FORM_FILLING,
    CERTIFIED_FORM_FILLING_AND_ANNOTATIONS
}
