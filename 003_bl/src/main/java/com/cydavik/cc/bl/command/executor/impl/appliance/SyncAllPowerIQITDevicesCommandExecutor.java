/*
 * Loads every appliance of the type "Power IQ", runs the inherited sync with that appliance's
 * stored field, operator and value, and merges all status lines into one result.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.SyncPowerIQITDevicesCommandResult;
import com.cydavik.cc.bl.objects.dto.KeyValuePair;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Synchronizes the IT devices of every stored Power IQ, each with its own search filter, as
 * SyncPowerIQITDevicesCommandExecutor does for one (the scheduler's Power IQ task).
 */
public class SyncAllPowerIQITDevicesCommandExecutor extends SyncPowerIQITDevicesCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		Collection<KeyValuePair<String, String>> status = new ArrayList<KeyValuePair<String, String>>();
		// The lines are appended in the order the finder returns the keys, so each Power IQ's
		// lines stay together.
		for (Iterator it = applianceManager.findAllAppliancePKByApplianceType("Power IQ").iterator(); it.hasNext();) {
			PowerIQ piq = (PowerIQ) applianceManager.getAppliance(getContext(), (AppliancePK) it.next());
			// sync turns query failures into ERROR lines, so an unreachable Power IQ adds a line
			// and the loop moves on. Exceptions that sync lets through end the whole run.
			status.addAll(sync(piq, piq.getField(), piq.getOperator(), piq.getValue()));
		}
		return new SyncPowerIQITDevicesCommandResult(status);
	}
}
