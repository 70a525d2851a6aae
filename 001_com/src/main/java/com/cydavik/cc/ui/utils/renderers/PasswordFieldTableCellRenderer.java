/*
 * Renders String cell values in a LimitedLengthPasswordField, constructed with 64, so the table
 * shows them masked instead of as plain text.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class PasswordFieldTableCellRenderer extends LimitedLengthPasswordField implements TableCellRenderer {
	
	public PasswordFieldTableCellRenderer() {
		super(64);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof String) {
			this.setText((String)value);
		}
		// This hasFocus() is the field's own focus, not the table's hasFocus flag, and the border
		// is dropped only when neither it nor selection applies.
		if (!isSelected && !this.hasFocus()) this.setBorder(null);

		return this;
	}

}
