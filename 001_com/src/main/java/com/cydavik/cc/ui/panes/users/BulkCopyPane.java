/*
 * Lets the operator choose target users for a bulk copy from the user selected in the main pane.
 * preExecute stores that source user; execute fetches the super-user name and every user's data;
 * postExecute clears both lists and refills the left one. The left list gets every user except the
 * source and the super user. The transfer buttons move UserPKs between the two sorted list models.
 * The copy button runs BulkCopyHeavyAction, which checks the selected list and passes it to
 * bulkCopy together with the source. execute, postExecute and the copy validation all read the
 * static rootUser.
 */
package com.cydavik.cc.ui.panes.users;

import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.actions.TransferSortedListAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.comparator.UserNameComparator;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.renderers.UsersListCellRenderer;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Bulk copy action for user.
 */
public class BulkCopyPane extends CCActionPane {

	private static final long serialVersionUID = 0L;
	private JButton btnCopy;
    private JButton btnCancel;
    private JLabel lblUser;
    private JTextField tfUser;
    private JList lstAllUsers;
    /**
     * Candidate target users. postExecute empties and refills it on every load, so entries from an
     * earlier opening never remain.
     */
    private SortedListModel lstAllModel;
    private JList lstSelectedUsers;
    /**
     * Chosen target users. Its size drives isSaveRequired, the remove-all check and the copy
     * validation.
     */
    private SortedListModel lstSelectedModel;
    private JButton btnAdd, btnAddAll, btnRemove, btnRemoveAll;

    /**
     * Source user, captured in preExecute. When it is null, execute returns nothing and
     * postExecute skips its whole refill block.
     */
    private UserPK userPk;
    /**
     * Static, so every instance of this pane shares one value. execute rebuilds it on each load
     * from the super-user name, and both the list filter and the copy validation compare against
     * it.
     */
    private static UserPK rootUser;
    
	public BulkCopyPane(CCContext ctx) {
		super(ctx);
		putClientProperty("help_page", "bulkCopyUser.html");
	}

