/*
 * Renders appliance types in a list by name. Null shows as blank, and other values use toString,
 * before the standard list renderer applies colours.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ApplianceTypeListCellRenderer extends DefaultListCellRenderer {
	
	@Override
	public Component getListCellRendererComponent(JList list,
			Object obj,
			int row,
			boolean selected,
			boolean hasFocus) {
		
		String toDisplay=null;		
		
		// Blank text stops an empty slot from showing "null".
		if (obj==null) { //$NON-NLS-1$
			toDisplay = ""; //$NON-NLS-1$
		} else if (obj instanceof ApplianceType) {
			toDisplay = ((ApplianceType)obj).getName();
		} else {
			toDisplay = obj.toString();
		}
		
		return super.getListCellRendererComponent(list, toDisplay, row, selected, hasFocus);
	}
}
