package unnamed;

import javax.swing.JButton;

/**
 * A button that carries the certificate it stands for.
 */
public class KeyButton extends JButton {
    private Certificate2 certificate;

    public final Certificate2 getCertificate() {
        return this.certificate;
    }

    public final void setCertificate(Certificate2 cert) {
        this.certificate = cert;
    }
}