	@Override
	public void initComponents() {

		lblUser = new JLabel(resource.getString("fld_user_name"));
		add(lblUser, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,0), 0, 0));

		tfUser = new BTextField();
		tfUser.putClientProperty("help_page", "bulkCopyUser.html#user");
		// Read-only: the source user comes only from the main-pane selection read in preExecute.
		tfUser.setEditable(false);
		add(tfUser, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,2,2), 0, 0));

		JPanel pnlInternal = new JPanel();
		pnlInternal.setLayout(new GridBagLayout());

		// Both models get the same comparator type, so a user keeps the same relative order when
		// moved from one list to the other.
		lstAllModel = new SortedListModel(new UserNameComparator(1));
		lstAllUsers = new JList();
		lstAllUsers.putClientProperty("help_page", "bulkCopyUser.html#allUser");
		lstAllUsers.setModel(lstAllModel);
		lstAllUsers.setCellRenderer(new UsersListCellRenderer());
		// The Add button follows this list's selection, and the Remove button follows the other
		// list's selection.
		lstAllUsers.getSelectionModel().addListSelectionListener(new AllUsersSelectionListener());
		JScrollPane jspLstAllUsers = new JScrollPane(lstAllUsers);
		jspLstAllUsers.setBorder(new CompoundBorder(
				new TitledBorder(resource.getString("tlt_users_all")),
				jspLstAllUsers.getBorder()));
		jspLstAllUsers.setPreferredSize(new Dimension(100,100));
		// Both lists span five rows with weightx 0.5, while the button column has weight 0. Any
		// extra width is therefore split equally between the two lists, and the buttons keep their
		// preferred width.
		pnlInternal.add(jspLstAllUsers, new GridBagConstraints(0, 0, 1, 5, 0.5, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,2), 0, 0));

		lstSelectedModel = new SortedListModel(new UserNameComparator(1));
		lstSelectedUsers = new JList();
		lstSelectedUsers.putClientProperty("help_page", "bulkCopyUser.html#selectedUsers");
		lstSelectedUsers.setModel(lstSelectedModel);
		lstSelectedUsers.setCellRenderer(new UsersListCellRenderer());
		lstSelectedUsers.getSelectionModel().addListSelectionListener(new SelectedUsersSelectionListener());
		
		//add transfer buttons
		btnAdd = new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_left2right.png"), lstAllUsers, lstSelectedUsers, 0));
		btnAdd.putClientProperty("help_page", "bulkCopyUser.html#addButton");
		pnlInternal.add(btnAdd,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6,2,2,2), 0, 0));		

		// Uses the subclass below, whose validate reads the all-users model before the move is
		// allowed.
		btnAddAll =  new JButton(new AddAllTransferSortedListAction(ctx.getImageIcon("mv_left2right_all.png"), lstAllUsers, lstSelectedUsers, 1));
		btnAddAll.putClientProperty("help_page", "bulkCopyUser.html#addAllButton");
		pnlInternal.add(btnAddAll,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));		


		btnRemove =  new JButton(new TransferSortedListAction(ctx.getImageIcon("mv_right2left.png"), lstSelectedUsers, lstAllUsers, 0));
		btnRemove.putClientProperty("help_page", "bulkCopyUser.html#removeButton");
		pnlInternal.add(btnRemove,  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));		

		btnRemoveAll =  new JButton(new RemoveAllTransferSortedListAction(ctx.getImageIcon("mv_right2left_all.png"), lstSelectedUsers, lstAllUsers, 1));
		btnRemoveAll.putClientProperty("help_page", "bulkCopyUser.html#removeAllButton");
		pnlInternal.add(btnRemoveAll,  new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0, 0));		

		JScrollPane jspLstSelectedUsers = new JScrollPane(lstSelectedUsers);
		jspLstSelectedUsers.setBorder(new CompoundBorder(
				new TitledBorder(resource.getString("tlt_users_selected")),
				jspLstSelectedUsers.getBorder()));
		jspLstSelectedUsers.setPreferredSize(new Dimension(100,100));
		pnlInternal.add(jspLstSelectedUsers, new GridBagConstraints(2, 0, 1, 5, 0.5, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,2,0,0), 0, 0));

		add(pnlInternal, new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));

		btnCopy = new JButton(new BulkCopyHeavyAction());
		btnCopy.putClientProperty("help_page", "bulkCopyUser.html#okButton");
		setEnterButton(btnCopy);
		
        // isSaveRequired is true exactly when at least one target user is in the selected list. An
        // empty selection therefore never counts as having something to copy.
        StateController objStateController = new StateController(this,ctx)
        {
       	  public boolean isSaveRequired()  
              {
       	      	return (BulkCopyPane.this.lstSelectedModel.getSize() != 0);    
              }
			};
        btnCopy.putClientProperty("OK_APPLY_BUTTON", objStateController);
        // Starts disabled; postExecute disables it again on every reload, because the selected
        // list is emptied then.
        btnCopy.setEnabled(false);
		this.btnCopy.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");

        btnCancel = new JButton(new HideAction(this, resource.getString("btn_close")));
		btnCancel.putClientProperty("help_page", "bulkCopyUser.html#cancelButton");
		setEscapeButton(btnCancel);

		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnCopy, btnCancel}, false);

		// Row 3 with EAST anchor and NONE fill keeps the buttons at their own size on the right
		// edge.
		add(pnlButtons, new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2,0,4,5), 0, 0));

	}
	
	@Override
	public String getTitle() {
		return resource.getString("main_user_bulk_copy");
	}

	/**
	 * Two grid columns: label at column 0, and the field and inner panel from column 1 or spanning
	 * both.
	 */
	public int getColumnsCount() {
		return 2;
	}

	@Override
	protected void preExecute() {
		super.preExecute();
		// Runs before execute, which reads this field; reading the selection here keeps execute
		// free of main-pane calls.
		userPk = pnlMain.getSelectedUserPK();
	}
	
	@Override
	protected Object execute() {
		// Without a source user there is nothing to load; postExecute then leaves the lists and
		// shouldShowPanel untouched.
		if (userPk == null) {
			return null;
		}
		// Recomputed on every load so the static value follows the current super-user name.
		rootUser = new UserPK(access.getUserAccess().getSuperUserName());
		return access.getUserAccess().getAllUsersData(false);
	}
	
	@Override
	protected void postExecute(Object obj) {
		if (userPk != null) {
			// Both lists are cleared before refilling so users from a previous source do not carry
			// over.
			if (!lstAllModel.isEmpty()) {
				lstAllModel.removeAllElements();
			}
			if (!lstSelectedModel.isEmpty()) {
				lstSelectedModel.removeAllElements();
			}
			this.btnCopy.setEnabled(false);
			tfUser.setText(userPk.getUid());
			// Any result that is not a Collection leaves the all-users list empty.
			if (obj instanceof Collection) {
				Collection users = (Collection)obj;
				Iterator ite = users.iterator();
				while (ite.hasNext()) {
					UserData userData = (UserData)ite.next();
					UserPK curUser = new UserPK(userData.getName());
					// Example: source user1 and users user1, user2 and the super user; only user2
					// is added. The source cannot be copied onto itself, and the super user is
					// never offered.
					if (!userPk.equals(curUser) && !curUser.equals(rootUser)) {
						lstAllModel.addElement(curUser);
					}
				}
			}
			// Nothing is selected right after the refill, so the single-item buttons start
			// disabled until a listener re-enables them.
			btnAdd.setEnabled(false);
			btnRemove.setEnabled(false);
			// Set only when a source exists, then handed on through super.postExecute, which is
			// called in both cases.
			shouldShowPanel = true;
		}
		super.postExecute(obj);
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	@Override
	public void grabFocusDelegated() {
		lstAllUsers.grabFocus();
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); // change the cursor
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); // change the cursor
	}
	
	/**
	 * Reloads the logged-in user's command permissions and stores them. It then updates the menu,
	 * refreshes the trees and updates the global selection, in that order.
	 */
	private void updateSecurity() {
		// retrieve permissions
		Collection permissions = ctx.getAccess().getPermissionsAccess().getUserCommandPermissions(new UserPK(ctx.getAccess().getLoginID().getUsername()));
		ctx.getAccess().setPermissions(permissions);

		// update menus
		ctx.getMenu().update();
		ctx.getMainPane().refreshTrees(false);
		ctx.getMainPane().updateGlobalSelection();
	}
	
	private class BulkCopyHeavyAction extends CCProgressAction implements Validator {
		private static final long serialVersionUID = 0L;
		
		public BulkCopyHeavyAction() {
			super(BulkCopyPane.this.ctx, resource.getString("btn_ok"));
		}
		
		@Override
		protected String getStatusMessage() {
			return resource.getString("stm_bulk_copy");
		}
		
		@Override
		protected Object execute() {
			// Copies the sorted model into a List in display order, because bulkCopy takes a List
			// of UserPKs.
			List users = new ArrayList();
			int n = lstSelectedModel.getSize();
			for (int i = 0; i < n; i++) {
				users.add(lstSelectedModel.getElementAt(i));
			}
			// Logging and the status-pane report happen only on success; the boolean is returned
			// boxed either way.
			boolean succ = access.getUserAccess().bulkCopy(userPk, users);
			if (succ) {
				ctx.getLog().logExec("logx_bulk_copy_user", new Object[]{userPk.getUid()});
				ctx.getStatusPane().setStatus(resource.getString("ssm_user")+userPk.getUid(),
						resource.getString("ssm_bulk_copy_user"));					
				ctx.getStatusPane().showPane();
			}
			return succ;
		}
		
		public String validate() {
			// An empty selection returns the invitation header as the message. A selection
			// containing rootUser returns a message naming its uid. null means the copy may
			// proceed.
			if (lstSelectedModel.isEmpty()) {
				return resource.getString("hdr_bulk_copy_user");
			} else if (lstSelectedModel.contains(rootUser)) {
				return resource.getMessage("hdr_bulk_copy_over_root_not_allowed", new Object[]{rootUser.getUid()});
			} else {
				return null;
			}
		}
		
		public boolean shouldDisplayMessage() {
			return true;
		}

	}

	/**
	 * Uses the same resource key as the empty-selection message in validate.
	 */
	public String getInvitationMessage() {
		return resource.getString("hdr_bulk_copy_user");
	}
	

	/**
	 * Enables the add button while a user is selected in the list of all users.
	 */
	private class AllUsersSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent lse) {
			// getSelectedIndex is -1 when nothing is selected, so Add is enabled only while an
			// item is selected.
			boolean enableAdd = lstAllUsers.getSelectedIndex() != -1;
			btnAdd.setEnabled(enableAdd);
		}
	}
	
	/**
	 * Enables the remove button while a user is selected in the list of selected users.
	 */
	private class SelectedUsersSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent lse) {
			boolean enableDelete = lstSelectedUsers.getSelectedIndex() != -1;
			btnRemove.setEnabled(enableDelete);
		}
	}

	/**
	 * Transfers all users; refuses when the list of all users is empty.
	 */
	private class AddAllTransferSortedListAction extends TransferSortedListAction {
		
		public AddAllTransferSortedListAction(Icon icon, JList lstFrom, JList lstTo, int mode) {
			super(icon, lstFrom, lstTo, mode);
		}
		
		/**
		 * Checks the pane's all-users model directly rather than the list passed in; it returns
		 * null only when that model has entries.
		 */
		public String validate() {
			if (lstAllModel.getSize() == 0)
				return "";
			
			return null;
		}
	}

	/**
	 * Transfers all selected users back; refuses when the list of selected users is empty.
	 */
	private class RemoveAllTransferSortedListAction extends TransferSortedListAction {
		
		public RemoveAllTransferSortedListAction(Icon icon, JList lstFrom, JList lstTo, int mode) {
			super(icon, lstFrom, lstTo, mode);
		}
		
		/**
		 * Same check as the add-all variant, applied to the selected-users model.
		 */
		public String validate() {
			if (lstSelectedModel.getSize() == 0)
				return "";
			
			return null;
		}
	}
}
