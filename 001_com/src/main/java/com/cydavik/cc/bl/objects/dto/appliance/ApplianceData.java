/*
 * Mutable bean holding the cached data of one appliance; every field starts null and is filled
 * only through its setter, which stores the value as given, so nothing ties the key and name to
 * the appliance object or its ports and elements.
 */
package com.cydavik.cc.bl.objects.dto.appliance;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import java.util.Collection;

/**
 * What the client caches about one appliance: the appliance, its ports, category elements and state.
 */
public class ApplianceData extends DTOObject {

	private static final long serialVersionUID = 940330505304194944L;

	/**
	 * Key and name are kept apart from the appliance object, so they can be read even while
	 * appliance is null.
	 */
	private AppliancePK appliancePK;
	private String name;
	private Appliance appliance;
	/**
	 * Raw collections: element types are not checked at compile time, so callers must cast what
	 * they read out.
	 */
	private Collection ports;
	private Collection categoryElements;
	/**
	 * Boxed Boolean, so each flag has three states: true, false, or null when never set.
	 */
	private Boolean isManagementStoped;
	private Boolean isLocked;

	public AppliancePK getAppliancePK() {
		return this.appliancePK;
	}

	public void setAppliancePK(AppliancePK appliancePK) {
		this.appliancePK = appliancePK;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Appliance getAppliance() {
		return this.appliance;
	}

	public void setAppliance(Appliance appliance) {
		this.appliance = appliance;
	}

	public Collection getPorts() {
		return this.ports;
	}

	public void setPorts(Collection ports) {
		this.ports = ports;
	}

	public Collection getCategoryElements() {
		return this.categoryElements;
	}

	public void setCategoryElements(Collection categoryElements) {
		this.categoryElements = categoryElements;
	}

	public Boolean getIsManagementStoped() {
		return this.isManagementStoped;
	}

	public void setIsManagementStoped(Boolean isManagementStoped) {
		this.isManagementStoped = isManagementStoped;
	}

	public Boolean getIsLocked() {
		return this.isLocked;
	}

	public void setIsLocked(Boolean isLocked) {
		this.isLocked = isLocked;
	}
}
