/*
 * Builds the input form for a scheduled bulk pause-or-resume task. The form has a pause/resume
 * choice, an interval picked from a fixed list, a device group combo, and two sorted lists that
 * move devices between "available" and "selected". Choosing a group reloads the available list
 * with only the group's devices that the task cache says can be paused, and empties both lists
 * first. getCommand packs the selected devices, the choice, the interval and the group key into
 * one command. setCommand restores those values and gathers every value it cannot restore into a
 * single missing-resource error. Button enabling follows list selection through
 * updateComponentState.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.appliance.BulkPauseResumeDeviceManagementCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.TransferSortedListAction;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.errors.MissingScheduledResourceError;
import com.cydavik.cc.ui.utils.combo.ApplianceGroupComboBox;
import com.cydavik.cc.ui.utils.comparator.DeviceNameComparator;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.renderers.ApplianceListCellRenderer;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BulkPauseResumeDeviceManagementPane extends BaseTaskInputPane
		implements Validatable {
	
	/**
	 * Pause and resume share a ButtonGroup, so one excludes the other; getCommand sends only
	 * rbtPause.isSelected(), so resume is sent as false.
	 */
	private JRadioButton rbtPause;
	private JRadioButton rbtResume; 
	
	/**
	 * These are the only interval values the combo offers, and setCommand accepts a saved interval
	 * only if it equals one of them.
	 */
	private Integer[] intervals;
	private JComboBox cmbInterval;
	
	/**
	 * The checkbox is hidden, but its state is still written into the command and restored from
	 * it.
	 */
	private JCheckBox cbSkipDevice;
	
	private JButton btnAdd, btnAddAll, btnRemove, btnRemoveAll;
	
	private JList listAllDevices;
	private ApplianceGroupComboBox cmbDeviceGroups;
	/**
	 * Holds the devices of the current group that can be paused, kept sorted by device name.
	 */
	private SortedListModel listAllModel;
	
	private JList listSelectedDevices;
	/**
	 * Holds the devices the command will act on; getErrors requires it to be non-empty.
	 */
	private SortedListModel listSelectedModel;
	private boolean waitWhileProcessingStop;

	public BulkPauseResumeDeviceManagementPane(CCContext ctx, TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);
	}

	@Override
	protected void initComponents() {
		// All controls go into this panel, which sits in a scroll pane that fills the whole pane.
		JPanel main = new JPanel();
		main.setLayout(new GridBagLayout());
		
		setLayout(new GridBagLayout());
		final JScrollPane scroll = new JScrollPane(main);		
		add(scroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		

		List listDeviceGroups = taskManagerCache.getAllDeviceGroups();
		
		JPanel topPanel = new JPanel( new GridBagLayout() );
		rbtPause = new JRadioButton(resource.getString("fld_pause_device"), true);			
		topPanel.add(rbtPause, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 15), 0,
				0));
		
		rbtResume = new JRadioButton(resource.getString("fld_resume_device"), false);			
		topPanel.add(rbtResume, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 15), 0,
				0));
		
		ButtonGroup group = new ButtonGroup();
		group.add(rbtPause);
		group.add(rbtResume);
		
		topPanel.add(new JLabel(resource.getString("lbl_task_manager_interval")), new GridBagConstraints(
				1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 15, 0, 15), 0, 0));
		// A JComboBox built from an array selects its first item, so a new form starts at 0.
		intervals = new Integer[]{0, 5, 10, 30, 60};
		cmbInterval = new JComboBox(intervals);
		topPanel.add(cmbInterval, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 15), 10,
				0));
		
		// skip rebooting device for paused device
		cbSkipDevice = new JCheckBox(resource.getString("fld_skip_device_if_restart"));			
		topPanel.add(cbSkipDevice, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 5), 0,
				0));
		
		// not shown
		cbSkipDevice.setVisible(false);

		main.add(topPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0,
				0));
		
		
		
		JPanel pnlInternal = new JPanel();
		// The group label takes row 0 and the group combo row 1; both lists start at row 2 and
		// span five rows, while the four buttons fill rows 2 to 5 of the middle column through
		// ++row.
		int row = 0;

		pnlInternal.setLayout(new GridBagLayout());

		JPanel pnlDeviceGroupsPanel = new JPanel();
		pnlDeviceGroupsPanel.setLayout(new GridBagLayout());
		pnlInternal.add(new JLabel(resource.getString("fld_appliance_group")), new GridBagConstraints(0,
				row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						2, 0, 2), 0, 0));
		cmbDeviceGroups = new ApplianceGroupComboBox();
		cmbDeviceGroups.setPreferredSize(new Dimension(250, cmbDeviceGroups
				.getPreferredSize().height));
		// Each selection in the combo reloads the available list through DeviceGroupsItemListener.
		cmbDeviceGroups.addActionListener(new DeviceGroupsItemListener("", "CMD_CHANGE_DEVICE_GROUP"));
		pnlDeviceGroupsPanel.add(cmbDeviceGroups, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0,0));
		
		row++;
		pnlInternal.add(pnlDeviceGroupsPanel, new GridBagConstraints(0, row, 3, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 6, 2), 0, 0));
		
		// Both lists use the same comparator, so a device keeps its sorted place when it moves
		// from one list to the other.
		listAllModel = new SortedListModel(new DeviceNameComparator(1));
		listAllDevices = new JList();
		listAllDevices.putClientProperty("help_page", "copyConfiguration.html#allDevices");
		listAllDevices.setModel(listAllModel);
		listAllDevices.setCellRenderer(new ApplianceListCellRenderer());
		// Every selection change in either list re-evaluates which transfer buttons are enabled.
		listAllDevices.getSelectionModel().addListSelectionListener(new AllDevicesSelectionListener());
		
		JScrollPane jsplistAllDevices = new JScrollPane(listAllDevices); 
		jsplistAllDevices.setBorder(new CompoundBorder(new TitledBorder(resource
				.getString("tlt_available")), jsplistAllDevices.getBorder()));
		jsplistAllDevices.setPreferredSize(new Dimension(100, 100));
		row++;
		pnlInternal.add(jsplistAllDevices, new GridBagConstraints(0, row, 1, 5, 0.5, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 2), 0, 0));

		listSelectedModel = new SortedListModel(new DeviceNameComparator(1));
		listSelectedDevices = new JList();
		listSelectedDevices.putClientProperty("help_page", "copyConfiguration.html#selectedDevices");
		listSelectedDevices.setModel(listSelectedModel);
		listSelectedDevices.setCellRenderer(new ApplianceListCellRenderer());
		listSelectedDevices.getSelectionModel().addListSelectionListener(new SelectedDevicesSelectionListener());
		
		JScrollPane jsplistSelectedDevices = new JScrollPane(listSelectedDevices);
		jsplistSelectedDevices.setBorder(new CompoundBorder(new TitledBorder(resource
				.getString("tlt_selected")), jsplistSelectedDevices.getBorder()));
		jsplistSelectedDevices.setPreferredSize(new Dimension(100, 100));
		pnlInternal.add(jsplistSelectedDevices, new GridBagConstraints(2, row, 1, 5, 0.5, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 0), 0, 0));

		// Mode 0 acts on the selected items and mode 1 on the whole source list, as validate
		// checks; the remove buttons use the same modes with the lists swapped.
		btnAdd = new JButton(new UpdateButtonsStateTransferAction( ctx
				.getImageIcon("mv_left2right.png"), listAllDevices,
				listSelectedDevices, 0));
		btnAdd.putClientProperty("help_page", "copyConfiguration.html#addButton");
		pnlInternal.add(btnAdd, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(20, 2, 2, 2), 0, 0));

		btnAddAll = new JButton(new UpdateButtonsStateTransferAction( ctx
				.getImageIcon("mv_left2right_all.png"), listAllDevices,
				listSelectedDevices, 1));
		btnAddAll.putClientProperty("help_page", "copyConfiguration.html#addAllButton");
		pnlInternal.add(btnAddAll, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		btnRemove = new JButton(new UpdateButtonsStateTransferAction( ctx
				.getImageIcon("mv_right2left.png"), listSelectedDevices,
				listAllDevices, 0));
		btnRemove.putClientProperty("help_page", "copyConfiguration.html#removeButton");
		pnlInternal.add(btnRemove, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		btnRemoveAll = new JButton(new UpdateButtonsStateTransferAction( ctx
				.getImageIcon("mv_right2left_all.png"), listSelectedDevices,
				listAllDevices, 1));
		btnRemoveAll.putClientProperty("help_page", "copyConfiguration.html#removeAllButton");
		pnlInternal.add(btnRemoveAll, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));

		main.add(pnlInternal, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(6, 0, 2, 2), 0, 0));

		pnlInternal.setBorder(BorderFactory.createTitledBorder(resource
				.getString("lbl_select_devices")));
		
		
		cmbDeviceGroups.addAll(listDeviceGroups);
		
	}

	/**
	 * Every selected device goes into a map from its key to its name; the flag is true for pause
	 * and false for resume.
	 */
	public Command getCommand() {
		HashMap<AppliancePK, String> devices = new HashMap<AppliancePK, String>();
		Iterator i = listSelectedModel.getAllElements().iterator();
		while (i.hasNext()) {
			Appliance app = (Appliance) i.next();
			devices.put((AppliancePK)app.getPrimaryKey(), app.getName());
		}		
		return new BulkPauseResumeDeviceManagementCommand(devices, rbtPause.isSelected(),  
				cbSkipDevice.isSelected(), (Integer)cmbInterval.getSelectedItem(),
				(ApplianceGroupPK)cmbDeviceGroups.getSelectedDeviceGroup().getPrimaryKey());
	}

	/**
	 * A command of any other type leaves the form untouched, and the method returns an empty list.
	 */
	public ErrorList setCommand(Command command) {
		ErrorList errorList = new ErrorList();
		MissingScheduledResourceError missingScheduledResourceError = new MissingScheduledResourceError(resource);		
		if (command instanceof BulkPauseResumeDeviceManagementCommand) {
			BulkPauseResumeDeviceManagementCommand cmd = (BulkPauseResumeDeviceManagementCommand)command; 
			if (cmd.isPause()) {
				// doClick selects the button the same way a user click does, and the ButtonGroup
				// then clears the other button.
				rbtPause.doClick();
			} else {
				rbtResume.doClick();
			}
			
			cbSkipDevice.setSelected(cmd.isSkipIfRestartNeeded());
			
			// A saved value must match one of the offered intervals: 30 is selected in the combo,
			// but 15 is reported as missing and the combo keeps its current value.
			boolean validInterval = false;
			Integer interval = new Integer(cmd.getInterval());
			for (int i=0; i<intervals.length; i++) {
				if ( intervals[i].equals(interval) ) {
					validInterval = true;
					break;
				}
			}
			
			// previously saved data not available
			if (!validInterval) {
				missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_interval");	
			} else {
				cmbInterval.setSelectedItem(interval);
			}
			
			
			ApplianceGroupPK gpk = cmd.getApplianceGroupPK();
			
			// A null group key, or a group the cache no longer knows, is reported, and the combo
			// stays on its current group.
			if ( gpk == null || !(taskManagerCache.existDeviceGroup(gpk)) ) {
				missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_device_group");
			} else {
				cmbDeviceGroups.setSelectedDeviceGroup(gpk);
			}

			// Devices missing from the cache set a single flag, so they produce one entry however
			// many are missing; each found device goes through moveDeviceToSelected, which reports
			// devices that are not in the available list.
			boolean missingDevice = false;
			Collection devices = cmd.getDevices().keySet();
			for (Object o : devices) {
				AppliancePK d = (AppliancePK) o;
				Appliance device = taskManagerCache.getDevice(d);
				if (device == null) { 
					missingDevice = true;
				} else {
					moveDeviceToSelected(device, missingScheduledResourceError);
				}
			}
			
			if (missingDevice) {
				missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_selected_device");
			}			
		}
		
		// The error is added only when at least one resource was missing, so a fully restored
		// command returns an empty list.
		if ( missingScheduledResourceError.hasMissingResources() ) {
			errorList.add(missingScheduledResourceError);
		}		
		
		return errorList;
	}

	/**
	 * The method moves the device by selecting it in the available list and clicking Add, so a
	 * restored device takes the same transfer path as a user's move.
	 */
	private void moveDeviceToSelected(Appliance device, MissingScheduledResourceError missingScheduledResourceError) {
		listAllModel.getAllElements();
		Integer index = new Integer(listAllModel.indexOf(device));
		
		// device is not in the selected group
		if  ( index.intValue() < 0 ) {	
			if ( missingScheduledResourceError != null )
				missingScheduledResourceError.addMissingResource("dem_missing_scheduled_resource_selected_device_in_group");
			return;
		}

        listAllDevices.getSelectionModel().addSelectionInterval(index, index);
        btnAdd.doClick();
	}

	/**
	 * The only rule checked is that at least one device is selected; with zero devices the method
	 * returns one error.
	 */
	public ErrorList getErrors() {
		ErrorList errorList = new ErrorList();
		int selectedDstDeviceCount = listSelectedModel.getAllElements()
				.size();

		if (selectedDstDeviceCount < 1) {
			String msg = resource
					.getString("msg_task_manager_copy_no_dst_specified");
			errorList.add(new BError(msg));
		}
		return errorList;
	}
	
	/**
	 * Add All and Remove All are enabled only when their source list is non-empty and starts with
	 * an Appliance; Add and Remove are enabled only when the selected value is an Appliance, and
	 * no selection gives false.
	 */
	private void updateComponentState() {
		boolean enableAddAllButton = !(listAllModel.isEmpty())
				&& (listAllModel.getElementAt(0) instanceof Appliance);
		btnAddAll.setEnabled(enableAddAllButton);
		boolean enableRemoveAllButton = !(listSelectedModel.isEmpty())
				&& (listSelectedModel.getElementAt(0) instanceof Appliance);
		btnRemoveAll.setEnabled(enableRemoveAllButton);

		boolean enableAddButton = listAllDevices.getSelectedValue() instanceof Appliance;
		btnAdd.setEnabled(enableAddButton);
		boolean enableRemoveButton = listSelectedDevices.getSelectedValue() instanceof Appliance;
		btnRemove.setEnabled(enableRemoveButton);
	}
	
	private class UpdateButtonsStateTransferAction extends
			TransferSortedListAction {

		public UpdateButtonsStateTransferAction(Icon icon, JList listFrom,
				JList listTo, int mode) {
			super(icon, listFrom, listTo, mode);
		}

		public UpdateButtonsStateTransferAction(String name, JList listFrom,
				JList listTo, int mode) {
			super(name, listFrom, listTo, mode);
		}

		/**
		 * Returns null when the move passes the check and an empty string otherwise; mode 0 needs
		 * a selected Appliance, mode 1 needs a non-empty list that starts with an Appliance, and
		 * any other mode fails.
		 */
		public String validate() {			
			// validate if move is legal
			// don't do anything if no component is selected
			if (mode == 0) {
				if ((lstFrom.getSelectedIndex() >= 0)
						&& (lstFrom.getSelectedValue() instanceof Appliance)) {
					return null;
				}
			} else if (mode == 1) {
				if (lstFrom.getModel().getSize() > 0
						&& (lstFrom.getModel().getElementAt(0) instanceof Appliance)) {
					return null;
				}
			}
			return "";
		}

	}
	
	private class DeviceGroupsItemListener extends AbstractAction {
		private String cmd; 
		public DeviceGroupsItemListener(String name, String cmd) {
			super(name);
			this.cmd=cmd;
		}
		
		/**
		 * The wait cursor stays on while the lists reload; when no group is selected, the cursor
		 * is reset and both lists are left as they are.
		 */
		public void actionPerformed(ActionEvent e) {
			BulkPauseResumeDeviceManagementPane.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			ApplianceGroup applianceGroup = cmbDeviceGroups.getSelectedDeviceGroup();
			
			
			
			
			cmbDeviceGroups.hidePopup();
			
			if (applianceGroup==null) {
				BulkPauseResumeDeviceManagementPane.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}
			
			//Update the list of available devices
			populateAvailiableDevicesAsPerSelectedDeviceGroupCombo(applianceGroup);
		
			BulkPauseResumeDeviceManagementPane.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	/**
	 * Both lists are cleared, so devices picked before the group change are dropped. Each key of
	 * the group is then loaded, and only devices that canPauseDevice accepts are kept. For
	 * example, a group of three devices with one rejected gives two available devices and no
	 * selected ones.
	 */
	private void populateAvailiableDevicesAsPerSelectedDeviceGroupCombo(ApplianceGroup applianceGroup) {
		Collection colAppliancePK;
		Appliance curAppliance;
		AppliancePK curAppliancePK;

		colAppliancePK = ctx
				.getAccess()
				.getApplianceGroupAccess()
				.getAppliancePKByApplianceGroup(
						(ApplianceGroupPK) applianceGroup.getPrimaryKey());
		
		listAllModel.removeAllElements();
		listSelectedModel.removeAllElements();

		Iterator ite = colAppliancePK.iterator();
		while (ite.hasNext()) {
			curAppliancePK = (AppliancePK) ite.next();
			curAppliance = ctx.getAccess().getApplianceAccess().getAppliance(
					curAppliancePK);
			if ( taskManagerCache.canPauseDevice(curAppliance) ) {
				listAllModel.addElement(curAppliance);
			}
		}		
	}
	
	
	private class AllDevicesSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent lse) {
			updateComponentState();
		}
	}
	
	private class SelectedDevicesSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent lse) {
			updateComponentState();
		}
	}
	

}
