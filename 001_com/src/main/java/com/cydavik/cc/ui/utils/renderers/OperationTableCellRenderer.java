/*
 * Renders a table cell as a one-item JComboBox, so the operation column looks like a drop-down
 * even when it is not being edited. The cell value becomes text through RuleOperation.toUser,
 * toString for other types, or an empty string for null. Colours follow the table's selection
 * state.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class OperationTableCellRenderer extends JComboBox implements TableCellRenderer  {

    public OperationTableCellRenderer() {
    	super();
    	this.setBorder(null);
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable tbl, Object obj, boolean sel, boolean hasFocus, int row, int col) {
        String 	txt = ""; 

        if (obj == null) txt = "";
        else 
        	if (obj instanceof RuleOperation) {
        		txt = ((RuleOperation)obj).toUser();
        	}
        	else {
        		txt = obj.toString();
        	}

        // A selected cell uses the table's selection colours only while it lacks focus; a focused
        // or unselected cell takes the table's normal colours.
        if (sel && !hasFocus) {
            setBackground( tbl.getSelectionBackground());
            setForeground( tbl.getSelectionForeground());
        }
        else {
            setBackground( tbl.getBackground());
            setForeground( tbl.getForeground());
        }

        // The same combo is reused for every cell, so its items are replaced on each call to hold
        // only the current text.
        this.removeAllItems();
        this.addItem(txt);
        
        return this;
    }

}
