package unnamed;

import com.digisigner.core.service.CertificationLevelEnum;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.cert.X509Certificate;

import org.apache.commons.lang3.StringUtils;

public class PdfSignatureUtils {
    private boolean enabled = false;

    public PdfSignatureUtils(SignedDocument document) {
    }

    public PdfSignatureUtils() {
    }

    public static PdfReader openReader(File file, String password) throws IOException {
        RandomAccessFileOrArray raf = new RandomAccessFileOrArray(file.getAbsolutePath(), false, false);
        byte[] passwordBytes = password != null ? password.getBytes() : null;
        return new PdfReader(raf, passwordBytes);
    }

    public static PdfStamper createStamper(File sourceFile, File targetFile, String password) throws DocumentException, IOException, CloneNotSupportedException {
        PdfReader reader = openReader(sourceFile, password);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetFile);
            return new PdfStamper(reader, fos, '\u0000', true);
        } catch (DocumentException | IOException e) {
            // The stamper was not made, so nothing else will close the files.
            reader.close();
            if (fos != null) {
                fos.close();
            }
            throw e;
        }
    }

    public static Rectangle toRectangle(Rectangle2D.Float rect) {
        return new Rectangle(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
    }

    public static CertificationLevelEnum toCertificationLevel(int certificationLevel) {
        switch (certificationLevel) {
            case 0:
                return CertificationLevelEnum.NOT_CERTIFIED;
            case 1:
                return CertificationLevelEnum.CERTIFIED_NO_CHANGES_ALLOWED;
            case 2:
                return CertificationLevelEnum.CERTIFIED_FORM_FILLING;
            case 3:
                return CertificationLevelEnum.CERTIFIED_FORM_FILLING_AND_ANNOTATIONS;
            default:
                return CertificationLevelEnum.NOT_CERTIFIED;
        }
    }

    public static String getSignerName(X509Certificate certificate) {
        PdfPKCS7.X509Name subjectFields = PdfPKCS7.getSubjectFields(certificate);
        String name;
        if (!StringUtils.isBlank(subjectFields.getField("CN"))) {
            name = subjectFields.getField("CN");
        } else if (!StringUtils.isBlank(subjectFields.getField("OU"))) {
            name = subjectFields.getField("OU");
        } else if (!StringUtils.isBlank(subjectFields.getField("O"))) {
            name = subjectFields.getField("O");
        } else {
            name = DialogUtils.getString("digiSigner.service.signPdf.signatureField.unknown.msg");
        }

        return name;
    }
}
