/*
 * Shows a user-group picker above two sorted user lists, one for users outside the chosen group
 * and one for its members, and saves the edited membership to the backend. preExecute picks a
 * starting group from the main pane, and execute loads all groups except the super-user group and
 * then runs LoadUserAnGroupInfo directly to fill both lists. postExecute makes that loader the
 * combo's action, so each later group change first offers to save unsaved edits and then reloads.
 * Unsaved edits are found by comparing the in-group model's list with collUsersInGroup, the
 * membership as last loaded. groupSelectedBeforePreselect names the group whose lists are showing;
 * while it is null, the transfer buttons stay disabled.
 */
package com.cydavik.cc.ui.panes.usergroups;

import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.actions.TransferSortedListAction;
import com.cydavik.cc.ui.panes.setup.security.UserGroupsComboBox;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.comparator.UserGroupComparator;
import com.cydavik.cc.ui.utils.comparator.UserNameComparator;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.renderers.UsersListCellRenderer;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AssignUsersToGroupPane extends CCActionPane {
	static final long serialVersionUID = 0L;

	private static final String EMPTY_STRING = "";

	private JButton btnAssign;
	private JButton btnCancel;

	private JLabel lblGroupName;
	private UserGroupsComboBox cmbGroups;

	private JList lstUsersNotInGroup;
	private SortedListModel lstUsersNotInGroupModel;
	private JList lstUsersInGroup;
	private UserInGroupsModel lstUsersInGroupModel;

	private JButton btnAdd;
	private JButton btnAddAll;
	private JButton btnRemove;
	private JButton btnRemoveAll;

	private UserGroup group;
	private UserGroup groupSelectedBeforePreselect;
	/**
	 * Membership as last loaded from the backend, without the super user; every "unchanged" check
	 * compares the edited list with this.
	 */
	private Collection collUsersInGroup;
	private Collection collUsersNotInGroup;
	private List groups;
	private UserPK superUser;
	private Collection collAllUsersData;
	/**
	 * Runs once from execute and afterwards as the combo's action, so it must work both with and
	 * without a previous load.
	 */
	private LoadUserAnGroupInfo loadUserAnGroupInfo;
	/**
	 * True while execute's first load runs, so that load never asks to save changes.
	 */
	private boolean firstTime = true;
	private boolean generalInvitationMessage = true;
	/**
	 * Set after a failed save so that the next loader run keeps the edited lists instead of
	 * reloading them.
	 */
	private boolean shouldUndo = false;

	public AssignUsersToGroupPane(CCContext ctx) {
		super(ctx);
		// Help Hint
		this.putClientProperty("help_page", "assignUsersToUserGroup.html");
	}

	public void initComponents() {

		// Add Group Name LABEL ////////////////////////////////////////////////////////
		lblGroupName = new JLabel(resource.getString("fld_user_group_name"));
		// Row 1 holds the label and combo, row 2 the list panel spanning both columns, and row 6
		// the OK and Cancel buttons.
		add(lblGroupName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 5, 0), 0, 0));

		cmbGroups = new UserGroupsComboBox(ctx, false);
		loadUserAnGroupInfo = new LoadUserAnGroupInfo(ctx, EMPTY_STRING);
		// Help Hint
		cmbGroups.putClientProperty("help_page", "assignUsersToUserGroup.html#groupName");
		add(cmbGroups, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 2), 10, 0));

		/////////////// whole panel //////////////////////////////////////
		JPanel pnlInternal = new JPanel();
		pnlInternal.setLayout(new GridBagLayout());

		/////////////// users not in group //////////////////////////////////////
		lstUsersNotInGroupModel = new SortedListModel(new UserNameComparator(1));
		// Each list change re-evaluates the Add All and Remove All buttons through updateButtons.
		lstUsersNotInGroupModel.addListDataListener(new UsersChangeListener());

		lstUsersNotInGroup = new JList();
		// Help Hint
		lstUsersNotInGroup.putClientProperty("help_page", "assignUsersToUserGroup.html#usersNotInGroup");
		lstUsersNotInGroup.setModel(lstUsersNotInGroupModel);
		lstUsersNotInGroup.setCellRenderer(new UsersListCellRenderer());
		lstUsersNotInGroup.getSelectionModel()
			.addListSelectionListener(new AllUsersSelectionListener());

		JScrollPane jspUsersNotInGroup = new JScrollPane(lstUsersNotInGroup);
		jspUsersNotInGroup.setPreferredSize(new Dimension(100, 100));
		// The scroll pane takes the list's border and the list loses its own, so only one border
		// is drawn.
		jspUsersNotInGroup.setBorder(lstUsersNotInGroup.getBorder());
		lstUsersNotInGroup.setBorder(null);

		JPanel pnlUsersNotInGroup = new JPanel(new GridBagLayout());
		pnlUsersNotInGroup.setBorder(new TitledBorder(resource
			.getString("tlt_users_not_in_group")));

		pnlUsersNotInGroup.add(jspUsersNotInGroup, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		// The two list panels span five rows and share the width at 0.5 each; column 1 between
		// them holds the transfer buttons.
		pnlInternal.add(pnlUsersNotInGroup, new GridBagConstraints(0, 0, 1, 5, 0.5, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 2), 0, 0));

		////////////////////// users in group ////////////////////////////////
		lstUsersInGroupModel = new UserInGroupsModel(new UserNameComparator(1));
		lstUsersInGroupModel.addListDataListener(new UsersChangeListener());

		lstUsersInGroup = new JList();
		// Help Hint
		lstUsersInGroup.putClientProperty("help_page", "assignUsersToUserGroup.html#usersInGroup");
		lstUsersInGroup.setModel(lstUsersInGroupModel);
		lstUsersInGroup.setCellRenderer(new UsersListCellRenderer());
		lstUsersInGroup.getSelectionModel().addListSelectionListener(
			new SelectedUsersSelectionListener());

		// ========= add button ============ //
		btnAdd = new JButton(new TransferUsersAction(ctx.getImageIcon("mv_left2right.png"),
				lstUsersNotInGroup, lstUsersInGroup, 0));
		// Help Hint
		btnAdd.putClientProperty("help_page", "assignUsersToUserGroup.html#addButton");
		pnlInternal.add(btnAdd, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 2, 2, 2), 0, 0));

		// ============ add all button ============== //
		btnAddAll = new JButton(new AddAllTransferUsersAction(ctx.getImageIcon("mv_left2right_all.png"),
				lstUsersNotInGroup, lstUsersInGroup, 1));
		// Help Hint
		btnAddAll.putClientProperty("help_page", "assignUsersToUserGroup.html#addAllButton");
		pnlInternal.add(btnAddAll, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		// ================= remove button ================== //
		btnRemove = new JButton(new TransferUsersAction(ctx.getImageIcon("mv_right2left.png"),
				lstUsersInGroup, lstUsersNotInGroup, 0));
		// Help Hint
		btnRemove.putClientProperty("help_page", "bulkCopyDevice.html#removeButton");
		pnlInternal.add(btnRemove, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		// ==================== remove all button ===================== //
		btnRemoveAll = new JButton(new RemoveAllTransferUsersAction(ctx
			.getImageIcon("mv_right2left_all.png"), lstUsersInGroup, lstUsersNotInGroup,
				1));
		// Help Hint
		btnRemoveAll.putClientProperty("help_page", "assignUsersToUserGroup.html#removeAllButton");
		pnlInternal.add(btnRemoveAll, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		// lstUsersInGroup
		JScrollPane jspLstUsersInGroup = new JScrollPane(lstUsersInGroup);
		jspLstUsersInGroup.setPreferredSize(new Dimension(100, 100));
		jspLstUsersInGroup.setBorder(lstUsersInGroup.getBorder());
		lstUsersInGroup.setBorder(null);

		JPanel pnlUsersInGroup = new JPanel(new GridBagLayout());
		pnlUsersInGroup.setBorder(new TitledBorder(resource.getString("tlt_users_in_group")));

		pnlUsersInGroup.add(jspLstUsersInGroup, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		pnlInternal.add(pnlUsersInGroup, new GridBagConstraints(2, 0, 1, 5, 0.5, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 0), 0, 0));

		// Put it all together
		add(pnlInternal, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		///////// ok, cancel ////////////////////////////////////
		AssignUsersToGroupHeavyAction assignUsersToGroupHeavyAction = new AssignUsersToGroupHeavyAction();
		btnAssign = new JButton(assignUsersToGroupHeavyAction);
		// Help Hint
		btnAssign.putClientProperty("help_page", "assignUsersToUserGroup.html#okButton");
		// The OK button runs the save action and is bound to Enter; Cancel hides the pane and is
		// bound to Escape.
		setEnterButton(btnAssign);

		btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page", "assignUsersToUserGroup.html#cancelButton");
		setEscapeButton(btnCancel);

		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
				btnAssign, btnCancel }, false);

		add(pnlButtons, new GridBagConstraints(0, 6, 3, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		cmbGroups.putClientProperty("GUI_SAVE_COMPONENT_STATE", Boolean.FALSE);
		// The combo tells the GUI state handling which two lists to reset when it fires, and the
		// OK button names the same two lists as its managed components.
		cmbGroups.putClientProperty("GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT",
				new Component [] { lstUsersNotInGroup, lstUsersInGroup });
		btnAssign.putClientProperty("GUI_MANAGED_STATE_COMPONENTS",
				new Component[] { lstUsersNotInGroup, lstUsersInGroup });
	}

	public String getTitle() {
		return resource.getString("main_assign_users_to_group");
	}

	public int getColumnsCount() {
		return 2;
	}

	private class AllUsersSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent lse) {
			// Add needs a selected user and a loaded group; with no group the lists may be empty
			// or stale, so transfers stay disabled.
			boolean enableAdd = lstUsersNotInGroup.getSelectedIndex() != -1 && groupSelectedBeforePreselect != null;
			btnAdd.setEnabled(enableAdd);
		}
	}

	private class SelectedUsersSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent lse) {
			boolean enableDelete = lstUsersInGroup.getSelectedIndex() != -1 && groupSelectedBeforePreselect != null;
			btnRemove.setEnabled(enableDelete);
		}
	}

	private class UsersChangeListener implements ListDataListener {

		public void contentsChanged(ListDataEvent e) {
			updateButtons();
		}

		public void intervalAdded(ListDataEvent e) {
			updateButtons();
		}

		public void intervalRemoved(ListDataEvent e) {
			updateButtons();
		}

		/**
		 * The same enable rule is repeated in the loader and in postExecute: with no group both
		 * bulk buttons are off, otherwise each is on only while its source list has users.
		 */
		private void updateButtons() {
			if (groupSelectedBeforePreselect == null) {
				btnAddAll.setEnabled(false);
				btnRemoveAll.setEnabled(false);
			} else {
				btnAddAll.setEnabled(lstUsersNotInGroupModel.getSize() > 0);
				btnRemoveAll.setEnabled(lstUsersInGroupModel.getSize() > 0);
			}
		}

	}

	/**
	 * Saves the membership shown in the in-group list for the group currently in the combo, after
	 * validate has accepted it.
	 */
	private class AssignUsersToGroupHeavyAction extends CCProgressAction implements Validator {
		static final long serialVersionUID = 0L;
		private boolean shouldDisplayMessage = true;

		public AssignUsersToGroupHeavyAction() {
			super(AssignUsersToGroupPane.this.ctx, AssignUsersToGroupPane.this.resource.getString("btn_ok"));
		}

		protected String getStatusMessage() {
			return AssignUsersToGroupPane.this.resource.getString("stm_assign_users_to_group");
		}

		protected Object execute() {
			// Copies the model's entries in display order into the list sent to the backend, so
			// users moved but not yet saved are included.
			List users = new ArrayList();
			int n = lstUsersInGroupModel.getSize();
			for (int i = 0; i < n; i++) {
				users.add(lstUsersInGroupModel.getElementAt(i));
			}

			group = cmbGroups.getSelectedUserGroup();
            boolean succ = ctx.getAccess().getUserGroupAccess()
                    .assignUsersToGroup((UserGroupPK) group.getPrimaryKey(), users);
            // On success the status pane shows the group name; collUsersInGroup is left as it was.
            if (succ) {
                ctx.getLog().logExec("logx_assign_user_user_group",
                        new Object[] { group.getName() });

                // Set the status but DO NOT RELOAD THE DATA FROM BACKEND
                ctx.getStatusPane().setStatus(
                        AssignUsersToGroupPane.this.resource.getString("ssm_group")+group.getName(),
                        AssignUsersToGroupPane.this.resource.getString("ssm_users_assigning"));

                ctx.getStatusPane().showPane();
                return null;
            }  //else return false
            // shouldUndo is set before reselecting the group, so a loader run fired by the combo
            // returns early and the user's edits stay in the lists for another try.
            shouldUndo = true;
            cmbGroups.setSelectedItem(group);
            
			return Boolean.FALSE;
		}

		/**
		 * A null result lets the save go ahead; a non-null one stops it, with shouldDisplayMessage
		 * deciding whether the text is shown.
		 */
		public String validate() {
			// an unchanged assignment is rejected without a message
			shouldDisplayMessage = true;
			if (cmbGroups.getSelectedUserGroup() == null) {
				return "Please select user group!";
			} else {
				// for nothing changed
				Collection oldUsersInGroup = lstUsersInGroupModel.getDelegate();
				Collection newUsersInGroup = collUsersInGroup;
				if (oldUsersInGroup != null && newUsersInGroup != null) {
					// containsAll in both directions tests for the same members regardless of
					// order, so loaded [a, b] and edited [b, a] count as unchanged and the save is
					// silently skipped.
					if (oldUsersInGroup.containsAll(newUsersInGroup)
							&& newUsersInGroup.containsAll(oldUsersInGroup)) {
						shouldDisplayMessage = false;
						return "";
					}
				}
			}
			return null;
		}

		public boolean shouldDisplayMessage() {
			return shouldDisplayMessage;
		}
	}

	private class TransferUsersAction extends TransferSortedListAction {
		static final long serialVersionUID = 0L;

		public TransferUsersAction(String name, JList lstFrom, JList lstTo, int mode) {
			super(name, lstFrom, lstTo, mode);
		}

		public TransferUsersAction(Icon icon, JList lstFrom, JList lstTo, int mode) {
			super(icon, lstFrom, lstTo, mode);
		}

		/**
		 * After the base class moves the users, the flag is cleared when the in-group list again
		 * matches the loaded membership, for example after adding a user and then removing them.
		 */
		public void actionPerformed(ActionEvent ae) {
			super.actionPerformed(ae);
			// track whether the group membership differs from the loaded one
			generalInvitationMessage = true;
			Collection oldUsersInGroup = lstUsersInGroupModel.getDelegate();
			Collection newUsersInGroup = collUsersInGroup;
			if (oldUsersInGroup != null && newUsersInGroup != null) {
				if (oldUsersInGroup.containsAll(newUsersInGroup)
						&& newUsersInGroup.containsAll(oldUsersInGroup)) {
					generalInvitationMessage = false;
				}
			}
		}
	}

	/**
	 * Both branches return the same resource key, so the header text does not depend on
	 * generalInvitationMessage.
	 */
	public String getInvitationMessage() {
		if (generalInvitationMessage) {
			return resource.getString("hdr_assign_users_to_group");
		} else {
			return resource.getString("hdr_assign_users_to_group");
		}
	}

	/**
	 * Exposes the inherited backing list so the pane can compare the edited membership with
	 * collUsersInGroup.
	 */
	private class UserInGroupsModel extends SortedListModel {
		static final long serialVersionUID = 0L;

		public UserInGroupsModel(Comparator delegateComparator) {
			super(delegateComparator);
		}

		private List getDelegate() {
			return delegate;
		}

	}

	private class LoadUserAnGroupInfo extends CCProgressAction {
		static final long serialVersionUID = 0L;

		public LoadUserAnGroupInfo(CCContext ctx, String name) {
			super(ctx, name);
		}

		protected String getStatusMessage() {
			return AssignUsersToGroupPane.this.resource.getString("prg_refreshing_users");
		}

		/**
		 * The group now in the combo is the one to load; groupSelectedBeforePreselect still names
		 * the group whose edits are on screen.
		 */
		protected Object execute() {
			group = cmbGroups.getSelectedUserGroup();

			// check if all the necessary info was saved or not
			Collection oldUsersInGroup = lstUsersInGroupModel.getDelegate();
			Collection newUsersInGroup = collUsersInGroup;
			// if user started a change right now
			boolean success = true;
			// No save prompt on the first load, or when either list is null because nothing has
			// been loaded yet.
			if (oldUsersInGroup != null && newUsersInGroup != null && (!firstTime)) {
				// A failed save reselected the old group; returning here skips the reload so the
				// edited lists stay intact.
				if (shouldUndo) {
					// a failed save is being undone, do not ask again and keep the edited lists
					shouldUndo = false;
					return null;
				} else {
					if (oldUsersInGroup.containsAll(newUsersInGroup)
							&& newUsersInGroup.containsAll(oldUsersInGroup)) {
						// nothing changed
					} else {
						int option = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
								AssignUsersToGroupPane.this.resource.getString("msg_want_to_save_changes"),
								AssignUsersToGroupPane.this.resource
									.getString("hdr_assign_users_to_group"), JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE);
						// Answering No falls through to the reload below, which throws the edits
						// away.
						if (option == JOptionPane.YES_OPTION) {
							if (groupSelectedBeforePreselect != null) {
								List users = new ArrayList();
								int n = lstUsersInGroupModel.getSize();
								for (int i = 0; i < n; i++) {
									users.add(lstUsersInGroupModel.getElementAt(i));
								}

                                // Edits are saved to the group they were made for, not to the
                                // group just chosen in the combo.
                                success = ctx.getAccess()
                                        .getUserGroupAccess()
                                        .assignUsersToGroup(
                                        		(UserGroupPK) groupSelectedBeforePreselect
                                                .getPrimaryKey(), users);
                                
                                if (success) {
                                    ctx.getLog().logExec( "logx_assign_user_user_group",
                                        new Object[] { groupSelectedBeforePreselect.getName() });
                                } else {
									// On failure the combo goes back to the edited group and
									// shouldUndo makes the next loader run keep the lists; success
									// stays false, so nothing is reloaded here.
									group = groupSelectedBeforePreselect;
									shouldUndo = true; 
									cmbGroups.setSelectedItem(group);
								}
							}
						}
					}
				}
			}
			if (success) {
				shouldUndo = false;
				// From here on, the lists belong to the newly selected group.
				groupSelectedBeforePreselect = group;
				if (group != null) {
					collUsersInGroup = ctx.getAccess().getUserGroupAccess()
							.getUsersForGroup((UserGroupPK) group.getPrimaryKey());
				} else {
					// The list is not know yet
					collUsersInGroup = Collections.EMPTY_LIST;
				}
				// The super user is kept out of both lists: removed from the members here and
				// skipped in the loop below.
				collUsersInGroup.remove(superUser);
				collUsersNotInGroup = new ArrayList();
				collAllUsersData = ctx.getAccess().getUserAccess().getAllUsersData(false);

				// Users not in the group are built from the full user list, so every user except
				// the super user lands in exactly one of the two lists.
				for (Iterator ite = collAllUsersData.iterator(); ite.hasNext();) {
					UserData userData = (UserData) ite.next();
					UserPK userPk = new UserPK(userData.getName());
					if (userPk.equals(superUser) || collUsersInGroup.contains(userPk)) {
						continue;
					}
					collUsersNotInGroup.add(userPk);
				}

				lstUsersInGroupModel.setElements(collUsersInGroup);
				lstUsersNotInGroupModel.setElements(collUsersNotInGroup);

				if (groupSelectedBeforePreselect == null) {
					btnAddAll.setEnabled(false);
					btnRemoveAll.setEnabled(false);
				} else {
					btnAddAll.setEnabled(lstUsersNotInGroupModel.getSize() > 0);
					btnRemoveAll.setEnabled(lstUsersInGroupModel.getSize() > 0);
				}

				// A reload replaces both lists, so any old selection is gone and the single-item
				// buttons start disabled.
				btnAdd.setEnabled(false);
				btnRemove.setEnabled(false);
			}
			generalInvitationMessage = true;
			setInvitationMessageToContainer();
			getStateControler().saveState();
			// Null on success, Boolean.FALSE when the save before switching groups failed.
			return success ? null : Boolean.FALSE;
		}
	}

	protected void preExecute() {
		super.preExecute();
		// change to the user and group management
		int selectedManager = ctx.getMainPane().getSelectedManager();
		// Switches the main pane to manager 2 when another manager is showing.
		if (selectedManager != 2) {
			ctx.getMainPane().selectManager(2);
		}

		// Starts from the group selected in the main pane, or its parent group when none is
		// selected.
		group = pnlMain.getSelectedUserGroup();
		if (group == null) {
			group = pnlMain.getSelectedParentUserGroup();
		}
		// The super-user group is never offered, the same rule execute uses when it builds the
		// combo list.
		if (group != null && group.getName().equals("CC Super-User")) {
			group = null; 
		}
		groupSelectedBeforePreselect = group;
		firstTime = true;
		generalInvitationMessage = true;
		shouldUndo = false;

	}

	protected Object execute() {
		// The groups are copied into a new list so the super-user group can be removed; breaking
		// straight after the remove keeps the iterator from being used on the changed list.
		groups = new ArrayList(ctx.getAccess().getUserGroupAccess().getAllUserGroups());
		for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
			UserGroup superGroup = (UserGroup) iterator.next();
			if (superGroup.getName().equals("CC Super-User")) {
				groups.remove(superGroup);
				break;
			}
		}
		Collections.sort(groups, new UserGroupComparator());
		cmbGroups.updateComboBox(groups, Boolean.FALSE.booleanValue());

		// With no preselected group the first group in sorted order is used; an empty group list
		// leaves group null and the lists empty.
		if (group == null && groups.size() > 0) {
			group = (UserGroup) groups.toArray()[0];
			groupSelectedBeforePreselect = group;
			cmbGroups.setSelectedIndex(0);
		} else {
			cmbGroups.setSelectedItem(group);
		}

		superUser = new UserPK((ctx.getAccess()).getUserAccess().getSuperUserName());

		// Called directly rather than through the combo, with firstTime still true, so no save
		// prompt appears; from then on combo changes can prompt.
		loadUserAnGroupInfo.execute();
		firstTime = false;
		return Boolean.TRUE;
	}

	protected void postExecute(Object obj) {
		// execute returns Boolean.TRUE, so this branch runs after each load.
		boolean success = ((Boolean) obj).booleanValue();
		if (success) {
			// The loader is detached while the items are replaced and reselected, so those changes
			// do not start a load, and is then attached as the combo's action.
			cmbGroups.setAction(null);
			// A blank entry is offered only when no group could be chosen.
			boolean includeBlankItem = group == null;
			cmbGroups.updateComboBox(groups, includeBlankItem);
			cmbGroups.selectUserGroup(group);
			cmbGroups.setAction(loadUserAnGroupInfo);

			// Lists are set again from the collections the loader filled during execute.
			lstUsersInGroupModel.setElements(collUsersInGroup);
			lstUsersNotInGroupModel.setElements(collUsersNotInGroup);

			if (groupSelectedBeforePreselect == null) {
				btnAddAll.setEnabled(false);
				btnRemoveAll.setEnabled(false);
			} else {
				btnAddAll.setEnabled(lstUsersNotInGroupModel.getSize() > 0);
				btnRemoveAll.setEnabled(lstUsersInGroupModel.getSize() > 0);
			}

			btnAdd.setEnabled(false);
			btnRemove.setEnabled(false);

			generalInvitationMessage = true;
			setInvitationMessageToContainer();

			btnAdd.setEnabled(false);
			btnRemove.setEnabled(false);
			// Specific to this window
			shouldShowPanel = true;

			getStateControler().saveState();
		}

		super.postExecute(obj);
	}

	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	/**
	 * Validation rejects Add All without a message when there are no outside users left to move.
	 */
	private class AddAllTransferUsersAction extends TransferUsersAction {
		public AddAllTransferUsersAction(Icon icon, JList lstFrom, JList lstTo, int mode) {
			super(icon, lstFrom, lstTo, mode);

		}
		// nothing to transfer: reject without a message
		public String validate() {
			if (lstUsersNotInGroupModel.getSize() == 0) {
				return EMPTY_STRING;
			}
			return null;
		}
	}

	/**
	 * Validation rejects Remove All without a message when the group has no members left to move.
	 */
	private class RemoveAllTransferUsersAction extends TransferUsersAction {
		public RemoveAllTransferUsersAction(Icon icon, JList lstFrom, JList lstTo, int mode) {
			super(icon, lstFrom, lstTo, mode);
		}
		// nothing to transfer: reject without a message
		public String validate() {
			if (lstUsersInGroupModel.getSize() == 0) {
				return EMPTY_STRING;
			}
			return null;
		}
	}

	/**
	 * Sets the wait cursor and at once restores the default cursor on the option component.
	 */
	public void actionPerformed(ActionEvent e) {
		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
	}
}
