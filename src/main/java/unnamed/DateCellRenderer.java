package unnamed;

import java.text.DateFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows dates in DateFormat style 2, which is MEDIUM; a null cell shows empty text.
 */
final class DateCellRenderer extends DefaultTableCellRenderer {
    private DateFormat dateFormat = DateFormat.getDateInstance(2);

    public DateCellRenderer() {
    }

    public final void setValue(Object value) {
        this.setText(value == null ? "" : this.dateFormat.format(value));
    }
}
