/*
 * Lists the signatures of the viewer's current document in a read-only table of name, signer, date
 * and status, and rebuilds the table each time the pane becomes visible. refresh gets the names
 * and statuses from the viewer's PdfSigner. A name with no status counts as not validated, and one
 * with no result shows an empty signer and date. The status text comes from a resource key made of
 * the state name plus a suffix for untrusted or changed results. A double click on a row starts a
 * SignatureDataWorker for that row's name, and the label above the table shows only while the
 * table is empty.
 */
package unnamed;

import com.digisigner.gui.common.sigver.SignatureStatusEnum;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Utility pane tab that lists the signatures of the open document with their signer, date and
 * validation status; a double click opens the details of a signature.
 */
public final class SignaturesUtilityPane extends JPanel {

    private static final Logger log = Logger.getLogger(SignaturesUtilityPane.class.toString());

    private final DocumentViewer viewer;
    private final DefaultTableModel model;
    private final JTable table;
    private final JLabel noneLabel = new JLabel(DialogUtils.getString("digiSigner.utilityPane.signatures.none.msg"));

    public SignaturesUtilityPane(DocumentViewer viewer) {
        super(new BorderLayout());
        this.viewer = viewer;
        // The model starts with zero rows and makes no cell editable, so a double click opens
        // details instead of starting a cell edit.
        model = new DefaultTableModel(new String[] {
                DialogUtils.getString("digiSigner.utilityPane.signatures.name.label"),
                DialogUtils.getString("digiSigner.utilityPane.signatures.signer.label"),
                DialogUtils.getString("digiSigner.utilityPane.signatures.date.label"),
                DialogUtils.getString("digiSigner.utilityPane.signatures.status.label") }, 0) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        table = new JTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // rowAtPoint returns -1 for a click below the last row, so a double click on empty
                // space does nothing.
                int row = table.rowAtPoint(e.getPoint());
                if (e.getClickCount() == 2 && row >= 0) {
                    // Column 0 holds the signature name, which is what the worker is given to find
                    // the signature.
                    new SignatureDataWorker(viewer, null, (String) model.getValueAt(row, 0))
                            .execute();
                }
            }
        });
        add(noneLabel, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        // The list is read again each time the tab is shown.
        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                // SHOWING_CHANGED is reported both when the pane is shown and when it is hidden;
                // the isShowing check keeps only the change to visible.
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                    refresh();
                }
            }
        });
    }

    /**
     * Lists the signatures of the open document again, with their current statuses.
     */
    public final void refresh() {
        // Rows are cleared before reading, so with no signer the table ends up empty, and after a
        // failure it keeps only the rows added before it.
        model.setRowCount(0);
        PdfSigner signer = viewer.getPdfSigner();
        try {
            if (signer != null) {
                // Loads the statuses when they have not been listed yet.
                signer.getSignatures();
                List names = signer.getSignatureNames();
                for (Iterator it = names.iterator(); it.hasNext();) {
                    String name = (String) it.next();
                    SignatureStatus status = signer.getSignatureStatus(name);
                    SignatureResult result = status == null ? null : status.getResult();
                    // A name with no status is listed with the NOT_VALIDATED state.
                    SignatureStatusEnum state = status == null ? SignatureStatusEnum.NOT_VALIDATED : status.getStatus();
                    // The status key gets a suffix only when there is a result that is not both
                    // intact and trusted: intact but untrusted adds ".untrusted", and not intact
                    // adds ".changed" whatever the trust. For example, state VALIDATED with an
                    // intact, untrusted result reads the key ending "status.VALIDATED.untrusted".
                    model.addRow(new Object[] { name, result == null ? "" : result.getSigner(),
                            result == null || result.getSignDate() == null ? ""
                                    : DateFormat.getDateTimeInstance().format(result.getSignDate().getTime()),
                            DialogUtils.getString("digiSigner.utilityPane.signatures.status." + state.name()
                                    + (result == null || result.isIntact() && result.isTrusted() ? ""
                                            : result.isIntact() ? ".untrusted" : ".changed")) });
                }
            }
        } catch (Exception e) {
            // A failure while reading is only logged as a warning; no dialog is shown.
            log.log(Level.WARNING, e.getMessage(), e);
        }
        // This runs after the catch, so the none label matches the table even when reading failed.
        noneLabel.setVisible(model.getRowCount() == 0);
    }
}
