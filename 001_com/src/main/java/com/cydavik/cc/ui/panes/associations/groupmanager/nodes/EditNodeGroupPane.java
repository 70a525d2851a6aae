/*
 * Edit pane for an existing node group. The constructor wires the OK button to
 * EditGroupHeavyAction and the Cancel button to CancelAction, and attaches state controllers and
 * reset components as client properties. The save runs in three steps: doInitUILogic reads the
 * rule from the selected tab, doNonUILogic asks for confirmation on an empty group and sends an
 * edited copy of nodeGroup to editNodeGroup, and doUpdateUILogic reports the outcome. The
 * continueProcess flag, set in the first step, lets the later two steps stop early. The validate,
 * verify and getValidationMessage methods share m_strValidationMessage, which getInvitationMessage
 * returns.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.nodes;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.DescribeGroupTab;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerBasePane;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerHeavyAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupTab;
import com.cydavik.cc.ui.panes.associations.groupmanager.HideAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.RefreshAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.SelectGroupTab;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.VerifyingValidator;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * 
 * The class responsible for the pane Node Group Edit visualization.
 * 
 */
public class EditNodeGroupPane extends NodeGroupPane {

	/**
	 * Set to true when a save returns neither a NodeGroup nor the DEFAULT_ERROR marker;
	 * hasSaveErrors reports it.
	 */
	public boolean serverError;

	public EditNodeGroupPane(CCContext ctx, GroupManagerContext groupContext) {
		super(ctx, groupContext, false);
		// Replaces the inherited controller with one that asks for a save only when hasChanges is
		// true.
		stateController = new EditNodeGroupStateControler(this, ctx);

		EditGroupHeavyAction action = new EditGroupHeavyAction();
		btnOk.setAction(action);
		// The OK button's controller also requires a non-empty name, so a blank name never counts
		// as a pending save.
		StateController objStateController = new StateController(this, ctx) {
			@Override
			public boolean isSaveRequired() {
				return !ValidationUtils.checkEmptyString(tfName.getText())
						&& EditNodeGroupPane.this.hasChanges();
			}
		};

		btnOk.putClientProperty("OK_APPLY_BUTTON",
				objStateController);
		btnOk.putClientProperty("OK_BUTTON", Boolean.TRUE);

		btnCancel.setAction(new CancelAction(this, resource
				.getString("btn_cancel"), groupContext));
		btnCancel.putClientProperty("OK_APPLY_BUTTON",
				getStateController());
		// The name field and both tabs are listed under this key for the Cancel button.
		btnCancel.putClientProperty(
				"GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT",
				new Component[] { tfName, selectGroupTab, describeGroupTab });

		// In edit mode neither tab offers the full-access policy option.
		getSelectGroupTab().setCreateFullAccessPolicyVisible(false);
		getDescribeGroupTab().setCreateFullAccessPolicyVisible(false);
	}

	/**
	 * Clears the select and describe tabs.
	 */
	@Override
	public void cleanAllFields() {
		((SelectNodeGroupTab) getSelectGroupTab()).clear();
		((DescribeNodeGroupTab) getDescribeGroupTab()).clear();
	}

	/**
	 * Returns the current validation message, or the default invitation
	 * message when there is none.
	 */
	@Override
	public String getInvitationMessage() {
		// The message is stored by the validate methods of both actions, so it holds the latest
		// result.
		if (m_strValidationMessage != null) {
			return m_strValidationMessage;
		} else {
			return resource.getString("msg_provide_node_group_details");
		}
	}

	/**
	 * At editing mode the save button should be then enabled when there are
	 * some changes only
	 */
	private class EditNodeGroupStateControler extends StateController {

		public EditNodeGroupStateControler(JComponent stateContainer,
				CCContext ctx) {
			super(stateContainer, ctx);
		}

		@Override
		public boolean isSaveRequired() {
			return EditNodeGroupPane.this.hasChanges();
		}
	}

