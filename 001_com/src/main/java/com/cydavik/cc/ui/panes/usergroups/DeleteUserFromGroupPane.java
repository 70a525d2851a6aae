/*
 * Builds a confirmation form that removes one user from one user group. Loading does no background
 * work: postExecute reads the selected parent group and the selected user from the main panel and
 * shows their names in read-only fields. The OK button runs DeleteUserFromGroupHeavyAction, which
 * uses the group and user key stored at load time to call the access layer, then logs the removal
 * and reports it on the status pane; Cancel hides the pane.
 */
package com.cydavik.cc.ui.panes.usergroups;

import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for deleting a user from a usergroup
 * 
 */
public class DeleteUserFromGroupPane extends CCActionPane
{
	private JButton btnDeleteUserFromGroup;
	private JButton btnCancel;
	private JLabel lblGroup;
	private JTextField tfGroup;
	private JLabel lblUser;
	private JTextField tfUser;
	
	/**
	 * Captured from the main panel's selection in postExecute and read later by the delete action;
	 * both must be non-null for a delete to happen.
	 */
	private UserGroup group;
	private UserPK userPK;

	/**
	 * c-tor
	 * 
	 * @param ctx the Control Center context
	 */
	public DeleteUserFromGroupPane(CCContext ctx)
	{
		super(ctx);
		putClientProperty("help_page", "deleteUserFromGroup.html");
	}
	
	/**
	 * Builds the pane components
	 */
	public void initComponents()
	{
		// Grid layout: labels sit in column 0 with no extra width, and the read-only fields sit in
		// column 1 with weightx 1.0 so they take any spare width; the buttons fill row 3 across
		// both columns.
		lblGroup = 
			new JLabel(resource.getString("fld_user_group_name"));
		add(lblGroup, 
			new GridBagConstraints(0, 1, 1, 1, 0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2),
				0, 0));
		tfGroup =
			new BTextField();
        tfGroup.putClientProperty("help_page", "deleteUserFromGroup.html#group");
        tfGroup.setEditable(false);
        
        tfGroup.setFont(ctx.getDefaultBoldFont());
                
		add(tfGroup, 
			new GridBagConstraints(1, 1, 1, 1, 1.0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 2, 2),
				0, 0));

		lblUser = 
			new JLabel(resource.getString("fld_user_name"));
		add(lblUser, 
			new GridBagConstraints(0, 2, 1, 1, 0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2),
				0, 0));
		tfUser =
			new BTextField();
        tfUser.putClientProperty("help_page", "deleteUserFromGroup.html#user");
        tfUser.setEditable(false);
        
        tfUser.setFont(ctx.getDefaultBoldFont());
                
		add(tfUser, 
			new GridBagConstraints(1, 2, 1, 1, 1.0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 2, 2),
				0, 0));
		
		btnDeleteUserFromGroup = 
			new JButton(new DeleteUserFromGroupHeavyAction());
        btnDeleteUserFromGroup.putClientProperty("help_page", "deleteUserFromGroup.html#okButton");
        // The delete button is the pane's Enter button and Cancel is its Escape button.
        setEnterButton(btnDeleteUserFromGroup);
		
		btnCancel = 
			new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "deleteUserFromGroup.html#cancelButton");
        setEscapeButton(btnCancel);
                
		JPanel pnlButtons = 
			GUIUtils.constructButtonsPane(new Object[] { btnDeleteUserFromGroup, btnCancel }, false);

		add(pnlButtons,
			new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
			        GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, 
			        new Insets(2, 2, 2, 2),
					0, 0));
	}

	/**
	 * Get title of pane
	 * 
	 * @return the pane title
	 */
	public String getTitle()
	{
		return resource.getString("main_delete_user_from_group");
	}

	public int getColumnsCount() {
		return 2;
	}

	public void actionPerformed(ActionEvent ae) {
		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		ae.getActionCommand();

		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	
	/**
	 * Action for <code>Delete User From Group</code> button
	 * 
	 */
	private class DeleteUserFromGroupHeavyAction extends CCProgressAction
	{
			
		/**
		 * c-tor
		 */
		public DeleteUserFromGroupHeavyAction()
		{
			super(DeleteUserFromGroupPane.this.ctx, resource.getString("btn_ok"));
		}

		/**
		 * @return execute message
		 */
		protected String getStatusMessage()
		{
		    return
			resource.getString("stm_delete_user_from_group");
		}

		/**
		 * Removes the user from the group
		 */
		protected Object execute()
		{						
			// Without a stored group and user there is nothing to remove, so the action reports
			// failure.
			if (group == null || userPK == null)
			{
				return false;
			}
			boolean succ = access.getUserGroupAccess().deleteUserFromGroup(userPK, (UserGroupPK) group.getPrimaryKey()); 
			if (succ)
			{
				ctx.getLog().logExec("logx_delete_user_user_group", new Object[] {userPK.getUid(), group.getName()});
				
				// The status shows the group name in bold, then on the next line the user's id.
				ctx.getStatusPane().setStatus(
						"<HTML>" + 
						resource.getString("ssm_delete_user_from_group") + 
						"<b> " + " " + group.getName() + "</b>" + "<br>" + 
						resource.getString("ssm_user") + " " +  
						userPK.getUid() +
						"</HTML>",
						"");
				ctx.getStatusPane().showPane();
			}
			return succ;
		}
	}

	/**
	 * Nothing is loaded in the background; all data comes from the current selection in
	 * postExecute.
	 */
	protected Object execute()
	{					
		return null;
	}	

	protected void postExecute(Object obj)
	{
	    shouldShowPanel = true;
		super.postExecute(obj);
	
		// The group is stored before the user is checked, so it is replaced even when no user is
		// selected.
		group = pnlMain.getSelectedParentUserGroup();
        User user = pnlMain.getSelectedUser();
        // With no user selected the fields keep their old text and userPK is cleared, so
        // the delete action does nothing.
        if (user == null)
        {
            userPK = null;
            return;
        }
        userPK = (UserPK)pnlMain.getSelectedUser().getPrimaryKey();
		
		if (group == null || userPK == null)
		{
			return;
		}
 
		tfGroup.setText(group.getName());
		tfUser.setText(userPK.getUid());				
	}
	
	/**
	 * @return status message
	 */
	protected String getStatusMessage()
	{
		return resource.getString("stm_load_pane");
	}
}
