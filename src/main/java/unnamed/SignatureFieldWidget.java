/*
 * Replaces the appearance of PDF signature fields that hold no signature with a drawn box and a
 * small marker shape, and leaves signed fields to the library's own appearance stream. Colours are
 * read from user settings in AppConfig on every render, with built-in defaults as fallback. The
 * field's full dotted name and its rectangle are resolved lazily from the annotation dictionary
 * and its Parent chain. Text strings marked as UTF-16 are decoded along the way.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.icepdf.core.pobjects.HexStringObject;
import org.icepdf.core.pobjects.LiteralStringObject;
import org.icepdf.core.pobjects.StringObject;
import org.icepdf.core.pobjects.acroform.FieldDictionary;
import org.icepdf.core.pobjects.acroform.SignatureDictionary;
import org.icepdf.core.pobjects.annotations.SignatureWidgetAnnotation;
import org.icepdf.core.util.Library;
import org.icepdf.core.util.Utils;

/**
 * <p>Renders custom representation for unsigned signature fields</p>
 */
public class SignatureFieldWidget extends SignatureWidgetAnnotation {

    private final static Logger logger =
            Logger.getLogger(SignatureFieldWidget.class.getName());

    /**
     * The outline width in user-space units; half of it insets the box on every side.
     */
    private static int borderWidth = 1;
    private static Color defaultFillColor = new Color(0xD2D2FF);
    private static Color defaultGradientFrom = new Color(130);
    private static Color defaultGradientTo = new Color(0x8282FF);

    /**
     * Both stay null until resolveFieldInfo runs; a null fieldName also means the field has not
     * yet been resolved.
     */
    private String fieldName = null;
    private Rectangle2D.Float fieldRect = null;

    /**
     * Create a new instance of a Annotation object.
     *
     * @param l          library containing a hash of all document objects
     * @param entries    HashMap of all entries found in the annotation dictionary.
     */
    public SignatureFieldWidget(Library l, HashMap entries) {
        super(l, entries);
    }

