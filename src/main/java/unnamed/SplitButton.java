package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A button showing its selected item; a click runs the selected item's action, a click on the
 * icon at its right opens the list of items, and choosing one selects and runs it.
 */
final class SplitButton extends JButton implements ActionListener {

    private JPopupMenu menu = new JPopupMenu();
    private Map actions = new HashMap();
    private String selectedItem;

    SplitButton(Icon icon) {
        super(icon);
        // The text goes before the icon, so the icon sits at the right edge, where a press opens
        // the menu.
        setHorizontalTextPosition(LEADING);
        addActionListener(this);
    }

    /**
     * A press on the icon opens the items instead of pressing the button.
     */
    protected final void processMouseEvent(MouseEvent event) {
        // A press on the icon strip, measured from the right inset, opens the menu and is not
        // passed on, so the button is neither armed nor fired. getIcon must not be null.
        if (event.getID() == MouseEvent.MOUSE_PRESSED
                && event.getX() >= getWidth() - getInsets().right - getIcon().getIconWidth()) {
            // The menu opens just below the button.
            menu.show(this, 0, getHeight());
            return;
        }
        super.processMouseEvent(event);
    }

    public final void addItem(String item) {
        JMenuItem menuItem = new JMenuItem(item);
        menuItem.addActionListener(this);
        menu.add(menuItem);
        // The first item added becomes the selected one.
        if (selectedItem == null) {
            setSelectedItem(item);
        }
    }

    public final void addAction(String item, ActionListener action) {
        // Actions are keyed by item text, so items with equal text share one action.
        actions.put(item, action);
    }

    public final String getSelectedItem() {
        return selectedItem;
    }

    public final void setSelectedItem(String item) {
        selectedItem = item;
        setText(item);
    }

    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() instanceof JMenuItem) {
            // A menu choice first selects its item by text, then runs that item's action just like
            // a click.
            setSelectedItem(((JMenuItem) event.getSource()).getText());
        }
        ActionListener action = (ActionListener) actions.get(selectedItem);
        // An item with no action does nothing.
        if (action != null) {
            action.actionPerformed(event);
        }
    }
}
