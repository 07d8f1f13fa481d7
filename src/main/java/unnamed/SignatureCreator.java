/*
 * Produces a signed copy of a PDF by appending an incremental update with iText's PdfStamper,
 * computing the detached PKCS#7 itself instead of letting iText sign. sign sets the field,
 * appearance and signature dictionary, then reserves a fixed-size hex placeholder with preClose.
 * It hashes the bytes around that placeholder and builds the PKCS#7 with optional CRLs, OCSP
 * response and time stamp. Then it fills the placeholder with close. loadCrls fetches CRLs through
 * the same proxy as the time stamp and OCSP calls, and addWatermark stamps a notice when signing
 * is restricted.
 */
package unnamed;

import com.digisigner.core.service.CertificationLevelEnum;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.OcspClientBouncyCastle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.TSAClientBouncyCastle;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.CRL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.ASN1IA5String;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;

/**
 * Signs a PDF document digitally: a detached PKCS#7 signature in an incremental update, with
 * optional time stamp, CRLs and OCSP response.
 */
public final class SignatureCreator {

    /**
     * Signs inFile into outFile.
     *
     * @param inFile        document to sign
     * @param outFile       signed document
     * @param ownerPassword owner password of an encrypted document, else null
     * @param params        key, place and options of the signature
     * @return the name of the signature field
     */
    public final SignResult sign(File inFile, File outFile, String ownerPassword, SigningParams params) {
        // The options must have come from SignOptionsFactory.create, or this cast fails.
        SignOptionsImpl options = (SignOptionsImpl) params.options;
        try (FileOutputStream out = new FileOutputStream(outFile)) {
            PdfReader reader = PdfSignatureUtils.openReader(inFile, ownerPassword);
            // The append flag true writes an incremental update, so earlier revisions and
            // signatures stay intact; '\0' keeps the PDF version.
            PdfStamper stamper = PdfStamper.createSignature(reader, out, '\0', null, true);
            PdfSignatureAppearance sap = stamper.getSignatureAppearance();
            // The first certificate of the chain is taken as the signer's.
            X509Certificate certificate = (X509Certificate) params.certificateChain[0];
            // A blank host means a direct connection; host "proxy" with port 8080 gives an HTTP
            // proxy at proxy:8080.
            Proxy proxy = StringUtils.isBlank(options.proxyHost) ? Proxy.NO_PROXY
                    : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(options.proxyHost, options.proxyPort));
            CRL[] crls = options.includeCrls ? loadCrls(params.certificateChain, proxy) : null;
            // No private key is given to iText; the signature is computed below with PdfPKCS7 and
            // inserted by hand.
            sap.setCrypto(null, params.certificateChain, crls, null);
            // trimToNull turns a blank text into null, so that entry is left out of the signature.
            sap.setReason(StringUtils.trimToNull(options.reason));
            sap.setLocation(StringUtils.trimToNull(options.location));
            sap.setContact(StringUtils.trimToNull(options.contact));
            // Other levels pass the enum's ordinal straight to iText, which relies on the enum's
            // order matching iText's level values.
            sap.setCertificationLevel(options.certificationLevel == CertificationLevelEnum.NOT_CERTIFIED
                    ? PdfSignatureAppearance.NOT_CERTIFIED : options.certificationLevel.ordinal());
            sap.setAcro6Layers(true);

            // The place of the signature: an existing field, a drawn rectangle or none
            String fieldName = params.fieldName;
            if (params.mode == AppearanceVisibility.FIELD_NAME) {
                sap.setVisibleSignature(fieldName);
            } else {
                // Rectangle and invisible signatures both get a fresh field name from iText, and
                // this name is returned.
                fieldName = sap.getNewSigName();
                if (params.mode == AppearanceVisibility.FIELD_RECTANGLE) {
                    Rectangle2D.Float bounds = SignatureInspector.getRotatedRectangle(inFile, ownerPassword,
                            params.pageNumber, params.bounds);
                    // params.pageNumber counts from 0 and iText counts pages from 1, so page index
                    // 0 becomes page 1.
                    sap.setVisibleSignature(PdfSignatureUtils.toRectangle(bounds), params.pageNumber + 1, fieldName);
                } else {
                    sap.setFieldNameForInvisibleSignatures(fieldName);
                }
            }
            if (params.mode != AppearanceVisibility.INVISIBLE && params.appearance != null) {
                sap.setLayer2Text(params.appearance.getText());
                // The graphic is used only when the image file exists as a regular file; otherwise
                // the appearance shows text only.
                if (params.appearance.getImageFile() != null && params.appearance.getImageFile().isFile()) {
                    sap.setSignatureGraphic(Image.getInstance(params.appearance.getImageFile().getAbsolutePath()));
                    sap.setRender(PdfSignatureAppearance.SignatureRenderGraphicAndDescription);
                }
            }
            if (params.restricted) {
                // The watermark goes on the same 1-based page as the signature.
                addWatermark(stamper, reader, params.pageNumber + 1);
            }

            PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKLITE, PdfName.ADBE_PKCS7_DETACHED);
            dic.setName(PdfSignatureUtils.getSignerName(certificate));
            dic.setReason(sap.getReason());
            dic.setLocation(sap.getLocation());
            dic.setContact(sap.getContact());
            // The same Calendar goes into the appearance, the dictionary and the signed attributes
            // below, so all three carry one signing time.
            Calendar date = Calendar.getInstance();
            sap.setSignDate(date);
            dic.setDate(new PdfDate(date));
            sap.setCryptoDictionary(dic);

