/*
 * Shows a table cell holding an Application by its name, a null cell by the context's "cmb_none"
 * text, and any other value by toString. The chosen text goes to DefaultTableCellRenderer, which
 * applies its usual colours and borders.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.ui.CCContext;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an Application cell by its name; a cell with no application shows the "none" text.
 */
public class ApplicationTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	private final CCContext ctx;

	public ApplicationTableCellRenderer(CCContext ctx) {
		this.ctx = ctx;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected,
			boolean hasFocus, int row, int column) {
		String toDisplay;
		if (obj == null) {
			// Without a context, a null cell shows empty text.
			toDisplay = ctx != null ? ctx.getResourceBundle().getString("cmb_none") : "";
		} else if (obj instanceof Application) {
			toDisplay = ((Application) obj).getName();
		} else {
			toDisplay = obj.toString();
		}
		return super.getTableCellRendererComponent(table, toDisplay, isSelected, hasFocus, row, column);
	}
}
