/*
 * Orders appliance groups by name, passing the names to HierComparator so that digit runs inside
 * names compare as numbers.
 */
package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;

public class ApplianceGroupComparator extends CCComparator {

	public ApplianceGroupComparator() {
		super( HierComparator.getInstance() );
	}

	@Override
	protected String getValueForObject(Object obj) {
		return ((ApplianceGroup)obj).getName();
	}

}
