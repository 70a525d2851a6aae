/*
 * Renders table cells with their enabled state and background set by whether the model lets the
 * cell be edited. Cells that cannot be edited are disabled and get the look-and-feel base
 * background. Editable cells take the selection background only when their row is selected and
 * their column is the table's selected column; otherwise they take the table background.
 */
package com.cydavik.cc.ui.panes.setup.neighborhood;

import com.telmezo.plaf.TelmezoLookAndFeel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DisabledTableCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row,
	        int col) {

		// Focus is passed on only for selected cells, so a focused but unselected cell is drawn as
		// unfocused.
		Component component = super.getTableCellRendererComponent(table, obj, isSelected, isSelected && hasFocus, row, col);
		
		boolean isEnabled = table.getModel().isCellEditable(row, col);
		boolean isColumnSelected = table.getSelectedColumn() == col;
		setEnabled(isEnabled);
		
        if (isEnabled) {
        	if (isSelected && isColumnSelected) {
        		setBackground(table.getSelectionBackground());
        	} else {
        		setBackground(table.getBackground());
        	}
        } else {
        	setBackground(TelmezoLookAndFeel.BASE_BG_COLOR);
        }
		
		return component;
	}
}
