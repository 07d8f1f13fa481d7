/*
 * Draws a text signature either into a preview image or onto a page of a PDF copy. Both paths go
 * through drawTextSignature, which puts the text in a single wrapping chunk and lets a shared
 * TextFitter fit it into the given rectangle.
 */
package unnamed;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class TextSignatureWriter {

    private static final Color backgroundColor = new Color(185, 220, 255);
    /**
     * One fitter is reused by every call on this writer.
     */
    private TextFitter renderer = new TextFitter();

    public final BufferedImage renderImage(TextSignatureSpec spec, float borderWidth, float borderHeight)
            throws DocumentException
    {
        // The text box is offset by the border sizes; for example, bounds of 200x50 with borders
        // of 5 and 5 give the rectangle 5,5 to 205,55 on a 210x60 canvas.
        Rectangle rect = new Rectangle(borderWidth, borderHeight,
                spec.bounds.width + borderWidth,
                spec.bounds.height + borderHeight);
        FontLoader fontLoader = new FontLoader();
        // The writer targets a throwaway Document and an in-memory stream that is not kept.
        PdfWriter writer = PdfWriter.getInstance(new Document(), new ByteArrayOutputStream());
        // Casting to int truncates fractional canvas sizes.
        ImageCanvas canvas = new ImageCanvas(writer, (int) (spec.bounds.width + 2 * borderWidth),
                (int) (spec.bounds.height + 2 * borderHeight), fontLoader);
        drawTextSignature(canvas, rect, spec, fontLoader);
        canvas.drawRoundedBox(rect, backgroundColor);
        return canvas.finish();
    }


    public final void stampTextSignature(File source, File destination, String userPassword, TextSignatureSpec spec)
            throws CloneNotSupportedException
    {
        // Closing the stamper is what writes the destination file; it also releases the files when
        // drawing fails.
        try (PdfStamper stamper = PdfSignatureUtils.createStamper(source, destination, userPassword)) {
            // The library numbers pages from 1, while pageIndex is zero-based.
            PdfContentByte overContent = stamper.getOverContent(spec.pageIndex + 1);
            drawTextSignature(overContent, PdfSignatureUtils.toRectangle(spec.bounds), spec,
                    new FontLoader());
        } catch (IOException e) {
            // Both checked PDF failures become the unchecked PdfOperationException with the cause
            // kept; CloneNotSupportedException still propagates to the caller.
            throw new PdfOperationException("Failed to create text signature", e);
        } catch (DocumentException e) {
            throw new PdfOperationException("Failed to create text signature", e);
        }
    }

    private void drawTextSignature(PdfContentByte pcb, Rectangle bounds, TextSignatureSpec spec,
                                   FontLoader fontLoader)
    {
        Font font = fontLoader.loadFont(spec.fontPath);
        TextChunk chunk = new TextChunk(spec.text, font);
        chunk.setWrapped(true);
        ArrayList<TextChunk> textChunkList = new ArrayList<TextChunk>();
        textChunkList.add(chunk);
        renderer.fitText(pcb, textChunkList, bounds);
    }
}
