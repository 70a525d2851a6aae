/*
 * Draws a table cell as a one-item combo box holding the category name, or a blank or toString
 * value. Colours follow the table's selection state.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.category.Category;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CategoryComboBoxTableCellRenderer extends JComboBox implements TableCellRenderer {

	public CategoryComboBoxTableCellRenderer() {
		// Removing the border lets the combo fit flush in the cell.
		setBorder(null);
	}
	
	public Component getTableCellRendererComponent(JTable table, Object obj,
			boolean isSelected, boolean hasFocus, int row, int col) {
		String toDisplay="";		
		
		if (obj==null) { //$NON-NLS-1$
			toDisplay = ""; //$NON-NLS-1$
		} else if (obj instanceof Category) {
			toDisplay = ((Category)obj).getName();
		} else {
			toDisplay = obj.toString();
		}

		// Selection colours are used only when the cell is selected but not focused. A focused
		// selected cell gets the plain table colours.
		if (isSelected && !hasFocus) {
		    setBackground(table.getSelectionBackground());//this will be selection background color
		    setForeground(table.getSelectionForeground());//this will be selection Foreground
		} else {
		    setBackground(table.getBackground());//table background
		    setForeground(table.getForeground());//table foreground
		}
		
		// The one combo instance is reused for every cell, so old items are cleared first. The
		// single added item then becomes the displayed selection.
		removeAllItems();
		addItem(toDisplay);
		
		return this;
	}

}