    @Override
    protected void renderAppearanceStream(Graphics2D g) {

        /*
        Unsigned fields get a custom representation,
        signed ones use the original appearance stream.
        */
        if (isUnsigned()) {
            Rectangle2D.Float bBRect = deriveDrawingRectangle();
            float halfBorderWidth = borderWidth / 2.0f;
            // Shrinks the box by half the border on each side; for example, an x range of 0 to 100
            // becomes 0.5 to 99.5.
            bBRect.setFrameFromDiagonal(bBRect.getMinX() + halfBorderWidth, bBRect.getMinY() + halfBorderWidth,
                    bBRect.getMaxX() - halfBorderWidth, bBRect.getMaxY() - halfBorderWidth);

            g.setColor(Color.BLACK);
            g.draw(bBRect);
            Color fillColor = getFillColor();
            g.setColor(fillColor);
            g.fill(bBRect); //Fill the field


            /*
                Draw the signature mark.
             */
            int[] points = {1, 0, 22, 0, 26, 3, 22, 6, 1, 6};
            // points holds the x,y pairs (1,0), (22,0), (26,3), (22,6) and (1,6): a five-sided tag
            // spanning x 1 to 26 and y 0 to 6. Index i<<1 is the x of pair i, and (i<<1)+1 is its
            // y.
            int pointsNumber = points.length / 2;
            final GeneralPath patch = new GeneralPath(GeneralPath.WIND_NON_ZERO, pointsNumber);
            // Each y is subtracted from bBRect.height, so the mark lies between height-6 and
            // height of the box.
            patch.moveTo(points[0],  bBRect.height - points[1]);       //first point
            for (int i = 1; i < pointsNumber; i++) {
                patch.lineTo(points[i << 1], bBRect.height - points[(i << 1) + 1]);
            }
            patch.closePath();
            g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 20.0f, null, 0.0f));
            g.setColor(new Color(0x00006F));
            g.draw(patch);
            String colorFromConfig = AppConfig.getInstance().getProperty("digisigner.signatureFieldMarkColorGradientFrom");
            Color colorFrom = parseColor(colorFromConfig, defaultGradientFrom);
            String colorToConfig = AppConfig.getInstance().getProperty("digisigner.signatureFieldMarkColorGradientTo");
            Color colorTo = parseColor(colorToConfig, defaultGradientTo);
            // The gradient runs vertically only, over the mark's six-unit span from height-6 to
            // height, blending between the configured or default colours.
            g.setPaint(new GradientPaint(10, bBRect.height-6, colorFrom, 10, bBRect.height, colorTo));
            g.fill(patch);
        } else {
            super.renderAppearanceStream(g);
        }
    }

    public final boolean isUnsigned() {
        // A missing V (value) dictionary and a V without Contents both count as unsigned.
        HashMap sig = library.getDictionary(entries, FieldDictionary.V_KEY);
        if (sig == null || sig.get(SignatureDictionary.CONTENTS_KEY) == null) {
            return true;
        } else {
            return false;
        }
    }

    public final String getFieldName(){
        resolveFieldInfo();
        return fieldName;
    }


    public final Rectangle2D.Float getFieldRect(){
        resolveFieldInfo();
        return fieldRect;
    }

    /*
    This method should retrieve widget annotation fields.
    Actual field name may be composed of field names and
    parent field names.
     */
    private void resolveFieldInfo(){
        // Computed once and cached; if no level has a T entry, the name stays null and the walk
        // repeats on every call.
        if(fieldName == null ){
            String fName = null;
            HashMap widgetWalker = this.entries;

            while(widgetWalker != null){

                // Each level's partial name T is prepended with a dot; for example, widget sig1
                // under parent form gives form.sig1. Levels without T are skipped.
                StringObject o =  (StringObject) library.getObject(widgetWalker, FieldDictionary.T_KEY);

                // The next level is the Parent entry, so the walk ends at the topmost field, which
                // has no Parent.
                widgetWalker = (HashMap)library.getObject(widgetWalker, FieldDictionary.PARENT_KEY);
                if (o != null) {
                    String name = decodeString(o);
                    if(fName == null){
                        fName = name;
                    }else{
                        fName = name + "." + fName;
                    }
                }

            }
            this.fieldName = fName;
            // The rectangle comes from the widget's own Rect entry, not from any parent.
            this.fieldRect = library.getRectangle(this.entries, RECTANGLE_KEY);

        }
    }

    private String decodeString(StringObject o) {
        String decoded = o.getDecryptedLiteralString(library.getSecurityManager());
        if (o instanceof HexStringObject) {
            // For hex strings, only a leading U+FEFF byte order mark is dropped.
            if (decoded != null && decoded.length() > 0 && decoded.charAt(0) == (char) 0xFEFF) {
                decoded = decoded.substring(1);
            }
        } else if (o instanceof LiteralStringObject) {
            // A literal string that starts with the bytes FE FF holds UTF-16BE text, which is how
            // the PDF standard marks it. Its chars are turned back into bytes and decoded with
            // UnicodeBig, which consumes the mark.
            if (decoded != null && decoded.length() > 1 && decoded.charAt(0) == (char) 0xFE && decoded.charAt(1) == (char) 0xFF) {
                try {
                    byte[] data = Utils.convertByteCharSequenceToByteArray(decoded);
                    decoded = new String(data, "UnicodeBig");
                } catch (UnsupportedEncodingException e) {
                    // If the conversion fails, the still-encoded string is returned.
                    logger.log(Level.SEVERE, "Failed to convert string from unicode", e);
                }
            }
        }
        return decoded;
    }

    public static Color getFillColor(){
        // The setting is read on every call, so a change applies at the next render.
        String colorConfig = AppConfig.getInstance().getProperty("digisigner.signatureFieldColor");
        return parseColor(colorConfig, defaultFillColor);
    }

    private static Color parseColor(String configSetting, Color defaultValue){
        Color color = defaultValue;
        if (configSetting != null) {
            try {
                // Parsed as a base-16 RGB value such as D2D2FF; Color(int) yields an opaque
                // colour. Invalid text is logged and the default is kept.
                int colorInt = Integer.parseInt(configSetting, 16);
                color = new Color(colorInt);
            } catch (Exception e) {
                logger.log(Level.WARNING, "Failed to parse color " + configSetting + ". Color must be hex integer like D2D2FF.", e);
            }
        }
        return color;
    }

}
