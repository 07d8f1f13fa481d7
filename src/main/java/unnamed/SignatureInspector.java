package unnamed;

import com.digisigner.core.service.CertificationLevelEnum;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Stateless helpers that each open their own PdfReader and close it in a finally block, so no
 * reader outlives a call.
 */
public final class SignatureInspector {

	/**
	 * Get the certification level from the specified document.
	 */
	public static CertificationLevelEnum getCertificationLevel(File file, String password) {
		PdfReader reader = null;
		try {
			// Any IOException from opening or reading is rethrown as the unchecked
			// PdfOperationException, so callers need no throws clause.
			reader = PdfSignatureUtils.openReader(file, password);

			//get the certification level for the document
			return PdfSignatureUtils.toCertificationLevel(reader.getCertificationLevel());

		} catch (IOException ex) {
			throw new PdfOperationException("Failed to determine certification level for document", ex);

		} finally {
			// Runs on both success and failure; the null check covers an openReader call that
			// threw before assignment.
			if(reader != null)reader.close();
		}
	}

	/**
	 * The specified rectangle is measured from the lower-left corner of
	 * an unrotated page.  {@link com.lowagie.text.Document Document}
	 * measures from the lower-left corner of the <b>rotated</b> page. So,
	 * we need to normalize the signature rectangle.
	 */
	public static Rectangle2D.Float getRotatedRectangle(File file, String password, int pageIndex, Rectangle2D.Float rect) {
		// The page index is zero-based; PdfReader pages are one-based, hence pageIndex + 1 below.
		PdfReader reader = null;
		try {
			reader = PdfSignatureUtils.openReader(file, password);

			Rectangle rectangle = PdfSignatureUtils.toRectangle(rect);
			int rotation = reader.getPageRotation(pageIndex + 1);
			if (rotation != 0) {
				Rectangle pageSize = reader.getPageSizeWithRotation(pageIndex + 1);
				// Rotation is a multiple of 90, so 90 gives one turn, 180 two, 270 three; each
				// rotate() swaps the rectangle's width and height.
				for (int j = 0; j < rotation / 90; ++j) {
					rectangle = rectangle.rotate();
				}

				// normalize the rectangle
				if (rotation == 90) {
					rectangle = new Rectangle(
						rectangle.getLeft(),
						pageSize.getHeight() + pageSize.getBottom() - rectangle.getBottom(),
						rectangle.getRight(),
						pageSize.getHeight() + pageSize.getBottom() - rectangle.getTop()
					);
				} else if (rotation == 180) {
					rectangle = new Rectangle(
						rectangle.getLeft(),
						pageSize.getHeight() + pageSize.getBottom() - rectangle.getBottom(),
						rectangle.getRight(),
						pageSize.getHeight() + pageSize.getBottom() - rectangle.getTop()
					);
					rectangle = new Rectangle(
						pageSize.getWidth() + pageSize.getLeft() - rectangle.getLeft(),
						rectangle.getBottom(),
						pageSize.getWidth() + pageSize.getLeft() - rectangle.getRight(),
						rectangle.getTop()
					);
				} else if (rotation == 270) {
					rectangle = new Rectangle(
						pageSize.getWidth() + pageSize.getLeft() - rectangle.getLeft(),
						rectangle.getBottom(),
						pageSize.getWidth() + pageSize.getLeft() - rectangle.getRight(),
						rectangle.getTop()
					);
				}
				// Mirroring leaves left above right or bottom above top; normalize swaps them so
				// the width and height below come out positive.
				rectangle.normalize();
			}
			// Rectangle2D takes x, y, width and height rather than two corners.
			return new Rectangle2D.Float(
				rectangle.getLeft(),
				rectangle.getBottom(),
				rectangle.getWidth(),
				rectangle.getHeight()
			);

		} catch (IOException ex) {
			throw new PdfOperationException("Failed to normalize rectangle", ex);

		} finally {
			if(reader != null)reader.close();
		}
	}

	/**
	 * Get list of existing signature fields for a document. The list is made
	 * up of signature field name, which should be used for other operations
	 */
	public final List listSignatureNames(File file, String password) {
		PdfReader reader = null;
		try {
			// The reader is opened directly here, not through openReader; a null password passes
			// null bytes, which means no owner password.
			reader = new PdfReader(new RandomAccessFileOrArray(file.getAbsolutePath(), false, false), password != null ? password.getBytes() : null);
			AcroFields acroFields = reader.getAcroFields();
			//return the list of signature fields
			return acroFields.getSignatureNames();

		} catch (IOException ex) {
			throw new PdfOperationException("Failed to get signature field names", ex);

		} finally {
			if(reader != null)reader.close();
		}
	}	

}
