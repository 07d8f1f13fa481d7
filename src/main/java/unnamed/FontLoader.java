/*
 * Loads fonts from file paths as iText Fonts, remembers which path each BaseFont came from, and
 * later converts a BaseFont back into a java.awt Font loaded from that same file, caching the
 * result. When the path is null or loading or conversion fails, both directions fall back to
 * shared default fonts built lazily from a classpath resource named by AppConfig. toAwtFont only
 * finds a path for BaseFonts that this instance's loadFont created; for any other BaseFont it
 * returns the default AWT font. The default iText and AWT fonts are built separately from the same
 * resource bytes.
 */
package unnamed;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FontLoader {

	private static Font defaultFont;
	private static java.awt.Font defaultAwtFont;

	/**
	 * Filled by loadFont and read by toAwtFont; it is per instance, so conversion must use the
	 * same loader that created the font.
	 */
	private Map baseFontSources = new HashMap();
	/**
	 * Holds only successful conversions, so a failing font is retried on every call.
	 */
	private Map awtFontCache = new HashMap();

	public final Font loadFont(String fontPath) {
		if(fontPath == null) {
			// use a default font
			return getDefaultFont();
		}
		try {
			BaseFont baseFont = BaseFont.createFont(fontPath, BaseFont.IDENTITY_H, true, true, null, null);
			baseFontSources.put(baseFont, fontPath);
			return new Font(baseFont);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// May still be null when the default font resource cannot be loaded.
		return getDefaultFont();
	}

	public final java.awt.Font toAwtFont(BaseFont baseFont) {
		java.awt.Font awtFont = (java.awt.Font)awtFontCache.get(baseFont);
		if(awtFont != null) return awtFont;

		String fontPath = (String)baseFontSources.get(baseFont);
		// BaseFonts not created by this loader have no known file.
		if(fontPath == null) return getDefaultAwtFont();
		try {
			// Extract font file name without any font index. For example,
			// if the path is C:\font.ttc,2, this will return "C:\font.ttc".
			String path = fontPath;
			int index = fontPath.toLowerCase().indexOf(".ttc,");
			if(index >= 0) {
				path = fontPath.substring(0, index+4);
			}
			// load font with awt
			File fontFile = new File(path);
			// Only Type 1 and TrueType fonts are converted; any other type leaves awtFont null and
			// ends at the default font.
			switch(baseFont.getFontType()) {
				case BaseFont.FONT_TYPE_T1:
					awtFont = java.awt.Font.createFont(java.awt.Font.TYPE1_FONT, fontFile);
					break;
				case BaseFont.FONT_TYPE_TT:
				case BaseFont.FONT_TYPE_TTUNI:
					awtFont = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, fontFile);
					break;
			}
			if(awtFont != null) {
				awtFontCache.put(baseFont, awtFont);
				return awtFont;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return getDefaultAwtFont();
	}

	/**
	 * Registers the default font with the local graphics environment so Java2D can resolve it by
	 * name.
	 */
	public static void registerDefaultFont() {
		java.awt.Font awtFont = getDefaultAwtFont();
		if(awtFont != null) {
			GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(awtFont);
		}
	}

	/**
	 * Synchronized so that concurrent first calls build the shared default only once; it returns
	 * null on any failure and caches nothing then.
	 */
	private static synchronized Font getDefaultFont() {
		if(defaultFont != null) {
			return defaultFont;
		}

		try {
			final byte[] fontBytes = readDefaultFontBytes();
			final String fontPath = AppConfig.getInstance().getDefaultFontPath();
			// Only the part after the last slash is used as the font name; the glyph data comes
			// from fontBytes.
			BaseFont baseFont = BaseFont.createFont(fontPath.substring(fontPath.lastIndexOf("/")+1), BaseFont.IDENTITY_H, true, true, fontBytes, null);
			defaultFont = new Font(baseFont);
			return defaultFont;

		} catch(Exception ex) {
			return null;
		}
	}

	private static synchronized java.awt.Font getDefaultAwtFont() {
		if(defaultAwtFont != null) {
			return defaultAwtFont;
		}

		try {
			defaultAwtFont = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new ByteArrayInputStream(readDefaultFontBytes()));
			return defaultAwtFont;
		} catch(Exception ex) {
			return null;
		}
	}

	private static byte[] readDefaultFontBytes()
		throws IOException
	{
		final String fontPath = AppConfig.getInstance().getDefaultFontPath();
		// A missing resource yields null and the read below throws, which the callers' catch
		// blocks turn into a null default.
		InputStream fin = FontLoader.class.getResourceAsStream(fontPath);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		final byte[] buffer = new byte[4096];
		int bytesRead;
		while((bytesRead = fin.read(buffer)) != -1) {
			bout.write(buffer, 0, bytesRead);
		}
		fin.close();
		bout.close();
		return bout.toByteArray();
	}

}
