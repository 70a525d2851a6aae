package com.cydavik.cc.ui.panes.setup.security.components;

import com.cydavik.cc.ui.panes.setup.security.SecurityHelper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits an authentication or authorization flag of a security module with a checkbox. A click
 * toggles it and ends the edit; the value given back is the stored flag text (enabled or
 * disabled).
 */
public class AACellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
	private static final long serialVersionUID = 1L;

	private final JCheckBox checkBox = new JCheckBox();

	public AACellEditor() {
		checkBox.setHorizontalAlignment(JLabel.CENTER);
		checkBox.setOpaque(true);
		checkBox.addActionListener(this);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		// A null value shows an unchecked box.
		checkBox.setSelected(value != null && SecurityHelper.isModuleFlagChecked(value.toString()));
		// Always uses the selection colour, because the cell being edited is the selected one.
		checkBox.setBackground(table.getSelectionBackground());
		// The renderer's icons, so editing looks like the rendered cell.
		Object renderer = table.getCellRenderer(row, column);
		// Icons are copied only when the renderer is a JCheckBox such as AACellRenderer; otherwise
		// the editor keeps its own.
		if (renderer instanceof JCheckBox) {
			checkBox.setIcon(((JCheckBox) renderer).getIcon());
			checkBox.setSelectedIcon(((JCheckBox) renderer).getSelectedIcon());
		}
		return checkBox;
	}

	public Object getCellEditorValue() {
		// Gives back the flag text, not a Boolean, so the model stores the same form it hands out.
		return SecurityHelper.getModuleFlagValue(checkBox.isSelected());
	}

	public void actionPerformed(ActionEvent e) {
		// A single click commits the edit. Without this, the toggled value would wait until focus
		// leaves the cell.
		stopCellEditing();
	}

}