	private class EditGroupHeavyAction extends GroupManagerHeavyAction
			implements Validator, VerifyingValidator {
		private static final String DEFAULT_ERROR = "DEFAULT_ERROR";

		public EditGroupHeavyAction() {
			super(EditNodeGroupPane.this.ctx, EditNodeGroupPane.this.groupContext,
					EditNodeGroupPane.this.resource.getString("btn_ok"));
		}

		@Override
		protected String getStatusMessage() {
			return EditNodeGroupPane.this.resource.getString("stm_edit_node_group");
		}

		private boolean continueProcess;
		private Rule rule;

		@Override
		protected void doInitUILogic() {
			continueProcess = true;
			try {
				// An InvalidExpressionException clears continueProcess, so doNonUILogic returns
				// null and doUpdateUILogic returns without showing anything.
				rule = getSelectedTab().getRule();
			} catch (DescribeGroupTab.InvalidExpressionException ex) {
				continueProcess = false;
			}
		}

		@Override
		protected Object doNonUILogic() {
			if (!continueProcess) {
				return null;
			}
			GroupTab describeGroup = getDescribeGroupTab();
			GroupTab selectGroup = getSelectGroupTab();
			if (describeGroup instanceof DescribeNodeGroupTab
					&& selectGroup instanceof SelectNodeGroupTab) {

				// A blank trimmed expression together with zero selected nodes means an empty
				// group; only a dialog result of 0 lets the save go on.
				if (((DescribeNodeGroupTab) getDescribeGroupTab())
						.getExpressionText().trim().length() == 0
						&& ((SelectNodeGroupTab) getSelectGroupTab())
								.getSelectedNodesNumber() == 0) {

					String title = ctx.getResourceBundle().getString(
							"msg_attention");

					int result = GUIUtils.showDialog(title, EditNodeGroupPane.this.resource
							.getString("msg_node_group_is_empty"),
							3, 0, ctx,
							null);
					if (result != 0) {
						continueProcess = false;
						return null;
					}
				}
			}
			// DEFAULT_ERROR is a marker that doUpdateUILogic recognises, so a missing group shows
			// no server error dialog.
			if (nodeGroup == null) {
				return DEFAULT_ERROR;
			}

			// The rule is set on the pane's own nodeGroup first so that the copy below carries it.
			nodeGroup.setRule(rule);

			// The copy takes nodeGroup's values using nodeGroup's own copyNullValues flag, then
			// sets the flag to true and takes the name from the text field.
			NodeGroup updateGroup = new NodeGroup();
			updateGroup.copyValuesFrom(nodeGroup, nodeGroup
					.getCopyNullValues());
			updateGroup.setCopyNullValues(true);
			updateGroup.setName(tfName.getText());

			updateGroup = EditNodeGroupPane.this.access.getNodeGroupAccess()
					.editNodeGroup(updateGroup);
			// A null result is not logged; in doUpdateUILogic null is neither a NodeGroup nor a
			// String, so it sets serverError.
			if (updateGroup != null) {
				ctx.getLog().logExec("logx_update_node_group",
						new Object[] { nodeGroup.getName() });
			}
			return updateGroup;
		}

		@Override
		protected void doUpdateUILogic(Object obj) {
			if (!continueProcess) {
				// interrupted process
				return;
			}

			if (obj instanceof NodeGroup) {
				groupContext.showStatusPane(EditNodeGroupPane.this.resource.getMessage(
						"ssm_node_group",
						new String[] { ((NodeGroup) obj).getName() }),
						EditNodeGroupPane.this.resource.getString("ssm_node_group_updated"));
			} else if (!((obj instanceof String) && (((String) obj)
					.equals(DEFAULT_ERROR)))) {
				// unexpected server error
				serverError = true;
				GUIUtils.showServerErrorMessage(ctx, EditNodeGroupPane.this);
			}
		}

		@Override
		public boolean shouldDisplayMessage() {
			// The message is hidden only when there is no validation message and nothing has
			// changed.
			if (m_strValidationMessage == null && !EditNodeGroupPane.this.hasChanges()) {
				return false;
			}
			return true;
		}

		@Override
		public String validate() {
			// Example: with a valid name and no changes, the stored message is null and the
			// invitation text is returned instead.
			m_strValidationMessage = getValidationMessage();
			if (m_strValidationMessage == null && !EditNodeGroupPane.this.hasChanges()) {
				return EditNodeGroupPane.this.resource.getString("msg_provide_node_group_details");
			} else {
				return m_strValidationMessage;
			}
		}

		@Override
		public String verify() {
			GroupTab describeGroup = getDescribeGroupTab();
			GroupTab selectGroup = getSelectGroupTab();
			if (describeGroup instanceof DescribeNodeGroupTab
					&& selectGroup instanceof SelectNodeGroupTab) {
				if (((DescribeNodeGroupTab) getDescribeGroupTab())
						.getExpressionText().trim().length() == 0
						&& ((SelectNodeGroupTab) getSelectGroupTab())
								.getSelectedNodesNumber() == 0) {
					// The warning depends on the visible tab: the expression warning on the
					// describe tab, the node selection warning otherwise.
					if (tabbedPane.getSelectedComponent() == describeGroup) {
						return EditNodeGroupPane.this.resource
								.getString("msg_warning_node_group_short_expression_missing");
					} else {
						return EditNodeGroupPane.this.resource
								.getString("msg_warning_node_group_select_one_or_more_nodes");
					}
				}
				// Reached only when the group is not empty; an edited but unvalidated expression
				// still blocks with a warning.
				if (((DescribeNodeGroupTab) describeGroup)
						.isExpressionChanged()) {
					return EditNodeGroupPane.this.resource
							.getString("msg_warning_validate_expression");
				}
			}
			return null;
		}

		@Override
		public boolean shouldDisableComponent() {
			// This action never disables a component.
			return false;
		}
	}

