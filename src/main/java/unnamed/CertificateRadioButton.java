package unnamed;

import java.security.KeyStore;

import javax.swing.JRadioButton;

public final class CertificateRadioButton extends JRadioButton {

    private Certificate2 certificate;
    private KeyStore.PrivateKeyEntry keyEntry;


    public CertificateRadioButton() {
    }


    public CertificateRadioButton(Certificate2 certificate, KeyStore.PrivateKeyEntry keyEntry) {
        this.certificate = certificate;
        this.keyEntry = keyEntry;
    }


    public final Certificate2 getCertificate() {
        return certificate;
    }


    public final KeyStore.PrivateKeyEntry getKeyEntry() {
        return keyEntry;
    }
}
