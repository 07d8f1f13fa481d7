/*
 * Builds the viewer frame, menus and toolbar on top of the base ICEpdf-based builder, adding a
 * license menu, an email item and a custom help menu, and choosing the signature button according
 * to the license state. Each created item is passed to a DigiSignerController setter, which
 * registers the controller as its listener, so the controller must already be set when these build
 * methods run. Where viewerController is null, items are still built but not wired, except in
 * buildCompleteMenuBar, which casts it unconditionally. The license menu starts hidden unless pro
 * mode is on and is kept by the controller so an upgrade can reveal it later.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import org.icepdf.ri.common.SwingController;

/**
 * Builder for viewer with support for PDF signing and license.
 */
public final class DigiSignerViewerBuilder extends BaseViewerBuilder {

	private LicenseManager licenseManager = LicenseManager.getInstance();
	private AppConfig viewerSettings = AppConfig.getInstance();
	
    public DigiSignerViewerBuilder(SwingController containerController, int documentViewType, int documentPageFitMode) {
        super(containerController, documentViewType, documentPageFitMode);
    }

	@Override
	public final JFrame buildViewerFrame() {
		// The frame starts with the default title; the controller later replaces it per opened
		// file.
		JFrame frame = super.buildViewerFrame();
		frame.setTitle(viewerSettings.getDefaultWindowTitle());
		return frame;
	}


    //================================ Top toolbar ================================//

    /**
     * @return Button for visible signature.
     */
	@Override
	public final JComponent buildVisibleSignatureButton() {
        // Licensed users get the base button unchanged; only unlicensed users see the advanced-pro
        // variant below.
        if (licenseManager.isLicensed()) {
            return super.buildVisibleSignatureButton();
        }
        // Show the "Advanced" mode button only if the visible signature feature is enabled
        if (!FeatureSwitches.isEnabled("digisigner.visibleSignatureButton")) {
            // Returning null means no signature button is built for unlicensed users when the
            // switch is off.
            return null;
        }
        JToggleButton button = createSignatureToggleButton(
                    DialogUtils.getString("digiSigner.toolbar.tool.sign.advanced.pro.label"),
                    DialogUtils.getString("digiSigner.toolbar.tool.sign.advanced.tooltip"),
                    "visible_signature");
        // The controller keeps this button so applyAdvancedMode can relabel it after an upgrade.
        if (viewerController != null && button != null) {
        	((DocumentViewer) viewerController).setVisibleSignatureButton(button);
        }
        return button;
    }

    //================================ File menu ================================//

