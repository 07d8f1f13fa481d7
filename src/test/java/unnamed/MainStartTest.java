/*
 * Writes a two-page PDF, passes it to main as the only argument and waits for a viewer that has a
 * loaded document. On the event thread it then checks that the viewer's frame is visible and
 * titled after the file, and that the signature menu is fourth. It also checks that the viewer
 * holds a signer for that file with two pages.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.digisigner.gui.signer.Main;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Frame;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program as its main method does, with a PDF to open.
 */
class MainStartTest {

    @TempDir
    Path dir;

    @Test
    void startsWithMainWindowAndOpensTheNamedPdf() throws Exception {
        File pdf = dir.resolve("start.pdf").toFile();
        com.lowagie.text.Document document = new com.lowagie.text.Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("Page one"));
        document.newPage();
        document.add(new Paragraph("Page two"));
        document.close();

        // main returns before the window appears, so the viewer is polled every 100 ms for up to
        // twenty seconds.
        Main.main(new String[]{pdf.getAbsolutePath()});

        DocumentViewer viewer = null;
        for (int i = 0; i < 200 && viewer == null; i++) {
            Thread.sleep(100);
            viewer = findViewer();
        }
        assertNotNull(viewer, "no viewer window");
        final DocumentViewer shown = viewer;
        // An assertion that fails inside the block reaches the test as an exception thrown from
        // invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = shown.getViewerFrame();
            assertTrue(frame.isVisible());
            assertEquals(AppConfig.getInstance().getWindowTitle("start.pdf"), frame.getTitle());
            JMenuBar menuBar = frame.getJMenuBar();
            assertEquals(DialogUtils.getString("digiSigner.menu.signature.label"), menuBar.getMenu(3).getText());
            PdfSigner signer = shown.getPdfSigner();
            assertTrue(shown.getDocument() instanceof PdfSigner);
            assertEquals("start.pdf", signer.getFileName());
            assertEquals(pdf, signer.getDocumentFile());
            assertEquals(2, signer.getNumberOfPages());
            // Disposing the frame takes it out of the showing windows that later lookups scan.
            frame.dispose();
        });
    }

    /**
     * Finds the viewer among the window listeners of every frame. Only a viewer whose signer is
     * already set counts.
     */
    private static DocumentViewer findViewer() {
        for (Frame frame : Frame.getFrames()) {
            for (WindowListener listener : frame.getWindowListeners()) {
                if (listener instanceof DocumentViewer && ((DocumentViewer) listener).getPdfSigner() != null) {
                    return (DocumentViewer) listener;
                }
            }
        }
        return null;
    }
}
