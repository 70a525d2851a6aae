/*
 * Draws a table cell as a borderless combo box that holds only the cell value's text, with null
 * shown as an empty string.
 */
package com.cydavik.cc.ui.utils.renderers;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Combox box Cell renderer
 *
 */
public class ComboBoxTableCellRenderer extends JComboBox implements
		TableCellRenderer {
    /**
     * Constructor
     */
    public ComboBoxTableCellRenderer(){
        this.setBorder(null);
    }

    public Component getTableCellRendererComponent(JTable tbl, Object obj,
            boolean sel, boolean hasFocus, int row, int column) {
        
        String txt;
        if (obj == null) {
        	txt = "";
        } else {
        	txt = obj.toString();
        }
        
        // One instance is reused for every cell, so the old items are cleared before this cell's
        // text is added; the box then holds exactly one item.
        removeAllItems();
        addItem(txt);
        
        // Selection colours apply only when the cell is selected but not focused; a focused
        // selected cell uses the table's normal colours.
        if (sel && !hasFocus) {
        	setBackground(tbl.getSelectionBackground());
        	setForeground(tbl.getSelectionForeground());
        } else {
        	setBackground(tbl.getBackground());
        	setForeground(tbl.getForeground());
        }

        return this;
    }
   
}
