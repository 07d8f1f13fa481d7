package unnamed;

/**
 * Represents data associated with a true type font.
 * 
 * 
 */
final class FontData implements Comparable {

	private String family;
	private String filepath;
	private boolean italic;
	private boolean bold;

	/**
	 * Constructs the font data.
	 * 
	 * @param family
	 *            name of true type font
	 * @param filepath
	 *            absolute path of the font
	 * @param italic
	 *            style of font
	 * @param bold
	 *            style of font
	 */
	public FontData(final String family, final String filepath, final boolean italic, final boolean bold) {
		super();
		this.family = family;
		this.filepath = filepath;
		this.italic = italic;
		this.bold = bold;
	}

	/**
	 * Returns the family name of the true type font.
	 * 
	 * @return font's family name
	 */
	public final String getFamily() {
		return family;
	}

	/**
	 * Returns the (file) path on disk where the font is located.
	 * 
	 * @return String path of the font file
	 */
	public final String getFilepath() {
		return filepath;
	}

	/**
	 * Indicates whether this font supports italic style.
	 * 
	 * @return boolean true if it supports italic otherwise false
	 */
	public final boolean isItalic() {
		return italic;
	}

	/**
	 * Indicates whether this font supports bold style.
	 * 
	 * @return boolean true if it supports bold otherwise false
	 */
	public final boolean isBold() {
		return bold;
	}

	/**
	 * Tells whether or not the current font's style matches with the specified parameters.
	 * 
	 * @param countryItalic
	 *            true if this font uses italic style, false if it uses plain
	 * @param countryBold
	 *            true if this font uses bold style, false if it uses plain
	 * @return true if matches, otherwise false
	 */
	public final boolean matchesStyle(final boolean countryItalic, final boolean countryBold) {
		// Both flags must match exactly; for example a bold italic font does not match a request
		// for bold only.
		return this.italic == countryItalic && this.bold == countryBold;
	}

	@Override
	public final String toString() {
		return "FontData [family=" + this.family + ", filepath=" + this.filepath + ", italic=" + this.italic + ", bold="
				+ this.bold + "]";
	}

	/**
	 * Plain gives 0, bold 1, italic 2 and bold italic 3, so italic weighs more than bold.
	 */
	private int styleWeight() {
		int weight = 0;
		if (this.bold) {
			weight++;
		}
		if (this.italic) {
			weight += 2;
		}
		return weight;
	}

	/**
	 * Compare Methods: less bold & less italic closest to 0.
	 */
	@Override
	public final int compareTo(final Object o) {
		FontData fontData = (FontData) o;
		// Sorting ascending puts plain first, then bold, italic, and bold italic last.
		return styleWeight() - fontData.styleWeight();
	}
}
