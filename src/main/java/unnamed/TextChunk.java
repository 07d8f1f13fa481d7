package unnamed;

import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;

/**
 * A paragraph of text drawn in one font; a wrapped chunk may break its lines between words.
 */
public final class TextChunk extends Paragraph {

	private boolean wrapped;

	public TextChunk(String text, Font font) {
		super(text, font);
	}

	public final void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}

	/**
	 * Number of lines the text is written in.
	 */
	public final int getLineCount() {
		// Limit -1 keeps trailing empty parts, so "a\n" counts 2 lines and "a" counts 1.
		return getContent().split("\n", -1).length;
	}

	/**
	 * True if no line (no word, when wrapped) is wider than the given width at the font's size.
	 */
	public final boolean fitsWidth(float width) {
		// When wrapped, the text splits on each whitespace character, so every word must fit.
		// Otherwise every whole line must fit.
		String[] parts = getContent().split(wrapped ? "\\s" : "\n");
		for (int i = 0; i < parts.length; i++) {
			if (getFont().getBaseFont().getWidthPoint(parts[i], getFont().getSize()) > width) {
				return false;
			}
		}
		return true;
	}
}
