/*
 * Unlike the other results here, it takes no constructor arguments. The caller builds each nested
 * entry through its setters, gathers the entries into a collection and passes that to
 * setReportData.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;

import java.io.Serializable;
import java.util.Collection;

/**
 * Carries one entry per device group: the group, its rule as text, its devices and the user
 * groups that have access to it.
 */
public class GetDeviceGroupDataReportCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 7014931377961352620L;

	/**
	 * A mutable row with no constructor arguments; any field left unset reads as null.
	 */
	public static class DeviceGroupDataReportEntry implements Serializable {

		private static final long serialVersionUID = -1877040669838592633L;

		private ApplianceGroup deviceGroup;
		private String fullRuleString;
		/**
		 * User groups are held as one string, not a collection, so any joining is done before
		 * setUserGroups is called.
		 */
		private String userGroups;
		private Collection devices;

		public ApplianceGroup getDeviceGroup() {
			return deviceGroup;
		}

		public void setDeviceGroup(ApplianceGroup deviceGroup) {
			this.deviceGroup = deviceGroup;
		}

		public String getFullRuleString() {
			return fullRuleString;
		}

		public void setFullRuleString(String fullRuleString) {
			this.fullRuleString = fullRuleString;
		}

		public String getUserGroups() {
			return userGroups;
		}

		public void setUserGroups(String userGroups) {
			this.userGroups = userGroups;
		}

		public Collection getDevices() {
			return devices;
		}

		public void setDevices(Collection devices) {
			this.devices = devices;
		}
	}

	/**
	 * Null until setReportData is called, since the class declares no constructor that sets it.
	 */
	private Collection reportData;

	public Collection getReportData() {
		return reportData;
	}

	public void setReportData(Collection reportData) {
		this.reportData = reportData;
	}
}
