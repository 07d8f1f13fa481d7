/*
 * Starts the signer: main hands the arguments to a MainLauncher run on the Swing event thread, and
 * start prepares the properties folder and font, opens a viewer with an optional PDF, and may show
 * the purchase dialog.
 */
package com.digisigner.gui.signer;

import java.io.File;

import javax.swing.SwingUtilities;

import unnamed.AppConfig;
import unnamed.DocumentViewer;
import unnamed.FontLoader;
import unnamed.LicenseManager;
import unnamed.MainLauncher;
import unnamed.ViewerWindowCallback;

/**
 * Starts the program: the viewer window, the PDF named as the first argument, and the
 * evaluation dialog while the trial runs.
 */
public final class Main {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new MainLauncher(args));
    }

    public static void start(String[] args) {
        AppConfig config = AppConfig.getInstance();
        new File(config.getPropertiesDir()).mkdirs();
        FontLoader.registerDefaultFont();

        DocumentViewer viewer = new ViewerWindowCallback().newViewer();
        if (args.length > 0) {
            viewer.openDocument(args[0]);
        }

        LicenseManager licenseManager = LicenseManager.getInstance();
        // All three must hold: no valid license, pro mode, and a trial that is ending soon or no
        // longer valid.
        if (!licenseManager.isValid() && config.isProMode()
                && (licenseManager.isTrialEndingSoon() || !licenseManager.isTrialValid())) {
            licenseManager.showPurchaseDialog(viewer);
            viewer.refresh();
        }
    }
}
