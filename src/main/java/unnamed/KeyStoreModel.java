package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The columns of the certificate tables, shared by every key store entry of the sign dialog:
 * choice, issued to, issued by, valid to and details.
 */
final class KeyStoreModel {

    /**
     * Column indexes into the table's column model. They must match the order of columnNames:
     * choice 0, valid to 3, details 4.
     */
    static final int CHOICE = 0;
    static final int VALID_TO = 3;
    static final int DETAILS = 4;

    /**
     * The choice and details columns have no header text. configure caps both at 30 pixels wide.
     */
    final String[] columnNames = {"",
            DialogUtils.getString("digiSigner.dialog.signPdf.common.certTable.issuedTo.label"),
            DialogUtils.getString("digiSigner.dialog.signPdf.common.certTable.issuedBy.label"),
            DialogUtils.getString("digiSigner.dialog.signPdf.common.certTable.validTo.label"),
            ""};

    /**
     * These renderers are shared by every table this model configures. The radio button editor is
     * made new for each table.
     */
    private ComponentCellRenderer componentRenderer = new ComponentCellRenderer();
    private DateCellRenderer dateRenderer = new DateCellRenderer();

    /**
     * Sets the renderers, the editor and the widths of a certificate table's columns.
     */
    final void configure(JTable table) {
        TableColumnModel columns = table.getColumnModel();
        TableColumn choice = columns.getColumn(CHOICE);
        choice.setCellRenderer(componentRenderer);
        choice.setCellEditor(new RadioButtonCellEditor());
        choice.setMaxWidth(30);
        columns.getColumn(VALID_TO).setCellRenderer(dateRenderer);
        columns.getColumn(DETAILS).setCellRenderer(componentRenderer);
        columns.getColumn(DETAILS).setMaxWidth(30);
    }
}
