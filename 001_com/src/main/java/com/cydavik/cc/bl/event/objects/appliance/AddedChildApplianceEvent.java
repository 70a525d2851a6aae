package com.cydavik.cc.bl.event.objects.appliance;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Raised when an appliance (power strip, blade chassis) was attached to a port of its
 * parent appliance. The appliance key of the event is the parent.
 */
public class AddedChildApplianceEvent extends ApplianceEvent {
	private static final long serialVersionUID = -4786120322858207916L;

	private AppliancePK childPk;
	private PortPK parentPortPk;
	private Boolean initialStatus;

	public AddedChildApplianceEvent(AppliancePK parentPk, AppliancePK childPk, PortPK parentPortPk, Boolean initialStatus) {
		// The parent goes to the base key, so getAppliancePK returns the parent, not the child.
		super(parentPk);
		this.childPk = childPk;
		this.parentPortPk = parentPortPk;
		this.initialStatus = initialStatus;
	}

	public AddedChildApplianceEvent(AppliancePK parentPk, AppliancePK childPk, PortPK parentPortPk) {
		// Initial status unknown: stored as null, so check for null before unboxing.
		this(parentPk, childPk, parentPortPk, null);
	}

	public AppliancePK getChildPk() {
		return childPk;
	}

	public PortPK getParentPortPk() {
		return parentPortPk;
	}

	public Boolean getInitialStatus() {
		return initialStatus;
	}
}
