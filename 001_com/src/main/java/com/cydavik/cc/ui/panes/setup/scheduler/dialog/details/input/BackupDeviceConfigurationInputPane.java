/*
 * Edits a scheduled configuration backup for either one device or every device in a device group.
 * Two radio buttons in one ButtonGroup choose the target. Each button keeps its combo box under
 * the "contributor" client property, so code that holds only the button can reach the combo.
 * getCommand turns the chosen mode into a single-device or a group backup command. setCommand
 * selects the mode and fills the fields from a stored command, collecting any target no longer
 * found in the TaskManagerCache; getErrors checks the name and the chosen target.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.BackupApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.BackupApplianceGroupConfigurationCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.errors.MissingScheduledResourceError;
import com.cydavik.cc.ui.utils.combo.ApplianceComboBox;
import com.cydavik.cc.ui.utils.combo.ApplianceGroupComboBox;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class BackupDeviceConfigurationInputPane extends BaseTaskInputPane implements Validatable {
	private ApplianceComboBox			cmbDevices;
	private ApplianceGroupComboBox		cmbDeviceGroups;
	private JRadioButton				rbtGroups;
	private JRadioButton				rbtDevices;
	private JLabel						lblBackupName;
	private JTextField					tfBackupName;	
	private JLabel						lblBackupDescription;
	private JTextField					tfBackupDescription;
	
	/**
	 * Lays out rows for name, description, single device and device group, then a filler row, all
	 * inside a scroll pane so the form scrolls when the dialog is small.
	 */
	@Override
	protected void initComponents() {
		JPanel main;
		main = new JPanel();
		main.setLayout(new GridBagLayout());
		setLayout(new GridBagLayout());
		JScrollPane scroll = new JScrollPane(main);
		add(scroll, new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
		
		rbtGroups = new JRadioButton(resource.getString("rbt_task_manager_backup_devices_in_group"));
		rbtGroups.putClientProperty("help_page", "taskManagerBackupDeviceConfiguration.html#groups");
		
		rbtDevices = new JRadioButton(resource.getString("rbt_task_manager_backup_single_device"));
		rbtDevices.putClientProperty("help_page", "taskManagerBackupDeviceConfiguration.html#devices");

		// Only devices the cache reports as backupable are offered, while every device group is
		// offered.
		List lstBackupableDevices = getBackupableDevices();
		List lstDeviceGroups = taskManagerCache.getAllDeviceGroups();
		
		cmbDevices = new ApplianceComboBox(lstBackupableDevices);
		cmbDevices.putClientProperty("help_page", "taskManagerBackupDeviceConfiguration.html#devices");
		cmbDeviceGroups = new ApplianceGroupComboBox(lstDeviceGroups);
		cmbDeviceGroups.putClientProperty("help_page", "taskManagerBackupDeviceConfiguration.html#deviceGroups");

		// Linking each button to its combo lets the loop below, and the listener, enable the combo
		// that belongs to a button.
		rbtGroups.putClientProperty("contributor", cmbDeviceGroups);
		rbtDevices.putClientProperty("contributor", cmbDevices);
		
		ButtonGroup bgr = new ButtonGroup();
		
		ItemListener changeStateListener = new DeviceOrDeviceGroupChangeListener(bgr);
		bgr.add(rbtGroups);
		bgr.add(rbtDevices);
		
		// Each button is cleared and its combo disabled before the listener is attached, so this
		// reset sends no event to the listener and both combos start disabled.
		Enumeration e = bgr.getElements();
		while (e.hasMoreElements()) {
			JRadioButton rbt = (JRadioButton) e.nextElement();
			rbt.setSelected(false);
			JComboBox cmbContributor = (JComboBox) rbt.getClientProperty("contributor");
			cmbContributor.setEnabled(rbt.isSelected());
			rbt.addItemListener(changeStateListener);
		}
		
		// Both text fields are created with a limit of 255.
		tfBackupName = new LimitedLengthTextField(255);
		tfBackupName.putClientProperty("help_page", "taskManagerBackupDeviceConfiguration.html#backupName");
		tfBackupDescription = new LimitedLengthTextField(255);
		tfBackupDescription.putClientProperty("help_page", "taskManagerBackupDeviceConfiguration.html#backupDescription");
		
		lblBackupName = new JLabel(resource.getString("fld_backup_name"));
		lblBackupDescription = new JLabel(resource.getString("lbl_task_manager_backup_description"));
		
		main.add(lblBackupName, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0,0));
		main.add(tfBackupName, new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0,0));
		main.add(lblBackupDescription, new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0,0));
		main.add(tfBackupDescription, new GridBagConstraints(1,1,1,1,1,0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0,0));
		
		main.add(rbtDevices, new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0,0));
		main.add(cmbDevices, new GridBagConstraints(1,2,1,1,1,0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0,0));

		
		main.add(rbtGroups, new GridBagConstraints(0,3,1,1,0,0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0,0));
		main.add(cmbDeviceGroups, new GridBagConstraints(1,3,1,1,1,0,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0,0));

		// An empty panel spanning both columns with full vertical weight takes up the extra
		// height, keeping the form rows at the top.
		main.add(new JPanel(), new GridBagConstraints(0,4,2,1,1,1,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0,0));
		
		// The single-device button is selected only after the listeners are attached, so the
		// resulting item event reaches DeviceOrDeviceGroupChangeListener and single-device is the
		// default mode.
		setSingleDeviceSelected();
	}
	
	public BackupDeviceConfigurationInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);
		this.putClientProperty("help_page","taskManagerBackupDeviceConfiguration.html");
	}

	/**
	 * The mode is read from rbtDevices alone, so any state other than single-device is treated as
	 * group mode by getCommand and getErrors.
	 */
	private boolean isSingleDeviceSelected()
	{
		return rbtDevices.isSelected();
	}

	private void setSingleDeviceSelected()
	{
		rbtDevices.setSelected(true);
	}
	
	private void setDeviceGroupSelected()
	{
		rbtGroups.setSelected(true);
	}
	
	private Appliance getSelectedDevice()
	{
		return cmbDevices.getSelectedDevice();
	}

	private void setSelectedDevice(AppliancePK devicePK)
	{
		cmbDevices.setSelectedDevice(devicePK);
	}

	private String getBackupName()
	{
		return tfBackupName.getText();
	}

	private void setBackupName(String backupName)
	{
		tfBackupName.setText(backupName);
	}

	private String getBackupDescription()
	{
		return tfBackupDescription.getText();
	}

	private void setBackupDescription(String backupDescription)
	{
		tfBackupDescription.setText(backupDescription);
	}

	private ApplianceGroup getSelectedDeviceGroup()
	{
		return cmbDeviceGroups.getSelectedDeviceGroup();
	}

	private void setSelectedDeviceGroup(ApplianceGroupPK deviceGroupPK)
	{
		cmbDeviceGroups.setSelectedDeviceGroup(deviceGroupPK);
	}
	
	private List getBackupableDevices() {
		return taskManagerCache.getBackupableDevices();
	}

	/**
	 * Expects getErrors to have passed, because a null device or group is dereferenced here;
	 * getErrors reports both cases.
	 */
	public Command getCommand() {
		String backupName = getBackupName();
		String backupDescription = getBackupDescription();
		
		if (isSingleDeviceSelected())
		{
			Appliance app = getSelectedDevice();
			
			BackupApplianceConfigurationCommand command = new BackupApplianceConfigurationCommand((AppliancePK) app.getPrimaryKey());
			command.setApplianceName(app.getName());
			command.setDescription(backupDescription);
			command.setName(backupName);
			command.setOverrideBackup(true);	// always overwrite
			return command;
		}
		else
		{
			ApplianceGroupPK selectedDeviceGroupPK = 
					(ApplianceGroupPK) getSelectedDeviceGroup().getPrimaryKey();
			// The group command receives the name and description through its constructor instead
			// of through setters.
			BackupApplianceGroupConfigurationCommand command =
					new BackupApplianceGroupConfigurationCommand(
							selectedDeviceGroupPK, backupName, 
								backupDescription, true);
			return command;
		}
	}

	/**
	 * Fills the form from a stored single-device or group backup command. Any other command type
	 * leaves the mode unchanged and clears name and description to null. A missing target is
	 * recorded, but loading continues, so the rest of the form is still filled.
	 */
	public ErrorList setCommand(Command command) {
		ErrorList errorList = new ErrorList();
		MissingScheduledResourceError missingScheduledResourceError = new MissingScheduledResourceError(resource);

		String backupName = null;
		String backupDescription = null;
		
		if (command instanceof BackupApplianceConfigurationCommand)
		{
			BackupApplianceConfigurationCommand cmd = 
					(BackupApplianceConfigurationCommand) command;
			
			setSingleDeviceSelected();
			
			AppliancePK devicePK = cmd.getAppliancePk();
			// Existence is checked before selection, and the key is passed to the combo even when
			// the device is missing.
			if (!taskManagerCache.existDevice(devicePK))
			{
				missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_backup_device");
			}
			setSelectedDevice(devicePK);

			backupName = cmd.getName();
			backupDescription = cmd.getDescription();
		}
		else if (command instanceof BackupApplianceGroupConfigurationCommand)
		{
			BackupApplianceGroupConfigurationCommand cmd = 
					(BackupApplianceGroupConfigurationCommand) command;
			
			setDeviceGroupSelected();
			
			ApplianceGroupPK applianceGroupPK = cmd.getApplianceGroupPK();
			// Groups are checked by looking them up and testing for null, rather than through an
			// existence method like devices.
			if (taskManagerCache.getDeviceGroup(applianceGroupPK) == null) {
				missingScheduledResourceError
						.addMissingResource("dem_missing_scheduled_resource_backup_device_group");
			}
			setSelectedDeviceGroup(applianceGroupPK);

			backupName = cmd.getBackupName();
			backupDescription = cmd.getBackupDescription();
		}

		setBackupName(backupName);
		setBackupDescription(backupDescription);
		
		// The error is added only when a resource was recorded, so a complete command returns an
		// empty list, not null.
		if (missingScheduledResourceError.hasMissingResources())
		{
			errorList.add(missingScheduledResourceError);
		}
		
		return errorList;
	}

	/**
	 * Can report both a missing name and a missing target at once; the target check follows the
	 * current radio mode.
	 */
	public ErrorList getErrors() {
		ErrorList errorList = new ErrorList();

		// Only fully empty text fails; a name of spaces passes this check.
		if (tfBackupName.getText().equals(""))
		{
			errorList.add(new BError(resource.getString("msg_backup_enter_name")));
		}

		if (isSingleDeviceSelected())
		{
			if (getSelectedDevice() == null)
			{
				errorList.add(new BError(resource.getString("msg_task_manager_backup_no_target_specified")));
			}
		}
		else
		{
			if (getSelectedDeviceGroup() == null)
			{
				errorList.add(new BError(resource.getString("msg_task_manager_backup_no_target_specified")));
			}
		}
		
		return errorList;
	}
	
}
