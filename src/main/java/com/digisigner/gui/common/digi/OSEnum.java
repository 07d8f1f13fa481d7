package com.digisigner.gui.common.digi;

/**
 * Operating systems told apart by AppConfig.getOperatingSystem().
 */
public enum OSEnum {

    /**
     * DigiMacOsEventHandler registers its handlers only for MAC_OS_X.
     */
    WINDOWS, MAC_OS_X, LINUX, OTHER

}
