/*
 * Table cell editor for cells that hold radio buttons. The cell's value itself becomes the editor,
 * and any change in its selection state ends the edit at once, so a single click commits. The
 * editor listens to the button only while an edit is open.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

final class RadioButtonCellEditor extends AbstractCellEditor implements ItemListener, TableCellEditor {
    private JRadioButton radioButton;

    public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (value == null) {
            // A null cell gets no editor component.
            return null;
        } else {
            this.radioButton = (JRadioButton)value;
            // The listener is added for each edit and removed in getCellEditorValue or
            // cancelCellEditing, so it is never attached twice to one button.
            this.radioButton.addItemListener(this);
            return (Component)value;
        }
    }

    public final Object getCellEditorValue() {
        this.radioButton.removeItemListener(this);
        return this.radioButton;
    }

    public final void cancelCellEditing() {
        this.radioButton.removeItemListener(this);
        super.cancelCellEditing();
    }

    public final void itemStateChanged(ItemEvent itemEvent) {
        // Stopping the edit makes the table ask for getCellEditorValue, which detaches this
        // listener.
        super.fireEditingStopped();
    }

    RadioButtonCellEditor() {
    }
}
