/*
 * Lists interface types by their name; null shows as an empty string and any other object by its
 * toString.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class InterfaceTypeListCellRenderer extends DefaultListCellRenderer {
	
	private static final long serialVersionUID = 5120051155250162981L;
	
   /**
    * The superclass call does the actual drawing with the chosen text, so the list keeps its usual
    * selection and focus colours.
    */
   public Component getListCellRendererComponent(JList list, Object obj,
			int row, boolean selected, boolean hasFocus) {
       String toDisplay = null;
       if (obj == null) {
       	toDisplay = "";
       } else if (obj instanceof InterfaceType){
       	toDisplay = ((InterfaceType) obj).getName();
       } else {
       	toDisplay = obj.toString();
       }

		return super.getListCellRendererComponent(list, toDisplay, row, selected, hasFocus);
   }
}
