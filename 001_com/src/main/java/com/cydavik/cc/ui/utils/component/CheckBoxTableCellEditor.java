/*
 * Supplies one reused checkbox as the editor for Boolean table cells. Each edit runs in this
 * order: getTableCellEditorComponent loads the cell's value into the checkbox, the user's click
 * reaches actionPerformed, and the table then reads the result back through getCellEditorValue.
 */
package com.cydavik.cc.ui.utils.component;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;

/**
 * Edits Boolean cells with a centred checkbox. A click toggles the value and ends the edit at
 * once, so the model gets the new value right away.
 */
public class CheckBoxTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
    private static final long serialVersionUID = 1L;

    private final JCheckBox checkBox = new JCheckBox();

    public CheckBoxTableCellEditor() {
        checkBox.setHorizontalAlignment(JLabel.CENTER);
        checkBox.setOpaque(true);
        checkBox.setIcon(UIManager.getIcon("CheckBox.defaultIcon"));
        checkBox.setSelectedIcon(UIManager.getIcon("CheckBox.selectedIcon"));
        checkBox.setDisabledIcon(UIManager.getIcon("CheckBox.disabledIcon"));
        checkBox.setDisabledSelectedIcon(UIManager.getIcon("CheckBox.disabledSelectedIcon"));
        checkBox.addActionListener(this);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        // Only Boolean.TRUE checks the box, so null or any non-Boolean value opens unchecked.
        checkBox.setSelected(Boolean.TRUE.equals(value));
        // The selection background is used whatever isSelected says.
        checkBox.setBackground(table.getSelectionBackground());
        checkBox.setEnabled(table.isEnabled());
        return checkBox;
    }

    public Object getCellEditorValue() {
        return Boolean.valueOf(checkBox.isSelected());
    }

    public void actionPerformed(ActionEvent e) {
        // Stopping the edit makes the table read getCellEditorValue and store it in the model.
        stopCellEditing();
    }

    public JCheckBox getCheckBox() {
        return checkBox;
    }
}
