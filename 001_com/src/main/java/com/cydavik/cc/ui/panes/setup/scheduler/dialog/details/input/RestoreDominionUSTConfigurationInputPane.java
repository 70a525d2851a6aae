/*
 * Lets a scheduled task restore a saved configuration onto one Dominion UST appliance, chosen from
 * a combo box, using a backup chosen in an embedded RestoreDominionUSTPane. getCommand turns the
 * chosen device and backup options into a RestoreApplianceConfigurationCommand, and setCommand
 * loads a saved command back into the pane. The backup name read by setCommand is parked in a
 * field until the combo fires its action, at which point actionPerformed gives the restore pane
 * both the device and that backup. getErrors reports a missing device or backup, and the restore
 * pane's callback locks the combo while the pane is between begin and end.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.RestoreApplianceConfigurationCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.errors.MissingScheduledResourceError;
import com.cydavik.cc.ui.panes.ust.RestoreDominionUSTPane;
import com.cydavik.cc.ui.utils.combo.ApplianceComboBox;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Input pane for restoring configurations on USTs
 *
 */
public class RestoreDominionUSTConfigurationInputPane extends BaseTaskInputPane implements Validatable, ActionListener {

	/**
	 * Embedded pane that lists backups for the current device; getCommand takes its selected
	 * backup options and getErrors checks its selected backup.
	 */
	protected RestoreDominionUSTPane restorePane;
	protected ApplianceComboBox cmbDevice;

	/**
	 * The backup name is set when "setCommand" is called. It is passed to the restore pane
	 * when the device combo fires its action, and is reset to null afterwards.
	 */
	private String backup = null;

	/**
	 * Action command tag set on the device combo, so actionPerformed reacts only to that combo's
	 * events.
	 */
	private static final String CMD_DEVICE_COMBO = "CMD_DEVICE_COMBO";

