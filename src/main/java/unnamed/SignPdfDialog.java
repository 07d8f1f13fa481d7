/*
 * Builds the modal PDF-signing dialog. The Common tab holds one panel per key store, certificate
 * shortcut buttons, an optional appearance row and the certification, reason, location and contact
 * fields. The Advanced tab holds time-stamp server, hash and revocation, and proxy settings. The
 * constructor hands its action buttons to the SignPdfController (the appearance buttons go through
 * the controller's helper) and registers the dialog with it last, so click handling lives in the
 * controller while this class owns layout and widget state. applySettings copies a SignOptions
 * into the widgets and collectSettings reads them back into a new SignOptions, so the two must
 * share the same index and label mappings. addEntry, updateEntry and removeEntry keep entryPanels
 * and the entry column in step, and addOrReplaceAppearance and removeAppearance do the same for
 * appearanceBox.
 */
package unnamed;

import com.digisigner.core.service.CertificationLevelEnum;
import com.digisigner.core.service.HashAlgorithmEnum;
import com.digisigner.gui.common.digi.images.DigiImages;
import com.digisigner.gui.common.sig.SignPdfCommandEnum;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang3.StringUtils;

/**
 * Presents a dialog for signing a PDF document.
 *
 * @see BaseDialog
 */
public final class SignPdfDialog extends BaseDialog {
    /**
     * Icons are loaded once when the class initializes and shared by every dialog instance. The
     * first three decorate the appearance tool buttons and the last decorates the split sign
     * button.
     */
    private static final ImageIcon addIcon = new ImageIcon(DigiImages.get("add.png"));
    private static final ImageIcon editIcon = new ImageIcon(DigiImages.get("edit.png"));
    private static final ImageIcon deleteIcon = new ImageIcon(DigiImages.get("delete.png"));
    private static final ImageIcon splitButtonIcon = new ImageIcon(DigiImages.get("split_button.png"));

    
    /**
     * Maps each UserKeyStore to its KeyStoreEntryPanel. As a LinkedHashMap it iterates in
     * insertion order, which lets focusFirstEntry pick the earliest enabled entry. Putting an
     * existing key replaces only the map's value; the panel already added to entriesPanel stays
     * there.
     */
    private Map entryPanels;
    /**
     * Its buttonGroup is passed to the controller before the entry panels are built.
     */
    RadioGroupRegistry radioGroups;
    SignPdfController controller;
    KeyStoreModel keyStoreModel;
    JFrame owner;

    /**
     * Vertical column holding the entry panels. It is created by createEntriesPanel and kept so
     * that later entries can be added and removed.
     */
    private JPanel entriesPanel;
    private JTextField reasonField;
    private JTextField locationField;
    private JTextField contactField;
    /**
     * Option indices 0 to 3 map to certification levels in the order the constructor builds them;
     * collectSettings and applySettings both depend on that order.
     */
    JComboBox certificationLevelBox;
    /**
     * Holds either the plain sign button or a SplitButton. collectSettings and applySettings touch
     * the command only when it is a SplitButton.
     */
    private JButton signButton;
    /**
     * Created only when the controller's mode is not INVISIBLE, so it stays null otherwise.
     */
    private JComboBox appearanceBox;
    private JButton addAppearanceButton;
    JButton editAppearanceButton;
    JButton deleteAppearanceButton;
    private JTextField tsaUrlField;
    private JTextField tsaAccountField;
    private JPasswordField tsaPasswordField;
    private JCheckBox savePasswordBox;
    private JTextField tsaPolicyOidField;
    private JTextField proxyHostField;
    private PortField proxyPortField;
    /**
     * Items are HashAlgorithmEnum constant names, so the selected string can be turned back into a
     * constant with valueOf.
     */
    private JComboBox hashAlgorithmBox;
    private JCheckBox includeOcspBox;
    private JCheckBox includeCrlsBox;

    {
        // The instance initializer runs before the constructor body, so the map and registry
        // already exist when setCertGroup and createEntriesPanel use them.
        entryPanels = new LinkedHashMap();
        radioGroups = new RadioGroupRegistry();
    }

