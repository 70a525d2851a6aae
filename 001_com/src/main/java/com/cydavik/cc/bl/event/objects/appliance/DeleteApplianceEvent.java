package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Raised when an appliance was deleted. The former association is the port the appliance
 * was connected to, if any.
 */
public class DeleteApplianceEvent extends ApplianceEvent {
	private static final long serialVersionUID = -3637294804624699526L;

	private PortPK formerAssociation;

	public DeleteApplianceEvent(AppliancePK appliancePK, PortPK formerAssociation) {
		super(appliancePK);
		this.formerAssociation = formerAssociation;
	}

	public DeleteApplianceEvent(AppliancePK appliancePK) {
		// No former association: stored as null, so getFormerAssociation returns null.
		this(appliancePK, null);
	}

	public PortPK getFormerAssociation() {
		return formerAssociation;
	}
}
