package unnamed;

import java.text.DateFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows dates in DateFormat's MEDIUM style; a null cell shows empty text.
 */
final class DateCellRenderer extends DefaultTableCellRenderer {
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

    public DateCellRenderer() {
    }

    public final void setValue(Object value) {
        this.setText(value == null ? "" : this.dateFormat.format(value));
    }
}
