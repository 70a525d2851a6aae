/*
 * Guided-setup step that creates a user group together with its command-group permissions,
 * policies and directory module links. `loadData` fetches the choice lists from the access layer
 * into fields, and `reload` pushes those fields into the inner `GuidedUserGroupPane`, so
 * `loadData` must run first; `reset` is simply `reload`. OK and Apply both delegate the actual
 * save to one shared `AddUserGroupHeavyAction`. The shared `clearFields` flag decides whether the
 * form is reset after a save. The last validation message is kept and reused as the pane's
 * invitation text.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.validation.DisableComponentValidator;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

public class GuidedAddUserGroupPane extends GuidedPane
{

	private static final long serialVersionUID = 8532787403733318761L;
	
	private Collection commandGroups;
	
	private CCContext ctx;

	private CCResourceBundle resource;

	private GuidedUserGroupPane userGroupPane;
	
	private GuidedContext guidedContext;

	private AddUserGroupHeavyAction addUserGroupHeavyAction;

	private OKUserGroupAction okAction;

	private ApplyUserGroupAction applyAction;

	private CancelAction cancelAction;

	private Collection deviceGroups;
 	
	private Collection nodesGroups;
	
	private Collection policies;
	
	/**
	 * Checked in `getValidationMessage`; a name of 65 characters is rejected, and 64 is accepted.
	 */
	private static final int MAX_USER_GROUP_NAME_LENGTH = 64;
	private static final int MAX_USER_GROUP_DESCRIPTION_LENGTH = 255;
	private Collection collAssocModules;
	/**
	 * Holds the latest `validate` result, which `getInvitationMessage` shows; while it is null,
	 * the default header is shown.
	 */
	private String m_strValidationMessage;

	public GuidedAddUserGroupPane(CCContext ctx)
	{
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();

		putClientProperty("help_page", "addUserGroup.html"); //NON L10N
		
		// This single save action is wrapped by both OK and Apply, so both buttons persist the
		// group the same way.
		addUserGroupHeavyAction = new AddUserGroupHeavyAction(ctx,
				resource.getString("btn_apply"));

		okAction = new OKUserGroupAction(ctx, addUserGroupHeavyAction);

		applyAction = new ApplyUserGroupAction(ctx, addUserGroupHeavyAction);

		// Labelled "Skip": it discards the form and moves on without saving.
		cancelAction = new CancelAction(resource.getString("btn_skip"));

		initComponents();
	}

	private void initComponents()
	{
		setLayout(new GridBagLayout());
		
		userGroupPane = new GuidedUserGroupPane(ctx);

		getStateController().setButtonAware(false);
		
		add(userGroupPane, new GridBagConstraints(0, 0, 1, 1, 1d, 1d, 
				GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 0), 0, 0));

	}

	public String getTitle()
	{
		return resource.getString("main_add_user_group");
	}

	protected String getStatusMessage()
	{
		return resource.getString("stm_load_pane"); //NON L10N
	}

	public void setGuidedContext(GuidedContext guidedContext)
	{
		this.guidedContext = guidedContext;
	}

	/**
	 * This only fills the cached fields; nothing reaches the form until `reload` runs. The modules
	 * returned as disassociated for a null group become the list of modules the user can pick
	 * from.
	 */
	public void loadData()
	{
		commandGroups = ctx.getAccess().getFeauturesAccess().getAllCommandGroups();
		policies = ctx.getAccess().getPolicyAccess().getAllAppliancePolicies(false);
		deviceGroups = ctx.getAccess().getApplianceGroupAccess().getAllApplianceGroups();
		nodesGroups = ctx.getAccess().getNodeGroupAccess().getAllNodeGroups();
		collAssocModules = ctx.getAccess().getUserAccess().getJaasModulesForGroup(null).getDisassociatedModules();
		saveAllComponentsState();
	}

	public void reload()
	{
		// Push the loaded data into each tab
		userGroupPane.setCommandGroups(commandGroups);
		userGroupPane.permissionsPane.setAllPolicies(policies);
		userGroupPane.permissionsPane.setAppGroups(deviceGroups);
		userGroupPane.permissionsPane.setNodesGroups(nodesGroups);
		userGroupPane.pnlActiveDirectoryAsociations.setModules(collAssocModules);
		// Only an empty module list hides the Active Directory tab; a null list leaves the tab
		// shown.
		if (collAssocModules != null && collAssocModules.size() == 0)
		{
			userGroupPane.hideADTabIfNotConfigADServ();
		}
		// `fillData` runs after all the setters so the permissions pane builds from the lists just
		// assigned.
		userGroupPane.permissionsPane.fillData();
		userGroupPane.reset();
		
		saveAllComponentsState();
	}

	public List getActions()
	{
		List lstActions = new ArrayList();

		lstActions.add(okAction);
		lstActions.add(applyAction);
		lstActions.add(cancelAction);

		return lstActions;
	}

	/**
	 * Gets the button for the given action.
	 */
	@SuppressWarnings("unchecked")
	protected JButton getButtonForAction(Action action)
	{
		// Only the three save-related actions get the custom button; Skip and any other action use
		// the default button.
		if(!(action instanceof OKUserGroupAction) && 
				!(action instanceof ApplyUserGroupAction) &&
				!(action instanceof AddUserGroupHeavyAction))
		{
			return super.getButtonForAction(action);
		}
		JButton btn = new JButton(action);
		
		final GuidedAddUserGroupPane pane = this;
		// This controller reports that a save is required only when the name field is not empty.
		StateController objOKApplyStateController = new StateController(this, ctx)
		{			
			public boolean isSaveRequired()
			{
				String name = pane.userGroupPane.tfName.getText();
				if (ValidationUtils.checkEmptyString(name))
				{
					return false;
				}
				
				return true;
			}
		};
		
		btn.putClientProperty("OK_APPLY_BUTTON", objOKApplyStateController); //NON L10N
		
		// The OK flag is set for OK and Apply but not for the bare save action.
		if (action instanceof OKUserGroupAction || action instanceof ApplyUserGroupAction)
		{
			btn.putClientProperty("OK_BUTTON", Boolean.TRUE); //NON L10N
		}
		
		// OK/Apply use their own state controller.
		btn.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", ""); //NON L10N
		
		return btn;
	}	
		
	private class OKUserGroupAction extends GuidedOKHeavyAction
	{
		public OKUserGroupAction(CCContext ctx, GuidedHeavyAction applyAction)
		{
			super(ctx, applyAction);
		}

		public Object execute()
		{
			// During OK the form is not reset after saving; the flag is set back to true
			// afterwards, whatever the result.
			clearFields = false;
			Object result = addUserGroupHeavyAction.execute();
			
			clearFields = true;

			// A null result moves to the next step. Any other result records the component state
			// and jumps to the user summary step.
			if(!isIgnoreNextShowPane())
			{
				if(result == null)
				{
					ctx.getGuidedSetup().getContext().gotoNext();

				}
				else
				{
					saveAllComponentsState();
					ctx.getGuidedSetup().getContext().gotoUserSummaryStep();
				}
			}
			return result;
		}
	}

	private class ApplyUserGroupAction extends GuidedHeavyAction implements DisableComponentValidator
	{
		private GuidedHeavyAction applyAction;
		
		private CCContext ctx;

		public ApplyUserGroupAction(CCContext ctx, GuidedHeavyAction applyAction)
		{
			super(ctx, ctx.getResourceBundle().getString("btn_apply"));//NON L10N
			this.applyAction = applyAction;
			this.ctx = ctx;
		}

		public Object execute()
		{
			// Apply always resets the form after a successful save, so the next group can be
			// entered.
			clearFields = true;
			return addUserGroupHeavyAction.execute();
		}

		public String getStatusMessage()
		{
			// Status text, display flag and validation all come from the wrapped save action, so
			// Apply enforces the same name and description rules.
			return applyAction.getStatusMessage();
		}

		public boolean shouldDisplayMessage()
		{
			return applyAction.shouldDisplayMessage();
		}

		/**
		 * @see com.cydavik.cc.ui.utils.validation.Validator#validate()
		 */
		public String validate()
		{
			return applyAction.validate();
		}

		/**
		 * @see com.cydavik.cc.ui.utils.validation.DisableComponentValidator#shouldDisableComponentOnError()
		 */
		public boolean shouldDisableComponentOnError()
		{
			return true;
		}
	}

	private class AddUserGroupHeavyAction extends GuidedHeavyAction implements Validator
	{
		private UserGroupWithPoliciesAndPermissions userGroupWithPoliciesAndPermissions;

		public AddUserGroupHeavyAction(CCContext ctx, String str)
		{
			super(ctx, str);
		}

		public String getStatusMessage()
		{
			return resource.getString("stm_add_user_group"); //NON L10N
		}

		public Object execute()
		{
			// Command-group keys from the main table and the node-related table are merged into
			// one collection for the add call.
			UserGroup userGroup = userGroupPane.extractUserGroup();
			Collection commandGroupsPKs = userGroupPane.tblModel.getSelectedCommandGroupsPK();
			commandGroupsPKs.addAll(userGroupPane.tblNodeRelatedCommandGroupsModel.getSelectedCommandGroupsPK());
			
			Collection policiesPKs = userGroupPane.permissionsPane.getSelectedPoliciesPks();

			UserGroup newUserGroup = ctx.getAccess().getUserGroupAccess().addUserGroupWithPermissionsAndPolicies(userGroup, commandGroupsPKs, policiesPKs);
			// A null result means the group was not added: `Boolean.FALSE` is returned and nothing
			// is recorded in the guided context.
			if(newUserGroup == null)
			{
				return Boolean.FALSE;
			}

			// The same selections are gathered again as objects, not keys, to build the record
			// kept for the summary.
			Collection commandGroups = userGroupPane.tblModel.getSelectedCommandGroups();
			commandGroups.addAll(userGroupPane.tblNodeRelatedCommandGroupsModel.getSelectedCommandGroups());
			
			Collection policies = userGroupPane.permissionsPane.getSelectedPolicies();
			userGroupWithPoliciesAndPermissions = new UserGroupWithPoliciesAndPermissions(newUserGroup, policies, commandGroups);

			UserGroupPK userGroupPK = (UserGroupPK) newUserGroup.getPrimaryKey();
			Collection selectedModulesPKs = userGroupPane.pnlActiveDirectoryAsociations.getSelectedModulesPKs();
			// Module links can only be set after the group exists, because they need its new key.
			// If this step fails, the group stays created, but it is not added to the guided
			// context and false is returned.
			boolean moduleSuccess= ctx.getAccess().getUserAccess().setJaasModulesForGroup(userGroupPK, selectedModulesPKs);

			// Save new group in UI model
			if(moduleSuccess)
			{
				guidedContext.addUserGroupWithPoliciesAndPermissons(userGroupWithPoliciesAndPermissions, true);
	
				// Only the Apply path resets the form and shows the success message; OK leaves
				// both to the step change that follows.
				if(clearFields)
				{
					reset();
					
					ctx.getGuidedSetup().setInvitationMessageToContainer();
					guidedContext.getStatusBar().setText(resource.getString("msg_save_successful"));
				}
			}
			
			
			return new Boolean(moduleSuccess);
		}

		public String validate()
		{
			// The message is stored as well as returned, so the invitation text shows the error.
			m_strValidationMessage  = getValidationMessage();
			return m_strValidationMessage;
		}
		
		public boolean shouldDisplayMessage(){
			return true;
		}
	}
	
	/**
	 * Checks run in a fixed order, and the first failure wins: empty name, name over 64
	 * characters, description over 255 characters, then the inner pane's own checks.
	 */
	private String getValidationMessage()
	{
		String name = userGroupPane.tfName.getText();
		String description = userGroupPane.tfDescription.getText();

		if (ValidationUtils.checkEmptyString(name))
		{
			return resource.getString("hdr_add_user_group_miss_name");
		}

		if (ValidationUtils.isLengthBiggerThan(name, MAX_USER_GROUP_NAME_LENGTH))
		{
			return  resource.getString("hdr_add_user_group_long_name");
		}

		if (ValidationUtils.isLengthBiggerThan(description, 
				MAX_USER_GROUP_DESCRIPTION_LENGTH))
		{
			return resource.getString("hdr_add_user_group_long_description");
		}

		return userGroupPane.validateImpl();
	}
		
	private class CancelAction extends AbstractAction
	{
		public CancelAction(String name)
		{
			super(name);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Unsaved input is discarded by reloading the cached lists, then the wizard advances.
			reset();

			guidedContext.gotoNext();
		}
	}

	public String getInvitationMessage()
	{
		if(m_strValidationMessage == null)
		{
			return resource.getString("hdr_add_user_group");
		}
		
		return m_strValidationMessage;
	}	

	
	/**
	 * This reuses the lists cached by the last `loadData`; it does not fetch from the access layer
	 * again.
	 */
	public void reset()
	{
		reload();
	}
}
