/*
 * Shows a confirmation pane for deleting the user selected in the main pane, and performs the
 * delete. execute loads nothing. postExecute reads the selection, decides whether the pane is
 * shown, fills the read-only name field and calls the users pane with null. The OK button runs
 * DeleteUserHeavyAction. That action deletes by the stored user's primary key, and on success logs
 * the deletion and reports it on the status pane.
 */
package com.cydavik.cc.ui.panes.users;

import com.cydavik.cc.bl.objects.persistable.user.User;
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

public class DeleteUserPane extends CCActionPane {
	
    private JButton btnDeleteUser;
    private JButton btnCancel;
    private JLabel lblUser;
    private JTextField tfUser;
    private JLabel lblWarn;
    
	/**
	 * Set in postExecute and read by DeleteUserHeavyAction, so the delete acts on the user
	 * captured when the pane was last loaded.
	 */
	private User usr;
	

	public DeleteUserPane(CCContext ctx) {
		super(ctx);

		putClientProperty("help_page", "deleteUser.html");
	}

	@Override
	public void initComponents() {

		lblUser = new JLabel(resource.getString("fld_user_name"));
		add(lblUser, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,2,2,2), 0, 0));

		tfUser = new BTextField();
		tfUser.putClientProperty("help_page", "deleteUser.html#user");
		tfUser.setEditable(false);
		tfUser.setFont(ctx.getDefaultBoldFont());
		add(tfUser, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,2,2,2), 0, 0));
		
		lblWarn = new JLabel(resource.getString("warn_delete_user"), JLabel.CENTER);
		add(lblWarn, new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,2,0), 0, 0));


		btnDeleteUser = new JButton(new DeleteUserHeavyAction());
		btnDeleteUser.putClientProperty("help_page", "deleteUser.html#deleteUserButton");
		setEnterButton(btnDeleteUser);

		btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page", "deleteUser.html#cancelButton");
		setEscapeButton(btnCancel);

		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnDeleteUser, btnCancel}, false);

		// weighty 1 with SOUTHEAST anchor pushes the buttons into the bottom-right corner as the
		// pane grows.
		add(pnlButtons, new GridBagConstraints(0, 3, 2, 1, 1, 1, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0,0,4,5), 0, 0));

	}
	
	@Override
	public String getTitle() {
		return resource.getString("main_delete_user");
	}

	public int getColumnsCount() {  
		return 2;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		ae.getActionCommand();
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}
	
	private class DeleteUserHeavyAction extends CCProgressAction {

		public DeleteUserHeavyAction() {
			super(DeleteUserPane.this.ctx, resource.getString("btn_ok"));
		}
		
		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_delete_user");
		}

		@Override
		protected Object execute() {
			// The primary key is cast to UserPK. The log and status messages use the same stored
			// user's uid.
			boolean succ = access.getUserAccess().deleteUser((UserPK)usr.getPrimaryKey());
			if (succ) {
				ctx.getLog().logExec("logx_delete_user", new Object[]{usr.getUid()});
				ctx.getStatusPane().setStatus(resource.getString("ssm_user")+usr.getUid(),
						resource.getString("ssm_delete_user"));					
				ctx.getStatusPane().showPane();
			}
			return succ;
		}
		
		
	}
	
	@Override
	protected Object execute() {
		// Nothing is fetched in the background; postExecute receives null and works only from the
		// current selection.
		return null;
	}

	@Override
	protected void postExecute(Object obj) {
		// The selection is read before the super call so the pane is shown only if a user is selected.
		usr = pnlMain.getSelectedUser();
		shouldShowPanel = usr != null;
		super.postExecute(obj);

		// Returning after the super call leaves the name field as it was when no user is selected.
		if (usr == null) {
			return;
		}
		tfUser.setText(((UserPK)usr.getPrimaryKey()).getUid());
		pnlMain.getUsersPane().selectTreeNodeFromCoreObject(null);
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}
	
}
