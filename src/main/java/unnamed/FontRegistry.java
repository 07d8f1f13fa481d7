/*
 * Maps the display names of bundled TrueType fonts to classpath resource paths, and turns a chosen
 * name into an absolute file path for font loading. The single instance is created lazily on the
 * first getInstance call, and its map is filled once, in the constructor.
 */
package unnamed;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FontRegistry {

    /**
     * Stays null until the first getInstance call creates the instance; later calls return the
     * same object.
     */
    private static FontRegistry instance = null;

    /**
     * A LinkedHashMap keeps insertion order, so getFontNames lists fonts in the order the
     * constructor adds them, starting with Phont Phreaks.
     */
    private Map <String, String> fontPaths = new LinkedHashMap <String, String> ();

    private FontRegistry() {
        // Each path begins with a slash, so Class.getResource resolves it from the classpath root
        // rather than from this class's package. A repeated name would replace the earlier entry.
        fontPaths.put("Phont Phreaks", "/PhontPhreaks.ttf");
        fontPaths.put("Daniel", "/Daniel.ttf");
        fontPaths.put("Daniel Bold", "/DanielBold.ttf");
        fontPaths.put("Daniel Bold Plus", "/DanielBoldPlus.ttf");
        fontPaths.put("Desyrel", "/Desyrel.ttf");
        fontPaths.put("Black Jack", "/BlackJack.ttf");
        fontPaths.put("Dwerneck", "/Dwerneck.ttf");

        fontPaths.put("Easy Speech", "/EasySpeech.ttf");
        fontPaths.put("Sebastian", "/Sebastian.ttf");
        fontPaths.put("Denise Handwriting", "/DeniseHandwriting.ttf");
        fontPaths.put("Honey Script Light", "/HoneyScriptLight.ttf");
        fontPaths.put("Honey Script Semi Bold", "/HoneyScriptSemiBold.ttf");
        fontPaths.put("Harabara Hand", "/HarabaraHand.ttf");
        fontPaths.put("Mano", "/Mano.ttf");
        fontPaths.put("WL Scrawl My Children", "/WLScrawlMyChildren.ttf");
        fontPaths.put("Anilin", "/Anilin.ttf");
        fontPaths.put("Anilin Bold", "/AnilinBold.ttf");
        fontPaths.put("Havlova Austral", "/HavlovaAustral.ttf");
        fontPaths.put("BethHand", "/BethHand.ttf");
        fontPaths.put("Edgar Da Cool", "/EdgarDaCool.ttf");
        fontPaths.put("HFF Pessoas Lindas", "/HFFPessoasLindas.ttf");
        fontPaths.put("Morado Felt", "/MoradoFelt.ttf");
        fontPaths.put("Morado Marker", "/MoradoMarker.ttf");
        fontPaths.put("Morado Nib", "/MoradoNib.ttf");
        fontPaths.put("Morado Sharp", "/MoradoSharp.ttf");
        fontPaths.put("Note This", "/NoteThis.ttf");
        fontPaths.put("Wolven Script", "/WolvenScript.ttf");
        fontPaths.put("Maxine", "/Maxine.ttf");
        fontPaths.put("Coert Schrift", "/CoertSchrift.ttf");
        fontPaths.put("Coert Schrift Bold", "/CoertSchriftBold.ttf");
        fontPaths.put("Circ Hand", "/CircHand.ttf");
        fontPaths.put("Denis Handwritting", "/DenisHandwritting.ttf");
        fontPaths.put("Andrew", "/Andrew.ttf");
        fontPaths.put("Effe","/Effe.ttf");
        fontPaths.put("Fafers", "/Fafers.ttf");
        fontPaths.put("Faraco Hand", "/FaracoHand.ttf");
        fontPaths.put("Hand Test", "/HandTest.ttf");
        fontPaths.put("Splurge",  "/Splurge.ttf");
        fontPaths.put("Splurge Bold", "/SplurgeBold.ttf");
        fontPaths.put("Marker SD", "/MarkerSD.ttf");
        fontPaths.put("Marker SD Italic", "/MarkerSDItalic.ttf");
    }

    public static FontRegistry getInstance() {
        if (instance == null) {
            instance = new FontRegistry();
        }
        return instance;
    }

    public final List <String> getFontNames() {
        // Returns a new list on each call, so callers may change it without affecting the
        // registry.
        return new ArrayList <String> (fontPaths.keySet());
    }

    public final String getFontFilePath(String fontName) {
        // fontName must be one of the names from getFontNames; the lookup gives null otherwise.
        String path = fontPaths.get(fontName);
        File fontFile;
        try {
            // Going through URI decodes escaped characters, such as %20, in the resource URL into
            // a real file system path.
            fontFile = new File(this.getClass().getResource(path).toURI().getPath());
        } catch (URISyntaxException e) {
            // A malformed resource URI is rethrown as the unchecked PdfOperationException.
            throw new PdfOperationException("Failed to determine file path for font file " + path);
        }
        return fontFile.getAbsolutePath();

    }
}
