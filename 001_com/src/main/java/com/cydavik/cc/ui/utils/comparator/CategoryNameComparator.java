/*
 * Orders categories by name with HierComparator. It accepts plain strings, Category objects or
 * CategoryElements table rows that wrap a category, so mixed collections sort together.
 */
package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.ui.panes.devices.CategoryElementTableModel;

public class CategoryNameComparator extends CCComparator {
	
    public CategoryNameComparator( int mode ){
    	super( HierComparator.getInstance() );
    }

	@Override
	protected String getValueForObject(Object obj) {
		if ( obj instanceof String ){
			return (String)obj;
		}else if ( obj instanceof Category ){
			return ((Category)obj).getName();
		}else if ( obj instanceof CategoryElementTableModel.CategoryElements ){
			return ((CategoryElementTableModel.CategoryElements)obj).categ.getName();
		}
		// Unrecognized types compare as the empty string, which HierComparator ranks below any
		// non-empty name.
		return "";
	}
	
}
