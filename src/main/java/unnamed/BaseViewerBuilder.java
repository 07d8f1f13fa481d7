/*
 * Customizes ICEpdf's Swing viewer construction so that many stock buttons and menu items can be
 * turned off by feature switches, and adds signing controls. Each gated override checks
 * FeatureSwitches.isEnabled with its own key and either returns null or delegates to the inherited
 * builder. New signing components get their icons through DigiImages from a shared name prefix and
 * are then handed to the controller, cast to DocumentViewer, so the controller keeps references to
 * them. buildCompleteToolBar assembles the stock groups chosen by viewer properties plus a
 * signature group, buildCompleteMenuBar inserts a Signature menu, and buildUtilityTabbedPane swaps
 * the last two stock tabs for a signatures pane.
 */
package unnamed;

import com.digisigner.gui.common.digi.DigiMacOsEventHandler;
import com.digisigner.gui.common.digi.images.DigiImages;

import java.awt.Font;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.images.Images;
import org.icepdf.ri.util.PropertiesManager;

/**
 * Works on the inherited builder state (viewerController, messageBundle, propertiesManager,
 * buttonFont, isMacOs) rather than fields of its own. The signature builders cast viewerController
 * to DocumentViewer, so any controller passed in that is not a DocumentViewer makes them throw
 * ClassCastException; most of them skip the cast when the controller is null.
 */
public class BaseViewerBuilder extends SwingViewBuilder {

    /**
     * Each constructor only forwards its arguments to the matching SwingViewBuilder constructor;
     * no extra state is set up here.
     */
    public BaseViewerBuilder(SwingController svc) {
        super(svc);
    }

    public BaseViewerBuilder(SwingController svc, PropertiesManager prop) {
        super(svc, prop);
    }

    public BaseViewerBuilder(SwingController svc, int vm, int twm) {
        super(svc, vm, twm);
    }

    public BaseViewerBuilder(SwingController svc, Font toolbarButtonsFont, boolean showStatusbar, int statusbarAlignment, float[] statusProportions, int vm, int twm) {
        // Same as the eight-argument constructor below, except that null is passed in place of the
        // PropertiesManager.
        super(svc, null, toolbarButtonsFont, showStatusbar, statusbarAlignment, statusProportions, vm, twm);
    }

    public BaseViewerBuilder(SwingController svc, PropertiesManager prop, Font toolbarButtonsFont, boolean showStatusbar, int statusbarAlignment, float[] statusProportions, int vm, int twm) {
        super(svc, prop, toolbarButtonsFont, showStatusbar, statusbarAlignment, statusProportions, vm, twm);
    }

    @Override
    public JFrame buildViewerFrame() {
        // Lets ICEpdf build the frame, then adds three icon sizes so the platform can pick the
        // best fit for title bar, task switcher or dock. With DO_NOTHING_ON_CLOSE, clicking the
        // close box does nothing by itself; only a WindowListener handling windowClosing can react
        // to it.
        JFrame frame = super.buildViewerFrame();
        List<Image> iconImages = new ArrayList<Image>();
        iconImages.add(new ImageIcon(DigiImages.get("digisigner_16x16.png")).getImage());
        iconImages.add(new ImageIcon(DigiImages.get("digisigner_32x32.png")).getImage());
        iconImages.add(new ImageIcon(DigiImages.get("digisigner_48x48.png")).getImage());
        frame.setIconImages(iconImages);

        // the window's default close action is disabled
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        return frame;
    }

    @Override
    public JLabel buildNumberOfPagesLabel() {
        JLabel label = super.buildNumberOfPagesLabel();
        // Empty border in top, left, bottom, right order, so only a 5-pixel gap is added on the
        // left, between the label and whatever precedes it.
        label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        return label;
    }

