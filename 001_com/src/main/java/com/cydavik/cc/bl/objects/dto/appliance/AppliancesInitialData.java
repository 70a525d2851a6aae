/*
 * Bundles five values into one object, each reachable through a plain getter and setter pair: a
 * category view, a set of appliance data, an appliance-to-group relation, a port-to-child-device
 * map and an expiry value.
 */
package com.cydavik.cc.bl.objects.dto.appliance;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import java.util.Map;
import java.util.Set;

/**
 * Everything the client loads about appliances at start: the view, appliance data and group relation.
 */
public class AppliancesInitialData extends DTOObject {

	private static final long serialVersionUID = -516202504527272913L;

	private CategoryCustomView view;
	/**
	 * Raw Set and Map, so element types are not checked here. Each getter hands back the very
	 * instance the setter stored, so changes made through either side reach this object.
	 */
	private Set appliancesData;
	private ApplianceToApplianceGroupRelation applianceToApplianceGroupRelation;
	private Map portPkToChildDevicePk;
	/**
	 * Zero until setExpireAfter is called; this class does not fix the unit.
	 */
	private long expireAfter;

	public CategoryCustomView getView() {
		return this.view;
	}

	public void setView(CategoryCustomView view) {
		this.view = view;
	}

	public Set getAppliancesData() {
		return this.appliancesData;
	}

	public void setAppliancesData(Set appliancesData) {
		this.appliancesData = appliancesData;
	}

	public ApplianceToApplianceGroupRelation getApplianceToApplianceGroupRelation() {
		return this.applianceToApplianceGroupRelation;
	}

	public void setApplianceToApplianceGroupRelation(ApplianceToApplianceGroupRelation applianceToApplianceGroupRelation) {
		this.applianceToApplianceGroupRelation = applianceToApplianceGroupRelation;
	}

	public Map getPortPkToChildDevicePk() {
		return this.portPkToChildDevicePk;
	}

	public void setPortPkToChildDevicePk(Map portPkToChildDevicePk) {
		this.portPkToChildDevicePk = portPkToChildDevicePk;
	}

	public long getExpireAfter() {
		return this.expireAfter;
	}

	public void setExpireAfter(long expireAfter) {
		this.expireAfter = expireAfter;
	}
}
