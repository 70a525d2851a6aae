/*
 * Creates a node group from either a selection of nodes or a rule expression. OK and Apply each
 * run an AddGroupHeavyAction. Its UI step reads the trimmed name and the rule from the selected
 * tab. Its background step confirms an empty group, rejects a duplicate name, adds the group and
 * may add a full access policy. Its update step shows the result or an error. Apply then opens a
 * fresh add pane, while OK shows a status pane. The state controller reports a save as required
 * once the name is not empty.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.nodes;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.GroupAccessPolicies;
import com.cydavik.cc.ui.panes.associations.groupmanager.DescribeGroupTab;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerHeavyAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupTab;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import javax.swing.JComponent;

/**
 * Pane for adding a node group, either by selecting nodes or by describing them with a rule
 * expression. OK adds the group and shows the result; Apply adds it and opens an empty add pane
 * for the next group.
 */
public class AddNodeGroupPane extends NodeGroupPane {

	private static final long serialVersionUID = 1L;

	/**
	 * Marks a failed add. doUpdateUILogic compares against it with equals and shows the generic
	 * server error instead of this text.
	 */
	private static final String DEFAULT_ERROR = "DEFAULT_ERROR";

	public AddNodeGroupPane(CCContext ctx, GroupManagerContext groupContext) {
		super(ctx, groupContext, true);
		// The controller is replaced before the buttons are set up, because getStateController()
		// is stored on both buttons as a client property.
		stateController = new AddNodeGroupStateController(this, ctx);

		btnOk.setAction(new AddGroupHeavyAction(resource.getString("btn_ok"), false));
		btnOk.putClientProperty("OK_APPLY_BUTTON", getStateController());
		btnOk.putClientProperty("OK_BUTTON", Boolean.TRUE);
		btnApply.setAction(new AddGroupHeavyAction(resource.getString("btn_apply"), true));
		btnApply.putClientProperty("OK_APPLY_BUTTON", getStateController());

		// The node list is loaded now, so the select tab is usable when the pane shows.
		((SelectNodeGroupTab) getSelectGroupTab()).loadData2();
	}

	@Override
	public String getPaneTitle() {
		return resource.getString("main_node_group_new");
	}

	@Override
	protected String getHelpPage() {
		return "addNodeGroup.html";
	}

	/**
	 * A new group has changes as soon as it has a name or a selection or rule.
	 */
	@Override
	public boolean hasChanges() {
		// A non-empty name alone counts as a change, even with nothing selected.
		return !ValidationUtils.checkEmptyString(tfName.getText()) || super.hasChanges();
	}

	@Override
	public String getValidationMessage() {
		if (ValidationUtils.checkEmptyString(tfName.getText())) {
			return resource.getString("msg_node_group_name_is_empty");
		}
		// The length check counts the raw text, spaces included, while the add uses the trimmed
		// name. A name one character over GROUP_NAME_MAX_LENGHT gets a message that carries the
		// limit.
		if (GROUP_NAME_MAX_LENGHT < tfName.getText().length()) {
			return resource.getMessage("msg_node_group_name_is_too_long",
					new Object[] { Integer.valueOf(GROUP_NAME_MAX_LENGHT) });
		}
		return null;
	}

	/**
	 * OK and Apply are enabled once the group has a name.
	 */
	private class AddNodeGroupStateController extends StateController {
		public AddNodeGroupStateController(JComponent stateContainer, CCContext ctx) {
			super(stateContainer, ctx);
		}

		@Override
		public boolean isSaveRequired() {
			return !ValidationUtils.checkEmptyString(tfName.getText());
		}
	}

	/**
	 * Adds the group described by the selected tab, with a full access policy when the tab asks
	 * for one.
	 */
	private class AddGroupHeavyAction extends GroupManagerHeavyAction implements Validator {
		/**
		 * True for Apply, which shows a new add pane afterwards; false for OK, which shows a
		 * status pane.
		 */
		private final boolean apply;
		/**
		 * Set to false when the expression is invalid or the user declines an empty group. Both
		 * later steps then do nothing.
		 */
		private boolean continueProcess;
		private Rule rule;
		private boolean createPolicy;
		private String name;

