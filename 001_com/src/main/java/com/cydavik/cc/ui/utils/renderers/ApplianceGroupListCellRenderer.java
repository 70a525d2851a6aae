/*
 * Renders list entries as text: a group shows its name, null shows as blank, and any other value
 * uses toString, before the standard list renderer applies colours.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ApplianceGroupListCellRenderer extends DefaultListCellRenderer {
	
	@Override
	public Component getListCellRendererComponent(JList list,
			Object obj,
			int row,
			boolean selected,
			boolean hasFocus) {
		
		String toDisplay=null;		
		
		// Blank text keeps empty combo or list slots from showing "null".
		if (obj==null) { //$NON-NLS-1$
			toDisplay = ""; //$NON-NLS-1$
		} else if (obj instanceof ApplianceGroup) {
			toDisplay = ((ApplianceGroup)obj).getName();
		} else {
			toDisplay = obj.toString();
		}
		
		return super.getListCellRendererComponent(list, toDisplay, row, selected, hasFocus);
	}
}