            String algorithm = options.hashAlgorithm.getAlgorithm();
            TSAClientBouncyCastle tsa = null;
            // A time stamp is requested only when a URL is set; a blank account becomes null and
            // the password is passed as is.
            if (!StringUtils.isBlank(options.tsaUrl)) {
                tsa = new TSAClientBouncyCastle(options.tsaUrl.trim(), StringUtils.trimToNull(options.tsaAccount),
                        options.tsaPassword);
                tsa.setPolicy(StringUtils.trimToNull(options.tsaPolicyOid));
                tsa.setProxy(proxy);
                tsa.setDigestName(algorithm);
            }
            byte[] ocsp = null;
            // The OCSP request needs the issuer certificate, chain[1], so a chain of one
            // certificate gets no OCSP response; a signer certificate without an OCSP URL gets
            // none either.
            if (options.includeOcspResponse && params.certificateChain.length > 1) {
                String url = PdfPKCS7.getOCSPURL(certificate);
                if (url != null) {
                    OcspClientBouncyCastle ocspClient = new OcspClientBouncyCastle(certificate,
                            (X509Certificate) params.certificateChain[1], url);
                    ocspClient.setProxy(proxy);
                    ocsp = ocspClient.getEncoded();
                }
            }

            // Room for the signature in the document, written as hex
            int size = 8192 + (tsa == null ? 0 : tsa.getTokenSizeEstimate()) + (ocsp == null ? 0 : ocsp.length);
            // Each embedded CRL adds its encoded length, since the CRLs end up inside the PKCS#7.
            for (int i = 0; crls != null && i < crls.length; i++) {
                size += ((java.security.cert.X509CRL) crls[i]).getEncoded().length;
            }
            HashMap exclusions = new HashMap();
            // Each byte takes two hex digits, plus the two angle brackets. With size 12288 this
            // reserves 24578 characters.
            exclusions.put(PdfName.CONTENTS, Integer.valueOf(size * 2 + 2));
            // After preClose the byte ranges are fixed, so the appearance and dictionary must be
            // complete before it, and the range stream is only available after it.
            sap.preClose(exclusions);

