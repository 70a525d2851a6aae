/*
 * Lists interfaces by their interface name; other non-null objects show their toString.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class InterfacesListCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object obj,
			int row, boolean sel, boolean hasFocus) {
		// The buffer stays empty when the value is null, so a null entry renders as an empty row.
		StringBuffer txt = new StringBuffer(30);
		
		if (obj instanceof Interface) {
			txt.append(((Interface)obj).getInterfaceName());
		} else if (obj!=null){
			txt.append(obj.toString());
		}

		return super.getListCellRendererComponent(list, txt.toString(), row, sel, hasFocus);
	}
}