	/**
	 * Cancels editing and reloads the groups; always shows the validation
	 * message.
	 */
	private class CancelAction extends HideAction implements Validator {
		public CancelAction(GroupManagerBasePane pane, String title,
				GroupManagerContext groupContext) {
			super(pane, title, groupContext);
		}

		@Override
		public boolean shouldDisplayMessage() {
			return true;
		}

		@Override
		public String validate() {
			// A validation message is not shown (null) while search fields on the select tab are
			// changed, or while the name is empty.
			Component tabCurrentTab = tabbedPane.getSelectedComponent();
			if (tabCurrentTab instanceof SelectGroupTab) {
				SelectGroupTab tabSelectTab = (SelectGroupTab) tabCurrentTab;
				if (tabSelectTab.isSearchFieldsChanged()) {
					return null;
				}
			}
			if (ValidationUtils.checkEmptyString(tfName.getText())) {
				return null;
			}

			m_strValidationMessage = getValidationMessage();
			if (m_strValidationMessage == null && !EditNodeGroupPane.this.hasChanges()) {
				return EditNodeGroupPane.this.resource.getString("msg_provide_node_group_details");
			} else {
				return m_strValidationMessage;
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The status bar text is set after the refresh action has run.
			Action refreshAction = new RefreshAction(EditNodeGroupPane.this.ctx, groupContext);
			refreshAction.actionPerformed(e);
			groupContext.getStatusBar().setText(
					pane.getResource().getString("msg_cancel_pressed"));
		}

	}

	@Override
	public String getPaneTitle() {
		// The title is read from nodeGroup, so it must be set before this is called.
		return resource.getMessage("main_node_group", new Object[] { nodeGroup
				.getName() });
	}

	@Override
	protected String getHelpPage() {
		return "editNodeGroup.html";
	}
	
	@Override
	public String getValidationMessage() {
		// The checks run in order and the first match wins; for the super-user name or the
		// All_Nodes name, the name field is also disabled.
		if (ValidationUtils.checkEmptyString(tfName.getText())) {
			return resource.getString("msg_node_group_name_is_empty");
		}
		// A name longer than GROUP_NAME_MAX_LENGHT fails; a name of exactly that length passes.
		if (GROUP_NAME_MAX_LENGHT < tfName.getText().length()) {
			return resource.getMessage("msg_node_group_name_is_too_long",
					new Object[] { new Integer(GROUP_NAME_MAX_LENGHT) });
		}
		if ("CC Super-User Node Group".equals(tfName.getText())) {
			tfName.setEnabled(false);
			return resource.getMessage("msg_can_not_edit_super_user_group",
					new Object[] { tfName.getText() });

		}
		if (resource.getString("All_Nodes").equals(tfName.getText())) {
			tfName.setEnabled(false);
			return resource.getMessage("msg_can_not_modify_system_group",
					new Object[] { tfName.getText() });
		}
		return null;
	}

	@Override
	public boolean hasSaveErrors() {
		Component tabCurrentTab = tabbedPane.getSelectedComponent();
		boolean validExpression = true;
		// The expression is validated only when the describe tab is showing; otherwise only
		// serverError decides.
		if (tabCurrentTab instanceof DescribeGroupTab) {
			validExpression = ((DescribeGroupTab) tabCurrentTab)
					.validateExpression(true, true);
		}
		return serverError || !validExpression;
	}
}
