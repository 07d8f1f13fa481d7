package unnamed;

import java.awt.geom.Rectangle2D;

/**
 * Plain data holder with public fields and no validation.
 */
public class ImageSignatureSpec
{
	/**
	 * Path of image which will be applied as the signature.  In the case of
	 * an empty path, there will be no image in the signature image.
	 */
	public String imagePath;

	/**
	 * Size of the image to draw.  The dimensions will be used to create the
	 * image signature and the image will be fit within these bounds.
	 */
	public Rectangle2D.Float size;

	/**
	 * Page to put the signature.
	 */
	public int pageIndex;
}
