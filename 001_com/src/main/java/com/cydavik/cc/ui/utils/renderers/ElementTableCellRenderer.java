/*
 * Shows a category value in a table cell as a borderless combo box with a single item. Element
 * values show getValue, CategoryElement values show getCategoryValue, null shows an empty string,
 * and other objects show their toString.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.category.Element;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders Category element within a JComboxBox.
 *
 *
 * @see CategoryElement
 */
public class ElementTableCellRenderer extends JComboBox implements
		TableCellRenderer {
    /**
     * Constructor
     */
    public ElementTableCellRenderer(){
        this.setBorder(null);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax
     * .swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object obj,
            boolean isSelected, boolean hasFocus, int row, int col) {

    	String toDisplay = "";
		if (obj == null) {
			toDisplay = "";
		} else if (obj instanceof Element) {
			// Attribute entity type
			toDisplay = ((Element) obj).getValue();
		} else if (obj instanceof CategoryElement) {
			// Wrapped entity type
			toDisplay = ((CategoryElement) obj).getCategoryValue();
		} else {
			toDisplay = obj.toString();
		}


		// Selection colours are used only for a selected cell that has no focus; in every other
		// case the table's normal colours apply.
		if (isSelected && !hasFocus) {
			this.setBackground(table.getSelectionBackground());
			this.setForeground(table.getSelectionForeground());
		} else {
			this.setBackground(table.getBackground());
			this.setForeground(table.getForeground());
		}

		// This one component is shared by all cells, so its items are replaced on every call;
		// afterwards it holds exactly one item, the text chosen above.
		this.removeAllItems();
		this.addItem(toDisplay);

        return this;
    }
}
