/*
 * Extends ICEpdf's document view controller so that every page is built as a SignaturePageView,
 * and so that cursor state 1001 shows a custom image cursor. In SignaturePageView, state 1001 is
 * the mode whose drag release goes to handleSignField. Both overrides are hooks that the base
 * controller calls, and the only state they share is the fixed hotspot.
 */
package unnamed;

import com.digisigner.gui.common.digi.images.DigiImages;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.PageTree;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.views.AbstractPageViewComponent;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;
import org.icepdf.ri.common.views.DocumentViewModel;
import org.icepdf.ri.common.views.DocumentViewModelImpl;

public class SignatureCursorController extends DocumentViewControllerImpl {

    private static final Logger logger = Logger.getLogger(SignatureCursorController.class
            .toString());

    /**
     * The click point sits 16 pixels right and 16 pixels down from the top-left corner of the
     * cursor image.
     */
    private static final Point cursorHotspot = new Point(16, 16);

    public SignatureCursorController(SwingController controller) {
        super(controller);
    }

    /**
     * Pages are shown by {@link SignaturePageView}s.
     */
    @Override
    protected DocumentViewModel createDocumentViewMode(Document document, JScrollPane documentViewScrollPane) {
        // This anonymous model changes only the page factory, so every page component it builds is
        // a SignaturePageView, which is what gives pages their drag selection.
        return new DocumentViewModelImpl(document, documentViewScrollPane) {
            @Override
            protected AbstractPageViewComponent buildPageViewComponent(DocumentViewModel documentViewModel,
                    PageTree pageTree, int pageIndex, JScrollPane parentScrollPane, int width, int height) {
                return new SignaturePageView(documentViewModel, pageTree, pageIndex, parentScrollPane, width, height);
            }
        };
    }

    @Override
    public Cursor getViewCursor(int cursorState) {

        // The base cursor is kept for every other state and is replaced below only for 1001.
        Cursor cursor = super.getViewCursor(cursorState);

        // Sign field cursor overrides the default cursors
        if (cursorState == 1001) {
            String cursorImageName = "sign_field_cursor.png";

            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension bestSize = toolkit.getBestCursorSize(24, 24);

            // AWT reports a best size of zero width when the platform cannot show custom cursors,
            // so that case falls back to the default cursor instead of calling createCustomCursor.
            if (bestSize.width != 0) {
                try {
                    cursor = toolkit.createCustomCursor(new ImageIcon(DigiImages.get(cursorImageName)).getImage(),
                            cursorHotspot, cursorImageName);
                } catch (RuntimeException e) {
                    // A failure to build the cursor is logged at FINE with the image name and then
                    // rethrown, so the caller still gets the exception.
                    if (logger.isLoggable(Level.FINE)) {
                        logger.log(Level.FINE, "Trying to load image: " + cursorImageName, e);
                    }
                    throw e;
                }
            } else {
                cursor = Cursor.getDefaultCursor();
                logger.warning("System does not support custom cursors");
            }
        }

        return cursor;
    }
}
