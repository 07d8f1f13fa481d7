/*
 * Radio button that carries the key store and private-key entry it stands for, so a caller can
 * read both back from the selected button.
 */
package unnamed;

import java.security.KeyStore;

import javax.swing.JRadioButton;

public final class CertificateRadioButton extends JRadioButton {

    private UserKeyStore keyStore;
    private KeyStore.PrivateKeyEntry keyEntry;


    /**
     * Leaves both values null, so both getters return null.
     */
    public CertificateRadioButton() {
    }


    public CertificateRadioButton(UserKeyStore keyStore, KeyStore.PrivateKeyEntry keyEntry) {
        this.keyStore = keyStore;
        this.keyEntry = keyEntry;
    }


    public final UserKeyStore getKeyStore() {
        return keyStore;
    }


    public final KeyStore.PrivateKeyEntry getKeyEntry() {
        return keyEntry;
    }
}
