/*
 * Shared base for panes that show one appliance group. It holds the group being shown, a baseline
 * name for change detection, and the select and describe tabs, which are created on first use.
 * populateData picks a tab from the type of the group's root rule. An ApplianceSetRule goes to the
 * select tab and any other rule goes to the describe tab, and the tab not needed is removed.
 * restoreData loads the same data again without removing tabs, and validation checks only the name
 * field.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.devices;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceSetRule;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.DescribeGroupTab;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupPane;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupTab;
import com.cydavik.cc.ui.panes.associations.groupmanager.SelectGroupTab;

public abstract class DeviceGroupPane extends GroupPane {

	private static final long serialVersionUID = -7209265300829477049L;

	/**
	 * Set by populateData and restoreData; subclasses read it when saving and building titles.
	 */
	protected ApplianceGroup applianceGroup;

	/**
	 * These tabs are created lazily by their getters, so code should use the getters rather than
	 * these fields.
	 */
	protected SelectGroupTab selectGroupTab;
	protected DescribeGroupTab describeGroupTab;

	/**
	 * Baseline name that hasChanges compares with the name field.
	 */
	private String m_strDefaultDeviceGroupName;

	/**
	 * When non-null, this replaces the default invitation prompt. Subclass validators set it.
	 */
	protected String m_strValidationMessage = null;

	public DeviceGroupPane(CCContext ctx, GroupManagerContext groupContext, boolean showApplyButton) {
		super(ctx, groupContext, showApplyButton);
	}

	public void initComponents() {
		super.initComponents();

		pnlTabSelector.setVisible(false);
		// Records the field's starting text, so a pane that has not been loaded yet reports no
		// name change.
		m_strDefaultDeviceGroupName = tfName.getText();

	}

	public String getTitle() {
		return resource.getString("main_device_groups");
	}

	public GroupTab getDescribeGroupTab() {
		if (describeGroupTab == null) {
			describeGroupTab = new DescribeDeviceGroupTab(ctx, groupContext, this);
		}

		return describeGroupTab;
	}

	public GroupTab getSelectGroupTab() {
		if (selectGroupTab == null) {
			selectGroupTab = new SelectDeviceGroupTab(ctx, groupContext, this);
		}
		return selectGroupTab;
	}

	public void populateData(Object group) {
		applianceGroup = (ApplianceGroup) group;

		m_strDefaultDeviceGroupName = applianceGroup.getName();

		tfName.setText(applianceGroup.getName());
		getSelectedTab().setEditable(applianceGroup.getName());
		getDescribeGroupTab().setEditable(applianceGroup.getName());

		// If the group arrives without a rule, it is fetched again by primary key and given the
		// stored rule. If there is still no rule, the describe tab at index 1 is selected and
		// neither tab is populated.
		Rule rootRule = applianceGroup.getRule();
		if (rootRule == null) {
			ApplianceGroup newGroup = access.getApplianceGroupAccess().getApplianceGroup(
					(ApplianceGroupPK) applianceGroup.getPrimaryKey());

			if (newGroup != null) applianceGroup.setRule(newGroup.getRule());
			rootRule = applianceGroup.getRule();

			if (rootRule == null) {
				tabbedPane.setSelectedIndex(1);
				return;
			}
		}

		// With a set rule the select tab is shown, and the describe tab is removed only when some
		// devices are selected. An empty selection keeps both tabs. For any other rule, index 1 is
		// selected before index 0 is removed, which leaves only the describe tab.
		if (rootRule instanceof ApplianceSetRule) {
			getSelectGroupTab().populateData(applianceGroup);
			tabbedPane.setSelectedIndex(0);
			if (!getSelectGroupTab().isSelectedListEmpty()) {
				tabbedPane.removeTabAt(1);
			}
		} else {
			getDescribeGroupTab().populateData(applianceGroup);
			tabbedPane.setSelectedIndex(1);
			tabbedPane.removeTabAt(0);
		}
	}

	/**
	 * Populate data from object we provide. This is used to restore
	 * the modifications we did on the objects before resetting the
	 * pane.
	 * @param group
	 */
	public void restoreData(Object group) {
		applianceGroup = (ApplianceGroup) group;

		m_strDefaultDeviceGroupName = applianceGroup.getName();

		tfName.setText(applianceGroup.getName());
		getSelectedTab().setEditable(applianceGroup.getName());
		getDescribeGroupTab().setEditable(applianceGroup.getName());

		// Same rule lookup as populateData, but a missing rule selects index 0 instead of index 1.
		Rule rootRule = applianceGroup.getRule();
		if (rootRule == null) {
			ApplianceGroup newGroup = access.getApplianceGroupAccess().getApplianceGroup(
					(ApplianceGroupPK) applianceGroup.getPrimaryKey());

			if (newGroup != null) applianceGroup.setRule(newGroup.getRule());
			rootRule = applianceGroup.getRule();

			if (rootRule == null) {
				tabbedPane.setSelectedIndex(0);
				return;
			}
		}

		// No tab is removed here, and index 0 is selected in every path that gets this far.
		if (rootRule instanceof ApplianceSetRule) {
			getSelectGroupTab().populateData(applianceGroup);
		} else {
			getDescribeGroupTab().populateData(applianceGroup);
		}
		tabbedPane.setSelectedIndex(0);
	}

	public boolean hasChanges() {
		// The name is compared exactly with no trimming. For example, a baseline of "Lab" and a
		// field holding "Lab " counts as a change.
		return !tfName.getText().equals(m_strDefaultDeviceGroupName) || super.hasChanges();
	}

	public String getInvitationMessage() {
		if (m_strValidationMessage != null) {
			return m_strValidationMessage;
		}
		return resource.getString("msg_provide_device_group_details");
	}

	public String getValidationMessage() {
		// Checks run in order: an empty name first, then a name longer than GROUP_NAME_MAX_LENGHT.
		// A null return means the name is acceptable.
		if (ValidationUtils.checkEmptyString(tfName.getText())) {
			return resource.getString("msg_device_group_name_is_empty");
		}

		if (GROUP_NAME_MAX_LENGHT < tfName.getText().length()) {
			return resource.getMessage("msg_device_group_name_is_too_long", new Object[] { new Integer(GROUP_NAME_MAX_LENGHT) });
		}

		return null;
	}

	public boolean areAllRulesDeleted() {
		// Delegates to the describe tab through the field rather than the lazy getter.
		return describeGroupTab.areAllRulesDeleted();
	}
}
