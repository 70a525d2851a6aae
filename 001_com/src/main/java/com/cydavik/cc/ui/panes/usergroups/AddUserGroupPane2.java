/*
 * Builds a form that adds a user group together with its command, event and node privileges,
 * appliance policies and login modules, offering OK and Apply. Loading runs execute, which fetches
 * command groups only the first time, then postExecute, which splits them into two privilege
 * tables, resets every table, clears the form and fills the permissions pane from the access
 * layer. Saving goes through AddUserGroupHeavyAction: it validates the form, creates the group,
 * then calls setFeatures and applies policies by group name. Apply clears the form for another
 * entry and adds to history and userCounter, which OK turns into one combined status report.
 */
package com.cydavik.cc.ui.panes.usergroups;

import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;

/**
 * Dialog for adding a new usergroup with permissions at the same time
 * 
 */
public class AddUserGroupPane2 extends UserGroupPane 
{
	private static final long serialVersionUID = 8532787403733318761L;
	/**
	 * Cached result of getAllCommandGroups; once set, execute never fetches it again.
	 */
	private Collection commandGroups;
	/**
	 * HTML list of group names added since the last OK report, each as a bold name followed by a
	 * line break.
	 */
	private String history = "";
	/**
	 * Counts groups saved with Apply since the last OK report, so OK can choose between the
	 * singular and plural success messages.
	 */
	private int userCounter;
	/**
	 * Last result of validate(), shown by getInvitationMessage in place of the default header.
	 */
	private String m_strValidationMessage;

	/**
	 * c-tor
	 * 
	 * @param ctx the Control Center context
	 */
	public AddUserGroupPane2(CCContext ctx) {
		super(ctx);
		
		putClientProperty("help_page", getHelpPage());
		
		// Saving is allowed only when all of these are set:
		// - user Group name field
		// - selected policies list
		// - selected privileges matrix
		StateController objOKApplyStateController = new StateController(this, ctx) {
			@Override
			public boolean isSaveRequired() {
				String name = tfName.getText();
				return (!ValidationUtils.checkEmptyString(name)) && 
				(!permissionsPane.isEmptyTblSelectedPolicies()) && 
				(tblCommandGroupsModel.isSelectPrivilege() ||
				 tblNodeRelatedCommandGroupsModel.isSelectPrivilege());  
			}
		};

		// The "Add User Group" button is driven by the StateController and marked as the OK button.
		btnAddUserGroup.putClientProperty("OK_APPLY_BUTTON", objOKApplyStateController);
		btnAddUserGroup.putClientProperty("OK_BUTTON", Boolean.TRUE);

		// The "Apply" button is driven by the same StateController but is not marked as the OK button.
		btnApply.putClientProperty("OK_APPLY_BUTTON", objOKApplyStateController);
	}

	/**
	 * Get title for frame
	 * 
	 * @return the frame title
	 */
	public String getTitle()
	{
	    return resource.getString("main_add_user_group");
	}

	public int getColumnsCount()
	{
		return 2;
	}
	
	/**
	 * Select configure tab before call
	 */
	protected void preExecute()
	{
		ctx.getMainPane().selectManager(2);
	}

	/**
	 * Load command groups
	 */
	protected Object execute()
	{
	    history = "";
	    
		// Only the first load fetches; returning TRUE tells postExecute to build the table rows,
		// while null on later loads keeps the existing rows.
		if (commandGroups == null)
		{  
			commandGroups = (
						ctx.getAccess().
							getFeauturesAccess().
								getAllCommandGroups());
			return Boolean.TRUE;
		}
		return null;
	}

	/**
	 * Maintains table status
	 */
	protected void postExecute(Object obj)
	{
		if (obj instanceof Boolean
			&& obj.equals(Boolean.TRUE))
		{
			initTableModel();
		}

		// Runs on every load, so a reopened form starts from default privilege choices rather than
		// from the previous group's selections.
		resetTableModel(); 

	    tfName.setText("");
		tfDescription.setText("");
		chkIsSessionLimited.setSelected(false);
		spnSessionLimit.setValue(2);
		
		// The name field was cleared just above, so this compares an empty string and is false;
		// the policy list is fetched without the super-user policy.
		boolean includeSuperUserPolicy = tfName.getText().equals("CC Super-User");
		Collection allPolicies = ctx.getAccess().getPolicyAccess().getAllAppliancePolicies(includeSuperUserPolicy);
		if (allPolicies != null) {
			Collection appGroups = ctx.getAccess().getApplianceGroupAccess().getAllApplianceGroups();
			Collection nodesGroups = ctx.getAccess().getNodeGroupAccess().getAllNodeGroups();
			Collection modules = 
				ctx.getAccess().getUserAccess().getJaasModulesForGroup(null).getDisassociatedModules(); 
			permissionsPane.setAllPolicies(allPolicies);
			permissionsPane.setAppGroups(appGroups);
			permissionsPane.setNodesGroups(nodesGroups);
			permissionsPane.setModulesForGroup(modules);
			jaasModuleTableModel.setAllModules(null,new ArrayList<>(modules));
			jaasModuleTableModel.fireTableDataChanged();
			// The third tab, index 2, holds the modules table; it is dropped when there are no
			// modules, and the tab-count check means a later load with three tabs already gone
			// removes nothing.
			if (modules.size() == 0 && 
			    this.userRightsTabbedPane.getTabCount() == 3) {
			    this.userRightsTabbedPane.remove(2);
			}
			permissionsPane.fillData();
		}
        
      	// Every load reopens the form on the first rights tab.
      	userRightsTabbedPane.setSelectedIndex(0);

	    shouldShowPanel = true;
	    super.postExecute(obj);
	}
	
