/*
 * Renders application templates in a list by template name. Null shows as blank, and other values
 * use toString, before the standard list renderer applies colours.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.application.ApplicationTemplate;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ApplicationTemplateCellRender extends DefaultListCellRenderer {
	
	@Override
	public Component getListCellRendererComponent(JList list,
			Object obj,
			int row,
			boolean selected,
			boolean hasFocus) {
		
		String toDisplay=null;		
		
		if (obj==null) { //$NON-NLS-1$
			toDisplay = ""; //$NON-NLS-1$
		} else if (obj instanceof ApplicationTemplate) {
			// Templates are shown by getTemplateName, not by a plain name.
			toDisplay = ((ApplicationTemplate)obj).getTemplateName();
		} else {
			toDisplay = obj.toString();
		}
		
		return super.getListCellRendererComponent(list, toDisplay, row, selected, hasFocus);
	}
}
