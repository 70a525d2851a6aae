/*
 * Lets an operator enter a new name for the currently selected super user and runs the rename away
 * from the main GUI thread. showPaneDelegated takes the selected user from the main panel, stores
 * it in usr and fills the text field with its current uid. The OK button's action validates the
 * field and then asks the user access layer to rename that uid to the field text. On success it
 * logs the rename and reports it in the status pane. usr must be loaded before the action runs,
 * because validate and execute both read it.
 */
package com.cydavik.cc.ui.panes.users;

import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This pane allows to edit super user name
 *
 *
 */
public class RenameSuperUserPane extends CCPane {
	private static final long serialVersionUID = 7332134825994661390L;

	private JButton btnRenameSuperUser;
	private JButton btnCancel;

	// Following GUI components are used for entering the new name
	private JLabel lblUser;
	/**
	 * Capped at 64 characters, which matches the upper bound checked in validate.
	 */
	private LimitedLengthTextField tfUser;
	private JLabel lblWarn;

	/**
	 * Set only by showPaneDelegated and read by the inner action without a null check.
	 */
	private User usr;

	/**
	 * Constructor
	 *
	 * @param ctx
	 *            {@link CCContext}
	 */
	public RenameSuperUserPane(final CCContext ctx) {
		super(ctx);
		putClientProperty("help_page", "renameSuperUser.html");
	}
	/**
	 * Initializes all the components in this pane
	 */
	@Override
	public void initComponents() {
		lblUser = new JLabel(resource.getString("fld_new_super_user_name"));
		add(lblUser, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

		tfUser = new LimitedLengthTextField(64);
		tfUser.putClientProperty("help_page", "renameSuperUser.html#user");
		add(tfUser, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));
		lblWarn = new JLabel(resource.getString("warn_rename_super_user"), SwingConstants.CENTER);
		add(lblWarn, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 2, 0), 0, 0));

		btnRenameSuperUser = new JButton(new RenameSuperUserHeavyAction());
		btnRenameSuperUser.putClientProperty("help_page", "renameSuperUser.html#renameSuperUserButton");
		// Pressing Enter runs the rename action and pressing Escape hides the pane.
		this.setEnterButton(btnRenameSuperUser);

		btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page", "renameSuperUser.html#cancelButton");
		this.setEscapeButton(btnCancel);

		final JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnRenameSuperUser, btnCancel }, false);
		add(pnlButtons, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
				new Insets(0, 0, 4, 5), 0, 0));
	}

	/**
	 * Performs actions on specified {@link ActionEvent}
	 */
	@Override
	public void actionPerformed(final ActionEvent ae) {
	}

	public int getColumnsCount() {
		return 0;
	}

	/**
	 * Returns name for this pane tab
	 *
	 * @return String
	 */
	@Override
	public String getTitle() {
		return resource.getString("tt_rename_super_user");
	}

	/**
	 * Loads the selected user into this pane
	 */
	@Override
	public boolean showPaneDelegated() {

		// If no user is selected, returning false keeps the pane from opening, so usr stays unset.
		this.usr = this.pnlMain.getSelectedUser();
		if (this.usr == null) {
			return false;
		}
		// The field starts with the current uid, so validate rejects it until the user edits it.
		this.tfUser.setText(((UserPK) this.usr.getPrimaryKey()).getUid());
		return true;
	}

	@Override
	public String getInvitationMessage() {
		return resource.getString("hdr_new_super_user_name");
	}

	/*
	 * Another heavy action to perform things off the main GUI thread
	 */
	private class RenameSuperUserHeavyAction extends CCProgressAction implements Validator {

		/**
		 * Tells the progress action whether the message returned by validate should be shown to
		 * the user.
		 */
		private boolean shouldDisplayMessage = true;

		public RenameSuperUserHeavyAction() {
			super(RenameSuperUserPane.this.ctx, RenameSuperUserPane.this.resource.getString("btn_ok"));
		}

		/**
		 * Returns status message for this action
		 *
		 * @return String
		 */
		@Override
		protected String getStatusMessage() {
			return RenameSuperUserPane.this.resource.getString("stm_rename_super_user");
		}

		@Override
		protected Object execute() {

			// The old name comes from the stored user and the new name from the field text at
			// execute time.
			final boolean succ = RenameSuperUserPane.this.access.getUserAccess().renameSuperUser(RenameSuperUserPane.this.usr.getUid(),
					RenameSuperUserPane.this.tfUser.getText());
			if (succ) {
				this.ctx.getLog().logExec("logx_rename_super_user", new Object[] { RenameSuperUserPane.this.tfUser.getText() });
				this.ctx.getStatusPane().setStatus(
						RenameSuperUserPane.this.resource.getString("ssm_user") + RenameSuperUserPane.this.tfUser.getText(),
						RenameSuperUserPane.this.resource.getString("ssm_rename_super_user"));
				this.ctx.getStatusPane().showPane();
			}
			// The boolean result goes back to CCProgressAction; on false, no log entry or status
			// is written here.
			return succ;
		}

		@Override
		public boolean shouldDisplayMessage() {
			return this.shouldDisplayMessage;
		}

		/**
		 * Validate for user name field
		 *
		 * @return String
		 */
		@Override
		public String validate() {
			this.shouldDisplayMessage = true;
			// Length must be between 4 and 64. For example, "abc" (3) fails with the wrong-name
			// message shown.
			if ((RenameSuperUserPane.this.tfUser.getText().length() > 64) || (RenameSuperUserPane.this.tfUser.getText().length() < 4)) {
				return RenameSuperUserPane.this.resource.getString("hdr_user_name_wrong");
			}

			// Turned off before the same-name check, so that rejection is returned without a
			// displayed message.
			this.shouldDisplayMessage = false;
			// The comparison ignores case, so renaming "Admin" to "admin" is rejected as
			// unchanged.
			if (RenameSuperUserPane.this.usr.getUid().equalsIgnoreCase(RenameSuperUserPane.this.tfUser.getText())) {
				return "New name should be different from the current name";
			}
			// Returning null means the input is valid and the action may execute.
			return null;
		}
	}
}
