/*
 * Builds a four-page A4 document and turns pages two to four by 90, 180 and 270 degrees through
 * their page dictionaries. It then checks the box that SignatureInspector maps onto each page,
 * where pages are indexed from 0.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RotatedRectangleTest {

    @TempDir
    File dir;

    /**
     * A 50x20 box at (100, 200) of an unrotated A4 page (595x842), seen on pages turned by 0, 90,
     * 180 and 270 degrees.
     */
    @Test
    void mapsTheBoxOntoTheTurnedPage() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document(PageSize.A4);
        PdfWriter.getInstance(document, out);
        document.open();
        for (int p = 0; p < 4; p++) {
            document.newPage();
            document.add(new Paragraph("page"));
        }
        document.close();
        PdfReader reader = new PdfReader(out.toByteArray());
        // getPageN counts from 1, so p + 1 leaves the first page unturned.
        for (int p = 1; p < 4; p++) {
            reader.getPageN(p + 1).put(PdfName.ROTATE, new PdfNumber(90 * p));
        }
        File file = new File(dir, "rotated.pdf");
        // Closing the stamper writes the changed page dictionaries to the file.
        new PdfStamper(reader, new FileOutputStream(file)).close();
        Rectangle2D.Float box = new Rectangle2D.Float(100, 200, 50, 20);
        // With a width of 595 and a height of 842: at 90 degrees x = 200 and y = 595 - 100 - 50 =
        // 445, with width and height swapped. At 180 x = 595 - 150 = 445 and y = 842 - 220 = 622.
        // At 270 x = 842 - 220 = 622 and y = 100.
        float[][] expected = {{100, 200, 50, 20}, {200, 445, 20, 50}, {445, 622, 50, 20}, {622, 100, 20, 50}};
        for (int p = 0; p < 4; p++) {
            Rectangle2D.Float r = SignatureInspector.getRotatedRectangle(file, null, p, box);
            assertEquals(new Rectangle2D.Float(expected[p][0], expected[p][1], expected[p][2], expected[p][3]), r, "page " + p);
        }
    }
}
