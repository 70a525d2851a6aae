/*
 * Describes a port by key and name, the appliance it belongs to, and what is attached to it, plus
 * flags and a target IP address. The owning appliance, child appliance and child port each appear
 * twice, once as an Integer id and once as a key object. Each setter is independent, so the class
 * does not keep the two forms consistent; the code that fills it must set both.
 */
package com.cydavik.cc.bl.objects.dto.port;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * A port with its appliance and the appliance or port attached to it.
 */
public class PortData extends DTOObject {

	private static final long serialVersionUID = -884656753782094865L;

	private PortPK portPK;
	private String name;
	private Integer applianceId;
	private AppliancePK appliancePk;
	/**
	 * Child fields start null. Nothing here stops both a child appliance and a child port from
	 * being set at once.
	 */
	private Integer childApplianceId;
	private AppliancePK childAppliancePk;
	private Integer childPortId;
	private PortPK childPortPk;
	/**
	 * Boolean wrappers, so each flag can be null as well as true or false.
	 */
	private Boolean isManagementStoped;
	private Boolean ghost;
	/**
	 * Plain string; no address format is checked here.
	 */
	private String targetIPAddress;

	public PortPK getPortPK() {
		return this.portPK;
	}

	public void setPortPK(PortPK portPK) {
		this.portPK = portPK;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getApplianceId() {
		return this.applianceId;
	}

	public void setApplianceId(Integer applianceId) {
		this.applianceId = applianceId;
	}

	public AppliancePK getAppliancePk() {
		return this.appliancePk;
	}

	public void setAppliancePk(AppliancePK appliancePk) {
		this.appliancePk = appliancePk;
	}

	public Integer getChildApplianceId() {
		return this.childApplianceId;
	}

	public void setChildApplianceId(Integer childApplianceId) {
		this.childApplianceId = childApplianceId;
	}

	public AppliancePK getChildAppliancePk() {
		return this.childAppliancePk;
	}

	public void setChildAppliancePk(AppliancePK childAppliancePk) {
		this.childAppliancePk = childAppliancePk;
	}

	public Integer getChildPortId() {
		return this.childPortId;
	}

	public void setChildPortId(Integer childPortId) {
		this.childPortId = childPortId;
	}

	public PortPK getChildPortPk() {
		return this.childPortPk;
	}

	public void setChildPortPk(PortPK childPortPk) {
		this.childPortPk = childPortPk;
	}

	public Boolean getIsManagementStoped() {
		return this.isManagementStoped;
	}

	public void setIsManagementStoped(Boolean isManagementStoped) {
		this.isManagementStoped = isManagementStoped;
	}

	public Boolean getGhost() {
		return this.ghost;
	}

	public void setGhost(Boolean ghost) {
		this.ghost = ghost;
	}

	public String getTargetIPAddress() {
		return this.targetIPAddress;
	}

	public void setTargetIPAddress(String targetIPAddress) {
		this.targetIPAddress = targetIPAddress;
	}
}
