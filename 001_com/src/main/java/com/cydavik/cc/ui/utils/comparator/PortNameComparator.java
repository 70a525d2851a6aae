/*
 * Orders ports by port name with HierComparator. Port objects supply their own name, while PortPK
 * keys are looked up in an AppliancePortsCache.
 */
package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.main.services.AppliancePortsCache;

public class PortNameComparator extends CCComparator {

	/**
	 * This field is set only by the cache constructor. The int constructor leaves it null.
	 */
	private AppliancePortsCache devicePortsCache;
	
	public PortNameComparator( int mode ) {
		super( HierComparator.getInstance() );
	}

	public PortNameComparator( AppliancePortsCache devicePortsCache ) {
		super( HierComparator.getInstance() );
		this.devicePortsCache = devicePortsCache;
	}

	@Override
	protected String getValueForObject(Object obj) {
		if ( obj instanceof PortPK ){
			// PortPK elements require the comparator to have been built with a cache.
			return this.devicePortsCache.getPortName((PortPK)obj);
		}else{
			return ((Port)obj).getPortName();
		}
	}

}
