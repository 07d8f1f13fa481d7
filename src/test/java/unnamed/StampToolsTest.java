/*
 * Tests drive the viewer's text and image stamp tools from start to finish on a temporary two-page
 * PDF. Before each test, setup writes that PDF with OpenPDF and opens it in a viewer built on the
 * event thread. Each test calls the tool's handler and polls until a BaseDialog is showing. It
 * then fills the dialog's first text field and clicks the sign button found by its localized
 * label. Finally it polls until the viewer's signer points at a file other than the original, and
 * inspects that file with PdfReader.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The text and image tools of the viewer the program builds, from the selected area to the stamped
 * document shown in the viewer.
 */
class StampToolsTest {

    /**
     * JUnit gives each test its own temporary directory and deletes it afterwards. The source PDF
     * and the test image are both written here.
     */
    @TempDir
    File dir;

    private DocumentViewer viewer;
    private File original;

    @BeforeEach
    void openTwoPages() throws Exception {
        // One paragraph per page, "first" then "second", so PdfReader sees pages 1 and 2.
        original = new File(dir, "two.pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(original));
        document.open();
        document.add(new Paragraph("first"));
        document.newPage();
        document.add(new Paragraph("second"));
        document.close();
        // invokeAndWait makes sure the viewer exists and the document is open before the test body
        // runs.
        SwingUtilities.invokeAndWait(() -> {
            viewer = new ViewerWindowCallback().newViewer();
            viewer.openDocument(original.getPath());
        });
    }

    @Test
    void textToolStampsTheTypedText() throws Exception {
        // Handler page numbers count from 0 while PdfReader's count from 1. Page 0 here is read
        // back as page 1, and page 1 in the image test as page 2. The area spans x 100 to 400 and
        // y 500 to 580.
        Window dialog = open(() -> handler().handleTextSeal(0, new Rectangle2D.Float(100, 500, 300, 80)));
        type(dialog, "Jane Roe");
        click(dialog, "digiSigner.dialog.textSignature.button.sign.label");
        PdfReader reader = stamped();
        assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Jane Roe"));
        // Besides stamping, the typed text must be saved in AppConfig under textSignature.text.
        assertEquals("Jane Roe", AppConfig.getInstance().getProperty("textSignature.text"));
    }

    @Test
    void imageToolStampsTheImageOnItsPage() throws Exception {
        File image = new File(dir, "stamp.png");
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", image);
        Window dialog = open(() -> handler().handleImageStamp(1, new Rectangle2D.Float(100, 500, 200, 100)));
        type(dialog, image.getPath());
        click(dialog, "digiSigner.dialog.imageSignature.button.sign.label");
        PdfReader reader = stamped();
        // The source page 1 has only text, so it has no XObject dictionary. Page 2 gaining one
        // shows the image went only to handler page 1.
        assertNull(reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT));
        assertNotNull(reader.getPageN(2).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT));
    }

    private AnnotationHandler handler() {
        // Throws ClassCastException if the viewer's annotation callback is not an
        // AnnotationHandler.
        return (AnnotationHandler) viewer.getDocumentViewController().getAnnotationCallback();
    }

    /** Runs the tool's handler (its dialog is modal) and waits for the dialog. */
    private static Window open(Runnable handler) throws Exception {
        // invokeLater, not invokeAndWait, because the handler blocks on its modal dialog. Waiting
        // for it would block this thread until the dialog closed.
        SwingUtilities.invokeLater(handler);
        // Polls every 100 ms, up to 100 times (about 10 s), and returns the first showing
        // BaseDialog.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof BaseDialog && window.isShowing()) {
                    return window;
                }
            }
        }
        throw new AssertionError("no dialog");
    }

    private static void type(Container dialog, String text) throws Exception {
        // If the dialog has no text component, find returns null. The resulting
        // NullPointerException then surfaces from invokeAndWait wrapped in an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> ((JTextComponent) find(dialog, JTextComponent.class, null)).setText(text));
    }

    private static void click(Container dialog, String labelKey) throws Exception {
        // The key is resolved through DialogUtils.getString, so the button is matched by its text
        // in the active language.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(dialog, AbstractButton.class, DialogUtils.getString(labelKey))).doClick());
    }

    /**
     * A null label matches any component of the type. A non-null label casts the match to
     * AbstractButton, so the type must be a button type.
     */
    private static Component find(Container container, Class<?> type, String label) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && (label == null || label.equals(((AbstractButton) c).getText()))) {
                return c;
            }
            // Depth-first search: each component is checked before its children, and a whole
            // subtree is searched before the next sibling.
            Component found = c instanceof Container ? find((Container) c, type, label) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the viewer to show the stamped document and reads it. */
    private PdfReader stamped() throws Exception {
        // Waits up to 100 × 100 ms while no signer exists or it still shows the original file. If
        // time runs out, the assertNotEquals below fails.
        for (int i = 0; i < 100 && (viewer.getPdfSigner() == null
                || original.equals(viewer.getPdfSigner().getFileLocation())); i++) {
            Thread.sleep(100);
        }
        File shown = viewer.getPdfSigner().getFileLocation();
        assertNotEquals(original, shown);
        return new PdfReader(shown.getPath());
    }
}
