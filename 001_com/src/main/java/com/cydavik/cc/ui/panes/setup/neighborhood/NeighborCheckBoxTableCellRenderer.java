/*
 * Draws a check box cell whose enabled state follows the model's isCellEditable. Its background
 * follows whether the table as a whole is enabled, not the cell. The selection colour is used only
 * when both the row and the column are selected. The box is ticked from a Boolean value, and the
 * renderer returns itself as the component.
 */
package com.cydavik.cc.ui.panes.setup.neighborhood;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.ui.utils.renderers.CheckBoxTableCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Common Neighbors checkbox table cell renderer.
 */
public class NeighborCheckBoxTableCellRenderer extends CheckBoxTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object obj,
			boolean isSelected, boolean hasFocus, int row, int col) {

		boolean isEnabled = table.getModel().isCellEditable(row, col);
		boolean isRowEnabled = (table != null && table.isEnabled());
		boolean isColumnSelected = table.getSelectedColumn() == col;
		setEnabled(isEnabled);
        if (isRowEnabled) {
        	if (isSelected && isColumnSelected) {
        		setBackground(table.getSelectionBackground());
        	} else {
        		setBackground(table.getBackground());
        	}
        } else {
        	setBackground(TelmezoLookAndFeel.BASE_BG_COLOR);
        }

		// For a value that is not a Boolean, setSelected is not called, so the box keeps the state
		// from the previous cell this renderer drew.
		if (obj instanceof Boolean)
			setSelected(((Boolean)obj).booleanValue());
		return this;
	}

}
