package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Raised when a child appliance was removed from a port of its parent appliance. The
 * appliance key of the event is the parent.
 */
public class RemovedChildApplianceEvent extends ApplianceEvent {
	private static final long serialVersionUID = 6166660888029506046L;

	private AppliancePK childPk;
	private PortPK parentPortPk;

	public RemovedChildApplianceEvent(AppliancePK parentPk, AppliancePK childPk, PortPK parentPortPk) {
		// The parent is the base key, so getAppliancePK returns the parent; the child comes from
		// getChildPk.
		super(parentPk);
		this.childPk = childPk;
		this.parentPortPk = parentPortPk;
	}

	public AppliancePK getChildPk() {
		return childPk;
	}

	public PortPK getParentPortPk() {
		return parentPortPk;
	}
}
