package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import java.util.Map;

/**
 * Raised when an external power strip became internal to its appliance; the map holds the
 * status of each outlet port.
 */
public class PowerstripConvertedToInternalEvent extends ApplianceEvent {
	private static final long serialVersionUID = -3535832457034182023L;

	/**
	 * Raw map from outlet to port status, held by reference; its types are not checked at compile
	 * time.
	 */
	private Map outletsToPortStatusesMap;

	public PowerstripConvertedToInternalEvent(AppliancePK appliancePK, Map outletsToPortStatusesMap) {
		super(appliancePK);
		this.outletsToPortStatusesMap = outletsToPortStatusesMap;
	}

	public Map getOutletsToPortStatusesMap() {
		return outletsToPortStatusesMap;
	}
}
