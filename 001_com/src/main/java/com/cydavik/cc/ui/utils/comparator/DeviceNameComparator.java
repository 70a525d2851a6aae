/*
 * Orders appliances by name with HierComparator. Every element must be an Appliance.
 */
package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

public class DeviceNameComparator extends CCComparator {
	
    public DeviceNameComparator( int mode ){
    	super( HierComparator.getInstance() );
    }

	@Override
	protected String getValueForObject(Object obj) {
		return ((Appliance)obj ).getName();
	}
	
}