	/**
	 * @return status message
	 */
	protected String getStatusMessage()
	  {
	    return resource.getString("stm_load_pane");
	  }
	
	/**
	 * Creates table model
	 */
	private void initTableModel()
	{
		// Rows are routed by isNodeAccessCommandGroup: node access groups go to the node-related
		// table, all others to the general table.
		tblCommandGroupsModel.lstFeautures.clear();
		if (commandGroups != null)
		{
			Iterator ite = commandGroups.iterator();
			while (ite.hasNext())				
			{
				FeatureTableModel.FeatureRow row = new FeatureTableModel.FeatureRow();
				CommandGroup commandGroup = ((CommandGroup)ite.next());
				row.group = commandGroup; 
				if (commandGroup.isNodeAccessCommandGroup()) {
					tblNodeRelatedCommandGroupsModel.lstFeautures.add(row);
				} else {
					tblCommandGroupsModel.lstFeautures.add(row);				
				}
			}
		}
	}
	
	/**
	 * Maintains table status
	 */
	private void resetTableModel()
	{
		// Sets the defaults for a new group: no general command group, every node-related group
		// except "Node Power Control", and no login module.
		Iterator ite = tblCommandGroupsModel.lstFeautures.iterator();
		while (ite.hasNext())
		{
			FeatureTableModel.FeatureRow row = (FeatureTableModel.FeatureRow)ite.next();
			row.hasAccess = Boolean.FALSE;
		}	
		tblCommandGroupsModel.fireTableDataChanged();
		ite = tblNodeRelatedCommandGroupsModel.lstFeautures.iterator();
		while (ite.hasNext()) {
			FeatureTableModel.FeatureRow row = (FeatureTableModel.FeatureRow)ite.next();
			String name = ((CommandGroupPK)((CommandGroup)row.group).getPrimaryKey()).getName();
			if (name.equals("Node Power Control")) {
				row.hasAccess = Boolean.FALSE;
			} else {
				row.hasAccess = Boolean.TRUE;
			}
		}
		tblNodeRelatedCommandGroupsModel.fireTableDataChanged();
		ite = jaasModuleTableModel.getModules().iterator();
		while (ite.hasNext()) {
			JaasModuleTableModel.ModuleRow row = (JaasModuleTableModel.ModuleRow)ite.next();
			row.hasAccess = Boolean.FALSE;
		}
		jaasModuleTableModel.fireTableDataChanged();
	}

	public void grabFocusDelegated() {
	    	
	}
		    	  
