/*
 * Stands in for a PDF content stream: the text, images and rectangles it receives are painted onto
 * an in-memory RGB BufferedImage through Java2D. PDF y grows upward from the bottom, so each y
 * value is flipped by toImageY against the image height. showText draws at the position stored by
 * setTextMatrix and with the font set by setFontAndSize, which needs a FontLoader to convert the
 * font. finish disposes the Graphics2D and returns the image, so drawing must happen before it.
 */
package unnamed;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

import org.icepdf.core.util.GraphicsRenderingHints;

/**
 * Draw text and shapes to an image.
 */
public final class ImageCanvas extends PdfContentByte {
	
	private BufferedImage image;
	private Graphics2D graphics;
	private FontLoader fontLoader;
	/**
	 * Current text origin in PDF coordinates.
	 */
	private float textX, textY;

	/**
	 * Create an image with the given dimensions.
	 */
	public ImageCanvas(PdfWriter writer, int width, int height, FontLoader fontLoader) {
		super(writer);
		this.fontLoader = fontLoader;
		this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		
		graphics = image.createGraphics();
		
		RenderingHints hints = GraphicsRenderingHints.getDefault().getRenderingHints(GraphicsRenderingHints.SCREEN);
		graphics.setRenderingHints(hints);
		
		graphics.setBackground(Color.WHITE);
		// A new TYPE_INT_RGB image starts with every pixel black, so it is cleared to white here.
		graphics.clearRect(0, 0, image.getWidth(), image.getHeight());
		
		graphics.setColor(Color.BLACK);
	}
	
	@Override
	public final PdfContentByte getDuplicate() {
		// Returning itself keeps callers that ask for a duplicate drawing onto the same image.
		return this;
	}

	@Override
	public final void setTextMatrix(float x, float y) {
		this.textX = x;
		this.textY = y;
	}

	@Override
	public final void setFontAndSize(BaseFont font, float size) {
		Font awtFont = fontLoader.toAwtFont(font);
		graphics.setFont(awtFont.deriveFont(size));
	}

	@Override
	public final void showText(String text) {
		graphics.drawString(text, textX, toImageY(textY));
	}

	@Override
	@SneakyThrows
	public final void addImage(Image image, float width, float b, float c, float height, float x, float y) {
		float scaleX = width / image.getWidth();
		float scaleY = height / image.getHeight();
		// The top edge in PDF space is y + height. For an image 200 high, y = 50 and height = 30,
		// imageY = 200 - 80 = 120.
		float imageY = toImageY(y + height);
		// The skew values b and c are ignored; only scaling and translation are applied.
		AffineTransform transform = new AffineTransform(scaleX, 0, 0, scaleY, x, imageY);

		try {
			BufferedImage bufferedImage = ImageIO.read(image.getUrl());
			this.graphics.drawImage(bufferedImage, transform, null);

		} catch(Exception ex) {
			throw new DocumentException(ex);
		}
	}

	@Override
	public final void rectangle(Rectangle rect) {
		int x = (int)rect.getLeft();
		// The int casts truncate fractional coordinates.
		int y = (int)toImageY(rect.getBottom() + rect.getHeight());
		int w = (int)rect.getWidth();
		int h = (int)rect.getHeight();
		graphics.drawRect(x, y, w, h);
	}

	public final void drawRoundedBox(Rectangle rect, Color color) {
		int x = (int)rect.getLeft();
		int y = (int)toImageY(rect.getBottom() + rect.getHeight());
		int w = (int)rect.getWidth();
		int h = (int)rect.getHeight();

		graphics.setColor(color);
		// A 2-pixel round-capped stroke with 5-unit dashes; the color and stroke stay set on
		// graphics for any later drawing.
		BasicStroke stroke = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f, new float[]{ 5.0f }, 0.0f);
		graphics.setStroke(stroke);

		graphics.drawRoundRect(x, y, w, h, 30, 30);
	}

	public final BufferedImage finish() {
		graphics.dispose();
		return image;
	}

	private float toImageY(float y) {
		// For example, with image height 100, PDF y 20 becomes image row 80.
		return image.getHeight() - y;
	}
	
}
