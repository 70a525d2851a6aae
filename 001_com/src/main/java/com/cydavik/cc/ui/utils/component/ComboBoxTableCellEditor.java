package com.cydavik.cc.ui.utils.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Edits a cell by choosing from a combo box. The choices are added with {@link #addItem(Object)};
 * picking one ends the edit.
 */
public class ComboBoxTableCellEditor extends DefaultCellEditor {
    private static final long serialVersionUID = 1L;

    public ComboBoxTableCellEditor() {
        this(new JComboBox());
    }

    public ComboBoxTableCellEditor(final JComboBox comboBox) {
        super(comboBox);
        // One click starts the edit.
        setClickCountToStart(1);
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Action events fired while the popup is open do not end the edit; only one fired
                // with the popup closed does.
                if (comboBox.isPopupVisible()) {
                    return;
                }
                fireEditingStopped();
            }
        });
    }

    public JComboBox getComboBox() {
        return (JComboBox) getComponent();
    }

    /**
     * Adds a choice, once: an item already offered is not added again.
     */
    public void addItem(Object item) {
        JComboBox comboBox = getComboBox();
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            Object existing = comboBox.getItemAt(i);
            // Compared with equals; a null item matches only a null item.
            if (existing == null ? item == null : existing.equals(item)) {
                return;
            }
        }
        comboBox.addItem(item);
    }

    public void removeAllItems() {
        getComboBox().removeAllItems();
    }
}