    public void actionPerformed(ActionEvent ae) {
		ctx.getOptionComponent().setCursor(
			Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		ctx.getOptionComponent().setCursor(
			Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * set features for user group
     * 
     * @return success status
     */
    private boolean setFeatures() {
        UserGroup userGroup = ctx.getAccess().getUserGroupAccess().getUserGroupByName(tfName.getText());
        UserGroupPK userGroupPk = (UserGroupPK)userGroup.getPrimaryKey();
            
        Collection groups = tblCommandGroupsModel.getSelectedCommandGroupsPK();
        groups.addAll(tblNodeRelatedCommandGroupsModel.getSelectedCommandGroupsPK());
        boolean succ = ctx.getAccess().getFeauturesAccess().setCommandGroupsForUserGroup(userGroupPk, groups);

        if (!succ)
        {
            return false;
        }
        
        groups = tblCommandGroupsModel.getSelectedEventGroupsPK();
        groups.addAll(tblNodeRelatedCommandGroupsModel.getSelectedEventGroupsPK());
        succ = ctx.getAccess().getFeauturesAccess().setEventGroupsForUserGroup(userGroupPk, groups);

        if (!succ)
        {
            return false;
        }
	    Collection modulePKs = jaasModuleTableModel.getSelectedModulesPKs();
	    succ = ctx.getAccess().getUserAccess().setJaasModulesForGroup(userGroupPk,modulePKs);
        if (!succ)
        {
            return false;
        }

        return true;
    }
	
	/**
	 * Action for <code>Add User Group</code> button
	 * 
	 */
	private class AddUserGroupHeavyAction extends CCProgressAction
		implements Validator
	{
	    private String commandName;

	    /**
	     * c-tor
	     * 
	     * @param name the ok button name
	     */
	    public AddUserGroupHeavyAction(String name)
		{
			super(AddUserGroupPane2.this.ctx, name);
			commandName = name;
		}

		/**
		 * @return execute message
		 */
		protected String getStatusMessage()
		{
		    return
			resource.getString("stm_add_user_group");
		}

		/**
		 * Save action functionality
		 */
		protected Object execute()
		{
			String name = tfName.getText();
			String description = tfDescription.getText();
			
			UserGroup ug = new UserGroup();
			ug.setName(name);
			ug.setDescription(description);
			ug.setIsSessionLimited(chkIsSessionLimited.isSelected());
			ug.setSessionLimit((Integer)spnSessionLimit.getValue());
			
			// Only a successful insert goes on to log the action, record the name in history and
			// save privileges and policies.
			boolean succ = ctx.getAccess().getUserGroupAccess().addUserGroup(ug);
			
            if (succ)
            {
                ctx.getLog().logExec("logx_add_user_group", new Object[] { name });
                history +=  "<b>" + ug.getName() +
                		    "</b>" + "<br>";

                // The group already exists at this point, so a privilege failure returns FALSE
                // while the group stays saved.
                if (!setFeatures()) {
                    return Boolean.FALSE;
                }
                
        		permissionsPane.applyPolicies(ug.getName());

                if (commandName.equals(resource.getString("btn_ok"))) {
                    // Example: Apply twice, then OK on a third group gives userCounter 2, a
                    // history of three names and the plural message; OK alone gives 0 and the
                    // singular message prefixed by the group label.
                    if (userCounter == 0)
                    {
                        ctx.getStatusPane().setStatus(
                                resource.getString("ssm_group")
                                + " "
                                + "<html>"
                                + history 
                                + "</html>",
                                resource.getString("msg_add_user_group_success"));
                    }
                    else if (userCounter > 0)
                    {
                        ctx.getStatusPane().setStatus("<html>" + history + "</html>",
                                                resource.getString("msg_add_user_groups_success"));
                    }
                    
                    history = "";
                    userCounter = 0;
                    ctx.getStatusPane().showPane();
                }
                
            	else if (commandName.equals(resource.getString("btn_apply"))) {
            		// Apply keeps history and counts the save, then clears the form so the next
            		// group can be entered.
            		userCounter++;
            		initData();
                    ctx.getMainPane().setStatus(resource.getString("msg_save_successful"));
            	}				
                
            	// Success returns null; failure returns FALSE, and postExecute shows the save
            	// message only for null or TRUE.
            	return null;
            }

           	return Boolean.FALSE;
        }

		protected void postExecute(Object obj)
		{
			super.postExecute(obj);
			if (obj == null || (obj instanceof Boolean && ((Boolean)obj).booleanValue())) {
				ctx.getMainPane().setStatus(resource.getString("msg_save_successful"));
			}
		}
		

		/**
		 * Caches the result so getInvitationMessage can show it until the next validation.
		 */
		public String validate()
	    {
			m_strValidationMessage = getValidationMessage();
			return m_strValidationMessage;
	    }

		/**
		 * Checks run in a fixed order and the first failure is returned: empty name, name too
		 * long, description too long, no privilege in either table, no selected policy; null means
		 * the form can be saved.
		 */
		public String getValidationMessage() {
	        String name = tfName.getText();
	        String description = tfDescription.getText();
	        
	        if (ValidationUtils.checkEmptyString(name)) {
	            return resource.getString("hdr_add_user_group_miss_name");
	        }
	        if (ValidationUtils.isLengthBiggerThan(name, MAX_USER_GROUP_NAME_LENGTH)) {
	            return resource.getString("hdr_add_user_group_long_name");
	        }
	        if (ValidationUtils.isLengthBiggerThan(description, MAX_USER_GROUP_DESCRIPTION_LENGTH)) {
	            return resource.getString("hdr_add_user_group_long_description");
	        }
	        if ((!tblCommandGroupsModel.isSelectPrivilege()) && 
	             (!tblNodeRelatedCommandGroupsModel.isSelectPrivilege())) {
	        	return resource.getString("hdr_add_user_group_miss_privilege");
	        }

	        if(permissionsPane.isEmptyTblSelectedPolicies()) {
	        	return resource.getString("hdr_add_user_group_miss_policy");
	        }

	        return null;
		}


		@Override
		public boolean shouldDisplayMessage() {
			return true;
		}
	}

    /**
     * Used after Apply; it clears the text fields and the table choices but leaves the
     * session-limit fields as they are.
     */
    private void initData () {
        tfDescription.setText("");
        tfName.setText("");
        resetTableModel();
        jaasModuleTableModel.clearSelection();
        permissionsPane.reset();
    }
    
	public String getInvitationMessage() {
		if (this.m_strValidationMessage != null) {
			return this.m_strValidationMessage;  
		}
		return resource.getString("hdr_add_user_group");
	}

	@Override
	protected AbstractAction createApplyAction() {
		return new AddUserGroupHeavyAction(resource.getString("btn_apply"));
	}

	@Override
	protected AbstractAction createCancelAction() {
		return null;
	}

	@Override
	protected AbstractAction createOkAction() {
		return new AddUserGroupHeavyAction(resource.getString("btn_ok"));
	}

	@Override
	protected String getHelpPage() {
		return "addUserGroup.html";
	}
	
	public void performValidation() {
		this.validatorController.performValidation();
	}

}
