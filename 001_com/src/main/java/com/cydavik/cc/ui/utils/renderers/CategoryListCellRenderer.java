/*
 * Renders categories in a list by name, including category-element rows, which show their wrapped
 * category's name. Null shows as blank.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.ui.panes.devices.CategoryElementTableModel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class CategoryListCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object obj, int row, boolean sel, boolean focus) {
	    // Starting blank covers the null case without a separate branch.
	    String txt = ""; //$NON-NLS-1$
	    
	    if (obj!=null) {
    	    if (obj instanceof Category) {
    	        txt = ((Category)obj).getName();
    	    } else if (obj instanceof CategoryElementTableModel.CategoryElements ) {
    	        // Reads the category field of the element directly; that field must be non-null.
    	        txt = ((CategoryElementTableModel.CategoryElements)obj).categ.getName();
    	    } else {
    	        txt = obj.toString();
    	    }
	    }
	    
	    return super.getListCellRendererComponent(list, txt, row, sel, focus);
	}

}
