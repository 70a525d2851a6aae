package com.cydavik.cc.ui.panes.setup.security.ldap;

import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a policy cell as the policy's name, an empty cell as blank text, and any other value
 * through its toString.
 */
public class PoliciesCellRenderer
    extends DefaultTableCellRenderer
{
    public PoliciesCellRenderer()
    {
        super();
    }

    /**
     * Returns the default table cell renderer.
     * 
     * @param table the <code>JTable</code>
     * @param value the value to assign to the cell at <code>[row, column]</code>
     * @param isSelected true if cell is selected
     * @param hasFocus true if cell has focus
     * @param row the row of the cell to render
     * @param column the column of the cell to render
     * @return the default table cell renderer
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
    	String toDisplay = null;
    	// A null value is shown as an empty string so the cell never displays the word "null".
    	if (value == null)
    		toDisplay = "";
    	else if (value instanceof AppliancePolicy) 
    		toDisplay = ((AppliancePolicy)value).getPolicyName();
    	else
    		toDisplay = value.toString();

        return super.getTableCellRendererComponent(table, toDisplay, isSelected, hasFocus, row, column);
    }
}
