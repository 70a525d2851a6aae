/*
 * Builds a confirmation form that deletes the user group selected in the main panel. Loading does
 * no background work: postExecute stores the selected group and shows its name in a read-only
 * field, or clears the field when nothing is selected. The OK button runs
 * DeleteUserGroupHeavyAction, which deletes the stored group by its key, logs the name and reports
 * it on the status pane; Cancel hides the pane.
 */
package com.cydavik.cc.ui.panes.usergroups;

import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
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
 * Dialog for deleting an usergroup
 * 
 */
public class DeleteUserGroupPane extends CCActionPane
{
    static final long serialVersionUID = 0;

	private JButton btnDeleteUserGroup;
	private JButton btnCancel;
	private JLabel lblName;
	private JTextField tfName;
	
	/**
	 * Set from the main panel's selection on each load and read by the delete action; null means
	 * there is nothing to delete.
	 */
	private UserGroup ug;

	/**
	 * c-tor
	 * 
	 * @param ctx the Control Center context
	 */
	public DeleteUserGroupPane(CCContext ctx)
	{
		super(ctx);
		putClientProperty("help_page", "deleteUserGroup.html");
	}
	
	/**
	 * Builds the pane components
	 */
	public void initComponents()
	{
		// Grid layout: the label is in column 0 and the read-only name field in column 1 with
		// weightx 1.0, both in row 1; the buttons fill row 2 across both columns.
		lblName = 
			new JLabel(resource.getString("fld_user_group_name"));
		add(lblName, 
			new GridBagConstraints(0, 1, 1, 1, 0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 2, 2, 2),
				0, 0));
		tfName =
			new BTextField();
        tfName.putClientProperty("help_page", "deleteUserGroup.html#name");
        tfName.setEditable(false);
        
        tfName.setFont(ctx.getDefaultBoldFont());
                
		add(tfName, 
			new GridBagConstraints(1, 1, 1, 1, 1.0, 0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 2, 2, 2),
				0, 0));
		btnDeleteUserGroup = 
			new JButton(new DeleteUserGroupHeavyAction());
        btnDeleteUserGroup.putClientProperty("help_page", "deleteUserGroup.html#okButton");
        // The delete button is the pane's Enter button and Cancel is its Escape button.
        setEnterButton(btnDeleteUserGroup);
		
		btnCancel = 
			new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "deleteUserGroup.html#cancelButton");
        setEscapeButton(btnCancel);
                
		JPanel pnlButtons = 
			GUIUtils.constructButtonsPane(new Object[] { btnDeleteUserGroup, btnCancel }, false);

		add(pnlButtons,
			new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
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
		return resource.getString("main_delete_user_group");
	}

	public int getColumnsCount() {
		return 2;
	}

	public void actionPerformed(ActionEvent ae) {
		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	
	/**
	 * Action for <code>Delete User Group</code> button
	 * 
	 */
	private class DeleteUserGroupHeavyAction extends CCProgressAction
	{
			
        static final long serialVersionUID = 0;

        /**
		 * c-tor
		 */
		public DeleteUserGroupHeavyAction()
		{
			super(DeleteUserGroupPane.this.ctx, resource.getString("btn_ok"));
		}

		/**
		 * @return execute message
		 */
		protected String getStatusMessage()
		{
		    return
			resource.getString("stm_delete_user_group");
		}

		/**
		 * Deletes the user group
		 */
		protected Object execute()
		{						
			// With no group stored at load time the action reports failure and calls nothing.
			if (ug == null)
			{
				return false;
			}
			// The group is deleted by its primary key; its name is used only in the log entry and
			// the status text.
			boolean succ = access.getUserGroupAccess().deleteUserGroup((UserGroupPK) ug.getPrimaryKey()); 
			if (succ)
			{
				ctx.getLog().logExec("logx_delete_user_group", new Object[] { ug.getName() });
				
				// The status title is the group label followed by the group name, with the
				// deletion message as the detail text.
				ctx.getStatusPane().setStatus(
						resource.getString("ssm_group") +
						" " +
						ug.getName(),
						resource.getString("ssm_delete_usergroup"));
					
				ctx.getStatusPane().showPane();
			}
			return succ;
		}
	}

	/**
	 * Nothing is loaded in the background; postExecute takes the group from the current selection.
	 */
	protected Object execute()
	{					
		return null;
	}	

	protected void postExecute(Object obj)
	{
	    shouldShowPanel = true;
		super.postExecute(obj);
	
		ug = pnlMain.getSelectedUserGroup();		
		// With no selected group the name field is cleared and ug stays null, so the
		// delete action does nothing.
		if (ug == null)
		{
			tfName.setText("");
			return;
		}
 
		tfName.setText(ug.getName());				
	}
	
	/**
	 * @return status message
	 */
	protected String getStatusMessage()
	{
		return resource.getString("stm_load_pane");
	}
}
