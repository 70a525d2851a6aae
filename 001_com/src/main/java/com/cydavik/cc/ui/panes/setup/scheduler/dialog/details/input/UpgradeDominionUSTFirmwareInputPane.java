/*
 * Adapts the generic firmware upgrade input pane to Dominion UST appliances. Groups are hidden,
 * devices and the single device type come from the UST configurations cache and appliance access,
 * and the command built by the parent is changed so that it skips its user-visibility and status
 * checks.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.appliance.ParallelUpgradeApplianceGroupFirmwareCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;

import java.util.ArrayList;
import java.util.List;

public class UpgradeDominionUSTFirmwareInputPane extends UpgradeDeviceFirmwareInputPane {

	public UpgradeDominionUSTFirmwareInputPane(final CCContext ctx, final TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);
	}

	@Override
	protected boolean showGroups() {
		return false;
	}

	@Override
	protected List getAvailableFirmwaresForDeviceType(ApplianceType deviceType) {
		return taskManagerCache.getAllAvailableFirmwaresForDeviceType(deviceType);
	}

	@Override
	protected Appliance getDevice(AppliancePK pk) {
		return ctx.getDevicesPortsCache().getDominionUSTConfigurationsCache().getClientByPK(pk);
	}

	@Override
	protected ApplianceType getSelectedDeviceType() {
		// Without permission to call getApplianceType this returns null, and updateDevicesAndTypes
		// then adds no devices and no types.
		if (!ctx.getAccess().getApplianceAccess().hasPermissionOverMethod("getApplianceType")) {
			return null;
		}
		return ctx.getAccess().getApplianceAccess().getApplianceType(
				new ApplianceTypePK(DominionUST.class.getName()), false);
	}

	@Override
	public Command getCommand() {
		final ParallelUpgradeApplianceGroupFirmwareCommand cmd =
			(ParallelUpgradeApplianceGroupFirmwareCommand )super.getCommand();
		cmd.checkUserVisible = false;
		cmd.checkStatus = false;
		return cmd;
	}

	@Override
	protected List<ApplianceType> updateDevicesAndTypes(final List<Appliance> lstGroupDevices) {
		// Fills the caller's device list as a side effect and returns either no type or the single
		// UST type.
		final ArrayList<ApplianceType> atl = new ArrayList<ApplianceType>();

		final ApplianceType type = getSelectedDeviceType();
		if (type != null) {
			atl.add(type);
			lstGroupDevices.addAll(ctx.getDevicesPortsCache().getDominionUSTConfigurationsCache().getAppliances());
		}

		return atl;
	}
}
