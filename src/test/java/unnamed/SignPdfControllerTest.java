/*
 * Each test runs the sign helper with its own way of opening the sign dialog, certification level
 * and hash, then checks the signed result with check. The helper stores the options the dialog
 * starts from, registers the test key store and opens field.pdf in a new viewer. It then presses
 * Sign for that store's certificate and waits until the viewer shows the signed copy.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.digisigner.core.service.CertificationLevelEnum;
import com.digisigner.core.service.HashAlgorithmEnum;
import com.digisigner.core.service.KeyStoreTypeEnum;
import com.digisigner.gui.common.sig.SignPdfCommandEnum;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;

import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Signs a PDF with an empty signature field in each of the three ways, through the sign dialog
 * that SignPdfController opens, with the options the user saved last time.
 */
class SignPdfControllerTest {

    @TempDir
    File dir;

    @Test
    void signsInvisibly() throws Exception {
        PdfReader reader = sign(viewer -> new ShowSignPdfDialogTask(viewer).run(),
                CertificationLevelEnum.CERTIFIED_NO_CHANGES_ALLOWED, HashAlgorithmEnum.SHA256);
        String name = check(reader, PdfSignatureAppearance.CERTIFIED_NO_CHANGES_ALLOWED, "SHA256");
        // Index 3 of a field position is its upper-right x, which is 0 for the invisible
        // signature.
        assertEquals(0f, reader.getAcroFields().getFieldPositions(name)[3]);
    }

    @Test
    void signsInADrawnRectangle() throws Exception {
        // Page index 1 is the second page, so position[0] is 2. The upper-right x is 100 + 200 =
        // 300.
        PdfReader reader = sign(viewer -> ((AnnotationHandler) viewer.getDocumentViewController().getAnnotationCallback())
                .handleSignField(1, new Rectangle2D.Float(100, 100, 200, 60)),
                CertificationLevelEnum.CERTIFIED_FORM_FILLING, HashAlgorithmEnum.SHA384);
        String name = check(reader, PdfSignatureAppearance.CERTIFIED_FORM_FILLING, "SHA384");
        float[] position = reader.getAcroFields().getFieldPositions(name);
        assertEquals(2f, position[0]);
        assertEquals(300f, position[3]);
    }

    @Test
    void signsIntoTheEmptyField() throws Exception {
        PdfReader reader = sign(viewer -> new SignPdfController(viewer, "Approval", new Rectangle2D.Float(100, 600, 200, 80))
                .showSignPdfDialog(), CertificationLevelEnum.NOT_CERTIFIED, HashAlgorithmEnum.SHA512);
        // Signing into the existing field keeps its name, Approval.
        assertEquals("Approval", check(reader, PdfSignatureAppearance.NOT_CERTIFIED, "SHA512"));
    }

    /**
     * Requires exactly one signature. It must verify, cover the whole file and carry the saved
     * reason, location, contact, hash and certification level. Returns the signature's field name.
     */
    private static String check(PdfReader reader, int level, String hash) throws Exception {
        AcroFields fields = reader.getAcroFields();
        List names = fields.getSignatureNames();
        assertEquals(1, names.size());
        String name = (String) names.get(0);
        PdfPKCS7 pkcs7 = fields.verifySignature(name);
        assertTrue(pkcs7.verify());
        assertTrue(fields.signatureCoversWholeDocument(name));
        assertEquals("Approved", pkcs7.getReason());
        assertEquals("Berlin", pkcs7.getLocation());
        assertEquals("me@example.org", fields.getSignatureDictionary(name).getAsString(PdfName.CONTACTINFO).toString());
        assertEquals(hash, pkcs7.getHashAlgorithm());
        assertEquals(level, reader.getCertificationLevel());
        return name;
    }

    /**
     * Saves the options, opens the dialog with the opener on the viewer the program builds, picks
     * the test certificate, presses Sign and reads the document the viewer then shows.
     */
    private PdfReader sign(Consumer<DocumentViewer> opener, CertificationLevelEnum level, HashAlgorithmEnum hash)
            throws Exception {
        File pdf = new File(dir, "doc.pdf");
        Files.copy(getClass().getResourceAsStream("field.pdf"), pdf.toPath());
        FileKeyStore keyStore = new FileKeyStore(KeyStoreTypeEnum.PKCS12, new File(getClass().getResource("signer.p12").toURI()));
        keyStore.password = "secret".toCharArray();
        // Removing first takes out any equal store registered by another test before the add.
        KeyStoreRegistry.getInstance().removeKeyStore(keyStore);
        KeyStoreRegistry.getInstance().addKeyStore(keyStore);
        SignOptionsImpl options = (SignOptionsImpl) SignOptionsFactory.getDefaultOptions();
        options.reason = "Approved";
        options.location = "Berlin";
        options.contact = "me@example.org";
        options.certificationLevel = level;
        options.hashAlgorithm = hash;
        options.command = SignPdfCommandEnum.SIGN;
        SignOptionsFactory.getInstance().saveOptions(options);

        DocumentViewer[] viewer = new DocumentViewer[1];
        SwingUtilities.invokeAndWait(() -> {
            viewer[0] = new ViewerWindowCallback().newViewer();
            viewer[0].openDocument(pdf.getPath());
        });
        // The opener runs later on the event thread because the modal dialog would block
        // invokeAndWait until it closed.
        SwingUtilities.invokeLater(() -> opener.accept(viewer[0]));
        SignPdfDialog dialog = null;
        // The dialog is polled for up to ten seconds.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof SignPdfDialog && window.isShowing()) {
                    dialog = (SignPdfDialog) window;
                }
            }
        }
        assertNotNull(dialog);
        SignPdfController controller = dialog.controller;
        SwingUtilities.invokeAndWait(() -> {
            // The radio buttons are matched by key store equality to select the test certificate.
            // Pressing the default button then signs.
            for (Enumeration e = controller.certGroup.getElements(); e.hasMoreElements();) {
                CertificateRadioButton radio = (CertificateRadioButton) e.nextElement();
                if (keyStore.equals(radio.getKeyStore())) {
                    radio.setSelected(true);
                }
            }
            controller.defaultButton.doClick();
        });
        PdfSigner signed = null;
        // Signing ends later. Once the viewer shows the signed copy its document path ends in
        // .tmp, and this is polled for up to twenty seconds.
        for (int i = 0; i < 200 && (signed == null || !signed.getDocumentLocation().endsWith(".tmp")); i++) {
            Thread.sleep(100);
            signed = viewer[0].getPdfSigner();
        }
        return new PdfReader(signed.getDocumentLocation());
    }
}
