/*
 * Renders table cells holding categories by name. Null shows as blank, and other values use
 * toString, before the default table renderer applies colours.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.category.Category;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CategoryTableCellRenderer extends DefaultTableCellRenderer {
	
	public Component getTableCellRendererComponent(JTable tbl,
			Object obj,
			boolean sel,
			boolean hasFocus,
			int row,
			int col) {
		
		String txt="";		
		
		if (obj==null) {
			txt = ""; 
		} else if (obj instanceof Category) {
			txt = ((Category)obj).getName();
		} else {
			txt = obj.toString();
		}
		
		return super.getTableCellRendererComponent(tbl, txt, sel, hasFocus, row, col);
	}

}
