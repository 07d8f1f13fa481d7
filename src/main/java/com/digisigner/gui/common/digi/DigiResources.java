package com.digisigner.gui.common.digi;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * <p>The signer's strings (DigiResources.properties beside this class) over the viewer's own
 * message bundle, so one bundle serves both.</p>
 */
public class DigiResources extends PropertyResourceBundle {

    public DigiResources() throws IOException {
        super(open());
        // Keys missing here fall back to the viewer's bundle, so entries in this file override
        // viewer keys of the same name.
        setParent(ResourceBundle.getBundle("org.icepdf.ri.resources.MessageBundle"));
    }

    private static InputStream open() {
        return DigiResources.class.getResourceAsStream("DigiResources.properties");
    }
}
