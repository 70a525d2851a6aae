/*
 * Table cell renderer that reuses one checkbox for all Boolean cells and one empty label for every
 * other value. It sets the colours from the table's selection state on whichever component it
 * returns.
 */
package com.cydavik.cc.ui.utils.renderers;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Draws Boolean cells as a centred checkbox, greyed out where the cell cannot be edited; a cell
 * that holds no Boolean is drawn empty.
 */
public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

	private final JLabel empty = new JLabel();

	public CheckBoxRenderer() {
		setHorizontalAlignment(JLabel.CENTER);
		// Both components are opaque, so the background set for each cell is actually filled.
		setOpaque(true);
		empty.setOpaque(true);
		// The icons come from the look and feel, so the box matches that look and feel's
		// checkboxes.
		setIcon(UIManager.getIcon("CheckBox.defaultIcon"));
		setSelectedIcon(UIManager.getIcon("CheckBox.selectedIcon"));
		setDisabledIcon(UIManager.getIcon("CheckBox.disabledIcon"));
		setDisabledSelectedIcon(UIManager.getIcon("CheckBox.disabledSelectedIcon"));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component c = this;
		if (!(value instanceof Boolean)) {
			c = empty;
		} else {
			setSelected(((Boolean) value).booleanValue());
			// The checkbox is disabled, and so grey, when the table is disabled or the cell cannot
			// be edited.
			setEnabled(table.isEnabled() && table.isCellEditable(row, column));
		}
		// Colours are set on both components because the same instance serves every cell and keeps
		// the last colours it was given.
		c.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		c.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		return c;
	}
}
