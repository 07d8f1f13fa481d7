package unnamed;

import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;

import java.util.Iterator;
import java.util.List;

/**
 * Text is forced into specified bounds when text is fitted, or drawn, to the
 * PDF document. The text is centered within the rectangle by adjusting the
 * indentation and setting the Y line.
 * <p>
 * The algorithm is simple:
 * <ol>
 *  <li>Start with the rectangle height divided by the accumulated line count
 *      of all chunks as the font size.</li>
 *  <li>If the text fits, use that size.</li>
 *  <li>Otherwise, binary search the font size between zero and the start size
 *      until the text fits and the search interval is smaller than a fraction
 *      of the font size, or the iteration limit is reached.</li>
 * </ol>
 */
public final class TextFitter
{

	/**
	 * Fit the text in chunks to a rectangle by adjusting the font size,
	 * then write it, centered, to the content object.
	 */
	public final void fitText(PdfContentByte cb, List chunks, Rectangle rect) {
		if(chunks.isEmpty()) return;

		// Total line count across all chunks.
		int lineCount = 0;

		Iterator iter = chunks.iterator();
		while(iter.hasNext()) {
			TextChunk chunk = (TextChunk)iter.next();
			lineCount += chunk.getLineCount();
		}

		// With 3 lines in a 60pt tall rectangle the start size is 20pt; zero lines falls back to
		// the full height to avoid dividing by zero.
		float fontSize = lineCount != 0 ? rect.getHeight() / lineCount : rect.getHeight();

		// resize font to fit in rectangle
		if(!chunks.isEmpty()) {

			// Only the first chunk's font is resized; any chunk sharing that Font object changes
			// with it.
			Font font = ((TextChunk)chunks.get(0)).getFont();
			font.setSize(fontSize);
			// The start size is the largest tried, so the search runs only when that size
			// overflows.
			if(!canFit(chunks, rect)) {
				// define the resize interval and start in
				// middle of interval
				float low = 0.0f;
				float high = fontSize;

				// search the fontSize in the interval up to
				// reach the desired precision
				for(int i = 0; i < MAX_ITERATIONS; i++) {
					// Fitting raises low and overflowing lowers high, so the interval narrows
					// toward the largest size that fits.
					fontSize = (low + high) / 2.0f;
					font.setSize(fontSize);
					if(canFit(chunks, rect)) {
						// font fits, so define next step in interval

						// if we are near our fontSize, then break
						if(high - low < fontSize * DELTA_SIZE_THRESHOLD) break;

						//adjust low point of interval
						low = fontSize;
					} else {
						//adjust high point of interval
						high = fontSize;
					}
				}
				// When all MAX_ITERATIONS run out, the last size tried is kept even if it
				// overflowed.
				font.setSize(fontSize);
			}
		}

		layoutText(cb, chunks, rect, false);
	}

	/**
	 * Rejects early when any single chunk is wider than the rectangle, before a full dry-run
	 * layout.
	 */
	private boolean canFit(List chunks, Rectangle rect) {
		Iterator iter = chunks.iterator();
		while(iter.hasNext()) {
			TextChunk chunk = (TextChunk)iter.next();
			if(!chunk.fitsWidth(rect.getWidth())) return false;
		}
		return layoutText(null, chunks, rect, true);
	}

	/**
	 * Write the text into a {@link ColumnText ColumnText}. The text is
	 * adjusted to be vertically and horizontally centered.  Note that the
	 * extra space on the left and right sides of the rectangle are split
	 * equally.
	 * <p>
	 * This method is dual-purpose; it will only write to a valid {@link
	 * PdfContentByte PdfContentByte} if the <em>dryRun</em> argument is false.
	 *
	 * @return true if the text fit into the rectangle
	 */
	private boolean layoutText(PdfContentByte cb, List chunks, Rectangle rect, boolean dryRun) {
		// use ColumnText to draw the text
		ColumnText ct = createColumnText(cb, chunks, rect);

		// remember the initial position before write
		float initialY = ct.getYLine();

		// The simulated pass measures the used width and height without drawing; the real pass
		// reuses those measurements.
		int state = ct.go(true);
		if(!dryRun) {
			// center the text horizontally and vertically.
			float lineWidth = ct.getFilledWidth();
			// Half the spare width goes to each side; 200 wide with a 150 wide line gives an
			// indent of 25.
			float indent = (rect.getWidth() - lineWidth) / 2.0f;
			float descent = initialY - ct.getYLine(); //initialY - finalY

			// Moves the start line down by half the unused height, so the text block sits in the
			// vertical middle.
			float yLine = initialY - (rect.getHeight() - descent) / 2.0f;

			// A fresh ColumnText is needed because the simulated go() consumed the elements of the
			// first one.
			ct = createColumnText(cb, chunks, rect);

			Iterator iter = chunks.iterator();
			while(iter.hasNext()) {
				TextChunk chunk = (TextChunk)iter.next();
				chunk.setIndentationLeft(indent);
			}

			ct.setYLine(yLine);
			state = ct.go();
		}
		return state == ColumnText.NO_MORE_TEXT;
	}

	private ColumnText createColumnText(PdfContentByte cb, List chunks, Rectangle rect) {
		//use the font of the first chunk
		Font font = ((TextChunk)chunks.get(0)).getFont();

		ColumnText ct = new ColumnText(cb);
		ct.setLeading(0.0f, 1.0f); //set standard leading
		// The ascender is used only when the font's ascent is smaller than its size.
		ct.setUseAscender(font.getBaseFont().getFontDescriptor(BaseFont.ASCENT, font.getSize()) < font.getSize());
		ct.setAlignment(Element.ALIGN_LEFT);
		ct.setSimpleColumn(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());

		Iterator iter = chunks.iterator();
		while(iter.hasNext()) {
			TextChunk chunk = (TextChunk)iter.next();
			ct.addElement(chunk);
		}
		return ct;
	}


	/**
	 * The number of times to repeat the resize operation.
	 */
	private static final int MAX_ITERATIONS = 50;

	/**
	 * The ratio as a threshold value for the delta-size in binary search.
	 */
	private static final float DELTA_SIZE_THRESHOLD = 0.1f;

}
