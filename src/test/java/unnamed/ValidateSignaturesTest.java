/*
 * Checks the Validate Signatures menu item of a viewer from start to finish. The test adds a trust
 * anchor and validates a PDF with two signatures. It then validates a copy with one byte changed,
 * and finally opens an unsigned file. Each validation opens the file and clicks the menu item in
 * one event-thread task. It then polls the Signatures tab's table until every row has a verdict
 * other than "Not validated".
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The Validate Signatures menu item of the viewer the program builds validates every signature
 * and shows each verdict in the Signatures tab.
 */
class ValidateSignaturesTest {

    @Test
    void showsTheVerdictOfEverySignatureInTheSignaturesTab() throws Exception {
        // Signature1 is issued by ca.crt; Signature2 is self-signed.
        SignatureConfig.getInstance().getTrustAnchors().add(CertificateFactory.getInstance("X.509")
                .generateCertificate(SignatureValidatorTest.class.getResourceAsStream("ca.crt")));
        byte[] bytes = Files.readAllBytes(SignatureValidatorTest.resource("twice.pdf").toPath());
        // After this single-byte change at offset 79, both signatures are expected to report
        // "Content changed".
        bytes[79] = 'J';
        File tampered = File.createTempFile("tampered", ".pdf");
        // The copy is removed when the JVM exits, not when the test ends.
        tampered.deleteOnExit();
        Files.write(tampered.toPath(), bytes);

        // A one-element array lets the event-thread lambda assign the viewer.
        DocumentViewer[] viewer = new DocumentViewer[1];
        SwingUtilities.invokeAndWait(() -> viewer[0] = new ViewerWindowCallback().newViewer());
        assertEquals(List.of("Signer not trusted", "Valid"), validate(viewer[0], SignatureValidatorTest.resource("twice.pdf")));
        SwingUtilities.invokeAndWait(() -> {
            // Validating must also show the utility pane and select the Signatures tab in its
            // tabbed pane.
            assertTrue(viewer[0].isUtilityPaneVisible());
            SignaturesUtilityPane pane = find(viewer[0].getViewerFrame(), SignaturesUtilityPane.class);
            assertSame(pane, ((JTabbedPane) pane.getParent()).getSelectedComponent());
        });
        assertEquals(List.of("Content changed", "Content changed"), validate(viewer[0], tampered));

        SwingUtilities.invokeAndWait(() -> viewer[0].openDocument(SignatureValidatorTest.class.getResource("unsigned.pdf").getPath()));
        // An unsigned document must leave the signer's list empty, so signatures from the previous
        // file must not carry over.
        assertTrue(viewer[0].getPdfSigner().getSignatures().isEmpty());
    }

    /** Opens the file, validates and returns the statuses the Signatures tab shows. */
    private static List<String> validate(DocumentViewer viewer, File file) throws Exception {
        List<String> statuses = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // Opening and clicking run in the same event-thread task, so the menu item acts on the
            // newly opened document.
            viewer.openDocument(file.getPath());
            validateItem(viewer.getViewerFrame().getJMenuBar()).doClick();
        });
        // Polls up to 300 times at 100 ms (about 30 s). On timeout it returns the last rows read,
        // which the caller's assertEquals then rejects.
        for (int i = 0; i < 300 && (statuses.isEmpty() || statuses.contains("Not validated")); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                // The table is read on the event thread; column 3, the fourth, holds each row's
                // verdict.
                JTable table = find(find(viewer.getViewerFrame(), SignaturesUtilityPane.class), JTable.class);
                statuses.clear();
                for (int row = 0; row < table.getRowCount(); row++) {
                    statuses.add((String) table.getValueAt(row, 3));
                }
            });
        }
        return statuses;
    }

    /**
     * Depth-first from c itself; returns the first match, or null when the tree has none.
     */
    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            T found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Searches only the top-level menus, not submenus. getMenu and getItem give null for entries
     * that are not menus or menu items, such as separators, hence the null checks.
     */
    private static JMenuItem validateItem(JMenuBar bar) {
        String label = DialogUtils.getString("digiSigner.menu.signature.validateSignatures.label");
        for (int m = 0; m < bar.getMenuCount(); m++) {
            JMenu menu = bar.getMenu(m);
            for (int i = 0; menu != null && i < menu.getItemCount(); i++) {
                if (menu.getItem(i) != null && label.equals(menu.getItem(i).getText())) {
                    return menu.getItem(i);
                }
            }
        }
        throw new AssertionError("no " + label + " item");
    }
}
