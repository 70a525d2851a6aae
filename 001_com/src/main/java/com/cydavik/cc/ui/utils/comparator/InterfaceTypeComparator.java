package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;

/**
 * Orders interface types by name, passing the names to HierComparator so that embedded numbers
 * compare numerically.
 */
public class InterfaceTypeComparator extends CCComparator {

	public InterfaceTypeComparator() {
		super( HierComparator.getInstance() );
	}

	@Override
	protected String getValueForObject(Object obj) {
		return ((InterfaceType)obj).getName();
	}

}
