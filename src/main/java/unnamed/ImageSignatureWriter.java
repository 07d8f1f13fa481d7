package unnamed;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

public final class ImageSignatureWriter {

	private static final Color backgroundColor = new Color(185, 220, 255);

	/**
	 * Get an image and applied the signature information to it.
	 */
	public final BufferedImage renderPreview(ImageSignatureSpec spec, float xOffset, float yOffset)
		throws DocumentException
	{
		Rectangle2D.Float imageRect = spec.size;
		// The offsets pad the image on every side; the canvas below is twice each offset larger
		// than the signature.
		Rectangle rect = new Rectangle(xOffset, yOffset, xOffset+imageRect.width, yOffset+imageRect.height);

		// create a PdfContentByte to hold the signature
		PdfWriter dummyWriter = PdfWriter.getInstance(new Document(), new ByteArrayOutputStream());
		// The writer exists only to satisfy the PdfContentByte constructor; passing a null
		// FontLoader means no text may be drawn.
		ImageCanvas canvas = new ImageCanvas(dummyWriter,
			(int)(imageRect.width+xOffset*2),
			(int)(imageRect.height+yOffset*2),
			null
		);

		// render the image
		drawImage(canvas, rect, spec);

		// outline the signature area
		canvas.drawRoundedBox(rect, backgroundColor);

		return canvas.finish();
	}

	/**
	 * Add an image signature to a PDF document.
	 */
	public final void addImageSignature(File inFile, File outFile, String password, ImageSignatureSpec data)
		throws CloneNotSupportedException
	{
		// The output is written when the stamper is closed, which also releases the files when
		// drawing fails.
		try (PdfStamper stamper = PdfSignatureUtils.createStamper(inFile, outFile, password)) {
			// Page numbers in the stamper are one-based.
			PdfContentByte cb = stamper.getOverContent(data.pageIndex+1);

			// put the image in the place specified by the rect
			drawImage(cb, PdfSignatureUtils.toRectangle(data.size), data);

		} catch(IOException ex) {
			throw new PdfOperationException("Failed to create image signature", ex);
		} catch(DocumentException ex) {
			throw new PdfOperationException("Failed to create image signature", ex);
		}
	}

	@SneakyThrows
	private static void drawImage(PdfContentByte cb, Rectangle rect, ImageSignatureSpec spec)
	{
		final String imagePath = spec.imagePath;
		// An empty path means the signature carries no image.
		if(StringUtils.isEmpty(imagePath)) {
			return;
		}
		Image img = Image.getInstance(imagePath);

		// fit image to rectangle
		final float scaleX = rect.getWidth() / img.getWidth();
		final float scaleY = rect.getHeight() / img.getHeight();
		// The smaller scale keeps the aspect ratio; 100x50 into 80x80 scales by 0.8 to 80x40.
		final float scale = Math.min(scaleX, scaleY);

		final float width = img.getWidth() * scale;
		final float height = img.getHeight() * scale;

		// adjust x,y so that the image is centered in the rectangle
		final float x = rect.getLeft() + (rect.getWidth() - width) / 2.0f;
		final float y = rect.getBottom() + (rect.getHeight() - height) / 2.0f;

		cb.addImage(img, width, 0, 0, height, x, y);
	}

}
