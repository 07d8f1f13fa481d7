/*
 * License dialog for upgrading, with an Evaluate button but no Cancel. Its info panel shows an
 * intro, a watermark note, a feature heading, six feature rows of icon and text, and a closing
 * note on a grid. It keeps its own layout constraints and addToPanel, separate from
 * LicenseDialog's private ones.
 */
package unnamed;

import com.digisigner.gui.common.digi.images.DigiImages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class UpgradeDialog extends LicenseDialog {

    /**
     * Assigned in createExtraPanel, which runs inside the LicenseDialog constructor. The field has
     * no initializer, so this class's later initialization does not clear the value.
     */
    private GridBagConstraints layoutConstraints;


    public UpgradeDialog(DocumentViewer owner, DialogParams params) {
        // canEvaluate is true and canCancel is false, so the button row shows Buy, Activate and
        // Evaluate.
        super(owner, params, true, false);
    }


    protected final String dialogTitle() {
        return DialogUtils.getString("digiSigner.dialog.upgradeToPro.title");
    }


    protected final String getBuyUrl() {
        return DialogUtils.getString("digiSigner.dialog.upgradeToPro.buyLicense.url");
    }


    /**
     * Called from the superclass constructor before this class's constructor body runs, so it must
     * not rely on anything that body would set.
     */
    protected final JPanel createExtraPanel() {
        JPanel extraPanel = new JPanel();
        extraPanel.setLayout(new GridBagLayout());

        // add info labels
        JLabel infoLabel1 = new JLabel(DialogUtils.getString("digiSigner.dialog.upgradeToPro.proFeature.msg"));
        JLabel infoLabel2 = new JLabel(DialogUtils.getString("digiSigner.dialog.upgradeToPro.watermark.msg"));
        JLabel infoLabel3 = new JLabel(DialogUtils.getString("digiSigner.dialog.upgradeToPro.features.msg"));
        JLabel infoLabel4 = new JLabel(DialogUtils.getString("digiSigner.dialog.upgradeToPro.test.msg"));

        layoutConstraints = new GridBagConstraints();
        layoutConstraints.weightx = 1.0;
        layoutConstraints.insets = new Insets(15, 0, 15, 0);
        layoutConstraints.anchor = GridBagConstraints.CENTER;
        layoutConstraints.fill = GridBagConstraints.NONE;

        // Rows 0 to 2 hold the three text labels across both columns, rows 3 to 8 the feature
        // rows, and row 9 the closing label. Each constraint change carries over to later cells
        // until it is changed again.
        addToPanel(extraPanel, infoLabel1, 0, 0, 2, 1);

        layoutConstraints.insets = new Insets(0, 0, 15, 0);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;

        addToPanel(extraPanel, infoLabel2, 0, 1, 2, 1);

        layoutConstraints.insets = new Insets(0, 0, 10, 0);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;

        addToPanel(extraPanel, infoLabel3, 0, 2, 2, 1);

        // Icon names are resource base names; addFeatureRow appends ".png".
        addFeatureRow(extraPanel, 3, "upgrade_certification", "digiSigner.dialog.upgradeToPro.signature.msg");

        addFeatureRow(extraPanel, 4, "upgrade_signature", "digiSigner.dialog.upgradeToPro.design.msg");

        addFeatureRow(extraPanel, 5, "upgrade_smartcard", "digiSigner.dialog.upgradeToPro.smartcard.msg");

        addFeatureRow(extraPanel, 6, "upgrade_windows", "digiSigner.dialog.upgradeToPro.windows.msg");

        addFeatureRow(extraPanel, 7, "upgrade_timestamp", "digiSigner.dialog.upgradeToPro.timestamp.msg");

        addFeatureRow(extraPanel, 8, "upgrade_support", "digiSigner.dialog.upgradeToPro.support.msg");

        // Reset because addFeatureRow left weightx at 1.0 and fill at HORIZONTAL from its text
        // cell.
        layoutConstraints.weightx = 0.0;
        layoutConstraints.insets = new Insets(10, 0, 10, 0);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;
        layoutConstraints.fill = GridBagConstraints.NONE;

        addToPanel(extraPanel, infoLabel4, 0, 9, 2, 1);

        return extraPanel;
    }


    /**
     * Places an icon in column 0 and its text in column 1 of row y, and the text cell takes all
     * extra width. For example, "upgrade_support" loads "upgrade_support.png", and the label text
     * comes from the message key.
     */
    private void addFeatureRow(JPanel panel, int y, String icon, String message) {
        JLabel iconLabel;
        JLabel textLabel;
        iconLabel = new JLabel(new ImageIcon(DigiImages.get(icon + ".png")));
        textLabel = new JLabel(DialogUtils.getString(message));

        layoutConstraints.weightx = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 5, 20);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;
        layoutConstraints.fill = GridBagConstraints.NONE;

        addToPanel(panel, iconLabel, 0, y, 1, 1);

        layoutConstraints.weightx = 1.0;
        layoutConstraints.insets = new Insets(0, 0, 5, 0);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;

        addToPanel(panel, textLabel, 1, y, 1, 1);
    }


    /**
     * Same as LicenseDialog.addToPanel, but with this class's constraints; the row span is always
     * 1.
     */
    private void addToPanel(JPanel panel, Component component, int gridx, int gridy, int gridwidth, int gridheight) {
        layoutConstraints.gridx = gridx;
        layoutConstraints.gridy = gridy;
        layoutConstraints.gridwidth = gridwidth;
        layoutConstraints.gridheight = 1;
        panel.add(component, layoutConstraints);
    }

}
