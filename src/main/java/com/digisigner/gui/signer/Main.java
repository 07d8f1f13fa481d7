package com.digisigner.gui.signer;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import unnamed.AppConfig;
import unnamed.DocumentViewer;
import unnamed.LicenseManager;
import unnamed.MainLauncher;
import unnamed.ViewerWindowCallback;

/**
 * Starts the program: the viewer window, the PDF named as the first argument, and the
 * evaluation dialog while the trial runs.
 */
public final class Main {

    private static final Logger logger = Logger.getLogger(Main.class.toString());

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new MainLauncher(args));
    }

    public static void start(String[] args) {
        AppConfig config = AppConfig.getInstance();
        new File(config.getPropertiesDir()).mkdirs();
        try {
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(
                    Font.createFont(Font.TRUETYPE_FONT, AppConfig.class.getResourceAsStream(AppConfig.getDefaultFontPath())));
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Failed to register the default font", e);
        }

        DocumentViewer viewer = new ViewerWindowCallback().newViewer();
        if (args.length > 0) {
            viewer.openDocument(args[0]);
        }

        LicenseManager licenseManager = LicenseManager.getInstance();
        if (!licenseManager.isLicensed() && config.isProMode()
                && (licenseManager.isTrialEndingSoon() || !licenseManager.isTrialValid())) {
            licenseManager.showPurchaseDialog(viewer);
            viewer.refresh();
        }
    }
}
