/*
 * Checks that TextFitter keeps a font's starting size when wrapped text fits a 200x60 box, and
 * shrinks it when the text does not fit. The written page is read back to confirm that all of the
 * text appears.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class TextFitterTest {

    private Font font;
    private String written;

    /** Fits the text into a 200x60 box on a fresh page and returns the chosen font size. */
    private float fit(String text) throws Exception {
        // Each call loads a fresh "Daniel" font, so the size change left by one test never reaches
        // another.
        font = new FontLoader().loadFont(FontRegistry.getInstance().getFontFilePath("Daniel"));
        TextChunk chunk = new TextChunk(text, font);
        chunk.setWrapped(true);
        ArrayList<TextChunk> chunks = new ArrayList<TextChunk>();
        chunks.add(chunk);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, out);
        document.open();
        // Rectangle takes lower-left and upper-right corners: (100,100) to (300,160) gives 200
        // wide by 60 high.
        new TextFitter().fitText(writer.getDirectContent(), chunks, new Rectangle(100, 100, 300, 160));
        document.close();
        written = new PdfTextExtractor(new PdfReader(out.toByteArray())).getTextFromPage(1);
        // The fitter sets the size on the font object itself, so the result is read back from
        // there.
        return font.getSize();
    }

    @Test
    void keepsTheStartSizeWhenTheTextFits() throws Exception {
        // 60 is also the box height.
        assertEquals(60f, fit("Ann"), 0.01f);
        assertEquals("Ann", written.trim());
    }

    @Test
    void searchesASmallerSizeThatFitsAllTheText() throws Exception {
        String text = "A rather long signature text to fit";
        float size = fit(text);
        assertTrue(size > 10f && size < 30f, "size " + size);
        // Whitespace is collapsed because wrapping can split the text across several extracted
        // lines.
        assertEquals(text, written.replaceAll("\\s+", " ").trim());
    }
}
