package unnamed;

import javax.swing.JButton;

/**
 * A button that carries the certificate it stands for.
 */
public class KeyButton extends JButton {
    private UserKeyStore certificate;

    public final UserKeyStore getCertificate() {
        return this.certificate;
    }

    public final void setCertificate(UserKeyStore cert) {
        this.certificate = cert;
    }
}
