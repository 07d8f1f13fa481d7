/*
 * Validates both signatures of twice.pdf against a list of trust anchors, checking integrity,
 * coverage, reason, location and time stamp. Integrity is checked again on a copy with one byte
 * changed. A last check shows that the first signer is trusted only with ca.crt as the anchor.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * twice.pdf is signed by "Alice Signer" (issued by ca.crt, time-stamped) and then by the
 * self-signed "Bob Self".
 */
class SignatureValidatorTest {

    private final SignatureValidator validator = new SignatureValidator();

    /**
     * Converting the URI to a File works only while the resource is a plain file on the class
     * path, not an entry inside a jar.
     */
    static File resource(String name) throws Exception {
        return new File(SignatureValidatorTest.class.getResource(name).toURI());
    }

    @Test
    void alteredSignedBytesAreNotIntact() throws Exception {
        List anchors = SignatureConfig.getInstance().getTrustAnchors();
        SignatureResult first = validator.validate(resource("twice.pdf"), null, "Signature1", anchors);
        assertTrue(first.isIntact());
        // The first signature does not cover the revision added by the second signing, so only the
        // last one spans the whole file.
        assertFalse(first.isWholeDocument());
        assertEquals("Approval", first.getReason());
        assertEquals("Berlin", first.getLocation());
        assertNotNull(first.getTimeStamp());
        SignatureResult last = validator.validate(resource("twice.pdf"), null, "Signature2", anchors);
        assertTrue(last.isIntact());
        assertTrue(last.isWholeDocument());
        assertNull(last.getTimeStamp());

        // One byte of the page text, inside both signed ranges, is changed.
        byte[] bytes = Files.readAllBytes(resource("twice.pdf").toPath());
        bytes[79] = 'J';
        // The altered copy goes to a temporary file that is deleted when the JVM exits.
        File altered = File.createTempFile("altered", ".pdf");
        altered.deleteOnExit();
        Files.write(altered.toPath(), bytes);
        // Each signature is checked over its own signed ranges, so both report a broken document.
        assertFalse(validator.validate(altered, null, "Signature1", anchors).isIntact());
        assertFalse(validator.validate(altered, null, "Signature2", anchors).isIntact());
    }

    @Test
    void certificateIsTrustedOnlyThroughAnAnchor() throws Exception {
        List ca = List.of(CertificateFactory.getInstance("X.509").generateCertificate(
                SignatureValidatorTest.class.getResourceAsStream("ca.crt")));
        List runtime = SignatureConfig.getInstance().getTrustAnchors();
        assertTrue(validator.validate(resource("twice.pdf"), null, "Signature1", ca).isTrusted());
        // With the configured anchors the first signer is not trusted, and an error text is given.
        SignatureResult untrusted = validator.validate(resource("twice.pdf"), null, "Signature1", runtime);
        assertFalse(untrusted.isTrusted());
        assertNotNull(untrusted.getTrustError());
        // The self-signed second signer does not chain to the CA certificate, so the same anchor
        // list leaves it untrusted.
        assertFalse(validator.validate(resource("twice.pdf"), null, "Signature2", ca).isTrusted());
    }
}
