package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders element list using an empty string for null objects and value
 * for real elements.
 *
 *
 * @see CategoryElement
 */
public class ElementListCellRenderer extends DefaultListCellRenderer {

    /**
     * Null shows as an empty string; a CategoryElement shows its category value; anything else
     * uses toString.
     */
    public Component getListCellRendererComponent(JList list, Object obj,
			int row, boolean sel, boolean hasFocus) {
    	String txt = null;
    	if (obj == null) {
    		txt = "";
    	} else if (obj instanceof CategoryElement){
    		// Wrapped entity type
    		txt = ((CategoryElement) obj).getCategoryValue();
    	} else {
    		txt = obj.toString();
    	}
    	return super.getListCellRendererComponent(list, txt , row, sel, hasFocus);
    }
}
