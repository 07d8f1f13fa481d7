package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.digisigner.gui.common.sigver.SignatureStatusEnum;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The Validate Signatures menu item of the viewer the program builds validates every signature.
 */
class ValidateSignaturesTest {

    @Test
    void validatesEverySignatureOfTheOpenDocument() throws Exception {
        DocumentViewer[] viewer = new DocumentViewer[1];
        SwingUtilities.invokeAndWait(() -> {
            viewer[0] = new ViewerWindowCallback().newViewer();
            viewer[0].openDocument(SignatureValidatorTest.class.getResource("twice.pdf").getPath());
            validateItem(viewer[0].getViewerFrame().getJMenuBar()).doClick();
        });
        List statuses = viewer[0].getPdfSigner().getSignatures();
        for (int i = 0; i < 300 && ((SignatureStatus) statuses.get(0)).getStatus() != SignatureStatusEnum.VALIDATED; i++) {
            Thread.sleep(100);
            statuses = viewer[0].getPdfSigner().getSignatures();
        }
        assertEquals(2, statuses.size());
        for (Object status : statuses) {
            assertEquals(SignatureStatusEnum.VALIDATED, ((SignatureStatus) status).getStatus());
            assertTrue(((SignatureStatus) status).getResult().isIntact());
        }
        assertEquals("Bob Self", viewer[0].getPdfSigner().getSignatureStatus("Signature2").getResult().getSigner());

        SwingUtilities.invokeAndWait(() -> viewer[0].openDocument(SignatureValidatorTest.class.getResource("unsigned.pdf").getPath()));
        assertTrue(viewer[0].getPdfSigner().getSignatures().isEmpty());
    }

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
