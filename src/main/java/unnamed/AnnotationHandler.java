package unnamed;

import java.awt.geom.Rectangle2D;

import org.icepdf.core.pobjects.actions.Action;
import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.ri.common.MyAnnotationCallback;

/**
 * Annotation callback of the viewer: an area selected with a signature tool opens the dialog of
 * that tool, and a click on an unsigned signature field opens the sign dialog for the field.
 */
public class AnnotationHandler extends MyAnnotationCallback {

    private DocumentViewer viewer;

    public AnnotationHandler(DocumentViewer viewer) {
        super(viewer.getDocumentViewController());
        this.viewer = viewer;
    }

    @Override
    public void processAnnotationAction(Annotation annotation, Action action, int x, int y) {
        // Only unsigned signature fields open the sign dialog; signed fields and other annotations
        // keep the viewer's default action.
        if (annotation instanceof SignatureFieldWidget && ((SignatureFieldWidget) annotation).isUnsigned()) {
            SignatureFieldWidget field = (SignatureFieldWidget) annotation;
            // Without the digital mode the click does nothing at all, not even the default action.
            if (viewer.isModeAllowed(SignerMode.DIGITAL)) {
                new SignPdfController(viewer, field.getFieldName(), field.getFieldRect()).showSignPdfDialog();
            }
        } else {
            super.processAnnotationAction(annotation, action, x, y);
        }
    }

    /**
     * Called with the area drawn by the sign-field tool and opens the sign dialog for that area.
     */
    public final void handleSignField(int pageIndex, Rectangle2D.Float bounds) {
        new SignPdfController(viewer, bounds, pageIndex).showSignPdfDialog();
    }

    public final void handleTextSeal(int pageIndex, Rectangle2D.Float bounds) {
        new TextSignatureController(viewer, bounds, pageIndex).showDialog();
    }

    public final void handleImageStamp(int pageIndex, Rectangle2D.Float bounds) {
        new ImageSignatureController(viewer, bounds, pageIndex).showDialog();
    }
}