		public AddGroupHeavyAction(String title, boolean apply) {
			super(AddNodeGroupPane.this.ctx, AddNodeGroupPane.this.groupContext, title);
			this.apply = apply;
		}

		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_add_node_group");
		}

		@Override
		protected void doInitUILogic() {
			continueProcess = true;
			// The trimmed name is used for both the duplicate check and the stored group.
			name = tfName.getText().trim();
			try {
				GroupTab tab = getSelectedTab();
				rule = tab.getRule();
				createPolicy = tab.shouldCreateFullAccessPolicy();
			} catch (DescribeGroupTab.InvalidExpressionException ex) {
				continueProcess = false;
			}
		}

		@Override
		protected Object doNonUILogic() {
			if (!continueProcess) {
				return null;
			}
			// A null rule means an empty group. The user must confirm in a dialog, and any result
			// other than 0 cancels.
			if (rule == null) {
				String title = ctx.getResourceBundle().getString("msg_attention");
				int result = GUIUtils.showDialog(title, resource.getString("msg_node_group_is_empty"),
						3, 0, ctx, null);
				if (result != 0) {
					continueProcess = false;
					return null;
				}
			}
			// A name that is already taken returns a message string, which doUpdateUILogic shows
			// as an error.
			if (ctx.getAccess().getNodeGroupAccess().getNodeGroupByName(name) != null) {
				return resource.getString("msg_err_node_group_name_already_exists");
			}

			NodeGroup group = new NodeGroup();
			group.setName(name);
			group.setRule(rule);
			// A failed add returns DEFAULT_ERROR, which leads to the server error message.
			if (!ctx.getAccess().getNodeGroupAccess().addNodeGroup(group)) {
				return DEFAULT_ERROR;
			}
			ctx.getLog().logExec("logx_add_node_group", new Object[] { name });

			// The group is read back so the policy is attached to the stored copy. If the
			// read-back fails, no policy is made, but the local group is still returned and the UI
			// reports success.
			NodeGroup stored = ctx.getAccess().getNodeGroupAccess().getNodeGroupByName(name);
			if (createPolicy && stored != null) {
				GroupAccessPolicies.createFullAccessPolicy(ctx, stored);
			}
			return stored != null ? stored : group;
		}

		@Override
		protected void doUpdateUILogic(Object obj) {
			if (!continueProcess) {
				return;
			}
			// Null arrives only when continueProcess is false, which returns above. So a NodeGroup
			// means success, another String is a validation message, and DEFAULT_ERROR falls
			// through to the server error.
			if (obj instanceof NodeGroup) {
				String group = ((NodeGroup) obj).getName();
				if (apply) {
					groupContext.showPane(new AddNodeGroupPane(ctx, groupContext));
					groupContext.getStatusBar().setText(resource.getMessage("ssm_node_group",
							new String[] { group }) + " " + resource.getString("ssm_node_group_added"));
				} else {
					groupContext.showStatusPane(resource.getMessage("ssm_node_group", new String[] { group }),
							resource.getString("ssm_node_group_added"));
				}
			} else if (obj instanceof String && !DEFAULT_ERROR.equals(obj)) {
				m_strValidationMessage = (String) obj;
				OptionPaneUtils.showErrorMessage(AddNodeGroupPane.this, ctx, (String) obj);
			} else {
				GUIUtils.showServerErrorMessage(ctx, AddNodeGroupPane.this);
			}
		}

		public boolean shouldDisplayMessage() {
			return true;
		}

		/**
		 * The message is kept in m_strValidationMessage for the pane. Null means the name is
		 * valid.
		 */
		public String validate() {
			m_strValidationMessage = getValidationMessage();
			return m_strValidationMessage;
		}
	}
}
