package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;

/**
 * Builds the asset management report for one device type ("All" or null for all); when active,
 * firmware versions are first read from the devices.
 */
public class GetAssetManagementReportCommand extends AsynchronousCommand {

	private static final long serialVersionUID = 3290478271731277277L;

	private String applianceType;
	private boolean active;

	/**
	 * There are no setters, so both values are fixed once built. The type string is kept as given,
	 * with no trimming or case change.
	 */
	public GetAssetManagementReportCommand(String applianceType, boolean active) {
		this.applianceType = applianceType;
		this.active = active;
	}

	public String getApplianceType() {
		return applianceType;
	}

	public boolean isActive() {
		return active;
	}
}
