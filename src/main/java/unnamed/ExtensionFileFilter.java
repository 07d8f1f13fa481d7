package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.icepdf.ri.common.FileExtensionUtils;

/**
 * File filter that bases its decision to whether a file should be accepted on the file extension.
 * 
 * 
 */
public final class ExtensionFileFilter extends FileFilter {

	private String description;

	private String[] extensions;

	/**
	 * initiates a file filter with its description and the file extensions that the filter should
	 * accept.
	 * 
	 * @param description
	 *            description of the files this filter accepts
	 * @param extensions
	 *            one or more strings that specify file extensions for which this filter should
	 *            accept files
	 */
	public ExtensionFileFilter(final String description, final String... extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	/**
	 * Returns true if the file is a directory or its extension is included on the list of
	 * extensions that this file filter accepts.
	 * 
	 * @param f
	 *            the file to be checked if it is accepted.
	 * @return boolean true if file is allowed otherwise false
	 */
	@Override
	public final boolean accept(final File f) {
		// Directories are always accepted so the user can navigate through folders.
		if (f.isDirectory()) {
			return true;
		}
		// A file with no extension is rejected.
		String extension = FileExtensionUtils.getExtension(f);
		if (extension == null) {
			return false;
		}
		for (int i = 0; i < extensions.length; i++) {
			// The comparison is exact and case-sensitive against the given extensions.
			if (extension.equals(extensions[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the text describing the files this filter accepts.
	 * 
	 * @return String description
	 */
	@Override
	public final String getDescription() {
		return description;
	}
}
