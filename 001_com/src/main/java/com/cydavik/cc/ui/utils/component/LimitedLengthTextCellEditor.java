package com.cydavik.cc.ui.utils.component;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * Edits text cells with a field that takes at most the given number of characters.
 */
public class LimitedLengthTextCellEditor extends DefaultCellEditor {
    private static final long serialVersionUID = 1L;

    private final int maxLength;

    public LimitedLengthTextCellEditor(int maxLength) {
        super(new LimitedLengthTextField(maxLength));
        this.maxLength = maxLength;
        // Two clicks start the edit, so a single click only selects the cell.
        setClickCountToStart(2);
    }

    public int getMaxLength() {
        return maxLength;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        // Text that is already longer than allowed is cut, so the field can hold it.
        String text = value == null ? "" : value.toString();
        if (text.length() > maxLength) {
            // Example: maxLength 5 turns "abcdefg" into "abcde". A null value edits as an empty
            // string.
            text = text.substring(0, maxLength);
        }
        return super.getTableCellEditorComponent(table, text, isSelected, row, column);
    }
}
