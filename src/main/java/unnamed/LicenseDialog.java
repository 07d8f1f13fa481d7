/*
 * Base for the license dialogs. Subclasses supply the title, an info panel and a buy address, and
 * this class lays out the info panel, an error row, email and key fields and a row of buttons on a
 * grid. actionPerformed dispatches button clicks to small Runnable tasks queued with invokeLater.
 * Those tasks read emailField, keyField and owner, and set activated, through package access.
 * Callers check isActivated or isCancelled once the dialog is done.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class LicenseDialog extends BaseDialog implements ActionListener {

    /**
     * Viewer whose frame parents and positions the dialog; the evaluate and cancel tasks refresh
     * it, and the task classes read it directly.
     */
    DocumentViewer owner;

    JTextField emailField;
    JTextField keyField;

    /**
     * Set to true by the submit task or the Enter listener only after a valid key was stored; only
     * the Cancel button sets cancelled.
     */
    boolean activated = false;
    private boolean cancelled = false;

    private JPanel messagePanel;
    private JLabel emailLabel;
    private JLabel keyLabel;
    private JButton activateButton;
    private JButton evaluateButton;
    private JButton buyButton;
    private JButton cancelButton;

    /**
     * A single constraints object is reused for every cell: each block of assignments sets it up
     * before the next addToPanel call. GridBagLayout copies the constraints on add, so changing
     * them afterwards does not affect cells already placed.
     */
    private GridBagConstraints layoutConstraints;


    public LicenseDialog(DocumentViewer owner, DialogParams params, boolean canEvaluate, boolean canCancel) {
        super(owner.getViewerFrame(), true);
        this.owner = owner;
        // dialogTitle is called while the subclass is still being constructed, so overrides must
        // not depend on the subclass constructor body having run.
        setTitle(dialogTitle());

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());

        // add dialog info panel
        JPanel infoPanel = createExtraPanel();

        // add error message area
        messagePanel = new JPanel(new BorderLayout());

        // if license is wrong on constructing dialog then show info at dialog beginning
        if (LicenseStatus.INVALID.equals(params.product)) {
            // messagePanel must already exist here, because this method fills it; an INVALID
            // params.product shows the red message on first display.
            showWrongLicenseError();
        }

        // add labels and text fields
        emailLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.licenseData.licenseeEmail.label"));
        // The email field is prefilled from params.title and the key field from params.url, each
        // only when not null.
        emailField = new JTextField(35);
        if (params.title != null) {
            emailField.setText(params.title);
        }

        keyLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.licenseData.licenseKey.label"));
        keyField = new JTextField(35);
        if (params.url != null) {
            keyField.setText(params.url);
        }

        // set layout constraints
        layoutConstraints = new GridBagConstraints();
        // Grid plan: row 0 holds the info panel across both columns and row 1 the error message.
        // Rows 2 and 3 hold a label in column 0 and a stretching field in column 1, and row 4
        // holds the buttons.
        layoutConstraints.weightx = 1.0;
        layoutConstraints.insets = new Insets(10, 15, 10, 15);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;
        layoutConstraints.fill = GridBagConstraints.NONE;

        // info panel
        addToPanel(contentPanel, infoPanel, 0, 0, 2, 1);

        layoutConstraints.weightx = 1.0;
        layoutConstraints.insets = new Insets(0, 0, 0, 0);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;
        layoutConstraints.fill = GridBagConstraints.NONE;

        // error message panel
        addToPanel(contentPanel, messagePanel, 0, 1, 2, 1);

        layoutConstraints.weightx = 0.0;
        layoutConstraints.insets = new Insets(0, 15, 10, 10);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;
        layoutConstraints.fill = GridBagConstraints.NONE;

        // email label
        addToPanel(contentPanel, emailLabel, 0, 2, 1, 1);

        layoutConstraints.weightx = 1.0;
        layoutConstraints.insets = new Insets(0, 0, 10, 15);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;

        // email text field
        addToPanel(contentPanel, emailField, 1, 2, 1, 1);

        layoutConstraints.weightx = 0.0;
        layoutConstraints.insets = new Insets(0, 15, 10, 10);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;
        layoutConstraints.fill = GridBagConstraints.NONE;

        // key label
        addToPanel(contentPanel, keyLabel, 0, 3, 1, 1);

        layoutConstraints.weightx = 1.0;
        layoutConstraints.insets = new Insets(0, 0, 10, 15);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;

        // key text field
        addToPanel(contentPanel, keyField, 1, 3, 1, 1);

        layoutConstraints.weightx = 1.0;
        layoutConstraints.insets = new Insets(0, 15, 10, 15);
        layoutConstraints.anchor = GridBagConstraints.LINE_START;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;

        // buttons
        JPanel buttonPanel = new JPanel();
        buttonPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));

        buyButton = new JButton(DialogUtils.getString("digiSigner.button.buyLicense.label"));
        buyButton.addActionListener(this);

        activateButton = new JButton(DialogUtils.getString("digiSigner.dialog.licenseData.button.activateLicense.label"));
        activateButton.addActionListener(this);

        // Always created, but added to the panel only when canEvaluate is true; the cancel button
        // likewise depends on canCancel.
        evaluateButton = new JButton(getEvaluateLabel());
        evaluateButton.addActionListener(this);

        cancelButton = new JButton(DialogUtils.getString("digiSigner.button.cancel.label"));
        // The cancel button also serves as the base dialog's closeButton.
        closeButton = cancelButton;
        cancelButton.addActionListener(this);

        buttonPanel.add(buyButton);
        // A fixed 40-pixel strut plus glue keeps Buy on the left and pushes the remaining buttons
        // to the right edge.
        buttonPanel.add(Box.createHorizontalStrut(40));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(activateButton);
        if (canEvaluate) {
            buttonPanel.add(Box.createHorizontalStrut(5));
            buttonPanel.add(evaluateButton);
        }
        if (canCancel) {
            buttonPanel.add(Box.createHorizontalStrut(5));
            buttonPanel.add(cancelButton);
        }

        // buttons panel
        addToPanel(contentPanel, buttonPanel, 0, 4, 2, 1);

        setContentPane(contentPanel);
        setResizable(false);
        // pack sizes the non-resizable dialog to its content; showWrongLicenseError packs again
        // when the error row changes.
        pack();

        setLocationRelativeTo(owner.getViewerFrame());
    }


    public final boolean isActivated() {
        return activated;
    }


    public final boolean isCancelled() {
        return cancelled;
    }


    protected abstract String dialogTitle();


    protected abstract JPanel createExtraPanel();


    protected abstract String getBuyUrl();


    /**
     * Identifies the button by reference and queues the matching task on the event thread. An
     * event with a null source is ignored, and any other source matches no branch and does
     * nothing.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if (source == null) {
            return;
        }

        try {
            if (source == activateButton) {
                SwingUtilities.invokeLater(new LicenseSubmitTask(this));
            } else if (source == evaluateButton) {
                SwingUtilities.invokeLater(new EvaluateTask(this));
            } else if (source == buyButton) {
                SwingUtilities.invokeLater(new BuyLicenseTask(this));
            } else if (source == cancelButton) {
                // Set right away, before the queued CancelTask closes the dialog.
                cancelled = true;
                SwingUtilities.invokeLater(new CancelTask(this));
            }
        } catch (Exception e) {
            // Exceptions thrown while creating or queuing a task are shown in an error dialog with
            // the exception message. Failures inside the tasks happen later and are not caught
            // here.
            ErrorDialogs.showError(e, null, true, "digiSigner.dialog.error.exception.msg", new String[]{e.getMessage()});
        }
    }


    /**
     * Subclasses may override this to relabel the Evaluate button; the constructor calls it.
     */
    protected String getEvaluateLabel() {
        return DialogUtils.getString("digiSigner.dialog.licenseData.button.evaluate.label");
    }


    /**
     * JDialog's constructor calls this during its own setup, before this class's fields are
     * assigned, so EnterKeyListener only keeps the reference and reads the fields when Enter is
     * pressed. WHEN_IN_FOCUSED_WINDOW makes Enter fire from any focused component, including the
     * text fields.
     */
    protected JRootPane createRootPane() {
        final JRootPane pane = super.createRootPane();

        KeyStroke altS = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        pane.registerKeyboardAction(new EnterKeyListener(this), altS, JComponent.WHEN_IN_FOCUSED_WINDOW);

        return pane;
    }


    /**
     * Places the component at (gridx, gridy), spanning gridwidth columns, with the shared
     * layoutConstraints as currently set; the row span is always 1.
     */
    private void addToPanel(JPanel panel, Component component, int gridx, int gridy, int gridwidth, int gridheight) {
        layoutConstraints.gridx = gridx;
        layoutConstraints.gridy = gridy;
        layoutConstraints.gridwidth = gridwidth;
        layoutConstraints.gridheight = 1;
        panel.add(component, layoutConstraints);
    }


    /**
     * Replaces whatever messagePanel holds with a single red label and repacks, so repeated
     * failures show one message rather than a growing list. The XOR flips the bold bit, so a plain
     * font becomes bold.
     */
    final void showWrongLicenseError() {
        JLabel errorLabel = new JLabel(DialogUtils.getString("digiSigner.dialog.licenseData.wrongLicenseData.msg"));
        errorLabel.setForeground(Color.RED);
        Font f = errorLabel.getFont();
        errorLabel.setFont(f.deriveFont(f.getStyle() ^ Font.BOLD));

        messagePanel.removeAll();
        messagePanel.add(errorLabel, BorderLayout.LINE_START);
        messagePanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 10, 15));
        pack();
    }

}
