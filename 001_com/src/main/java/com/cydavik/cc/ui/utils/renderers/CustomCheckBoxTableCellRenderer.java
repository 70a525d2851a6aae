/*
 * Renders table cells as a centred, opaque check box. A Boolean sets the check mark, the String
 * "disabled" shows an unchecked greyed-out box, and null shows a plain empty cell.
 */
package com.cydavik.cc.ui.utils.renderers;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class CustomCheckBoxTableCellRenderer extends JCheckBox
	implements TableCellRenderer {

	public CustomCheckBoxTableCellRenderer() {
		super();
		this.setHorizontalAlignment(JCheckBox.CENTER );
		this.setOpaque(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax
	 * .swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object obj,
			boolean isSelected, boolean hasFocus, int row, int col) {
		
		// NULL, display nothing
		if(obj == null) {
			// A new DefaultTableCellRenderer is built for each null cell, so the empty cell gets
			// the table's usual look instead of a box.
			DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
			return dtcr.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, col);
		}
		
		// The same check box is reused for every cell, so the disabled state left behind by an
		// earlier "disabled" cell must be cleared here.
		this.setEnabled(true);
		
		// The selection background applies whenever the cell is selected, whether or not it has
		// focus.
		if (isSelected) {
			this.setBackground(table.getSelectionBackground());
		} else {
			this.setBackground(table.getBackground());
		}

		if (obj instanceof Boolean) {
			this.setSelected(((Boolean) obj));
			
		} else if (obj instanceof String) {
			String str = (String) obj;
			if (str.equals("disabled")) {
				this.setSelected(false);
				this.setEnabled(false);
			}
		}
		
		return this;
	}
}
