/*
 * Scheduler task input pane with no editable fields: it shows a single label, and getCommand
 * always yields a fresh command to sync all PowerIQ IT devices.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.appliance.SyncAllPowerIQITDevicesCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;

import java.awt.GridBagLayout;

import javax.swing.JLabel;

public class PowerIQSyncPane extends BaseTaskInputPane {

	
	public PowerIQSyncPane(CCContext ctx,TaskManagerCache taskManagerCache) {
		super(ctx,taskManagerCache);
	}
	
	protected void initComponents() {
		this.setLayout(new GridBagLayout());
		this.add(new JLabel(resource.getString("lbl_task_manager_periodic_poweriq_sync_all")));
	}
	
	/**
	 * Takes no input, so every call returns a new command with no parameters.
	 */
	public Command getCommand() {
		return new SyncAllPowerIQITDevicesCommand();
	}
}
