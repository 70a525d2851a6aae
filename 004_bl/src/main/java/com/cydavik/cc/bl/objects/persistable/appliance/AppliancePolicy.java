/*
 * Carries one access policy: it ties an appliance group key and a node group key to a start and
 * end time, a days-of-week value, an access level, a virtual-media permission, a terminal-block
 * value and a system flag. copyValuesFrom merges another policy into this one field by field,
 * copying a source value only when it is non-null or copyNulls is true. getCCDayOfWeek is a static
 * helper that turns a date into a single-bit day code. All fields except the serial ID start out
 * null.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.dto.security.VirtualMediaPermission;
import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

import java.util.Calendar;
import java.util.Date;

public class AppliancePolicy extends CCObject {
	private AppliancePolicyPK primaryKey;
	private ApplianceGroupPK applianceGroupPK;
	private NodeGroupPK nodeGroupPK;

	private Date policyStartTime;
	private Date policyEndTime;
	private String policyName;
	private Integer policyDaysOfWeek;
	private Integer policyAccessLevel;
	private VirtualMediaPermission vmAccessLevel;
	private Integer policyTerminalBlock;

	private Boolean isSystem;

	private static final long serialVersionUID = 1726642903959821687L;

	/**
	 * Leaves every field null, including the key, which setPrimaryKey or copyValuesFrom can fill
	 * in later.
	 */
	public AppliancePolicy() {
	}

	/**
	 * Sets only the key; all other fields stay null.
	 */
	public AppliancePolicy(final AppliancePolicyPK pk) {
		this.primaryKey = pk;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(final CCObjectPK pk) {
		// The cast throws ClassCastException unless the key is an AppliancePolicyPK; null clears
		// the key.
		this.primaryKey = (AppliancePolicyPK) pk;
	}

	public ApplianceGroupPK getApplianceGroupPK() {
		return this.applianceGroupPK;
	}

	public void setApplianceGroupPK(final ApplianceGroupPK pk) {
		this.applianceGroupPK = pk;
	}

	public NodeGroupPK getNodeGroupPK() {
		return this.nodeGroupPK;
	}

	public void setNodeGroupPK(final NodeGroupPK pk) {
		this.nodeGroupPK = pk;
	}

	public Integer getPolicyDaysOfWeek() {
		return this.policyDaysOfWeek;
	}

	public Date getPolicyStartTime() {
		return this.policyStartTime;
	}

	public String getPolicyName() {
		return this.policyName;
	}

	public Integer getPolicyAccessLevel() {
		return this.policyAccessLevel;
	}

	public Date getPolicyEndTime() {
		return this.policyEndTime;
	}

	public void setPolicyDaysOfWeek(final Integer days) {
		this.policyDaysOfWeek = days;
	}

	public void setPolicyStartTime(final Date from) {
		this.policyStartTime = from;
	}

	public void setPolicyName(final String name) {
		this.policyName = name;
	}

	public void setPolicyAccessLevel(final Integer priority) {
		this.policyAccessLevel = priority;
	}

	public void setPolicyEndTime(final Date to) {
		this.policyEndTime = to;
	}

	public void setIsSystem(final Boolean isSystem) {
		this.isSystem = isSystem;
	}

	public Boolean getIsSystem() {
		return this.isSystem;
	}
	
	public VirtualMediaPermission getVmAccessLevel() {
		return vmAccessLevel;
	}

	public void setVmAccessLevel(VirtualMediaPermission vmAccessLevel) {
		this.vmAccessLevel = vmAccessLevel;
	}
	
	@Override
	public void copyValuesFrom(final CCObject obj, boolean copyNulls) {
		// A null or non-policy source is ignored and nothing changes.
		if (obj == null || !(obj instanceof AppliancePolicy)) {
			return;
		}

		// Same rule for each field below: a non-null source value always replaces this one, and a
		// null source value replaces it only when copyNulls is true. With copyNulls false, a
		// source holding only a policyName updates the name and leaves the times, levels and keys
		// as they were.
		if (((AppliancePolicy) obj).primaryKey != null || copyNulls) {
			this.primaryKey = ((AppliancePolicy) obj).primaryKey;
		}

		if (((AppliancePolicy) obj).applianceGroupPK != null || copyNulls) {
			this.applianceGroupPK = ((AppliancePolicy) obj).applianceGroupPK;
		}

		if (((AppliancePolicy) obj).nodeGroupPK != null || copyNulls) {
			this.nodeGroupPK = ((AppliancePolicy) obj).nodeGroupPK;
		}

		if (((AppliancePolicy) obj).policyStartTime != null || copyNulls) {
			this.policyStartTime = ((AppliancePolicy) obj).policyStartTime;
		}

		if (((AppliancePolicy) obj).policyEndTime != null || copyNulls) {
			this.policyEndTime = ((AppliancePolicy) obj).policyEndTime;
		}

		if (((AppliancePolicy) obj).policyName != null || copyNulls) {
			this.policyName = ((AppliancePolicy) obj).policyName;
		}

		if (((AppliancePolicy) obj).policyDaysOfWeek != null || copyNulls) {
			this.policyDaysOfWeek = ((AppliancePolicy) obj).policyDaysOfWeek;
		}
		if (((AppliancePolicy) obj).policyAccessLevel != null || copyNulls) {
			this.policyAccessLevel = ((AppliancePolicy) obj).policyAccessLevel;
		}
		if (((AppliancePolicy) obj).isSystem != null || copyNulls) {
			this.isSystem = ((AppliancePolicy) obj).isSystem;
		}
		
		if (((AppliancePolicy) obj).vmAccessLevel != null || copyNulls) {
			this.vmAccessLevel = ((AppliancePolicy) obj).vmAccessLevel;
		}
		if (((AppliancePolicy) obj).policyTerminalBlock != null || copyNulls) {
			this.policyTerminalBlock = ((AppliancePolicy) obj).policyTerminalBlock;
		}

	}

	
	/**
	 * Needs no policy instance. Calendar.getInstance uses the default time zone, so the same Date
	 * can fall on different days on machines set to different zones.
	 */
	public static int getCCDayOfWeek(Date permissionDate)
	{
		Calendar tdyDate = Calendar.getInstance();
		tdyDate.setTime(permissionDate);

		int ccDayOfWeek = tdyDate.get(Calendar.DAY_OF_WEEK);
		// Maps Calendar's Sunday-first numbering (SUNDAY 1 through SATURDAY 7) to distinct powers
		// of two starting at Monday: Monday 1, Tuesday 2, Wednesday 4, Thursday 8, Friday 16,
		// Saturday 32, Sunday 64. Because each day gets its own bit, several days can be OR'ed
		// into one integer without clashing; Monday plus Friday gives 17.
		if (ccDayOfWeek == Calendar.MONDAY)
			ccDayOfWeek = 1;
		else if (ccDayOfWeek == Calendar.TUESDAY)
			ccDayOfWeek = 2;
		else if (ccDayOfWeek == Calendar.WEDNESDAY)
			ccDayOfWeek = 4;
		else if (ccDayOfWeek == Calendar.THURSDAY)
			ccDayOfWeek = 8;
		else if (ccDayOfWeek == Calendar.FRIDAY)
			ccDayOfWeek = 16;
		else if (ccDayOfWeek == Calendar.SUNDAY)
			ccDayOfWeek = 64;
		else if (ccDayOfWeek == Calendar.SATURDAY)
			ccDayOfWeek = 32;
		else
			ccDayOfWeek = 0;
		
		// The result is 0 only when the calendar yields none of the seven day constants.
		return ccDayOfWeek;
	}

	public Integer getPolicyTerminalBlock() {
		return this.policyTerminalBlock;
	}

	public void setPolicyTerminalBlock(Integer policyTerminalBlock) {
		this.policyTerminalBlock = policyTerminalBlock;
	}
}