    /**
     * Creates a modal dialog owned by the specified frame.
     *
     * @param owner the owner of the dialog
     * @param controller the controller that receives the dialog's buttons
     * @param keyStores the key stores to display
     * @param options default settings to use when showing the dialog
     */
    public SignPdfDialog(JFrame owner, SignPdfController controller, List keyStores,
            SignOptions options) {
        // Passing true makes the dialog modal.
        super(owner, true);

        this.owner = owner;
        this.controller = controller;

        keyStoreModel = new KeyStoreModel();


        setTitle(DialogUtils.getString("digiSigner.dialog.signPdf.title"));

        JPanel root = new JPanel();
        root.setLayout(new BoxLayout(root, BoxLayout.Y_AXIS));

        JPanel common = new JPanel();
        common.setLayout(new BoxLayout(common, BoxLayout.Y_AXIS));
        common.setAlignmentX(Component.LEFT_ALIGNMENT);


        // The controller receives the registry's button group before the entry panels are created.
        controller.setCertGroup(radioGroups.buttonGroup);
        // The key store list becomes one entry panel per element, placed at the top of the Common
        // tab.
        common.add(createEntriesPanel(keyStores));

        JPanel certShortCutPanel = new JPanel();
        certShortCutPanel.setLayout(new BoxLayout(certShortCutPanel, BoxLayout.X_AXIS));
        certShortCutPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        String addNewKeyStoreLabel = DialogUtils.getString("digiSigner.dialog.signPdf.button.addNewKeyStore.label");

        JButton addNewKeyStoreButton = new JButton(addNewKeyStoreLabel);
        controller.setAddKeyStoreButton(addNewKeyStoreButton);
        certShortCutPanel.add(addNewKeyStoreButton);
        
        String generateCertLabel = DialogUtils.getString("digiSigner.dialog.signPdf.button.genNewCert.label");
        JButton generateCertButton = new JButton(generateCertLabel);
        
        controller.setGenerateCertButton(generateCertButton);
        
             certShortCutPanel.add(Box.createHorizontalStrut(5));
             
             certShortCutPanel.add(generateCertButton);

             certShortCutPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 5, 15));

             common.add(certShortCutPanel);

             JPanel optionsPanel = new JPanel();
             optionsPanel.setLayout(new GridBagLayout());
             optionsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

             JLabel signReasonLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.signPdf.common.signatureReason.label"));

             reasonField = new JTextField(20);
             JLabel signLocationLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.signPdf.common.signatureLocation.label"));


             locationField = new JTextField(20);
             JLabel signContactLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.signPdf.common.signatureContact.label"));

             contactField = new JTextField(20);


             // One constraints object is reused for the whole Common grid. addToGrid sets only
             // position and width, so each cell below sets weightx, fill and insets again.
             // GridBagLayout copies the constraints on add, so later changes do not affect cells
             // already placed.
             GridBagConstraints constraints = new GridBagConstraints();
             constraints.anchor = GridBagConstraints.LINE_START;

             // row counts grid rows, and gap is the right inset given to the column-1 fields.
             int row = 0;
             int gap = 114;

             // Worked layout: in a visible mode the appearance row takes gridy 0 and row becomes
             // 1, so certification, reason, location and contact land on rows 1 to 4. In INVISIBLE
             // mode there is no appearance row and they land on rows 0 to 3.
             if (controller.getMode() != AppearanceVisibility.INVISIBLE) {
                 row++;
                 int column = 0;

                 JLabel appearanceLabel = new JLabel(
                         DialogUtils.getString("digiSigner.dialog.signPdf.common.appearance.label"));
                 List appearances = AppearanceRegistry.getInstance().getAppearances();
                 appearanceBox = new OwnedComboBox(this, appearances.toArray());
                 appearanceBox.addActionListener(new ToggleEnableListener(this));

                 // The add, edit and delete buttons are handed to the controller's helper, which
                 // owns their behavior.
                 ButtonRegistry helper = controller.getHelper();
                 addAppearanceButton = createToolButton(addIcon,
                         "digiSigner.dialog.signPdf.common.appearance.button.add.toolTip");
                 helper.setAddButton(addAppearanceButton);

                 editAppearanceButton = createToolButton(editIcon,
                         "digiSigner.dialog.signPdf.common.appearance.button.edit.toolTip");
                 helper.setEditButton(editAppearanceButton);

                 deleteAppearanceButton = createToolButton(deleteIcon,
                         "digiSigner.dialog.signPdf.common.appearance.button.delete.toolTip");
                 helper.setDeleteButton(deleteAppearanceButton);

                 JPanel appearanceButtonPanel = new JPanel();
                 appearanceButtonPanel.setLayout(new BoxLayout(appearanceButtonPanel, BoxLayout.X_AXIS));
                 appearanceButtonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
                 appearanceButtonPanel.add(addAppearanceButton);
                 appearanceButtonPanel.add(Box.createHorizontalStrut(5));
                 appearanceButtonPanel.add(editAppearanceButton);
                 appearanceButtonPanel.add(Box.createHorizontalStrut(5));
                 appearanceButtonPanel.add(deleteAppearanceButton);

                 // Starts on the first appearance; applySettings may later select the one whose id
                 // matches the options. The action listener is already registered at this point.
                 appearanceBox.setSelectedIndex(0);

                 constraints.weightx = 0;
                 constraints.fill = GridBagConstraints.NONE;
                 constraints.insets = new Insets(0, 0, 8, 5);
                 // Label, combo and button panel occupy columns 0, 1 and 2 of row 0. Only the
                 // combo has weight 1, so it absorbs any extra width.
                 addToGrid(optionsPanel, appearanceLabel, column++, 0, 1, constraints);

                 constraints.weightx = 1;
                 constraints.fill = GridBagConstraints.HORIZONTAL;
                 constraints.insets = new Insets(0, 0, 8, 0);
                 addToGrid(optionsPanel, appearanceBox, column++, 0, 1, constraints);

                 constraints.weightx = 0;
                 constraints.fill = GridBagConstraints.NONE;
                 constraints.insets = new Insets(0, 5, 8, 0);
                 addToGrid(optionsPanel, appearanceButtonPanel, column++, 0, 1, constraints);

                 // Because the button panel fills column 2, the fields below drop their right
                 // inset from 114 to 0.
                 gap = 0;
             }

             // certLabelRow takes the current row and row advances, so the reason row comes
             // directly after it.
             int certLabelRow = row++;

             JLabel certifyLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.signPdf.common.certify.label"));
             // The order of these strings fixes the index mapping used by collectSettings and
             // applySettings.
             String[] certificationOptions = new String[] {
                 DialogUtils.getString("digiSigner.dialog.signPdf.common.certificationLevel.NOT_CERTIFIED.msg"),
                 DialogUtils.getString("digiSigner.dialog.signPdf.common.certificationLevel.NO_CHANGES_ALLOWED.msg"),
                 DialogUtils.getString("digiSigner.dialog.signPdf.common.certificationLevel.FORM_FILLING.msg"),
                 DialogUtils.getString("digiSigner.dialog.signPdf.common.certificationLevel.FORM_FILLING_AND_ANNOTATIONS.msg") };

             certificationLevelBox = new JComboBox(certificationOptions);
             certificationLevelBox.setSelectedIndex(0);
                 
             constraints.weightx = 0;
             constraints.fill = GridBagConstraints.NONE;
             // A 25-pixel bottom inset separates the certification row from the text fields
             // beneath it.
             constraints.insets = new Insets(0, 0, 25, 5);
             addToGrid(optionsPanel, certifyLabel, 0, certLabelRow, 1, constraints);

             constraints.weightx = 1;
             constraints.fill = GridBagConstraints.HORIZONTAL;
             constraints.insets = new Insets(0, 0, 25, gap);
             addToGrid(optionsPanel, certificationLevelBox, 1, certLabelRow, 1, constraints);

             constraints.weightx = 0;
             constraints.fill = GridBagConstraints.NONE;
             constraints.insets = new Insets(0, 0, 8, 5);
             addToGrid(optionsPanel, signReasonLabel, 0, row, 1, constraints);

             constraints.weightx = 1;
             constraints.fill = GridBagConstraints.HORIZONTAL;
             constraints.insets = new Insets(0, 0, 8, gap);
             // row advances only after the field is placed, so label and field of each row share
             // the same gridy.
             addToGrid(optionsPanel, reasonField, 1, row++, 1, constraints);

             constraints.weightx = 0;
             constraints.fill = GridBagConstraints.NONE;
             constraints.insets = new Insets(0, 0, 8, 5);
             addToGrid(optionsPanel, signLocationLabel, 0, row, 1, constraints);

             constraints.weightx = 1;
             constraints.fill = GridBagConstraints.HORIZONTAL;
             constraints.insets = new Insets(0, 0, 8, gap);
             addToGrid(optionsPanel, locationField, 1, row++, 1, constraints);

             constraints.weightx = 0;
             constraints.fill = GridBagConstraints.NONE;
             constraints.insets = new Insets(0, 0, 0, 5);
             addToGrid(optionsPanel, signContactLabel, 0, row, 1, constraints);

             constraints.weightx = 1;
             constraints.fill = GridBagConstraints.HORIZONTAL;
             constraints.insets = new Insets(0, 0, 0, gap);
             // Contact is the last row, so row is not advanced and its bottom inset is 0.
             addToGrid(optionsPanel, contactField, 1, row, 1, constraints);

             optionsPanel.setBorder(BorderFactory.createEmptyBorder(20, 15, 20, 15));
             common.add(optionsPanel);

             // root stacks the tab pane above the button panel.
             JTabbedPane tabs = new JTabbedPane();
             tabs.setAlignmentX(Component.LEFT_ALIGNMENT);
             root.add(tabs);

             tabs.addTab(DialogUtils.getString("digiSigner.dialog.signPdf.common.title"), common);

             String tabTitle = DialogUtils.getString("digiSigner.dialog.signPdf.advanced.title");

             JPanel advanced = new JPanel();
             advanced.setLayout(new BoxLayout(advanced, BoxLayout.Y_AXIS));
             advanced.setAlignmentX(Component.LEFT_ALIGNMENT);

             JPanel tsaPanel = new ToolbarPanel(this);
             tsaPanel.setLayout(new GridBagLayout());
             tsaPanel.setAlignmentX(Component.LEFT_ALIGNMENT);


             JLabel tsaUrlLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.signPdf.advanced.tsaServerUrl.label"));
             tsaUrlField = new JTextField(30);

             JLabel tsaAccountLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.signPdf.advanced.tsaServerAccount.label"));
             tsaAccountField = new JTextField(10);

             JLabel tsaPasswordLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.signPdf.advanced.tsaServerPassword.label"));
             tsaPasswordField = new JPasswordField(10);

             savePasswordBox = new JCheckBox(DialogUtils.getString("digiSigner.dialog.signPdf.advanced.tsaServerSavePassword.label"));

             JLabel tsaPolicyOidLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.signPdf.advanced.tsaServerPolicyOid.label"));
             tsaPolicyOidField = new JTextField(30);

             // The time-stamp grid has five columns. URL and policy OID start at column 1 with
             // gridwidth 4, while row 1 divides the same width into account field, password label,
             // password field and save-password box at columns 1 to 4.
             GridBagConstraints c = new GridBagConstraints();
             c.anchor = GridBagConstraints.LINE_START;
             c.weightx = 0;
             c.insets = new Insets(0, 0, 8, 5);
             addToGrid(tsaPanel, tsaUrlLabel, 0, 0, 1, c);
             c.weightx = 1;
             c.insets = new Insets(0, 0, 8, 5);
             c.fill = GridBagConstraints.HORIZONTAL;
             addToGrid(tsaPanel, tsaUrlField, 1, 0, 4, c);

             c.weightx = 0;
             c.insets = new Insets(0, 0, 8, 5);
             c.fill = GridBagConstraints.NONE;
             addToGrid(tsaPanel, tsaAccountLabel, 0, 1, 1, c);
             c.weightx = 1;
             c.insets = new Insets(0, 0, 8, 10);
             c.fill = GridBagConstraints.HORIZONTAL;
             addToGrid(tsaPanel, tsaAccountField, 1, 1, 1, c);

             c.weightx = 0;
             c.insets = new Insets(0, 0, 8, 5);
             c.fill = GridBagConstraints.NONE;
             addToGrid(tsaPanel, tsaPasswordLabel, 2, 1, 1, c);
             c.weightx = 1;
             c.insets = new Insets(0, 0, 8, 10);
             c.fill = GridBagConstraints.HORIZONTAL;
             addToGrid(tsaPanel, tsaPasswordField, 3, 1, 1, c);

             c.weightx = 0;
             c.insets = new Insets(0, 0, 8, 5);
             c.fill = GridBagConstraints.NONE;
             addToGrid(tsaPanel, savePasswordBox, 4, 1, 1, c);

             c.weightx = 0;
             c.insets = new Insets(0, 0, 3, 5);
             c.fill = GridBagConstraints.NONE;
             addToGrid(tsaPanel, tsaPolicyOidLabel, 0, 2, 1, c);
             c.weightx = 1;
             c.insets = new Insets(0, 0, 3, 5);
             c.fill = GridBagConstraints.HORIZONTAL;
             addToGrid(tsaPanel, tsaPolicyOidField, 1, 2, 4, c);

             Border padding = BorderFactory.createEmptyBorder(5, 10, 10, 10);
             // Each advanced section is wrapped in an outer empty margin, then the etched titled
             // border, then inner padding, nested as compound borders.
             TitledBorder titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                             DialogUtils.getString("digiSigner.dialog.signPdf.advanced.timeStampServer.label"));
             tsaPanel.setBorder(BorderFactory.createCompoundBorder(
                             BorderFactory.createEmptyBorder(10, 15, 15, 15),
                             BorderFactory.createCompoundBorder(titledBorder, padding)));
             advanced.add(tsaPanel);

             JPanel optionPanel = new OptionPanel(this);
             optionPanel.setLayout(new GridBagLayout());
             optionPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

             JLabel hashAlgorithmLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.signPdf.advanced.hashAlgorithm.label"));
             // Four choices; index 0 (SHA1) is selected until applySettings runs.
             String[] algs = new String[] {
                            HashAlgorithmEnum.SHA1.name(),
                            HashAlgorithmEnum.SHA256.name(),
                            HashAlgorithmEnum.SHA384.name(),
                            HashAlgorithmEnum.SHA512.name()};
            this.hashAlgorithmBox = new NarrowComboBox(this, algs);
            hashAlgorithmBox.setSelectedIndex(0);

            includeCrlsBox = new JCheckBox(DialogUtils.getString("digiSigner.dialog.signPdf.advanced.includeCrls.label"));
            includeCrlsBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

            includeOcspBox = new JCheckBox(DialogUtils.getString("digiSigner.dialog.signPdf.advanced.includeOcspResponse.label"));
            includeOcspBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

            // A fresh constraints object resets fill to NONE, so the hash combo keeps its
            // preferred width even with weightx 1.
            c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;

            c.weightx = 0;
            c.insets = new Insets(0, 0, 10, 5);
            addToGrid(optionPanel, hashAlgorithmLabel, 0, 0, 1, c);

            c.weightx = 1;
            c.insets = new Insets(0, 0, 10, 5);
            addToGrid(optionPanel, hashAlgorithmBox, 1, 0, 1, c);

            c.weightx = 1;
            c.insets = new Insets(0, 0, 8, 5);
            // Both check boxes start at column 0 and span two columns, so they sit beneath the
            // label and combo pair.
            addToGrid(optionPanel, includeCrlsBox, 0, 1, 2, c);

            c.weightx = 1;
            c.insets = new Insets(0, 0, 2, 5);
            addToGrid(optionPanel, includeOcspBox, 0, 2, 2, c);

            padding = BorderFactory.createEmptyBorder(5, 10, 10, 0);
            titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                            DialogUtils.getString("digiSigner.dialog.signPdf.advanced.advancedSignatureConfig.label"));

            optionPanel.setBorder(
               BorderFactory.createCompoundBorder(
                          BorderFactory.createEmptyBorder(0, 15, 15, 15),
                          BorderFactory.createCompoundBorder(titledBorder, padding)));

            advanced.add(optionPanel);
            JPanel proxyPanel = new ContentPanel(this);
            proxyPanel.setLayout(new GridBagLayout());
            proxyPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

            JLabel proxyHostLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.signPdf.advanced.proxyServerHost.label"));
            proxyHostField = new JTextField(19);

            JLabel proxyPortLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.signPdf.advanced.proxyServerPort.label"));
            proxyPortField = new PortField(5);

            c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.weightx = 0;
            c.insets = new Insets(0, 0, 5, 5);
            c.fill = GridBagConstraints.NONE;
            addToGrid(proxyPanel, proxyHostLabel, 0, 0, 1, c);

            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(0, 0, 5, 10);
            addToGrid(proxyPanel, proxyHostField, 1, 0, 1, c);

            c.weightx = 0;
            c.insets = new Insets(0, 0, 5, 5);
            c.fill = GridBagConstraints.NONE;
            addToGrid(proxyPanel, proxyPortLabel, 2, 0, 1, c);

            c.weightx = 0;
            c.insets = new Insets(0, 0, 5, 5);
            c.fill = GridBagConstraints.NONE;
            addToGrid(proxyPanel, proxyPortField, 3, 0, 1, c);

            padding = BorderFactory.createEmptyBorder(5, 10, 10, 0);
            titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                            DialogUtils.getString("digiSigner.dialog.signPdf.advanced.proxyServer.label"));
            proxyPanel.setBorder(BorderFactory.createCompoundBorder(
                            BorderFactory.createEmptyBorder(0, 15, 15, 15),
                            BorderFactory.createCompoundBorder(titledBorder, padding)));
            advanced.add(proxyPanel);
            // Vertical glue takes the leftover height at the bottom of the Advanced tab, so the
            // three sections stay at the top.
            advanced.add(Box.createVerticalGlue());

            tabs.addTab(tabTitle, advanced);
            tabs.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
            buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

            String restoreLabel = DialogUtils.getString("digiSigner.button.restoreDefaults.label");
            JButton restoreButton = new JButton(restoreLabel);
             
            controller.setRestoreButton(restoreButton);

            String signLabel = DialogUtils.getString("digiSigner.dialog.signPdf.button.sign.label");
            // This local shadows the signButton field; the field is assigned in the branch below.
            JButton signButton = new JButton(signLabel);
            
            controller.setSignButton(signButton);

            // When signing is enabled, the visible button is a SplitButton with a sign item and a
            // sign-and-save item. Each item is paired with a ButtonClickRelay built around the
            // matching plain button, and both plain buttons were handed to the controller.
            if (controller.isSigningEnabled()) {
                String signAndSaveLabel = DialogUtils.getString(
                        "digiSigner.dialog.signPdf.button.signAndSave.label");
                JButton signAndSaveButton = new JButton(signAndSaveLabel);
                controller.setSignAndSaveButton(signAndSaveButton);

                SplitButton splitButton = new SplitButton(splitButtonIcon);
                splitButton.addItem(signLabel);
                splitButton.addItem(signAndSaveLabel);
                splitButton.addAction(signLabel, new ButtonClickRelay(this, signButton));
                splitButton.addAction(signAndSaveLabel, new ButtonClickRelay(this, signAndSaveButton));

                this.signButton = splitButton;
            } else {
                this.signButton = signButton;
            }
            
            // Whichever button ended up in the field becomes the default button.
            controller.setDefaultButton(this.signButton);

            String cancelLabel = DialogUtils.getString("digiSigner.button.cancel.label");
            // cancelButton is declared in BaseDialog, not in this class.
            this.cancelButton = new JButton(cancelLabel);
            controller.setCancelButton(this.cancelButton);
                

            buttonPanel.add(restoreButton);
            // Horizontal glue pushes the sign and cancel buttons to the right edge and leaves
            // restore on the left.
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(this.signButton);
            buttonPanel.add(Box.createHorizontalStrut(5));
            buttonPanel.add(this.cancelButton);

            buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 15, 15));
            root.add(buttonPanel);

            // Must run after every widget above exists, because it writes into all of them. It
            // also overrides the initial selections made during construction.
            applySettings(options);

            setContentPane(root);
            setResizable(false);
            // pack sizes the non-resizable dialog to its content before it is centered on the
            // owner.
            pack();
            setLocationRelativeTo(owner);

            focusFirstEntry();
            
            // The controller receives the dialog only after it is fully built and filled.
            controller.setDialog(this);
            
        }

        /**
     * Adds a new certificate (and corresponding signer) entry to the dialog.
     *
     * @param certificate the certificate for the signer
     * @param certificates the cert chain
     */
    public final void addEntry(UserKeyStore certificate, List certificates) {
        // entriesPanel is created by createEntriesPanel in the constructor; before that point this
        // call does nothing.
        if (entriesPanel != null) {
            KeyStoreEntryPanel entryPanel = new KeyStoreEntryPanel(this, certificate, certificates);
            entryPanels.put(certificate, entryPanel);
            entriesPanel.add(entryPanel);

            CertificateTable editor = entryPanel.getEditor();
            // Only an enabled editor is activated and focused, matching focusFirstEntry.
            if (editor.isEnabled()) {
                editor.activate();
                editor.requestFocusInWindow();
            }
            // pack resizes the non-resizable dialog to fit the extra entry.
            pack();
        }
    }

    /**
     * Updates the entry for the specified certificate.
     *
     * @param cert the certificate for the signer
     * @param chain certificate chain
     */
    public final void updateEntry(UserKeyStore cert, List chain) {
        // The panel is looked up by the same key used in addEntry or createEntriesPanel, so the
        // certificate must already have an entry.
        KeyStoreEntryPanel entryPanel = (KeyStoreEntryPanel)entryPanels.get(cert);
        entryPanel.update(cert, chain);
        pack();
    }

    /**
     * Removes the entry for the specified certificate.
     *
     * @param cert the certificate for the signer
     */
    public final void removeEntry(UserKeyStore cert) {
        // The panel is disposed and dropped from the map and the container, then focus moves to
        // the first remaining enabled entry and pack shrinks the dialog. Removing it from the map
        // before focusFirstEntry keeps the removed panel from being chosen.
        KeyStoreEntryPanel entryPanel = (KeyStoreEntryPanel)entryPanels.get(cert);
        entryPanel.dispose();
        entryPanels.remove(cert);
        entriesPanel.remove(entryPanel);
        focusFirstEntry();
        pack();
    }

    /**
     * Adds an appearance to the dialog or replaces an existing one.
     *
     * @param appearance the appearance to add or replace
     */
    public final void addOrReplaceAppearance(AppearanceItem appearance) {
        // Scans every item and swaps any item whose id equals the new appearance's id in place, so
        // it keeps its position. Example: with items of ids 1, 2, 3, an appearance with id 2
        // replaces index 1, while id 4 is appended at the end.
        boolean existing = false;
        for (int i = 0; i < appearanceBox.getItemCount(); i++) {
            AppearanceItem item = (AppearanceItem)appearanceBox.getItemAt(i);
            if (item.getId() == appearance.getId()) {
                appearanceBox.removeItemAt(i);
                appearanceBox.insertItemAt(appearance, i);
                existing = true;
            }
        }
        if (!existing) {
            appearanceBox.addItem(appearance);
        }
        // The added or replaced appearance becomes the selection in both cases.
        appearanceBox.setSelectedItem(appearance);
    }

    /**
     * Removes the specified appearance item.
     *
     * @param appearance the appearance item to remove
     */
    public final void removeAppearance(AppearanceItem appearance) {
        // Removes the item by identity or equality, then the box falls back to its first entry.
        appearanceBox.removeItem(appearance);
        // Select first item.
        appearanceBox.setSelectedIndex(0);
    }

    /**
     * Fills entriesPanel from the key store list in list order. Each entry must be a
     * KeyAndCertificates, and its key store becomes the map key.
     */
    private Component createEntriesPanel(List keyStores) {
        // Stored in the field so addEntry and removeEntry work on the same container later.
        entriesPanel = new JPanel();
        entriesPanel.setLayout(new BoxLayout(entriesPanel, BoxLayout.Y_AXIS));
        entriesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        Iterator it = keyStores.iterator();
        while (it.hasNext()) {
            KeyAndCertificates keyAndCertificates = (KeyAndCertificates)it.next();
            UserKeyStore keyStore = keyAndCertificates.keyStore;
            KeyStoreEntryPanel entryPanel = new KeyStoreEntryPanel(this, keyStore,
                    keyAndCertificates.certificates);
            entryPanels.put(keyStore, entryPanel);
            entriesPanel.add(entryPanel);
        }
        return entriesPanel;
    }

    /**
     * Builds an icon-only button with a localized tool tip. The fixed 33 by 22 preferred and
     * maximum size keeps the tool buttons from stretching in their box layout row, and focus
     * painting is turned off.
     */
    private static JButton createToolButton(Icon icon, String toolTipKey) {
        JButton button = new JButton();
        button.setToolTipText(DialogUtils.getString(toolTipKey));
        button.setIcon(icon);
        button.setPreferredSize(new Dimension(33, 22));
        button.setMaximumSize(new Dimension(33, 22));
        button.setFocusPainted(false);
        return button;
    }

    /**
     * Collects the user options into an value object.
     *
     * @return the user's selected options
     * @see SignOptions
     */
    public final SignOptions collectSettings() {
        SignPdfCommandEnum spce;

        // Starts from a fresh factory object, so anything not set below keeps the factory's value.
        // Reason, location and contact are written through SignOptionsImpl, so the factory must
        // return that type or the cast throws ClassCastException.
        SignOptions options = SignOptionsFactory.getInstance().create();

        // trimOrNull only trims, so an empty field yields an empty string, not null.
        String reason = trimOrNull(reasonField.getText());
        ((SignOptionsImpl)options).reason = reason;

        String location = trimOrNull(locationField.getText());
        ((SignOptionsImpl)options).location = location;

        String contact = trimOrNull(contactField.getText());
        ((SignOptionsImpl)options).contact = contact;

        // The appearance id is stored only when the appearance row exists; otherwise appearanceId
        // keeps its factory value.
        if (controller.getMode() != AppearanceVisibility.INVISIBLE) {
            AppearanceItem appearanceItem = (AppearanceItem)appearanceBox.getSelectedItem();
            int appearanceId = appearanceItem.getId();
            options.appearanceId = appearanceId;
        }

        // Preset to NOT_CERTIFIED so that any index outside 0 to 3, such as -1 for no selection,
        // still yields a valid level.
        CertificationLevelEnum cle = CertificationLevelEnum.NOT_CERTIFIED;
        switch (certificationLevelBox.getSelectedIndex()) {
            case 0:
                cle = CertificationLevelEnum.NOT_CERTIFIED;
                break;
            case 1:
                cle = CertificationLevelEnum.CERTIFIED_NO_CHANGES_ALLOWED;
                break;
            case 2:
                cle = CertificationLevelEnum.CERTIFIED_FORM_FILLING;
                break;
            case 3:
                cle = CertificationLevelEnum.CERTIFIED_FORM_FILLING_AND_ANNOTATIONS;
                break;
        }
        options.certificationLevel = cle;

        // The command is read only from a SplitButton, by comparing its selected label with the
        // same localized strings used to build it; for example, the sign-and-save item gives
        // SIGN_AND_SAVE. With a plain button or an unmatched label, command keeps the factory
        // value.
        if (signButton != null && signButton instanceof SplitButton) {
            String signLabel = DialogUtils.getString("digiSigner.dialog.signPdf.button.sign.label");
            String signAndSaveLabel = DialogUtils.getString("digiSigner.dialog.signPdf.button.signAndSave.label");

            String selectedItem = ((SplitButton)signButton).getSelectedItem();
            if (selectedItem.equals(signLabel)) {
                spce = SignPdfCommandEnum.SIGN;
                options.command = spce;
            } else if (selectedItem.equals(signAndSaveLabel)) {
                spce = SignPdfCommandEnum.SIGN_AND_SAVE;
                options.command = spce;
            }
        }

        String tsaUrl = trimOrNull(tsaUrlField.getText());
        options.tsaUrl = tsaUrl;

        String tsaAccount = trimOrNull(tsaAccountField.getText());
        options.tsaAccount = tsaAccount;

        // The password is copied from the char array into a String without trimming; an empty
        // field gives an empty string.
        String tsaPassword = (tsaPasswordField.getPassword() == null) ? null : new String(
                tsaPasswordField.getPassword());
        options.tsaPassword = tsaPassword;

        boolean savePassord = savePasswordBox.isSelected();
        options.savePassword = savePassord;

        String tsaPolicyOid = trimOrNull(tsaPolicyOidField.getText());
        options.tsaPolicyOid = tsaPolicyOid;

        // The combo holds enum names, so valueOf restores the constant; for example, "SHA256"
        // becomes HashAlgorithmEnum.SHA256.
        HashAlgorithmEnum hae = HashAlgorithmEnum.valueOf((String)hashAlgorithmBox.getSelectedItem());
        options.hashAlgorithm = hae;

        boolean s = includeCrlsBox.isSelected();
        options.includeCrls = s;

        s = includeOcspBox.isSelected();
        options.includeOcspResponse = s;

        String proxyHost = trimOrNull(proxyHostField.getText());
        options.proxyHost = proxyHost;

        // The port is read only when the field has non-whitespace text; a blank field leaves
        // proxyPort at its factory value.
        if (!StringUtils.isBlank(proxyPortField.getText())) {
            int v = proxyPortField.getValue();
            options.proxyPort = v;
        }

        return options;
    }

    /**
     * Applies the passed values to the dialog. This method can control the appearance of the signer
     * dialog based on the incoming values.
     *
     * @param options the options to apply
     */
    public final void applySettings(SignOptions options) {
        // Inverse of collectSettings: each widget is set from the matching option, using the same
        // casts and mappings.
        reasonField.setText(((SignOptionsImpl)options).reason);
        locationField.setText(((SignOptionsImpl)options).location);
        contactField.setText(((SignOptionsImpl)options).contact);
        // appearanceBox is non-null only outside INVISIBLE mode. If no id matches, the current
        // selection stays; if several items share the id, the last match wins because the loop
        // does not stop early.
        if (appearanceBox != null) {
            int appearanceId = options.appearanceId;
            for (int i = 0; i < appearanceBox.getItemCount(); i++) {
                AppearanceItem item = (AppearanceItem)appearanceBox.getItemAt(i);
                if (item.getId() == appearanceId) {
                    appearanceBox.setSelectedIndex(i);
                }
            }
        }
        // Maps each level to the combo index that collectSettings reads back; any other level
        // shows index 0, NOT_CERTIFIED.
        switch (options.certificationLevel) {
            case NOT_CERTIFIED:
                certificationLevelBox.setSelectedIndex(0);
                break;
            case CERTIFIED_NO_CHANGES_ALLOWED:
                certificationLevelBox.setSelectedIndex(1);
                break;
            case CERTIFIED_FORM_FILLING:
                certificationLevelBox.setSelectedIndex(2);
                break;
            case CERTIFIED_FORM_FILLING_AND_ANNOTATIONS:
                certificationLevelBox.setSelectedIndex(3);
                break;
            default:
                certificationLevelBox.setSelectedIndex(0);
                break;
        }

        // Selects the split-button item whose label matches the command; any other command leaves
        // the selection unchanged.
        if (signButton != null && signButton instanceof SplitButton) {
            switch (options.command) {
                case SIGN: {
                    String signLabel = DialogUtils.getString("digiSigner.dialog.signPdf.button.sign.label");
                    ((SplitButton)signButton).setSelectedItem(signLabel);
                    break;
                }
                case SIGN_AND_SAVE: {
                    String signAndSaveLabel = DialogUtils.getString(
                            "digiSigner.dialog.signPdf.button.signAndSave.label");
                    ((SplitButton)signButton).setSelectedItem(signAndSaveLabel);
                    break;
                }
            }
        }
        tsaUrlField.setText(options.tsaUrl);
        tsaAccountField.setText(options.tsaAccount);
        tsaPasswordField.setText(options.tsaPassword);
        savePasswordBox.setSelected(options.savePassword);
        tsaPolicyOidField.setText(options.tsaPolicyOid);
        // A null hash algorithm falls back to SHA1, the first combo entry.
        if (options.hashAlgorithm != null) {
            hashAlgorithmBox.setSelectedItem(options.hashAlgorithm.name());
        } else {
            hashAlgorithmBox.setSelectedItem(HashAlgorithmEnum.SHA1.name());
        }
        includeCrlsBox.setSelected(options.includeCrls);
        includeOcspBox.setSelected(options.includeOcspResponse);
        proxyHostField.setText(options.proxyHost);
        // The port is always written as a number, so 0 appears as "0". Because that text is not
        // blank, collectSettings reads it back as 0.
        proxyPortField.setText(Integer.toString(options.proxyPort));
    }

    /**
     * Resets the certification level combo box to its first entry and disables it.
     */
    public final void resetCertificationLevel() {
        // Forces NOT_CERTIFIED and locks the combo; nothing in this class enables it again.
        certificationLevelBox.setSelectedIndex(0);
        certificationLevelBox.setEnabled(false);
    }

    /**
     * Gets the selected appearance for this dialog.
     *
     * @return the appearance item
     */
    public final AppearanceItem getSelectedAppearance() {
        // Valid only when the appearance row was built; in INVISIBLE mode appearanceBox is null.
        return (AppearanceItem) appearanceBox.getSelectedItem();
    }

    /**
     * Sets only position and span on the shared constraints before adding. Every other constraint
     * value is whatever the caller last set.
     */
    private static void addToGrid(JPanel panel, Component component, int gridx, int gridy, int gridwidth, GridBagConstraints c) {
        c.gridx = gridx;
        c.gridy = gridy;
        c.gridwidth = gridwidth;
        panel.add(component, c);
    }

    /**
     * Walks the entries in insertion order and activates and focuses the first one whose editor is
     * enabled. If none is enabled, focus is left where it was.
     */
    private void focusFirstEntry() {
        Iterator it = entryPanels.values().iterator();
        while (it.hasNext()) {
            KeyStoreEntryPanel entryPanel = (KeyStoreEntryPanel)it.next();
            CertificateTable editor = entryPanel.getEditor();
            if (editor.isEnabled()) {
                editor.activate();
                editor.requestFocusInWindow();
                return;
            }
        }
    }

    /**
     * Trims the text and passes null through unchanged; it never turns an empty string into null.
     */
    private static String trimOrNull(String s) {
        if (s != null) {
            return s.trim();
        }
        return null;
    }

    
}
