/*
 * Selects connections whose appliance is an RDMAppliance with the primary key given at
 * construction. A null connection, a missing appliance or any other appliance type returns false,
 * and the attribute map is ignored.
 */
package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.Map;

/**
 * Selector for connections to an appliance with primary key
 */

public class CCConnectionSelectorRDMPK implements CCConnectionSelector
{
	private static final long serialVersionUID = 3832899949040776755L;
	private AppliancePK appliancePK;

	public CCConnectionSelectorRDMPK(AppliancePK appliancePk)
	{
		this.appliancePK = appliancePk;
	}

	public boolean match(CCConnection connection, Map connectionAttributes)
	{
		if ( connection == null) return false;
		Appliance ap = connection.getAppliance();
		if (ap instanceof RDMAppliance) {
			// Equality comes from the appliance key's equals method, called with the stored key as
			// its argument.
			if (ap.getPrimaryKey().equals(appliancePK))
				return true;
		}
		return false;
	}
}
