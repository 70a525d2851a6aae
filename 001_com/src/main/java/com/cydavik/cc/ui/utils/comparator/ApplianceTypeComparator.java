/*
 * Orders appliance types by name, passing the names to HierComparator so that digit runs inside
 * names compare as numbers.
 */
package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;

public class ApplianceTypeComparator extends CCComparator {

	public ApplianceTypeComparator(int mode) {
		super( HierComparator.getInstance() );
	}

	@Override
	protected String getValueForObject(Object obj) {
		return ((ApplianceType)obj).getName();
	}

}
