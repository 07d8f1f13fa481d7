package unnamed;

import javax.swing.JButton;

/**
 * A button that carries the key store it stands for.
 */
public class KeyButton extends JButton {
    private UserKeyStore keyStore;

    public final UserKeyStore getKeyStore() {
        return this.keyStore;
    }

    public final void setKeyStore(UserKeyStore keyStore) {
        this.keyStore = keyStore;
    }
}
