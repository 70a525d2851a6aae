/*
 * Renders a table cell as a one-item JComboBox, so the operator column looks like a drop-down even
 * when it is not being edited. The value becomes text through RuleOperator.toSql, toString for
 * other types, or an empty string for null.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.appliance.security.rule.objects.operator.RuleOperator;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class OperatorTableCellRenderer extends JComboBox implements TableCellRenderer  {

    public OperatorTableCellRenderer() {
    	super();
    	
    	this.setBorder(null);
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable tbl, Object obj, boolean sel, boolean hasFocus, int row, int col) {
        String 	txt = null; 

        if (obj == null) txt = "";
        else 
        	if (obj instanceof RuleOperator) {
        		txt = ((RuleOperator)obj).toSql();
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

        // The combo is shared by all cells, so its single item is replaced each time.
        this.removeAllItems();
        this.addItem(txt);

        return this;
    }

}