            String providerName = null;
            if (params.provider != null) {
                // A token or system key store provider may be configured without being installed
                if (Security.getProvider(params.provider.getName()) == null) {
                    Security.addProvider(params.provider);
                }
                providerName = params.provider.getName();
            }
            PdfPKCS7 pkcs7 = new PdfPKCS7(params.privateKey, params.certificateChain, crls, algorithm,
                    providerName, false);
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            InputStream data = sap.getRangeStream();
            byte[] buffer = new byte[8192];
            int n;
            // Hashes every byte of the document except the reserved Contents placeholder.
            while ((n = data.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            byte[] hash = digest.digest();
            // getEncodedPKCS7 must get the same hash, date and OCSP bytes signed here, or the
            // embedded attributes would differ from the signed ones.
            byte[] attributes = pkcs7.getAuthenticatedAttributeBytes(hash, date, ocsp);
            pkcs7.update(attributes, 0, attributes.length);
            byte[] encoded = pkcs7.getEncodedPKCS7(hash, date, tsa, ocsp);
            if (encoded.length > size) {
                throw new PdfOperationException("Signature too large: " + encoded.length);
            }
            // Zero-padding the encoded signature to exactly the reserved size keeps the length
            // that preClose reserved.
            byte[] contents = new byte[size];
            System.arraycopy(encoded, 0, contents, 0, encoded.length);
            PdfDictionary update = new PdfDictionary();
            update.put(PdfName.CONTENTS, new PdfString(contents).setHexWriting(true));
            sap.close(update);
            return new SignResult(fieldName);
        } catch (PdfOperationException | SignatureException e) {
            throw e;
        } catch (Exception e) {
            throw new PdfOperationException("Failed to sign document", e);
        }
    }

    /**
     * Downloads the CRLs that the certificates of the chain name in their distribution points.
     */
    private static CRL[] loadCrls(java.security.cert.Certificate[] chain, Proxy proxy) throws Exception {
        List crls = new ArrayList();
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        for (int i = 0; i < chain.length; i++) {
            // Certificates without a CRL distribution points extension are skipped.
            byte[] extension = ((X509Certificate) chain[i]).getExtensionValue(Extension.cRLDistributionPoints.getId());
            if (extension == null) {
                continue;
            }
            DistributionPoint[] points = CRLDistPoint.getInstance(
                    JcaX509ExtensionUtils.parseExtensionValue(extension)).getDistributionPoints();
            for (int j = 0; j < points.length; j++) {
                DistributionPointName name = points[j].getDistributionPoint();
                // Only full-name distribution points are read, and of their names only URIs are
                // fetched.
                if (name == null || name.getType() != DistributionPointName.FULL_NAME) {
                    continue;
                }
                GeneralName[] names = GeneralNames.getInstance(name.getName()).getNames();
                for (int k = 0; k < names.length; k++) {
                    if (names[k].getTagNo() == GeneralName.uniformResourceIdentifier) {
                        String url = ASN1IA5String.getInstance(names[k].getName()).getString();
                        // Each URL is downloaded through the signing proxy; any failed download
                        // throws and stops the signing.
                        try (InputStream in = new URL(url).openConnection(proxy).getInputStream()) {
                            crls.add(factory.generateCRL(in));
                        }
                    }
                }
            }
        }
        // An empty result becomes null, so sign embeds no CRLs and adds nothing to the reserved
        // size.
        return crls.isEmpty() ? null : (CRL[]) crls.toArray(new CRL[0]);
    }

    /**
     * Marks a page signed without a licence, as the viewer marks its pages in demo mode.
     */
    private static void addWatermark(PdfStamper stamper, PdfReader reader, int page) throws Exception {
        // The page size is taken with rotation, so the text is centred horizontally and set 20
        // points below the top of the page as displayed.
        Rectangle pageSize = reader.getPageSizeWithRotation(page);
        PdfContentByte canvas = stamper.getOverContent(page);
        canvas.beginText();
        // Uses Helvetica Bold at 18 points with WinAnsi encoding, not embedded, filled in red.
        canvas.setFontAndSize(BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.WINANSI, false), 18);
        canvas.setColorFill(new Color(217, 17, 27));
        canvas.showTextAligned(Element.ALIGN_CENTER,
                DialogUtils.getString("digiSigner.service.signPdf.watermark.msg"),
                (pageSize.getLeft() + pageSize.getRight()) / 2, pageSize.getTop() - 20, 0);
        canvas.endText();
    }
}
