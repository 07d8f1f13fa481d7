/*
 * Shows a fixed-size modal message with an OK button that closes it and is also the Enter-key
 * default. When a URL is given, it adds a clickable link between the message and the button that
 * passes the URL to BrowserLauncher.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>Modal message dialog with an OK button and, if a URL is given, a link that opens it in the
 * browser.</p>
 */
public final class MessageDialog extends BaseDialog {

    public MessageDialog(Window owner, String title, String message, URI url) {
        super(owner, true);
        setTitle(title);
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        if (url != null) {
            // The empty href only makes the label look like a link; the mouse listener below does
            // the opening.
            JLabel link = new JLabel("<html><a href=\"\">" + url + "</a></html>");
            link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            link.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    BrowserLauncher.openUrl(url.toString());
                }
            });
            panel.add(link, BorderLayout.CENTER);
        }
        // Assigns the closeButton field that BaseDialog provides, rather than a local button.
        closeButton = new JButton(DialogUtils.getString("digiSigner.button.ok.label"));
        closeButton.addActionListener(event -> closeDialog());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        buttonPanel.add(closeButton);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(panel);
        getRootPane().setDefaultButton(closeButton);
        setResizable(false);
        pack();
        setLocationRelativeTo(owner);
    }
}
