package unnamed;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Validates the signatures of PDF documents.
 */
public final class SignatureValidator {

    /**
     * Validates a signature of the document.
     *
     * @param file
     *            the PDF document
     * @param password
     *            password of the document, or null
     * @param name
     *            name of the signature field
     * @param trustAnchors
     *            trusted certificates
     * @return the result of validation
     */
    public final SignatureResult validate(File file, String password, String name, List trustAnchors) {
        PdfReader reader = null;
        try {
            reader = PdfSignatureUtils.openReader(file, password);
            AcroFields fields = reader.getAcroFields();
            // verifySignature returns the PKCS#7 data of the named field.
            PdfPKCS7 pkcs7 = fields.verifySignature(name);

            SignatureResult result = new SignatureResult();
            result.name = name;
            result.signer = PdfSignatureUtils.getSignerName(pkcs7.getSigningCertificate());
            result.signDate = pkcs7.getSignDate();
            result.reason = pkcs7.getReason();
            result.location = pkcs7.getLocation();
            // intact is true when the signed bytes still match the signature.
            result.intact = pkcs7.verify();
            result.wholeDocument = fields.signatureCoversWholeDocument(name);
            result.revision = fields.getRevision(name);
            result.totalRevisions = fields.getTotalRevisions();
            result.timeStamp = pkcs7.getTimeStampDate();

            // The chain is checked at the signing time against a key store of the trust anchors
            // that issued one of its certificates.
            Certificate[] chain = pkcs7.getSignCertificateChain();
            // These are the issuer names of every certificate in the chain. An anchor counts only
            // if it issued one of them.
            Set issuers = new HashSet();
            for (int i = 0; i < chain.length; i++) {
                issuers.add(((X509Certificate) chain[i]).getIssuerX500Principal());
            }
            KeyStore anchors = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store. setCertificateEntry fails on a store
            // that was never loaded.
            anchors.load(null, null);
            for (int i = 0; i < trustAnchors.size(); i++) {
                X509Certificate anchor = (X509Certificate) trustAnchors.get(i);
                if (issuers.contains(anchor.getSubjectX500Principal())) {
                    // The alias uses the list index, so no two anchors overwrite each other.
                    anchors.setCertificateEntry("anchor" + i, anchor);
                }
            }
            // verifyCertificates returns null when the chain verifies at signDate using the
            // signature's CRLs. Otherwise element 1 of the array holds the reason.
            Object[] failure = PdfPKCS7.verifyCertificates(chain, anchors, pkcs7.getCRLs(), result.signDate);
            result.trusted = failure == null;
            result.trustError = failure == null ? null : (String) failure[1];
            return result;
        } catch (Exception e) {
            // Any failure, including a certificate that is not X.509, is rethrown with the field
            // name.
            throw new PdfOperationException("Failed to validate signature " + name, e);
        } finally {
            // reader stays null when opening failed, so there is nothing to close.
            if (reader != null) {
                reader.close();
            }
        }
    }
}