    /**
     * @return File menu - launched from the top of main Viewer window.
     */
    @Override
    public final JMenu buildFileMenu() {
        JMenu menu = super.buildFileMenu();
        if (MailClient.isAvailable()) { // Don't display the "Attach to email" item if mail client not found
            // Counted before any removal so both indices refer to the original layout.
            int totalItemsWithSep = menu.getMenuComponentCount();
            // Remove the last two entries from the end of the file menu, they are re-added below
            if (!isMacOs) {
                // The last entry is removed first so the second index stays valid: with 10
                // components, index 9 and then index 8 are removed, leaving 0 to 7; removing 8
                // first would leave index 9 out of range.
                menu.remove(totalItemsWithSep - 1);
                menu.remove(totalItemsWithSep - 2);
            }
            // Add email menu item
            menu.addSeparator();
            String emailLabel = messageBundle.getString("digiSigner.menu.attachToEmail.label");
            // Ctrl+E accelerator, fired on key press rather than release.
            JMenuItem emailItem = makeMenuItem(emailLabel, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK, false));
            if (viewerController != null && emailItem != null) {
            	((DigiSignerController) viewerController).setAttachToEmailItem(emailItem);
            }
            addToMenu(menu, emailItem);
            // Re-add separator and "Exit" at the bottom (except OSX)
            if (!isMacOs) {
                menu.addSeparator();
                addToMenu(menu, buildExitMenuItem());
            }
        }
    	return menu;
    }

    //================================ Menu bar ================================//

    /**
     * @return Complete main menu bar.
     */
    @Override
	public final JMenuBar buildCompleteMenuBar() {
    	JMenuBar menuBar = super.buildCompleteMenuBar();
		
        // Add "LICENSE" menu to default Icepdf menu
        DigiSignerViewerBuilder self = this;
        // The label and both item texts come from the message bundle.
        JMenu licenseMenu = new JMenu(self.messageBundle.getString("digiSigner.menu.license.label"));
        String enterLicenseLabel = self.messageBundle.getString("digiSigner.menu.license.enterLicense.label");
        JMenuItem enterLicenseItem = self.makeMenuItem(enterLicenseLabel, null);
        if (self.viewerController != null && enterLicenseItem != null) {
        	((DigiSignerController) self.viewerController).setEnterLicenseItem(enterLicenseItem);
        }
        self.addToMenu(licenseMenu, enterLicenseItem);
        String buyLicenseLabel = self.messageBundle.getString("digiSigner.menu.license.buyLicense.label");
        JMenuItem buyLicenseItem = self.makeMenuItem(buyLicenseLabel, null);
        if (self.viewerController != null && buyLicenseItem != null) {
        	((DigiSignerController) self.viewerController).setBuyLicenseItem(buyLicenseItem);
        }
        self.addToMenu(licenseMenu, buyLicenseItem);
        ((DigiSignerController) self.viewerController).setAdvancedMenu(licenseMenu); 	// Save reference to refresh later if upgrade happens
        // Outside pro mode the menu exists but stays hidden until applyAdvancedMode reveals it.
        if (!viewerSettings.isProMode()) {
        	licenseMenu.setVisible(false);
        }
        // Inserted at position 6, so the bar must already hold at least six menus, or the add call
        // throws.
        menuBar.add(licenseMenu, 6);
        return menuBar;
    }

    //================================ Help menu ================================//

    /**
     * @return Help menu. 
     */
    @Override
    public final JMenu buildHelpMenu() {
    	// Built from scratch instead of extending the base help menu; the mnemonic is the first
    	// character of the bundle string.
    	JMenu helpMenu = new JMenu(messageBundle.getString("viewer.menu.help.label"));
        helpMenu.setMnemonic(messageBundle.getString("viewer.menu.help.mnemonic").charAt(0));
        String tutorialLabel = messageBundle.getString("digiSigner.menu.help.tutorial.label");
        JMenuItem tutorialItem = makeMenuItem(tutorialLabel, null);
        if (viewerController != null && tutorialItem != null) {
        	((DigiSignerController) viewerController).setTutorialItem(tutorialItem);
        }
        addToMenu(helpMenu, tutorialItem);
        String documentationLabel = messageBundle.getString("digiSigner.menu.help.documentation.label");
        JMenuItem documentationItem = makeMenuItem(documentationLabel, null);
        if (viewerController != null && documentationItem != null) {
        	((DigiSignerController) viewerController).setDocumentationItem(documentationItem);
        }
        addToMenu(helpMenu, documentationItem);
        // Separators split the help menu into tutorial and documentation, home page, problem
        // report and About.
        helpMenu.addSeparator();
        String homeLabel = messageBundle.getString("digiSigner.menu.help.homePage.label");
        JMenuItem homePageItem = makeMenuItem(homeLabel, null);
        if (viewerController != null && homePageItem != null) {
        	((DigiSignerController) viewerController).setHomePageItem(homePageItem);
        }
        addToMenu(helpMenu, homePageItem);
        helpMenu.addSeparator();
        String reportProblemLabel = messageBundle.getString("digiSigner.menu.help.reportProblem.label");
        JMenuItem reportProblemItem = makeMenuItem(reportProblemLabel, null);
        if (viewerController != null && reportProblemItem != null) {
        	((DigiSignerController) viewerController).setReportProblemItem(reportProblemItem);
        }
        addToMenu(helpMenu, reportProblemItem);
        helpMenu.addSeparator();
    	addToMenu(helpMenu, buildAboutMenuItem());
    	return helpMenu;
    }

}
