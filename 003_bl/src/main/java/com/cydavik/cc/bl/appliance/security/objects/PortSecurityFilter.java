/*
 * Extends the user and priority filter with an optional appliance key and two independent port
 * flags. Callers set these through the constructor or setters before passing the filter on.
 */
package com.cydavik.cc.bl.appliance.security.objects;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class PortSecurityFilter extends SecurityFilter {
	private AppliancePK appliancePK;
	/**
	 * The two flags start false and neither setter changes the other, so both can be true at once.
	 */
	private boolean filterActivePorts = false;
	private boolean filterInactivePorts = false;

	public PortSecurityFilter(UserPK userPK) {
		super(userPK);
	}

	/**
	 * This constructor and the one above leave appliancePK null until setAppliancePK is called.
	 */
	public PortSecurityFilter(UserPK userPK, Integer permissionPriority) {
		super(userPK, permissionPriority);
	}

	/**
	 * The key is stored as passed, with no null check; the port flags keep their false defaults.
	 */
	public PortSecurityFilter(UserPK userPK, AppliancePK appliancePK,
			Integer permissionPriority) {
		super(userPK, permissionPriority);

		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public void setAppliancePK(AppliancePK appliancePK) {
		this.appliancePK = appliancePK;
	}

	public boolean isFilterActivePorts() {
		return filterActivePorts;
	}

	public void setFilterActivePorts(boolean filterActivePorts) {
		this.filterActivePorts = filterActivePorts;
	}

	public boolean isFilterInactivePorts() {
		return filterInactivePorts;
	}

	public void setFilterInactivePorts(boolean filterInactivePorts) {
		this.filterInactivePorts = filterInactivePorts;
	}
}
