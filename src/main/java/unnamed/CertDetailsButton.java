/*
 * Icon button that shows a certificate's details. A click schedules ShowCertDetailsTask on the
 * Swing event thread, and that task opens a dialog for the ownerFrame and certificate held here.
 * Mouse press and release swap between a raised bevel border and an empty one to give a pressed
 * look, since the content area is not painted.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public final class CertDetailsButton extends JButton implements ActionListener, MouseListener {

    /**
     * Package-visible so that ShowCertDetailsTask can read this and the certificate when the click
     * is handled.
     */
    JFrame ownerFrame;
    CertificateEntry certificate;

    private Border raisedBorder;
    private Border pressedBorder;


    /**
     * Leaves ownerFrame and certificate null; both are read only when the button is clicked.
     */
    public CertDetailsButton(Icon icon) {
        this(null, null, icon);
    }


    public CertDetailsButton(JFrame ownerFrame, CertificateEntry certificate, Icon icon) {
        super(icon);

        raisedBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED);
        pressedBorder = BorderFactory.createEmptyBorder();

        this.certificate = certificate;
        this.ownerFrame = ownerFrame;

        setContentAreaFilled(false);
        setOpaque(true);
        setFocusPainted(false);
        setBorder(raisedBorder);
        setToolTipText(DialogUtils.getString("digiSigner.dialog.signPdf.common.certTable.showCertDetails.button.toolTip"));

        addActionListener(this);
        addMouseListener(this);
    }


    public final void actionPerformed(ActionEvent event) {
        SwingUtilities.invokeLater(new ShowCertDetailsTask(this));
    }


    /**
     * mouseReleased swaps the raised border back in; the other mouse events do nothing.
     */
    public final void mousePressed(MouseEvent event) {
        setBorder(pressedBorder);
    }


    public final void mouseReleased(MouseEvent event) {
        setBorder(raisedBorder);
    }


    public final void mouseClicked(MouseEvent event) {
    }


    public final void mouseEntered(MouseEvent event) {
    }


    public final void mouseExited(MouseEvent event) {
    }

}
