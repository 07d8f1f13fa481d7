package com.digisigner.gui.common.digi;

import java.awt.Desktop;
import java.io.File;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.WindowManagementCallback;

import unnamed.AppConfig;

/**
 * <p>Handles the macOS application menu (About, Quit) and documents opened from the Finder.</p>
 */
public final class DigiMacOsEventHandler {

    private final SwingController controller;

    public DigiMacOsEventHandler(SwingController controller) {
        this.controller = controller;
    }

    /**
     * Registers the handlers; does nothing on other systems.
     */
    public final void registerMacOsEventListeners() {
        // Other systems and headless setups get no handlers; getDesktop() throws where the desktop
        // is unsupported.
        if (AppConfig.getOperatingSystem() != OSEnum.MAC_OS_X || !Desktop.isDesktopSupported()) {
            return;
        }
        Desktop desktop = Desktop.getDesktop();
        desktop.setAboutHandler(event -> controller.showAboutDialog());
        desktop.setOpenFileHandler(event -> {
            // Each file handed over from the Finder is opened in turn.
            for (File file : event.getFiles()) {
                controller.openDocument(file.getAbsolutePath());
            }
        });
        desktop.setQuitHandler((event, response) -> {
            WindowManagementCallback callback = controller.getWindowManagementCallback();
            // Quits only when there is a window callback and the save-changes dialog was not
            // canceled.
            if (callback != null && !controller.saveChangesDialog()) {
                callback.quit(controller, controller.getViewerFrame(), null);
            }
            // quit() exits the program when it goes on; otherwise the user canceled.
            response.cancelQuit();
        });
    }
}
