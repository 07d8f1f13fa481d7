/*
 * Runs the create-a-certificate flow: a name and twice-entered password form that repeats until
 * valid or cancelled, a save chooser for the PKCS#12 file, and a duplicate check against the key
 * store registry. Then generate writes the file, and the new store is read back, registered and
 * either added to the sign dialog or announced. Any exception in the flow ends it with one error
 * message. generate builds a 2048-bit RSA key and a self-signed certificate without showing any
 * dialog.
 */
package unnamed;

import com.digisigner.core.service.KeyStoreTypeEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Generates a key pair and a self-signed certificate into a PKCS#12 file the user names, and adds
 * that file as a key store (and to the sign dialog, when given).
 */
public final class CertificateGenerator {

    /**
     * Three 365-day years in milliseconds, 1095 × 86,400,000 = 94,608,000,000; the 3L keeps the
     * product in long, since in int it would overflow past 2,147,483,647.
     */
    private static final long VALIDITY = 3L * 365 * 24 * 60 * 60 * 1000;

    private final DocumentViewer viewer;

    /**
     * Null when no sign dialog is given; show then reports success in a message instead.
     */
    private final SignPdfDialog dialog;

    public CertificateGenerator(DocumentViewer viewer, SignPdfDialog dialog) {
        this.viewer = viewer;
        this.dialog = dialog;
    }

    public final void show() {
        JFrame frame = viewer.getViewerFrame();
        try {
            JTextField nameField = new JTextField(25);
            JPasswordField passwordField = new JPasswordField(25);
            JPasswordField confirmField = new JPasswordField(25);
            Object[] form = {
                    new JLabel(DialogUtils.getString("digiSigner.dialog.generateCertificate.name.label")), nameField,
                    new JLabel(DialogUtils.getString("digiSigner.dialog.generateCertificate.password.label")), passwordField,
                    new JLabel(DialogUtils.getString("digiSigner.dialog.generateCertificate.confirmPassword.label")), confirmField};
            String title = DialogUtils.getString("digiSigner.dialog.generateCertificate.title");
            char[] password;
            // The form array keeps the same fields, so each repeat shows what was typed before;
            // cancel or close at any point ends the flow without writing anything.
            do {
                if (JOptionPane.showConfirmDialog(frame, form, title, JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                    return;
                }
                password = passwordField.getPassword();
            } while (!checkEntered(frame, nameField.getText().trim(), password, confirmField.getPassword()));

            AppConfig config = AppConfig.getInstance();
            JFileChooser fileChooser = new JFileChooser(config.getDefaultKeyStoreDir());
            fileChooser.setFileFilter(FileChooser.getKeyStoreFilter());
            fileChooser.setDialogTitle(title);
            if (fileChooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = fileChooser.getSelectedFile();
            String lower = file.getName().toLowerCase();
            // Names ending in .p12 or .pfx in any case are kept; a name like mykey becomes
            // mykey.p12.
            if (!lower.endsWith(".p12") && !lower.endsWith(".pfx")) {
                file = new File(file.getPath() + ".p12");
            }
            // Remembers the folder for the next key store chooser.
            config.setDefaultKeyStoreDir(file.getAbsoluteFile().getParentFile());

            FileKeyStore keyStore = new FileKeyStore(KeyStoreTypeEnum.PKCS12, file);
            // The store gets the password before getCertificates below reads the newly written
            // file.
            keyStore.password = password;
            KeyStoreRegistry registry = KeyStoreRegistry.getInstance();
            // Checked before anything is written, so an added store's file is left as it is.
            if (registry.getKeyStores().contains(keyStore)) {
                DialogUtils.showMessage(frame, "digiSigner.dialog.error.title",
                        "digiSigner.dialog.signPdf.keyStoreAlreadyAddedError.msg");
                return;
            }
            generate(nameField.getText().trim(), password, file);
            // Read after generate, so the certificates come from the file just written, and only
            // then is the store registered.
            List certificates = keyStore.getCertificates();
            registry.addKeyStore(keyStore);
            if (dialog != null) {
                dialog.addEntry(keyStore, certificates);
            } else {
                DialogUtils.showMessage(frame, "digiSigner.dialog.generateCertificate.title",
                        "digiSigner.dialog.generateCertificate.success.msg", file.getPath());
            }
        } catch (Exception e) {
            ErrorDialogs.showError(e, frame, true, "digiSigner.dialog.generateCertificate.error.msg", new String[0]);
        }
    }

    /**
     * Shows what is wrong with the entered name and passwords.
     *
     * @return true if both are fine
     */
    private static boolean checkEntered(JFrame frame, String name, char[] password, char[] confirm) {
        // An empty name is reported before a password mismatch, so only one message shows per try.
        String error = name.isEmpty() ? "digiSigner.dialog.generateCertificate.nameEmpty.msg"
                : !Arrays.equals(password, confirm) ? "digiSigner.dialog.generateCertificate.passwordMismatch.msg"
                : null;
        if (error != null) {
            DialogUtils.showMessage(frame, "digiSigner.dialog.error.title", error);
        }
        return error == null;
    }

    /**
     * Writes an RSA key pair and its self-signed certificate for the name into a PKCS#12 file.
     */
    static void generate(String name, char[] password, File file) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        // The same name is used as both subject and issuer, which makes the certificate
        // self-signed.
        X500Name subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, name).build();
        long now = System.currentTimeMillis();
        // The serial number is the creation time in milliseconds.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject,
                BigInteger.valueOf(now), new Date(now), new Date(now + VALIDITY), subject, keyPair.getPublic());
        // Marked critical and limited to digital signature and non-repudiation.
        builder.addExtension(Extension.keyUsage, true,
                new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
        KeyStore keyStore = KeyStore.getInstance(KeyStoreTypeEnum.PKCS12.name(), KeyStoreSource.PKCS12_PROVIDER);
        // A new KeyStore must be loaded, here empty from a null stream, before entries can be set.
        keyStore.load(null, null);
        // The name doubles as the entry alias, and the password protects both the key and the
        // file.
        keyStore.setKeyEntry(name, keyPair.getPrivate(), password, new X509Certificate[]{certificate});
        // Any existing file at that path is overwritten.
        try (OutputStream out = new FileOutputStream(file)) {
            keyStore.store(out, password);
        }
    }
}
