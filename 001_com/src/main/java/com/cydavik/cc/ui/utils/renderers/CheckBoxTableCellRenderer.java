package com.cydavik.cc.ui.utils.renderers;

import com.telmezo.plaf.TelmezoLookAndFeel;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Draws Boolean table cells as a centred checkbox. It is enabled only when the model says the cell
 * is editable, and its background reflects the selection and whether the table is enabled.
 */
public class CheckBoxTableCellRenderer extends JCheckBox implements TableCellRenderer {

	public CheckBoxTableCellRenderer() {
        super();
        setHorizontalAlignment(JLabel.CENTER);
        setOpaque(true);
        // The icons come from the look and feel's CheckBox keys, so disabled and selected states
        // draw like normal checkboxes.
        setIcon(UIManager.getIcon("CheckBox.defaultIcon"));
        setSelectedIcon(UIManager.getIcon("CheckBox.selectedIcon"));
        setDisabledIcon(UIManager.getIcon("CheckBox.disabledIcon"));
        setDisabledSelectedIcon(UIManager.getIcon("CheckBox.disabledSelectedIcon"));
    }
	
	public Component getTableCellRendererComponent(JTable table, Object obj,
			boolean isSelected, boolean hasFocus, int row, int col) {
		

		// Non-editable cells draw with the disabled icons.
		boolean isEnabled = table.getModel().isCellEditable(row, col);
		boolean isRowEnabled = table!=null && table.isEnabled();
		setEnabled(isEnabled);
		
		
		// Selected and unselected cells take the table's colours while the table is enabled; a
		// disabled table draws every cell in the look and feel's base colour.
		if (isSelected && isRowEnabled) {
			setBackground(table.getSelectionBackground());//this will be selection background color
		} else if (!isSelected && isRowEnabled) {
			setBackground(table.getBackground());//table background
		} else {
			setBackground(TelmezoLookAndFeel.BASE_BG_COLOR);
		}
		
		// Non-Boolean values leave the checked state from the previous cell drawn by this shared
		// component.
		if (obj instanceof Boolean) {
			setSelected(((Boolean)obj).booleanValue());
		}

		return this;
	}

}
