/*
 * Renders policies in a list by their policy name. Null shows as blank, and other values use
 * toString, before the standard list renderer applies colours.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class AppliancePolicyListCellRenderer extends DefaultListCellRenderer {
	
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
		} else if (obj instanceof AppliancePolicy) {
			toDisplay = ((AppliancePolicy)obj).getPolicyName();
		} else {
			toDisplay = obj.toString();
		}
		
		return super.getListCellRendererComponent(list, toDisplay, row, selected, hasFocus);
	}
}
