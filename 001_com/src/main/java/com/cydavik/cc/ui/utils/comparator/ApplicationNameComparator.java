/*
 * Orders applications by name with HierComparator. Plain strings are compared as they are, so
 * strings and Application objects can be sorted together.
 */
package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.objects.persistable.application.Application;

public class ApplicationNameComparator extends CCComparator {
	
    public ApplicationNameComparator( int mode ){
    	super( HierComparator.getInstance() );
    }

	@Override
	protected String getValueForObject(Object obj) {
		if ( obj instanceof String ){
			return (String)obj;
		}else if ( obj instanceof Application ){
			return ((Application)obj).getName();
		}
		// Any other type yields null, which HierComparator places before every non-null name.
		return null;
	}
	
}