	public RestoreDominionUSTConfigurationInputPane(final CCContext ctx, final TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);
	}

	@Override
	public void initComponents() {
		// The outer pane holds one scroll pane around main, in which the device panel sits in row
		// 2 and the backups panel fills row 3 and takes the spare space.
		JPanel main = new JPanel();
		main.setLayout(new GridBagLayout());
		this.setLayout(new GridBagLayout());
		JScrollPane scroll = new JScrollPane(main);
		this.add(scroll, new GridBagConstraints(
				0, 0, 1, 1, 1.0f, 1.0f,
				GridBagConstraints.EAST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		JPanel pnlDevices = new JPanel();
		JPanel pnlBackups = new JPanel();

		cmbDevice = new ApplianceComboBox();
		// The combo is filled from the UST configurations cache and then cleared to no selection,
		// so no device is chosen until the user or setCommand picks one.
		cmbDevice.addAll(ctx.getDevicesPortsCache().getDominionUSTConfigurationsCache().getAppliances());
		cmbDevice.setSelectedIndex(-1);
		cmbDevice.setActionCommand(CMD_DEVICE_COMBO);
		// The listener is added after the selection is cleared, so that initial clearing does not
		// reach actionPerformed.
		cmbDevice.addActionListener(this);

		pnlDevices.setLayout(new GridBagLayout());
		pnlDevices.add(cmbDevice, new GridBagConstraints(
				0, 0, 1, 1, 1.0f, 0.0f,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		pnlDevices.setBorder(new TitledBorder(
				resource.getString("rbt_task_manager_restore_single_device")));

		main.add(pnlDevices, new GridBagConstraints(
				0, 2, 1, 1, 1.0f, 0.0f, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 4, 5), 0, 0));

		pnlBackups.setLayout(new GridBagLayout());
		pnlBackups.setBorder(new TitledBorder(
				resource.getString("brd_pnl_backups")));
		pnlBackups.setPreferredSize(new Dimension(150, 120));

		// Disabling the combo between begin and end stops the device from changing while the
		// restore pane is working on the current one; failure leaves the combo as it is.
		RestoreDominionUSTPane.CallBack cb = new RestoreDominionUSTPane.CallBack() {
			@Override public void begin() {
				cmbDevice.setEnabled(false);
			}
			@Override public void end() {
				cmbDevice.setEnabled(true);
			}
			@Override public void failure() {}
		};
		// The pane is created with no device; actionPerformed supplies one later through
		// setDevice.
		this.restorePane = new RestoreDominionUSTPane(this.ctx, null, null, false, cb);

		scroll = new JScrollPane(this.restorePane);
		pnlBackups.add(scroll, new GridBagConstraints(
				0, 0, 1, 1, 1.0f, 1.0f,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 0, 4, 0), 0, 0));

		main.add(pnlBackups, new GridBagConstraints(
				0, 3, 1, 1, 1.0f, 1.0f, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 4, 5), 0, 0));
	}

	/**
	 * The cast relies on the combo holding only UST appliances, as loaded in initComponents;
	 * getErrors treats a null result as no selection.
	 */
	private DominionUST getSelectedDevice() {
		return (DominionUST )this.cmbDevice.getSelectedDevice();
	}

	@Override
	public Command getCommand() {
		// Needs a selected device, since its primary key and name go into the command; getErrors
		// is what reports a missing one.
		Appliance app = getSelectedDevice();
		final RestoreApplianceConfigurationCommand cmd =
			new RestoreApplianceConfigurationCommand(null,
					(AppliancePK )app.getPrimaryKey(),
					this.restorePane.getSelectedBackupOptions());
		cmd.setApplianceName(app.getName());
		return cmd;
	}

	@Override
	public ErrorList setCommand(final Command commandObject) {
		// Commands of any other type leave the pane untouched, and an empty list is returned.
		final ErrorList errorList = new ErrorList();
		final MissingScheduledResourceError missingScheduledResourceError = new MissingScheduledResourceError(resource);

		if (commandObject instanceof RestoreApplianceConfigurationCommand) {
			final RestoreApplianceConfigurationCommand cmd = (RestoreApplianceConfigurationCommand )commandObject;
			AppliancePK pk = cmd.getAppliancePk();

			// A device that is no longer in the cache is recorded as missing, and its key is
			// dropped so the combo ends up with no selection.
			if(ctx.getDevicesPortsCache().getDominionUSTConfigurationsCache().getClientByPK(pk) == null) {
				missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_restore_device");
				pk = null;
			}

			//Keep note of the selected backup so it can be selected once the device is set.
			this.backup = null;
			// Only the "USTBackupName" entry of the backup options is kept; if it is absent,
			// backup stays null and a missing backup is recorded.
			for (final Map.Entry<String, String> e : (Set<Map.Entry<String, String>>) cmd.getBackupOptions().entrySet()) {
				if ("USTBackupName".equals(e.getKey()))
					this.backup = e.getValue();
			}
			if (this.backup == null)
				missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_restore_backup");

			// The device is selected only after backup has been stored, so that when the combo
			// fires its action, actionPerformed can pass that backup to the restore pane.
			this.cmbDevice.setSelectedDevice(pk);
		}
		// One error object collects every missing resource; for example, a known device with no
		// backup name yields a single error that lists just the backup.
		if (missingScheduledResourceError.hasMissingResources())
			errorList.add(missingScheduledResourceError);

		return errorList;
	}

	@Override
	public ErrorList getErrors() {
		final ErrorList errorList = new ErrorList();
		// Each check adds its own error, so a pane with neither device nor backup reports two.
		if (this.getSelectedDevice() == null) {
			errorList.add(new BError(resource.getString("msg_task_manager_restore_no_target_specified")));
		}
		if (this.restorePane.getSelectedBackup() == null) {
			errorList.add(new BError(resource.getString("msg_task_manager_restore_no_backup_specified")));
		}
		return errorList;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if (CMD_DEVICE_COMBO.equals(cmd)) {
			// The device may be null when the selection is cleared. The pending backup is used
			// once and then reset, so later device changes by the user do not preselect it.
			this.restorePane.setDevice(this.getSelectedDevice(), this.backup);
			this.backup = null;
		}
	}
}