    @Override
    public JMenuItem buildSearchMenuItem() {
        // Replaces ICEpdf's search item with one built from the same message key and bound to
        // Ctrl+F; a disabled switch returns null before anything is registered with the
        // controller.
        if (!FeatureSwitches.isEnabled("digisigner.searchDocumentMenuItem")) {
            return null;
        }
        JMenuItem searchMenuItem = makeMenuItem(messageBundle.getString("viewer.menu.document.search.label"),
                KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
        // Registering the item with the controller is skipped when there is no controller, so the
        // item can still be built and returned without one.
        if (viewerController != null && searchMenuItem != null) {
            viewerController.setSearchMenuItem(searchMenuItem);
        }
        return searchMenuItem;
    }

    @Override
    public JButton buildSaveAsFileButton() {
        // Builds a toolbar button reusing ICEpdf's "save" icon at large size with this
        // application's own label and tooltip keys, and registers it as the controller's save-as
        // button.
        if (!FeatureSwitches.isEnabled("digisigner.saveAsButton")) {
            return null;
        }
        JButton saveAsButton = makeToolbarButton(
                messageBundle.getString("digiSigner.toolbar.saveAs.label"),
                messageBundle.getString("digiSigner.toolbar.saveAs.tooltip"),
                "save", Images.SIZE_LARGE, buttonFont);
        if (viewerController != null && saveAsButton != null) {
            viewerController.setSaveAsFileButton(saveAsButton);
        }
        return saveAsButton;
    }

    @Override
    public JMenuItem buildSaveAsFileMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.saveAsMenuItem")) {
            return null;
        }
        // Uses the "save" icon at medium size and Ctrl+S; the final false makes the shortcut fire
        // on key press rather than on release.
        JMenuItem saveAsMenuItem = makeMenuItem(messageBundle.getString("digiSigner.menu.saveCopy.label"),
                "save", Images.SIZE_MEDIUM,
                KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK, false));
        if (viewerController != null && saveAsMenuItem != null) {
            viewerController.setSaveAsFileMenuItem(saveAsMenuItem);
        }
        return saveAsMenuItem;
    }

    /**
     * Builds the whole toolbar from scratch instead of calling the inherited version. Each stock
     * group is added only when its viewer property check returns true, and the groups go in a
     * fixed order: utility, page navigation, zoom, fit, rotate, tool. A nested signature group
     * always follows them. For example, with only the pagenav and zoom properties true, the main
     * toolbar holds the page navigation group, the zoom group and the signature group, in that
     * order.
     */
    @Override
    public JToolBar buildCompleteToolBar(boolean hasOutlineTree) {
        // main toolbar
        JToolBar mainToolbar = new JToolBar();
        // The wrapping layout has to be installed before any group is added, so that all the
        // groups are laid out by it.
        mainToolbar.setLayout(newToolbarLayout());
        commonToolBarSetup(mainToolbar, true);

        // Runs before the propertiesManager reads below.
        doubleCheckPropertiesManager();

        // utility (show & hide of utility and outline pane)
        if (PropertiesManager.checkAndStoreBooleanProperty(
                propertiesManager,
                "application.toolbar.show.utility")) {
            addToToolBar(mainToolbar, buildUtilityToolBar(hasOutlineTree, propertiesManager));
        }
        // page navigation toolbar
        if (PropertiesManager.checkAndStoreBooleanProperty(
                propertiesManager,
                "application.toolbar.show.pagenav")) {
            // add pagination control toolbar
            addToToolBar(mainToolbar, buildPageNavigationToolBar());
        }
        // zoom toolbar
        if (PropertiesManager.checkAndStoreBooleanProperty(
                propertiesManager,
                "application.toolbar.show.zoom")) {
            // add zoom control toolbar
            addToToolBar(mainToolbar, buildZoomToolBar());
        }
        // fit toolbar
        if (PropertiesManager.checkAndStoreBooleanProperty(
                propertiesManager,
                "application.toolbar.show.fit")) {
            // add fit control toolbar
            addToToolBar(mainToolbar, buildFitToolBar());
        }
        // rotation toolbar
        if (PropertiesManager.checkAndStoreBooleanProperty(
                propertiesManager,
                "application.toolbar.show.rotate")) {
            // add rotation control toolbar
            addToToolBar(mainToolbar, buildRotateToolBar());
        }
        // tool tools
        if (PropertiesManager.checkAndStoreBooleanProperty(
                propertiesManager,
                "application.toolbar.show.tool")) {
            // The groups above come from inherited builders, which this class overrides, so a
            // group whose buttons are all switched off may still be produced and added.
            addToToolBar(mainToolbar, buildToolToolBar());
        }

        // signature tools toolbar
        JToolBar annotationToolBar = new JToolBar();
        // Signature controls go into their own toolbar, which is later nested into the main one as
        // a single group.
        commonToolBarSetup(annotationToolBar, false);
        // text signature
        JToggleButton textSignatureButton = null;
        // Text and image signature buttons are built inline here, while the visible signature
        // button comes from buildVisibleSignatureButton, which does its own switch check.
        if (FeatureSwitches.isEnabled("digisigner.textSignatureButton")) {
            String buttonLabel = DialogUtils.getString("digiSigner.toolbar.tool.sign.text.label");
            String buttonToolTip = DialogUtils.getString("digiSigner.toolbar.tool.sign.text.tooltip");
            textSignatureButton = createSignatureToggleButton(buttonLabel, buttonToolTip, "text_signature");
            // The cast requires the controller to be a DocumentViewer; the button is registered
            // before it is placed on the toolbar.
            if (viewerController != null && textSignatureButton != null) {
                ((DocumentViewer) viewerController).setTextSignatureButton(textSignatureButton);
            }
        }
        // When the switch is off, textSignatureButton is still null here and that null is what
        // goes to addToToolBar.
        addToToolBar(annotationToolBar, textSignatureButton);
        // image signature
        JToggleButton imageSignatureButton = null;
        if (FeatureSwitches.isEnabled("digisigner.imageSignatureButton")) {
            String buttonLabel = DialogUtils.getString("digiSigner.toolbar.tool.sign.image.label");
            String buttonToolTip = DialogUtils.getString("digiSigner.toolbar.tool.sign.image.tooltip");
            // The "image_signature" prefix selects the image_signature_n, _d and _r icons in
            // createSignatureToggleButton.
            imageSignatureButton = createSignatureToggleButton(buttonLabel, buttonToolTip, "image_signature");
            if (viewerController != null && imageSignatureButton != null) {
                ((DocumentViewer) viewerController).setImageSignatureButton(imageSignatureButton);
            }
        }
        addToToolBar(annotationToolBar, imageSignatureButton);
        // visible signature
        JComponent visibleSignatureButton = buildVisibleSignatureButton();
        // Receives null when the visible signature switch is off, just like the text and image
        // buttons.
        addToToolBar(annotationToolBar, visibleSignatureButton);
        // validate signatures
        JToggleButton validateSignaturesButton = null;
        if (FeatureSwitches.isEnabled("digisigner.validateSignaturesButton")) {
            String buttonLabel = DialogUtils.getString("digiSigner.toolbar.tool.sign.validate.label");
            String buttonToolTip = DialogUtils.getString("digiSigner.toolbar.tool.sign.validate.tooltip");
            // The "validate_all_signatures" prefix is shared with buildValidateSignaturesMenuItem,
            // so the button and the menu item show the same icons.
            validateSignaturesButton = createSignatureToggleButton(buttonLabel, buttonToolTip, "validate_all_signatures");
            if (viewerController != null && validateSignaturesButton != null) {
                ((DocumentViewer) viewerController).setValidateSignaturesButton(validateSignaturesButton);
            }
        }
        addToToolBar(annotationToolBar, validateSignaturesButton);
        // The signature group goes in last, after every stock group.
        addToToolBar(mainToolbar, annotationToolBar);

        // remove if empty.
        if (mainToolbar.getComponentCount() == 0) mainToolbar = null;
        // When the main toolbar was emptied to null, the controller is never given a toolbar and
        // the caller receives null.
        if (viewerController != null && mainToolbar != null) {
            viewerController.setCompleteToolBar(mainToolbar);
        }

        return mainToolbar;
    }

    /**
     * ICEpdf's toolbar layout, which wraps the groups onto more rows; it is not public.
     */
    private static LayoutManager newToolbarLayout() {
        // Reflection is the only way to get this layout, so it is found by name and its (int, int,
        // int) constructor is looked up.
        try {
            Constructor<?> constructor = Class.forName("org.icepdf.ri.common.ToolbarLayout")
                    .getDeclaredConstructor(int.class, int.class, int.class);
            // Without this, newInstance would throw IllegalAccessException when called from this
            // package.
            constructor.setAccessible(true);
            // Zero is passed for all three int parameters.
            return (LayoutManager) constructor.newInstance(0, 0, 0);
        } catch (ReflectiveOperationException e) {
            // Every reflective failure, whether class missing, constructor missing, access refused
            // or the constructor throwing, becomes an unchecked IllegalStateException, so
            // buildCompleteToolBar fails instead of falling back to another layout.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Public and returning JComponent, this is the visible signature toolbar button;
     * buildCompleteToolBar uses it, and the result is null when the switch is off.
     */
    public JComponent buildVisibleSignatureButton() {
        if (!FeatureSwitches.isEnabled("digisigner.visibleSignatureButton")) {
            return null;
        }
        String buttonLabel = DialogUtils.getString("digiSigner.toolbar.tool.sign.advanced.label");
        String buttonToolTip = DialogUtils.getString("digiSigner.toolbar.tool.sign.advanced.tooltip");
        // Shares the "visible_signature" icon prefix with buildVisibleSignatureMenuItem.
        JToggleButton visibleSignatureButton = createSignatureToggleButton(buttonLabel, buttonToolTip, "visible_signature");
        if (viewerController != null && visibleSignatureButton != null) {
            ((DocumentViewer) viewerController).setVisibleSignatureButton(visibleSignatureButton);
        }
        return visibleSignatureButton;
    }

    /**
     * Builds a SignatureToolButton whose four icon states come from one prefix. For example,
     * "text_signature" loads text_signature_n.png as the normal icon, text_signature_d.png for
     * both pressed and disabled, and text_signature_r.png for rollover. Static, so it reads no
     * builder state and does not register the button anywhere.
     */
    static protected JToggleButton createSignatureToggleButton(String label, String toolTip, String icon) {
        JToggleButton button = new SignatureToolButton(label);
        button.setToolTipText(toolTip);
        button.setIcon(new ImageIcon(DigiImages.get(icon + "_n.png")));
        // The pressed and disabled states share the same "_d" image.
        button.setPressedIcon(new ImageIcon(DigiImages.get(icon + "_d.png")));
        button.setRolloverIcon(new ImageIcon(DigiImages.get(icon + "_r.png")));
        button.setDisabledIcon(new ImageIcon(DigiImages.get(icon + "_d.png")));
        // Keeps a 4-pixel gap between the icon and the label text.
        button.setIconTextGap(4);
        return button;
    }

    /**
     * Starts from ICEpdf's full menu bar, then inserts the Signature menu. Its six items appear in
     * a fixed order, and each one may be null when its switch is off.
     */
    @Override
    public JMenuBar buildCompleteMenuBar() {
        // build the core menu bar.
        JMenuBar frameMenuBar = super.buildCompleteMenuBar();
        // On macOS the platform event handlers are registered while the menu bar is built, so they
        // are set up only if this method runs.
        if (isMacOs) {
            registerMacOsEventListeners();
        }

        JMenu signatureMenu = new JMenu(messageBundle.getString("digiSigner.menu.signature.label"));
        // The mnemonic is the first character of the localized string, so that string must be
        // non-empty or charAt(0) throws.
        signatureMenu.setMnemonic(messageBundle.getString("digiSigner.menu.signature.mnemonic").charAt(0));
        addToMenu(signatureMenu, buildTextSignatureMenuItem());
        addToMenu(signatureMenu, buildImageSignatureMenuItem());
        addToMenu(signatureMenu, buildVisibleSignatureMenuItem());
        addToMenu(signatureMenu, buildInvisibleSignatureMenuItem());
        addToMenu(signatureMenu, buildGenerateCertificateMenuItem());
        addToMenu(signatureMenu, buildValidateSignaturesMenuItem());
        // Inserts at position 3 and shifts the later stock menus to the right. The bar must
        // already hold at least three components, or Container.add throws
        // IllegalArgumentException.
        frameMenuBar.add(signatureMenu, 3);

        return frameMenuBar;
    }

    /**
     * Each Signature menu builder below does the same steps: check its switch, build the item with
     * an icon prefix and an optional keystroke, then register it on the DocumentViewer under its
     * own setter.
     */
    protected JMenuItem buildTextSignatureMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.textSignatureMenuItem")) {
            return null;
        }
        String label = messageBundle.getString("digiSigner.menu.signature.textSignature.label");
        // Ctrl+T; the icon prefix matches the text signature toolbar button.
        JMenuItem textSignature = createSignatureMenuItem(label, "text_signature", KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK));
        if (viewerController != null && textSignature != null) {
            ((DocumentViewer) viewerController).setTextSignatureMenuItem(textSignature);
        }
        return textSignature;
    }

    protected JMenuItem buildImageSignatureMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.imageSignatureMenuItem")) {
            return null;
        }
        String label = messageBundle.getString("digiSigner.menu.signature.imageSignature.label");
        // Ctrl+I; the icon prefix matches the image signature toolbar button.
        JMenuItem imageSignature = createSignatureMenuItem(label, "image_signature",
                KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));
        if (viewerController != null && imageSignature != null) {
            ((DocumentViewer) viewerController).setImageSignatureMenuItem(imageSignature);
        }
        return imageSignature;
    }

    protected JMenuItem buildVisibleSignatureMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.visibleSignatureMenuItem")) {
            return null;
        }
        String label = messageBundle.getString("digiSigner.menu.signature.advancedSignature.label");
        // Ctrl+D, while the invisible signature item below uses Ctrl+Shift+D, so the two differ
        // only by Shift.
        JMenuItem visibleSignature = createSignatureMenuItem(label, "visible_signature",
                KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
        if (viewerController != null && visibleSignature != null) {
            ((DocumentViewer) viewerController).setVisibleSignatureMenuItem(visibleSignature);
        }
        return visibleSignature;
    }

    protected JMenuItem buildInvisibleSignatureMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.invisibleSignatureMenuItem")) {
            return null;
        }
        String label = messageBundle.getString("digiSigner.menu.signature.standardSignature.label");
        // Uses the plain "signature" icon prefix, and the controller stores the item through
        // setStandardSignatureMenuItem.
        JMenuItem invisibleSignature = createSignatureMenuItem(label, "signature",
                KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        if (viewerController != null && invisibleSignature != null) {
            ((DocumentViewer) viewerController).setStandardSignatureMenuItem(invisibleSignature);
        }
        return invisibleSignature;
    }

    protected JMenuItem buildGenerateCertificateMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.generateCertificateMenuItem")) {
            return null;
        }
        String label = messageBundle.getString("digiSigner.menu.signature.generateCertificate.label");
        // No keystroke is given here, unlike the four signing items above.
        JMenuItem generateCertificate = createSignatureMenuItem(label, "generate_certificate", null);
        if (viewerController != null && generateCertificate != null) {
            ((DocumentViewer) viewerController).setGenerateCertificateMenuItem(generateCertificate);
        }
        return generateCertificate;
    }

    protected JMenuItem buildValidateSignaturesMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.validateSignaturesMenuItem")) {
            return null;
        }
        String label = messageBundle.getString("digiSigner.menu.signature.validateSignatures.label");
        // No keystroke is given here either; the icon prefix is shared with the validate toolbar
        // button.
        JMenuItem validateSignatures = createSignatureMenuItem(label, "validate_all_signatures", null);
        if (viewerController != null && validateSignatures != null) {
            ((DocumentViewer) viewerController).setValidateSignaturesMenuItem(validateSignatures);
        }
        return validateSignatures;
    }

    @Override
    public JMenu buildEditMenu() {
        // build a new edit menu.
        JMenu editMenu = new JMenu(messageBundle.getString("viewer.menu.edit.label"));
        // Uses the inherited buildMnemonic, while the Signature and Help menus take the first
        // character directly.
        editMenu.setMnemonic(buildMnemonic(messageBundle.getString("viewer.menu.edit.mnemonic").charAt(0)));
        addToMenu(editMenu, buildCopyMenuItem());
        addToMenu(editMenu, buildSelectAllMenuItem());
        addToMenu(editMenu, buildDeselectAllMenuItem());
        return editMenu;
    }

    /**
     * The menu counterpart of createSignatureToggleButton: normal, disabled and rollover icons are
     * loaded from the same prefix, but no pressed icon is set. The item comes from the inherited
     * makeMenuItem and is not registered anywhere.
     */
    private JMenuItem createSignatureMenuItem(String label, String icon, KeyStroke accelerator) {
        JMenuItem button = makeMenuItem(label, accelerator);
        button.setIcon(new ImageIcon(DigiImages.get(icon + "_n.png")));
        button.setDisabledIcon(new ImageIcon(DigiImages.get(icon + "_d.png")));
        button.setRolloverIcon(new ImageIcon(DigiImages.get(icon + "_r.png")));
        return button;
    }

    @Override
    public JMenu buildHelpMenu() {
        // Built from scratch so that it holds only the About item; when that item is switched off,
        // addToMenu receives null and nothing else is added.
        JMenu helpMenu = new JMenu(messageBundle.getString("viewer.menu.help.label")); //$NON-NLS-1$
        helpMenu.setMnemonic(messageBundle.getString("viewer.menu.help.mnemonic").charAt(0)); //$NON-NLS-1$

        // about info
        addToMenu(helpMenu, buildAboutMenuItem());
        return helpMenu;
    }

    /**
     * Removes the last two inherited tabs and appends a signatures pane. The new pane takes index
     * 5, the same spot the removed tab held.
     */
    @Override
    public JTabbedPane buildUtilityTabbedPane() {
        // The inherited pane holds all seven tabs, the last two being ICEpdf's signatures and
        // annotation tabs; the signatures tab is appended at the end in their place.
        JTabbedPane tabbedPanel = super.buildUtilityTabbedPane();

        // remove ICEpdf's own signatures tab and the annotation tab
        tabbedPanel.remove(6);
        // The higher index is removed first, so index 5 still names the same tab. In reverse
        // order, remove(5) would shift the old tab 6 down to 5, and remove(6) would then be out of
        // range.
        tabbedPanel.remove(5);

        // add a signature pane
        String signPaneTabTitle = messageBundle.getString("digiSigner.utilityPane.signatures.tab.title");
        // Unlike the other builders, there is no null check here, so this method needs
        // viewerController to be a non-null DocumentViewer. The pane is given the controller's
        // signature manager, and the controller gets a reference to the pane before the tab is
        // added.
        SignaturesUtilityPane signaturesPane = new SignaturesUtilityPane(((DocumentViewer) viewerController).getSignatureManager());
        ((DocumentViewer) viewerController).setSignaturesPane(signaturesPane);
        tabbedPanel.add(signPaneTabTitle, signaturesPane);
        return tabbedPanel;
    }

    /**
     * Installs DigiMacOsEventHandler for the controller on macOS.
     */
    protected void registerMacOsEventListeners() {
        // Add mac handler.
        new DigiMacOsEventHandler(viewerController).registerMacOsEventListeners();
    }

    /**
     * The gated overrides from here on share one pattern. When the named switch is off they return
     * null instead of a component; otherwise the stock ICEpdf builder runs unchanged. Each button
     * and each menu item has its own key, so a toolbar control and its menu twin can be turned off
     * separately.
     */
    @Override
    public JButton buildOpenFileButton() {
        if (!FeatureSwitches.isEnabled("digisigner.openButton")) {
            return null;
        }
        return super.buildOpenFileButton();
    }

    @Override
    public JButton buildPrintButton() {
        if (!FeatureSwitches.isEnabled("digisigner.printButton")) {
            return null;
        }
        return super.buildPrintButton();
    }

    @Override
    public JButton buildSearchButton() {
        if (!FeatureSwitches.isEnabled("digisigner.searchDocumentButton")) {
            return null;
        }
        return super.buildSearchButton();
    }

    @Override
    public JToggleButton buildShowHideUtilityPaneButton() {
        // Gates only the toolbar toggle; the matching menu item has its own switch further down.
        if (!FeatureSwitches.isEnabled("digisigner.toggleUtilityPaneButton")) {
            return null;
        }
        return super.buildShowHideUtilityPaneButton();
    }

    @Override
    public JButton buildFirstPageButton() {
        if (!FeatureSwitches.isEnabled("digisigner.firstPageButton")) {
            return null;
        }
        return super.buildFirstPageButton();
    }

    @Override
    public JButton buildPreviousPageButton() {
        if (!FeatureSwitches.isEnabled("digisigner.previousPageButton")) {
            return null;
        }
        return super.buildPreviousPageButton();
    }

    @Override
    public JButton buildNextPageButton() {
        if (!FeatureSwitches.isEnabled("digisigner.nextPageButton")) {
            return null;
        }
        return super.buildNextPageButton();
    }

    @Override
    public JButton buildLastPageButton() {
        if (!FeatureSwitches.isEnabled("digisigner.lastPageButton")) {
            return null;
        }
        return super.buildLastPageButton();
    }

    /**
     * The zoom buttons below each check their own switch, so the zoom group can end up with one
     * button, both, or neither.
     */
    @Override
    public JButton buildZoomOutButton() {
        if (!FeatureSwitches.isEnabled("digisigner.zoomOutButton")) {
            return null;
        }
        return super.buildZoomOutButton();
    }

    @Override
    public JButton buildZoomInButton() {
        if (!FeatureSwitches.isEnabled("digisigner.zoomInButton")) {
            return null;
        }
        return super.buildZoomInButton();
    }

    @Override
    public JToggleButton buildFitActualSizeButton() {
        if (!FeatureSwitches.isEnabled("digisigner.actualSizeButton")) {
            return null;
        }
        return super.buildFitActualSizeButton();
    }

    @Override
    public JToggleButton buildFitPageButton() {
        if (!FeatureSwitches.isEnabled("digisigner.fitInWindowButton")) {
            return null;
        }
        return super.buildFitPageButton();
    }

    /**
     * Gates the font engine toggle on its own key, apart from the fit buttons around it.
     */
    @Override
    public JToggleButton buildFontEngineButton() {
        if (!FeatureSwitches.isEnabled("digisigner.toggleFontEngineButton")) {
            return null;
        }
        return super.buildFontEngineButton();
    }

    @Override
    public JToggleButton buildFitWidthButton() {
        if (!FeatureSwitches.isEnabled("digisigner.fitWidthButton")) {
            return null;
        }
        return super.buildFitWidthButton();
    }

    @Override
    public JButton buildRotateLeftButton() {
        if (!FeatureSwitches.isEnabled("digisigner.rotateLeftButton")) {
            return null;
        }
        return super.buildRotateLeftButton();
    }

    @Override
    public JButton buildRotateRightButton() {
        if (!FeatureSwitches.isEnabled("digisigner.rotateRightButton")) {
            return null;
        }
        return super.buildRotateRightButton();
    }

    @Override
    public JToggleButton buildPanToolButton() {
        if (!FeatureSwitches.isEnabled("digisigner.panToolButton")) {
            return null;
        }
        return super.buildPanToolButton();
    }

    @Override
    public JToggleButton buildTextSelectToolButton() {
        if (!FeatureSwitches.isEnabled("digisigner.textSelectToolButton")) {
            return null;
        }
        return super.buildTextSelectToolButton();
    }

    @Override
    public JToggleButton buildSelectToolButton(String imageSize) {
        if (!FeatureSwitches.isEnabled("digisigner.selectToolButton")) {
            return null;
        }
        return super.buildSelectToolButton(imageSize);
    }

    @Override
    public JToggleButton buildLinkAnnotationToolButton() {
        if (!FeatureSwitches.isEnabled("digisigner.linkAnnotationToolButton")) {
            return null;
        }
        return super.buildLinkAnnotationToolButton();
    }

    @Override
    public JToggleButton buildZoomInToolButton() {
        if (!FeatureSwitches.isEnabled("digisigner.zoomInToolButton")) {
            return null;
        }
        return super.buildZoomInToolButton();
    }

    @Override
    public JToggleButton buildZoomOutToolButton() {
        // Checks the key exactly as spelled here; the switch configuration has to use this same
        // spelling for the zoom-out tool to be enabled.
        if (!FeatureSwitches.isEnabled("digisigner.zommOutToolButton")) {
            return null;
        }
        return super.buildZoomOutToolButton();
    }

    @Override
    public JToggleButton buildPageViewSinglePageConToggleButton() {
        // The four page-view toggles each check a separate key, spelled as written, so any subset
        // of the view modes can be offered.
        if (!FeatureSwitches.isEnabled("digisigner.signlePageContinuousButton")) {
            return null;
        }
        return super.buildPageViewSinglePageConToggleButton();
    }

    @Override
    public JToggleButton buildPageViewFacingPageConToggleButton() {
        if (!FeatureSwitches.isEnabled("digisigner.facingPageContinuousButton")) {
            return null;
        }
        return super.buildPageViewFacingPageConToggleButton();
    }

    @Override
    public JToggleButton buildPageViewSinglePageNonConToggleButton() {
        if (!FeatureSwitches.isEnabled("digisigner.signlePageNonContinuousButton")) {
            return null;
        }
        return super.buildPageViewSinglePageNonConToggleButton();
    }

    @Override
    public JToggleButton buildPageViewFacingPageNonConToggleButton() {
        if (!FeatureSwitches.isEnabled("digisigner.facingPageNonContinuousButton")) {
            return null;
        }
        return super.buildPageViewFacingPageNonConToggleButton();
    }

    /**
     * The file and document menu item overrides below only gate the stock items; labels, icons and
     * shortcuts come unchanged from the inherited builders.
     */
    @Override
    public JMenuItem buildOpenFileMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.openFileMenuItem")) {
            return null;
        }
        return super.buildOpenFileMenuItem();
    }

    @Override
    public JMenuItem buildOpenURLMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.openUrlMenuItem")) {
            return null;
        }
        return super.buildOpenURLMenuItem();
    }

    @Override
    public JMenuItem buildCloseMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.closeMenuItem")) {
            return null;
        }
        return super.buildCloseMenuItem();
    }

    @Override
    public JMenuItem buildExportTextMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.exportTextMenuItem")) {
            return null;
        }
        return super.buildExportTextMenuItem();
    }

    @Override
    public JMenuItem buildExportSVGMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.exportSvgMenuItem")) {
            return null;
        }
        return super.buildExportSVGMenuItem();
    }

    @Override
    public JMenuItem buildPermissionsMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.documentPermissionsMenuItem")) {
            return null;
        }
        return super.buildPermissionsMenuItem();
    }

    @Override
    public JMenuItem buildInformationMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.documentInformationMenuItem")) {
            return null;
        }
        return super.buildInformationMenuItem();
    }

    @Override
    public JMenuItem buildPrintSetupMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.printSetupMenuItem")) {
            return null;
        }
        return super.buildPrintSetupMenuItem();
    }

    @Override
    public JMenuItem buildPrintMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.printMenuItem")) {
            return null;
        }
        return super.buildPrintMenuItem();
    }

    @Override
    public JMenuItem buildExitMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.exitMenuItem")) {
            return null;
        }
        return super.buildExitMenuItem();
    }

    /**
     * Undo and redo can be switched, but buildEditMenu above never adds them, so they matter only
     * where other code asks for them.
     */
    @Override
    public JMenuItem buildUndoMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.undoMenuItem")) {
            return null;
        }
        return super.buildUndoMenuItem();
    }

    @Override
    public JMenuItem buildRedoMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.redoMenuItem")) {
            return null;
        }
        return super.buildRedoMenuItem();
    }

    @Override
    public JMenuItem buildCopyMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.copyMenuItem")) {
            return null;
        }
        return super.buildCopyMenuItem();
    }

    /**
     * Delete is likewise switchable but is not included by buildEditMenu.
     */
    @Override
    public JMenuItem buildDeleteMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.deleteMenuItem")) {
            return null;
        }
        return super.buildDeleteMenuItem();
    }

    @Override
    public JMenuItem buildSelectAllMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.selectAllMenuItem")) {
            return null;
        }
        return super.buildSelectAllMenuItem();
    }

    @Override
    public JMenuItem buildDeselectAllMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.deselectAllMenuItem")) {
            return null;
        }
        return super.buildDeselectAllMenuItem();
    }

    /**
     * Fit and zoom menu items are gated apart from their toolbar buttons, so turning off a button
     * leaves its menu entry in place.
     */
    @Override
    public JMenuItem buildFitActualSizeMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.actualSizeMenuItem")) {
            return null;
        }
        return super.buildFitActualSizeMenuItem();
    }

    @Override
    public JMenuItem buildFitPageMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.fitInWindowMenuItem")) {
            return null;
        }
        return super.buildFitPageMenuItem();
    }

    @Override
    public JMenuItem buildFitWidthMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.fitWidthMenuItem")) {
            return null;
        }
        return super.buildFitWidthMenuItem();
    }

    @Override
    public JMenuItem buildZoomInMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.zoomInMenuItem")) {
            return null;
        }
        return super.buildZoomInMenuItem();
    }

    @Override
    public JMenuItem buildZoomOutMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.zoomOutMenuItem")) {
            return null;
        }
        return super.buildZoomOutMenuItem();
    }

    @Override
    public JMenuItem buildRotateLeftMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.rotateLeftMenuItem")) {
            return null;
        }
        return super.buildRotateLeftMenuItem();
    }

    @Override
    public JMenuItem buildRotateRightMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.rotateRightMenuItem")) {
            return null;
        }
        return super.buildRotateRightMenuItem();
    }

    /**
     * Turning this off removes the menu entry for showing and hiding the toolbar, not the toolbar
     * itself.
     */
    @Override
    public JMenuItem buildShowHideToolBarMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.toggleToolBarMenuItem")) {
            return null;
        }
        return super.buildShowHideToolBarMenuItem();
    }

    @Override
    public JMenuItem buildShowHideUtilityPaneMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.toggleUtilityPaneMenuItem")) {
            return null;
        }
        return super.buildShowHideUtilityPaneMenuItem();
    }

    /**
     * Page navigation menu items use switch keys separate from the first, previous, next and last
     * page buttons.
     */
    @Override
    public JMenuItem buildFirstPageMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.firstPageMenuItem")) {
            return null;
        }
        return super.buildFirstPageMenuItem();
    }

    @Override
    public JMenuItem buildPreviousPageMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.previousPageMenuItem")) {
            return null;
        }
        return super.buildPreviousPageMenuItem();
    }

    @Override
    public JMenuItem buildNextPageMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.nextPageMenuItem")) {
            return null;
        }
        return super.buildNextPageMenuItem();
    }

    @Override
    public JMenuItem buildLastPageMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.lastPageMenuItem")) {
            return null;
        }
        return super.buildLastPageMenuItem();
    }

    @Override
    public JMenuItem buildGoToPageMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.goToPageMenuItem")) {
            return null;
        }
        return super.buildGoToPageMenuItem();
    }

    /**
     * The window-management items below are gated one at a time.
     */
    @Override
    public JMenuItem buildMinimiseAllMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.minimizeAllMenuItem")) {
            return null;
        }
        return super.buildMinimiseAllMenuItem();
    }

    @Override
    public JMenuItem buildBringAllToFrontMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.bringAllToFrontMenuItem")) {
            return null;
        }
        return super.buildBringAllToFrontMenuItem();
    }

    @Override
    public void buildWindowListMenuItems(JMenu windowMenu) {
        if (FeatureSwitches.isEnabled("digisigner.windowListMenuItem")) {
            super.buildWindowListMenuItems(windowMenu);
        }
    }

    @Override
    public JMenuItem buildAboutMenuItem() {
        if (!FeatureSwitches.isEnabled("digisigner.aboutMenuItem")) {
            return null;
        }
        return super.buildAboutMenuItem();
    }
}
