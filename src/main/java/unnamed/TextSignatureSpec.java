/*
 * A mutable holder for a text signature's box, zero-based page index, text and font path.
 */
package unnamed;

import java.awt.geom.Rectangle2D;

public class TextSignatureSpec {
    public Rectangle2D.Float bounds;
    public int pageIndex;
    public String text;
    public String fontPath;
}
