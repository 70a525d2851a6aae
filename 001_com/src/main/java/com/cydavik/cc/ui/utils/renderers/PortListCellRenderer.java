/*
 * Shows a Port in a list by its port name, a null entry as an empty label and any other value by
 * its toString, then passes the text to DefaultListCellRenderer for selection styling.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.port.Port;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class PortListCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object obj, int row, boolean sel, boolean hasFocus) {

		String 	txt = null;

		if (obj == null) txt = "";
		else
			if (obj instanceof Port) {
				txt = ((Port)obj).getPortName();
			}
			else {
				txt = obj.toString();
			}
 		return super.getListCellRendererComponent(list, txt, row, sel, hasFocus);
	}

}
