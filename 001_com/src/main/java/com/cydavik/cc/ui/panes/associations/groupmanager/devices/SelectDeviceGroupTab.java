/*
 * Lets the user build a device group by moving devices between an available list and a selected
 * list, and turns the selection into a set rule of device keys. The device-name combo is hidden
 * because every cached device is offered directly. populateData takes its matches from the
 * available list, so loadData must fill that list first. storeDefaults then records the starting
 * selection, and hasChanges compares the current selection against it.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.devices;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceSetRule;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupPane;
import com.cydavik.cc.ui.panes.associations.groupmanager.SelectGroupTab;
import com.cydavik.cc.ui.utils.comparator.DeviceNameComparator;
import com.cydavik.cc.ui.utils.renderers.ApplianceListCellRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;

/**
 * Device selection tab for device groups: the group is the set of devices moved to the selected
 * list. Unlike the node tab there is no device filter; all devices are available.
 */
public class SelectDeviceGroupTab extends SelectGroupTab {

	/**
	 * Set by populateData to the group being shown.
	 */
	protected ApplianceGroup applianceGroup;

	public SelectDeviceGroupTab(CCContext ctx, GroupManagerContext groupManagerContext,
			GroupPane parentGroupPane) {
		super(ctx, groupManagerContext, parentGroupPane);
	}

	@Override
	public void initComponents() {
		super.initComponents();

		// Devices are listed directly, so the device filter combo is not used.
		lblDeviceName.setVisible(false);
		cmbDeviceName.setVisible(false);

		tltBorder.setTitle(resource.getString("tlt_devices"));
		lblSearchAvailable.setText(resource.getString("lbl_search_for_device"));
		lblSearchSelected.setText(resource.getString("lbl_search_for_device"));
	}

	/**
	 * Offers every known device that is not selected yet.
	 */
	@Override
	public void loadData() {
		// Clearing first stops repeated loads from duplicating entries.
		lstAvailableModel.removeAllElements();
		Collection devices = ctx.getDevicesPortsCache().getAllAppliances();
		// If the cache returns null, the available list stays empty.
		if (devices == null) {
			return;
		}
		List available = new ArrayList();
		for (Iterator it = devices.iterator(); it.hasNext();) {
			Object device = it.next();
			// Skipping selected devices keeps each device in only one list. For example, with
			// devices A, B and C cached and B selected, the available list becomes A and C.
			if (!lstSelectedModel.contains(device)) {
				available.add(device);
			}
		}
		lstAvailableModel.setElements(available);
	}

	@Override
	public String getTitle() {
		return resource.getString("tab_select_devices");
	}

	@Override
	public boolean hasChanges() {
		// Any difference from the selection recorded by storeDefaults counts as a change.
		return !lstSelectedModel.getAllElements().equals(m_objDefaultSelectedList);
	}

	@Override
	public DefaultListCellRenderer getListCellRenderer() {
		return new ApplianceListCellRenderer();
	}

	@Override
	public Comparator getListComparator() {
		return new DeviceNameComparator(1);
	}

	/**
	 * A set rule of the selected devices' keys; null when no device is selected.
	 */
	@Override
	public Rule getRule() {
		List selected = lstSelectedModel.getAllElements();
		// An empty selection yields no rule at all, not a rule with an empty key set.
		if (selected.size() == 0) {
			return null;
		}
		// A set collapses duplicate keys, so devices with keys K1 and K2 give a rule over {K1,
		// K2}.
		Set devicePKs = new HashSet();
		for (int i = 0; i < selected.size(); i++) {
			// Every selected element must be an Appliance, or the cast throws ClassCastException.
			Appliance device = (Appliance) selected.get(i);
			devicePKs.add(device.getPrimaryKey());
		}
		return new ApplianceSetRule(devicePKs);
	}

	/**
	 * Moves the devices of the group's set rule to the selected list.
	 */
	@Override
	public void populateData(Object group) {
		applianceGroup = (ApplianceGroup) group;
		// A group whose rule is not an ApplianceSetRule leaves both lists as loadData built them.
		if (applianceGroup.getRule() instanceof ApplianceSetRule) {
			Collection devicePKs = (Collection) ((ApplianceSetRule) applianceGroup.getRule()).getValue();
			if (devicePKs != null) {
				// The loop works on an array copy, so it can remove devices from the available
				// model while walking it.
				Object[] available = lstAvailableModel.getAllElements().toArray();
				for (int i = 0; i < available.length; i++) {
					Appliance device = (Appliance) available[i];
					// Matching uses the key collection's contains. A key with no device in the
					// available list is ignored.
					if (devicePKs.contains((AppliancePK) device.getPrimaryKey())) {
						lstAvailableModel.removeElement(device);
						lstSelectedModel.addElement(device);
					}
				}
			}
		}

		// storeDefaults runs after the devices have moved, so an unedited group starts with
		// hasChanges false.
		chkCreateAccessPolicy.setVisible(false);
		m_objDefaultDeviceName = cmbDeviceName.getSelectedItem();
		storeDefaults();
	}

	@Override
	public boolean isSelectedListEmpty() {
		return lstSelectedModel.isEmpty();
	}

	public int getSelectedDevicesNumber() {
		return lstSelectedModel.getSize();
	}

	@Override
	protected String getHelpPage() {
		return "selectDeviceGroup.html";
	}
}
