/*
 * Checks each kind of key store by signing three bytes with its first private key and verifying
 * them with that entry's certificate: a password-protected PKCS#12 file, a generated one, the demo
 * store, the Windows store through a registered provider, and a PKCS#11 token. Stores that ask for
 * a password get it from answerPassword. It fills the next password dialog from a background
 * thread while the test thread waits inside the store call that opened the dialog. setUp runs once
 * and prepares the settings directory, the provider order and the shared temporary directory.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.digisigner.core.service.KeyStoreTypeEnum;
import com.digisigner.gui.common.keystore.UserKeyStoreTypeEnum;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KeyStoreTest {

    /**
     * Shared by every test, and each test writes its own file name into it.
     */
    static File dir;

    @BeforeAll
    static void setUp() throws Exception {
        new File(AppConfig.getInstance().getPropertiesDir()).mkdirs();
        // as the viewer's ICEpdf does; the JDK's own PKCS#12 then fails on keytool's files
        Security.insertProviderAt(new BouncyCastleProvider(), 2);
        dir = Files.createTempDirectory("keystores").toFile();
    }

    /** Types the text into the next password dialog and presses its OK button. */
    static void answerPassword(String text) {
        // A separate thread is needed because the dialog is modal and blocks the test thread. It
        // polls every 50 ms, answers one dialog and then ends.
        new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof PasswordDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(() -> {
                            field(w).setText(text);
                            ((JDialog) w).getRootPane().getDefaultButton().doClick();
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
    }

    /**
     * Returns the component itself when it is a password field, otherwise the first match found
     * depth-first among its children, or null.
     */
    static JPasswordField field(Component c) {
        if (c instanceof JPasswordField) {
            return (JPasswordField) c;
        }
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            JPasswordField f = field(child);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static void assertSigns(UserKeyStore keyStore) throws Exception {
        KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getKeyEntries().get(0);
        Provider provider = keyStore.getProvider();
        // Signing goes through the store's own provider when it reports one, and through the
        // default providers when it returns null.
        Signature signature = provider == null ? Signature.getInstance("SHA256withRSA")
                : Signature.getInstance("SHA256withRSA", provider);
        signature.initSign(entry.getPrivateKey());
        signature.update(new byte[]{1, 2, 3});
        Signature verify = Signature.getInstance("SHA256withRSA");
        verify.initVerify(entry.getCertificate());
        verify.update(new byte[]{1, 2, 3});
        assertTrue(verify.verify(signature.sign()));
    }

    @Test
    void fileStoreAsksPasswordAndIsRemembered() throws Exception {
        File file = new File(dir, "me.p12");
        CertificateGenerator.generate("Me", "secret".toCharArray(), file);
        KeyStoreRegistry registry = KeyStoreRegistry.getInstance();
        UserKeyStore keyStore = new FileKeyStore(KeyStoreTypeEnum.PKCS12, file);
        // With the wrong answer the first load fails, and the failed store holds no key entries.
        answerPassword("wrong");
        assertThrows(Exception.class, keyStore::getCertificates);
        assertNull(keyStore.getKeyEntries());
        answerPassword("secret");
        // reload drops the failed state, so the next access asks for the password again and gets
        // the right one.
        keyStore.reload();
        List certificates = keyStore.getCertificates();
        assertEquals("CN=Me", ((X509Certificate) certificates.get(0)).getSubjectX500Principal().getName());
        assertSigns(keyStore);
        registry.addKeyStore(keyStore);
        // A new object for an equal path counts as the registered store, so contains and the
        // removal below match by file, not by identity.
        UserKeyStore again = new FileKeyStore(KeyStoreTypeEnum.PKCS12, new File(file.getPath()));
        assertTrue(registry.getKeyStores().contains(again));
        // listed from the backup file without asking the password
        assertEquals(certificates, again.getCertificates());
        registry.removeKeyStore(again);
        assertTrue(!registry.getKeyStores().contains(keyStore));
        // added again after removal, it is opened anew and the password checked
        UserKeyStore readded = new FileKeyStore(KeyStoreTypeEnum.PKCS12, file);
        answerPassword("wrong");
        assertThrows(Exception.class, readded::getCertificates);
    }

    @Test
    void generatedStoreIsSelfSigned() throws Exception {
        File file = new File(dir, "gen.p12");
        CertificateGenerator.generate("Jane Doe", "pw".toCharArray(), file);
        FileKeyStore keyStore = new FileKeyStore(KeyStoreTypeEnum.PKCS12, file);
        // Setting the password field directly means no dialog is shown.
        keyStore.password = "pw".toCharArray();
        X509Certificate cert = (X509Certificate) keyStore.getCertificates().get(0);
        // verify throws unless the certificate is signed by its own key.
        cert.verify(cert.getPublicKey());
        assertEquals("CN=Jane Doe", cert.getIssuerX500Principal().getName());
        assertSigns(keyStore);
    }

    @Test
    void demoStoreSigns() throws Exception {
        assertEquals(1, DemoKeyStore.getInstance().getCertificates().size());
        assertSigns(DemoKeyStore.getInstance());
    }

    @Test
    void windowsStoreThroughStandIn() throws Exception {
        File file = new File(dir, "win.p12");
        CertificateGenerator.generate("Windows User", "win".toCharArray(), file);
        // These properties name the PKCS#12 file and its password for the provider added next.
        System.setProperty("windowsMy.file", file.getPath());
        System.setProperty("windowsMy.password", "win");
        Security.addProvider(new stubs.WindowsMyProvider());
        assertTrue(KeyStoreRegistry.getInstance().getAvailableKeyStoreTypes().contains(UserKeyStoreTypeEnum.WINDOWS_MY));
        assertSigns(WindowsKeyStore.getInstance());
    }

    @Test
    void tokenStoreAsksPin() throws Exception {
        // SOFTHSM2_CONF must be set in the environment. The file it names is rewritten so that
        // tokens live in a fresh temporary directory and each run starts with no token.
        String conf = System.getenv("SOFTHSM2_CONF");
        File tokens = Files.createTempDirectory("tokens").toFile();
        new File(conf).getParentFile().mkdirs();
        Files.writeString(new File(conf).toPath(), "directories.tokendir = " + tokens + "\n");
        // Initialises a token in a free slot with user PIN 1234, and fails unless softhsm2-util
        // exits with 0.
        assertEquals(0, new ProcessBuilder("softhsm2-util", "--init-token", "--free", "--label", "t", "--so-pin", "5678", "--pin", "1234").inheritIO().start().waitFor());
        TokenKeyStore keyStore = new TokenKeyStore("test", new File("/usr/lib/softhsm/libsofthsm2.so"));
        KeyStore token = KeyStore.getInstance("PKCS11", keyStore.getProvider());
        // Logging in with the PIN here lets the test write a key before the store under test is
        // used.
        token.load(null, "1234".toCharArray());
        File file = new File(dir, "tok.p12");
        CertificateGenerator.generate("Token User", "tok".toCharArray(), file);
        KeyStore p12 = KeyStore.getInstance("PKCS12");
        p12.load(Files.newInputStream(file.toPath()), "tok".toCharArray());
        // The generator stores its entry under the given name as alias. Key and chain are copied
        // to the token under the alias tok, with a null key password.
        token.setKeyEntry("tok", p12.getKey("Token User", "tok".toCharArray()), null,
                p12.getCertificateChain("Token User"));
        // Access through the store asks for the PIN in the password dialog.
        answerPassword("1234");
        assertEquals("CN=Token User", ((X509Certificate) keyStore.getCertificates().get(0))
                .getSubjectX500Principal().getName());
        assertSigns(keyStore);
    }
}
