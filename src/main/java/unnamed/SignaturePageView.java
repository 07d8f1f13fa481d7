/*
 * Adds a drag-to-select rectangle to an ICEpdf page view for tool modes 1001, 1002 and 1003. A
 * press or drag stores the two corners in page coordinates, and paintComponent draws them as a
 * translucent box through the page transform. On release, the box is adjusted by
 * PdfSigner.getSignatureBounds and handed to the AnnotationHandler method that matches the mode.
 * Before the base class builds the page's annotation components, each signature widget annotation
 * is swapped for a SignatureFieldWidget.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.event.MouseInputAdapter;

import org.icepdf.core.pobjects.PDimension;
import org.icepdf.core.pobjects.Page;
import org.icepdf.core.pobjects.PageTree;
import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.core.pobjects.annotations.SignatureWidgetAnnotation;
import org.icepdf.ri.common.views.AnnotationCallback;
import org.icepdf.ri.common.views.DocumentViewModel;
import org.icepdf.ri.common.views.PageViewComponentImpl;

/**
 * <p>
 * This class represents a PageView that displays the selection rectangle for the signing process.
 * 
 * 
 */
public class SignaturePageView extends PageViewComponentImpl {

	private static final Logger logger = Logger.getLogger(SignaturePageView.class.toString());

	/**
	 * These are the selection corners in page space, not component pixels. A selection exists only
	 * when both are non-null, and they stay set after release until the next press or
	 * clearSelection.
	 */
	private Point dragStart = null;
	private Point dragEnd = null;

	public SignaturePageView(final DocumentViewModel documentViewModel, final PageTree pageTree, final int pageIndex,
			final JScrollPane viewContainer, final int defaultWidth, final int defaultHeight) {
		super(documentViewModel, pageTree, pageIndex, viewContainer, defaultWidth, defaultHeight);
		// The adapter forwards events to the public handlers below; it is registered as both a
		// mouse and a motion listener because drags arrive only through the motion listener.
		MouseInputAdapter selectionListener = new MouseInputAdapter() {
			public void mousePressed(MouseEvent e) {
				SignaturePageView.this.mousePressed(e);
			}

			public void mouseDragged(MouseEvent e) {
				SignaturePageView.this.mouseDragged(e);
			}

			public void mouseReleased(MouseEvent e) {
				SignaturePageView.this.mouseReleased(e);
			}
		};
		addMouseListener(selectionListener);
		addMouseMotionListener(selectionListener);
	}

	/**
	 * Unsigned signature fields are drawn by {@link SignatureFieldWidget}.
	 */
	@Override
	public void refreshAnnotationComponents(final Page page) {
		// A null page, or a page without annotations, skips the loop and goes straight to the base
		// refresh.
		List<Annotation> annotations = page == null ? null : page.getAnnotations();
		for (int i = 0; annotations != null && i < annotations.size(); i++) {
			Annotation annotation = annotations.get(i);
			if (annotation instanceof SignatureWidgetAnnotation) {
				SignatureFieldWidget widget = new SignatureFieldWidget(annotation.getLibrary(), annotation.getEntries());
				widget.setPObjectReference(annotation.getPObjectReference());
				try {
					widget.init();
					// The widget takes the original's index in the page's own list, so the base
					// class builds its components from the widget; if init is interrupted, the
					// original annotation stays in place.
					annotations.set(i, widget);
				} catch (InterruptedException e) {
					logger.log(Level.FINE, e.getMessage(), e);
				}
			}
		}
		super.refreshAnnotationComponents(page);
	}

	public void mousePressed(final MouseEvent e) {
		int currentToolMode = documentViewModel.getViewToolMode();

		if (isSignToolMode(currentToolMode)) {
			dragStart = toPageCoordinates(e.getPoint());
			// Clearing the end corner means a click without a drag leaves no selection, since
			// getSelectionRect needs both corners.
			dragEnd = null;
		}
	}

	public void mouseDragged(final MouseEvent e) {
		int currentToolMode = documentViewModel.getViewToolMode();

		if (isSignToolMode(currentToolMode)) {
			dragEnd = toPageCoordinates(e.getPoint());
			repaint();
		}
	}

