/*
 * Edit pane for an existing device group. OK runs EditGroupHeavyAction in three phases. The UI
 * phase reads the rule from the selected tab. The non-UI phase asks for confirmation on an empty
 * group and sends an edited copy to the access layer. The update phase reports the result.
 * continueProcess carries an abort from one phase to the next. Cancel restores the group selected
 * in the tree and resets the saved state. getValidationMessage adds name protections for system
 * groups on top of the base checks.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.devices;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.DescribeGroupTab;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerBasePane;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerHeavyAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupTab;
import com.cydavik.cc.ui.panes.associations.groupmanager.HideAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.SelectGroupTab;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.VerifyingValidator;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

public class EditDeviceGroupPane extends DeviceGroupPane {

	/**
	 * Set only to true, when the save returns neither a group nor the default error marker;
	 * hasSaveErrors reports it.
	 */
	private boolean serverError;

	public EditDeviceGroupPane(CCContext ctx, GroupManagerContext groupContext) {
		super(ctx, groupContext, false);

		// The state controller must exist before the buttons are tagged with getStateController
		// below.
		stateController = new EditDeviceGroupStateControler(this, ctx);

		btnOk.setAction(new EditGroupHeavyAction());
		btnOk.putClientProperty("OK_APPLY_BUTTON", getStateController());
		btnOk.putClientProperty("OK_BUTTON", Boolean.TRUE);

		btnCancel.setAction(new CancelAction(this, resource.getString("btn_cancel"), groupContext));
		btnCancel.putClientProperty("OK_APPLY_BUTTON", getStateController());

		// Editing an existing group hides the full-access policy option on both tabs.
		getSelectGroupTab().setCreateFullAccessPolicyVisible(false);
		getDescribeGroupTab().setCreateFullAccessPolicyVisible(false);
	}

	/**
	 * Called by cancel before restoreData, so that restored data does not mix with what the user
	 * entered.
	 */
	public void cleanAllFields() {
		((SelectDeviceGroupTab) getSelectGroupTab()).clear();
		((DescribeDeviceGroupTab) getDescribeGroupTab()).clear();
	}

	public String getInvitationMessage() {
		if (m_strValidationMessage != null) {
			return m_strValidationMessage;
		}
		return resource.getString("msg_provide_device_group_details");
	}

	private class EditDeviceGroupStateControler extends StateController {

		public EditDeviceGroupStateControler(JComponent stateContainer, CCContext ctx) {
			super(stateContainer, ctx);
		}

		/**
		 * A save is required only when the name is not empty and the pane reports changes.
		 */
		public boolean isSaveRequired() {
			return (!ValidationUtils.checkEmptyString(tfName.getText())) && EditDeviceGroupPane.this.hasChanges();
		}
	}

	private class CancelAction extends HideAction implements Validator {

		public CancelAction(GroupManagerBasePane pane, String title, GroupManagerContext groupContext) {
			super(pane, title, groupContext);
		}

		public boolean shouldDisplayMessage() {
			return true;
		}

		/**
		 * Returns null to allow cancel without a message, returns "" when the name is valid and
		 * nothing changed, and otherwise returns the name validation message.
		 */
		public String validate() {
			Component tabCurrentTab = tabbedPane.getSelectedComponent();

			// If we press cancel on the first tab, nothing is relevant since
			// the select tab doesn't update the
			// rule object as the user selects/deselects device. User must
			// choose to "Create Group" before
			// actually anything happens.
			if (tabCurrentTab instanceof SelectGroupTab) {
				SelectGroupTab tabSelectTab = (SelectGroupTab) tabCurrentTab;

				if (tabSelectTab.isSearchFieldsChanged()) {
					return null;
				}
			}

			// None of the above happened, so we determine if we have changes
			// present.
			if (ValidationUtils.checkEmptyString(tfName.getText())) {
				// An empty name also lets cancel proceed without a message.
				return null;
			} else {
				m_strValidationMessage = getValidationMessage();
				if ((m_strValidationMessage == null) && !hasChanges()) {
					return "";
				}
				return m_strValidationMessage;
			}
		}

		/**
		 * Overrides: Go back to the previous state when we navigate back to the edit/create group panes. - Clean all fields - Repopulate data - Save the state again
		 * - Validate all panes - Reset the status bar
		 * 
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// The order matters: clear the tabs, reload from the tree selection, then save state
			// so the restored values become the new baseline, and only then revalidate.
			cleanAllFields();
			restoreData(groupContext.getTreePane().getSelectedGroup());
			getStateController().saveState();
			groupContext.getMainPane().getValidatorController().performValidation();
			groupContext.getStatusBar().setText(pane.getResource().getString("msg_cancel_pressed"));
		}
	}

	private class EditGroupHeavyAction extends GroupManagerHeavyAction implements Validator, VerifyingValidator {

		/**
		 * Marker result for a missing group, which doUpdateUILogic tells apart from a real server
		 * failure.
		 */
		private static final String DEFAULT_ERROR = "DEFAULT_ERROR";
		private boolean continueProcess;
		private Rule rule;

		public EditGroupHeavyAction() {
			super(EditDeviceGroupPane.this.ctx, EditDeviceGroupPane.this.groupContext,
					EditDeviceGroupPane.this.resource.getString("btn_ok"));
		}

		protected String getStatusMessage() {
			return resource.getString("stm_edit_device_group");
		}

		/**
		 * An InvalidExpressionException from the selected tab stops the save. Both later phases
		 * check continueProcess and do nothing.
		 */
		protected void doInitUILogic() {
			continueProcess = true;

			try {
				rule = getSelectedTab().getRule();
			} catch (DescribeGroupTab.InvalidExpressionException ex) {
				continueProcess = false;
			}
		}

		protected Object doNonUILogic() {
			if (!continueProcess) {
				return null;
			}

			GroupTab describeGroup = getDescribeGroupTab();
			GroupTab selectGroup = getSelectGroupTab();

			// Display warning message if the empty group is about to be created
			// for Select/Describe Device Group Tabs
			if (describeGroup instanceof DescribeDeviceGroupTab && selectGroup instanceof SelectDeviceGroupTab) {

				// An empty expression together with zero selected devices asks the user to
				// confirm. Any dialog result other than 0 cancels the save.
				if (((DescribeDeviceGroupTab) getDescribeGroupTab()).getExpressionText().trim().length() == 0
						&& ((SelectDeviceGroupTab) getSelectGroupTab()).getSelectedDevicesNumber() == 0) {
					String title = ctx.getResourceBundle().getString("msg_attention");
					int result = GUIUtils.showDialog(title, resource
							.getString("msg_device_group_is_empty"), 3,
							0, ctx, null);
					if (result != 0) {
						continueProcess = false;
						return null;
					}
				}
			}

			// With no group loaded, no server call is made, and the marker suppresses the error
			// dialog.
			if (applianceGroup == null) {
				return DEFAULT_ERROR;
			}

			// The new rule is set on applianceGroup itself before the copy is made, so the copy
			// carries it.
			applianceGroup.setRule(rule);

			// The edit is sent as a fresh copy with the new name. applianceGroup keeps its old
			// name, which is the name the log entry uses.
			ApplianceGroup updateGroup = new ApplianceGroup();
			updateGroup.copyValuesFrom(applianceGroup, applianceGroup.getCopyNullValues());
			updateGroup.setCopyNullValues(true);
			updateGroup.setName(tfName.getText());

			updateGroup = access.getApplianceGroupAccess().editApplianceGroup(updateGroup);

			// A null result is not logged. doUpdateUILogic then shows the server error, because
			// null is neither a group nor the marker.
			if (updateGroup != null) {
				ctx.getLog().logExec("logx_update_device_group", new Object[] { applianceGroup.getName() });
			}

			return updateGroup;
		}

		protected void doUpdateUILogic(Object obj) {
			if (!continueProcess) {
				return;
			}

			if (obj instanceof ApplianceGroup) {
				groupContext.showStatusPane(
						resource.getMessage("ssm_device_group", new String[] { ((ApplianceGroup) obj).getName() }),
						resource.getString("ssm_device_group_updated"));
			} else if (obj instanceof String && ((String) obj).equals(DEFAULT_ERROR)) {
				// don't display the server error message, it's just a default
				// message
			} else {
				serverError = true;
				GUIUtils.showServerErrorMessage(ctx, EditDeviceGroupPane.this);
			}
		}

		public boolean shouldDisplayMessage() {
			return true;
		}

		/**
		 * Unlike cancel, a valid name with no changes yields the invitation prompt, so OK is not
		 * accepted on an unchanged pane.
		 */
		public String validate() {
			m_strValidationMessage = getValidationMessage();
			if ((m_strValidationMessage == null) && !hasChanges()) {
				return resource.getString("msg_provide_device_group_details");
			} else {
				return m_strValidationMessage;
			}
		}

		/**
		 * An empty group returns a warning that depends on which tab is visible. Otherwise, an
		 * expression edited but not yet validated returns a warning. null means the pane passes
		 * verification.
		 */
		public String verify() {
			GroupTab describeGroup = getDescribeGroupTab();
			GroupTab selectGroup = getSelectGroupTab();
			// Display warning message if the empty group is about to be created
			// for Select/Describe Device Group Tabs
			if (describeGroup instanceof DescribeDeviceGroupTab && selectGroup instanceof SelectDeviceGroupTab) {
				if (((DescribeDeviceGroupTab) getDescribeGroupTab()).getExpressionText().trim().length() == 0
						&& ((SelectDeviceGroupTab) getSelectGroupTab()).getSelectedDevicesNumber() == 0) {
					if (tabbedPane.getSelectedComponent() == describeGroup) {
						return resource.getString("msg_warning_node_group_short_expression_missing");
					} else {
						return resource.getString("msg_warning_device_group_select_one_or_more_devices");
					}
				} else if (((DescribeDeviceGroupTab) describeGroup).isExpressionChanged()) {
					return resource.getString("msg_warning_validate_expression");
				}
			}

			return null;
		}

		public boolean shouldDisableComponent() {
			return false;
		}
	}

	public String getPaneTitle() {
		// Requires applianceGroup to be loaded, since the title includes its name.
		return resource.getMessage("main_device_group", new Object[] { applianceGroup.getName() });
	}

	protected String getHelpPage() {
		return "editDeviceGroup.html";
	}

	public String getValidationMessage() {
		if (ValidationUtils.checkEmptyString(tfName.getText())) {
			return resource.getString("msg_device_group_name_is_empty");
		}

		if (GROUP_NAME_MAX_LENGHT < tfName.getText().length()) {
			return resource.getMessage("msg_device_group_name_is_too_long", new Object[] { new Integer(GROUP_NAME_MAX_LENGHT) });
		}

		// do not allow to edit the super-user group
		if ("CC Super-User Device Group".equals(tfName.getText())) {
			tfName.setEditable(false);
			return resource.getMessage("msg_can_not_edit_super_user_group", new Object[] { tfName.getText() });
		}

		// do not allow to edit the All-Device group
		if (resource.getString("All_Devices").equals(tfName.getText())) {
			tfName.setEnabled(false);
			return resource.getMessage("msg_can_not_modify_system_group", new Object[] { tfName.getText() });
		}

		return null;
	}

	public boolean hasSaveErrors() {
		// The expression is checked only when the describe tab is showing. Errors are reported for
		// a failed server save or an invalid expression.
		Component tabCurrentTab = tabbedPane.getSelectedComponent();

		boolean validExpression = true;
		if (tabCurrentTab instanceof DescribeGroupTab) {
			validExpression = ((DescribeGroupTab) tabCurrentTab).validateExpression(true, true);
		}

		return (serverError || !validExpression);
	}
}
