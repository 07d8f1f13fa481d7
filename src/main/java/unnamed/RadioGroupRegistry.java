/*
 * Holds a button group and a set of components. copyExcluding returns a new set without the given
 * table and leaves the stored set unchanged.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JTable;

public final class RadioGroupRegistry {
    ButtonGroup buttonGroup = new ButtonGroup();
    Set components = new HashSet();

    public final Set copyExcluding(JTable table) {
        Set components = new HashSet(this.components);
        components.remove(table);
        return components;
    }
}