	public void mouseReleased(final MouseEvent e) {
		int currentToolMode = documentViewModel.getViewToolMode();
		AnnotationCallback annCb = documentViewController.getAnnotationCallback();
		// Nothing is dispatched unless the callback is an AnnotationHandler and both corners are
		// set.
		if (isSignToolMode(currentToolMode) && annCb != null) {
			if (!(annCb instanceof AnnotationHandler)) {
				return;
			}
			AnnotationHandler annotationHandler = (AnnotationHandler) annCb;
			Rectangle2D.Float selection = getSelectionRect();
			if (selection == null) {
				return;
			}
			// The cast assumes the viewed document is a PdfSigner; getSignatureBounds turns the
			// page-space selection into the rectangle the handlers receive.
			PdfSigner document = (PdfSigner) documentViewModel.getDocument();
			Rectangle2D.Float rotatedRectangle = document.getSignatureBounds(pageIndex, selection);
			// Mode 1002 goes to the text seal handler and mode 1003 to the image stamp handler;
			// the selection is not cleared here.
			if (currentToolMode == 1001) {
				// Sign a field
				annotationHandler.handleSignField(pageIndex, rotatedRectangle);
			} else if (currentToolMode == 1002) {
				annotationHandler.handleTextSeal(pageIndex, rotatedRectangle);
			} else if (currentToolMode == 1003) {
				annotationHandler.handleImageStamp(pageIndex, rotatedRectangle);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paintComponent(final Graphics g) {
		super.paintComponent(g);
		Page page = getPage();

		// Paint the signature field selection box
		if (page != null && page.isInitiated()) {
			Rectangle2D.Float selection = getSelectionRect();
			if (selection != null) {
				Graphics2D gg = (Graphics2D) g;
				// The caller's transform, color, stroke and composite are saved here and restored
				// after drawing, because the Graphics object is shared with other painting.
				AffineTransform at = gg.getTransform();

				Color oldColor = gg.getColor();
				Stroke oldStroke = gg.getStroke();
				Composite oldComposite = gg.getComposite();

				// The corners are stored in page space, so applying the same transform that
				// toPageCoordinates inverts draws the box at the current zoom and rotation.
				gg.transform(page.getPageTransform(documentViewModel.getPageBoundary(),
						documentViewModel.getViewRotation(), documentViewModel.getViewZoom()));

				// Paint fill
				gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.55f));
				// The fill uses SignatureFieldWidget's colour at 55% opacity over the page.
				gg.setColor(SignatureFieldWidget.getFillColor());
				gg.fill(selection);

				// Paint rectangle border
				gg.setColor(Color.BLACK);
				gg.draw(selection);

				// Restore graphics state
				gg.setColor(oldColor);
				gg.setStroke(oldStroke);
				gg.setComposite(oldComposite);
				gg.setTransform(at);
			}
		}

		// Paint watermark if DigiSigner is running in demo mode
		if ("KIT_DEMO".equals("SIGNER")) {
			Graphics2D gg = (Graphics2D) g;
			AffineTransform af = gg.getTransform();

			Color fc = gg.getColor();
			Stroke fs = gg.getStroke();

			// Scale transform to the view zoom
			float viewScaleFacor = documentViewModel.getViewZoom();
			gg.scale(viewScaleFacor, viewScaleFacor);

			// Set watermark color
			gg.setColor(new Color(217, 17, 27));

			// Center the watermark on the page width
			Font f = new Font("SansSerif", Font.BOLD, 18);
			gg.setFont(f);
			PDimension d = page.getSize(documentViewModel.getViewRotation(), 1f);
			float w = (float) d.getWidth();

			FontMetrics metrics = gg.getFontMetrics(f);
			int h = metrics.getHeight();
			String watermark = "DigiSigner Demo Mode";
			gg.drawString(watermark, (w - metrics.stringWidth(watermark)) / 2.0f, h);

			// Restore graphics state
			gg.setColor(fc);
			gg.setStroke(fs);
			gg.setTransform(af);
		}
	}

	/**
	 * Clears the signature selection in this view.
	 */
	public final void clearSelection() {
		dragStart = null;
		dragEnd = null;
		repaint();
	}

	private Rectangle2D.Float getSelectionRect() {
		if (dragStart == null || dragEnd == null) {
			return null;
		}

		// Bounds of the selection rectangle
		Rectangle2D.Float selection = new Rectangle2D.Float();
		// Taking the minimum and the absolute difference handles a drag in any direction: a drag
		// from (200, 300) to (120, 340) gives x 120, y 300, width 80 and height 40.
		selection.x = Math.min(dragStart.x, dragEnd.x);
		selection.y = Math.min(dragStart.y, dragEnd.y);
		selection.width = Math.abs(dragStart.x - dragEnd.x);
		selection.height = Math.abs(dragStart.y - dragEnd.y);

		return selection;
	}

	private Point toPageCoordinates(final Point pointOnComponent) {
		Page page = getPage();
		AffineTransform at = page.getPageTransform(documentViewModel.getPageBoundary(),
				documentViewModel.getViewRotation(), documentViewModel.getViewZoom());
		try {
			Point pointOnPage = new Point();
			// Inverting the page transform maps the mouse point back to page space; because the
			// result goes into a Point, the coordinates are rounded to integers.
			at.inverseTransform(pointOnComponent, pointOnPage);
			return pointOnPage;
		} catch (NoninvertibleTransformException e) {
			logger.log(Level.SEVERE, "The transformation is not invertible");
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		// A null result leaves that corner null, so no selection is drawn or reported.
		return null;
	}

	// Tool modes 1001 to 1003 select an area on the page
	private static boolean isSignToolMode(final int toolMode) {
		// In any other mode, the three mouse handlers do nothing.
		return toolMode == 1001 || toolMode == 1002 || toolMode == 1003;
	}
}
