/*
 * Renders application types as their name followed by flag suffixes. Null shows as blank, and
 * other values use toString.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ApplicationTypeCellRenderer extends DefaultListCellRenderer {
	
	@Override
	public Component getListCellRendererComponent(JList list,
			Object obj,
			int row,
			boolean selected,
			boolean hasFocus) {
		
		String toDisplay=null;		
		
		if (obj==null) { //$NON-NLS-1$
			toDisplay = ""; //$NON-NLS-1$
		} else if (obj instanceof ApplicationType) {
			ApplicationType type = ((ApplicationType)obj);
			StringBuffer sb = new StringBuffer();
			sb.append(type.getName());
			// Suffixes are added in a fixed order. For example, type "SSH" with both flags set
			// shows "SSH / Managed by CC / Open in new window", and with neither flag it shows
			// just "SSH".
			if(type.getIsManagedByCC()) {
				sb.append(" / Managed by CC");
			}
			if(type.getIsNewWindow()) {
				sb.append(" / Open in new window");
			}
			toDisplay = sb.toString();
		} else {
			toDisplay = obj.toString();
		}
		
		return super.getListCellRendererComponent(list, toDisplay, row, selected, hasFocus);
	}
}
