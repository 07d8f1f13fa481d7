/*
 * Table cell renderer that draws each cell by returning the cell's value itself, so every value in
 * a column using it must be a Component.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class ComponentCellRenderer implements TableCellRenderer {
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return (Component)value;
    }

    ComponentCellRenderer() {
    }
}
