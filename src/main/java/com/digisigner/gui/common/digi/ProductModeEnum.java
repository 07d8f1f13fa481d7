package com.digisigner.gui.common.digi;

/**
 * Product mode read from the configuration or the command line.
 */
public enum ProductModeEnum {

    PRO, FREE

}
