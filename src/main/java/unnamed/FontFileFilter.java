package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter that only accepts TrueType font files (.ttf and .ttc).
 * 
 * 
 */
final class FontFileFilter implements FilenameFilter {

	/**
	 * Accepts only files that match the required extensions
	 * 
	 * @param dir
	 *            directory that contains the files
	 * @param name
	 *            of the font
	 * @return true if file is allowed otherwise false
	 */
	@Override
	public final boolean accept(final File dir, final String name) {

		// Only all-lowercase or all-uppercase extensions match, so "a.Ttf" is rejected. The
		// directory is ignored.
		if (name.endsWith(".ttf") || name.endsWith(".TTF") || name.endsWith(".ttc") || name.endsWith(".TTC")) {
			return true;
		}
		return false;
	}
}
