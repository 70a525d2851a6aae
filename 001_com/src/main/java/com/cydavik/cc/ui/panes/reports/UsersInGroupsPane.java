/*
 * Builds a two-column report that lists each user group followed by its members, and opens a
 * dialog with a group's policies on a double-click or the Enter key. execute walks all groups,
 * adding one header row per group and one row per member uid, and has GroupPoliciesDialog load its
 * data. postExecute copies those rows into lstUsersInGroups, which UsersInGroupsModel reads. The
 * table shows a UsersInGroupsSorter over that model, so view rows go through getGroupName and
 * sorter.modelIndex before lookup. The manage-report button hands the model's data to
 * ManageReportDataDialog.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.reports.details.GroupPoliciesDialog;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.table.UsersInGroupsSorter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

public class UsersInGroupsPane extends CCActionPane {

	/**
	 * Marks a group header row: it fills the user column of the row that names the group, and
	 * UsersInGroup.compareTo checks for it.
	 */
	private static final String DELIMITER = "-------------";
	private static final String CMD_CLOSE = "CMD_CLOSE";
	private static final String CMD_MANAGE_REPORT = "CMD_MANAGE_REPORT";
	private JTable tblUsersInGroups;
	private UsersInGroupsModel tblModel;

	private JButton btnCancel, btnManageReport;
	/**
	 * Rows of UsersInGroup; created empty in the constructor so the model can be read before the
	 * first run, and refilled on each postExecute.
	 */
	protected List lstUsersInGroups;
	
	protected GroupPoliciesDialog groupPoliciesDialog;

    private LocalizedMessages localizedMessages;
    private TableSorter sorter;
    

	public UsersInGroupsPane(CCContext ctx) {
		super(ctx);
		
		this.putClientProperty("help_page", "usersInGroups.html");
		lstUsersInGroups = new ArrayList();
        localizedMessages = new LocalizedMessages(ctx.getLocale());
		this.getStateControler().setStateControllerEnabled(false);
	}
	

	@Override
	public void initComponents() {
		this.tblModel = new UsersInGroupsModel();
		this.tblUsersInGroups = new CCTable();
		this.sorter = new UsersInGroupsSorter(this.tblModel, this.tblUsersInGroups.getTableHeader());
		this.tblUsersInGroups.setModel(sorter);
		// The model does not override getColumnClass, so both columns are Object-typed and are
		// compared with this comparator.
		this.sorter.setColumnComparator(Object.class, TableSorter.COMPARABLE_COMAPRATOR);
		this.tblUsersInGroups.putClientProperty("help_page","usersInGroups.html#usersInGroups");

		// Created once here and reused for every double-click, every Enter press and every run of
		// execute.
		groupPoliciesDialog = new GroupPoliciesDialog(ctx);

		MouseAdapter usersInGroupsmouseAdapter = new MouseAdapter() {
			@Override
			public void mouseClicked (MouseEvent me) {
				if (MouseEventUtils.isDoubleClick(me)) {
					JTable table = (JTable) me.getComponent();
					TableModel model = table.getModel();
					int rowIndex = table.getSelectedRow();
					if ( rowIndex < 0 )
						return;
					
					// The selected index is a view index; getGroupName maps it through the sorter
					// to the row's group name, the key GroupPoliciesDialog stores policies under.
					String groupName = getGroupName(rowIndex);
					groupPoliciesDialog.show(groupName);
				}
			}

		};
		this.tblUsersInGroups.addMouseListener(usersInGroupsmouseAdapter);

		JScrollPane jspTblUsers = new JScrollPane(tblUsersInGroups);
		jspTblUsers.setPreferredSize(new Dimension(150, 320));
		this.add(jspTblUsers, 
			new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(4, 4, 4, 4), 0, 0));

		this.btnManageReport = new JButton(resource.getString("btn_manage_report_data"));
		this.btnManageReport.putClientProperty("help_page","usersInGroups.html#manageReport");
		this.btnManageReport.setActionCommand(CMD_MANAGE_REPORT);
		this.btnManageReport.addActionListener(this);
	
		this.btnCancel = new JButton(resource.getString("btn_cancel"));
		this.btnCancel.putClientProperty("help_page","usersInGroups.html#closeButton");
		this.btnCancel.setActionCommand(CMD_CLOSE);
		this.btnCancel.addActionListener(this);
		
		JPanel pnlButtons = GUIUtils.constructButtonsPane(
				new Object[] { btnManageReport, btnCancel }, false);
		this.add(pnlButtons, 
				new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, 
						GridBagConstraints.EAST, GridBagConstraints.NONE, 
						new Insets(0, 0, 4, 5), 0, 0));

	    // Enter on the table opens the group policies of the selected row
	    ActionMap actionMap = tblUsersInGroups.getActionMap();
	    // Replacing the action under this standard Swing key name means Enter no longer moves the
	    // selection to the next row.
	    actionMap.put("selectNextRowCell", new EnterAction());
	    
	    ActionListener actionListener = new CloseAction();
	    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	    // Escape hides the policies dialog, but only while its root pane itself has focus
	    // (WHEN_FOCUSED).
	    JRootPane rootPane = groupPoliciesDialog.getRootPane();
	    rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_FOCUSED);
	}

	private class EnterAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			Object o = e.getSource();
			if ( o instanceof JTable ) {
				JTable table = (JTable) o;
				TableModel model = table.getModel();
				int rowIndex = table.getSelectedRow();
				if ( rowIndex < 0 )
					return;
				
				String groupName = getGroupName(rowIndex);
				groupPoliciesDialog.show(groupName);
			}
		}
		
	}
	
	/**
	 * Header rows and member rows both carry their group's name, so picking a user row opens the
	 * same policies as that group's header row.
	 */
	private String getGroupName(int viewRow) {
		UsersInGroup uig = (UsersInGroup) tblModel.getObjectForRow(sorter.modelIndex(viewRow));
		return uig.groupName;
	}

	private class CloseAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			groupPoliciesDialog.setVisible(false);
		}

	}

	@Override
	public String getTitle() {
		return resource.getString("main_users_in_groups");
	}

	public int getColumnsCount() {
		return 1;
	}

	@Override
	protected Object execute() {
		// Example: group A with users u1 and u2 and group B with none give the rows [A,
		// DELIMITER], [blank, u1], [blank, u2], [B, DELIMITER].
		Collection usrGroups = new ArrayList();
		Collection groupColl = access.getUserGroupAccess().getAllUserGroups();
		if (groupColl != null) {
			Iterator grIter = groupColl.iterator();
			while (grIter.hasNext()) {
				UserGroup group = (UserGroup) grIter.next();
				usrGroups.add(new UsersInGroup(group.getName(), DELIMITER, group.getName()));
				Collection usersInGroup = access.getUserGroupAccess().getUsersForGroup((UserGroupPK)group.getPrimaryKey());
				// A null member collection leaves the group with only its header row.
				if (usersInGroup == null)
					continue;
				Iterator usIter = usersInGroup.iterator();
				while (usIter.hasNext()) {
					usrGroups.add(new UsersInGroup("", ((UserPK)usIter.next()).getUid(), group.getName()));
				}
			}
		}
		
		// load group policies
		groupPoliciesDialog.doNonUILogic();
		
		access.getSystemAccess().logAuditTrailMessage(MessageCode.USERSINGROUP_REPORT_INVOKED, null);
		return usrGroups;
	}

	@Override
	protected void postExecute(Object obj) {
		// The list is cleared first, so a result that is not a Collection leaves the table empty.
		lstUsersInGroups.clear();
		if (obj instanceof Collection) {
			Collection usrGroups = (Collection) obj;
			if (usrGroups != null) {
				Iterator usIter = usrGroups.iterator();
				while (usIter.hasNext()) {
					UsersInGroup usersInGroup = (UsersInGroup) usIter.next();
					lstUsersInGroups.add(usersInGroup);
				}
			    this.tblModel.fireTableDataChanged();
			}
		}
		this.shouldShowPanel = true;
		// Manage-report stays disabled when no rows were loaded.
		this.btnManageReport.setEnabled(this.tblModel.getRowCount() != 0);

		super.postExecute(obj);
		// Selects the first row and focuses the table after the superclass has handled the result,
		// so Enter acts on that row at once.
		this.tblUsersInGroups.getSelectionModel().setSelectionInterval(0, 0);
		this.tblUsersInGroups.grabFocus();
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The wait cursor stays on the option component while the command runs and is reset
		// afterwards.
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		String cmd = e.getActionCommand();
		if (cmd.equals(CMD_CLOSE)) {
			this.hidePane();
		} else if (cmd.equals(CMD_MANAGE_REPORT)) {
			// The export is built from tblModel, not from the sorter the table shows.
			String data = ManageReportsUtil.getDataFromTable(tblModel);
			ManageReportDataDialog reportDialog = new ManageReportDataDialog(this.ctx, getTitle(), data, tblUsersInGroups);
			reportDialog.show();
		}
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	public void showPane() {
	    // Sorting is reset on every show, then set with status 1 on the group column and then on
	    // the user column.
	    this.sorter.cancelSorting();
	    this.sorter.setSortingStatus(0, 1);
	    this.sorter.setSortingStatus(1, 1);		
	    
	    super.showPane();
	}	
	
	private class UsersInGroupsModel extends ViewTableModel {
	
		public UsersInGroupsModel() {
		}

		public int getColumnCount() {
			return 2;
		}
		public int getRowCount() {
			if ( lstUsersInGroups == null ) 
				return 0;

			return lstUsersInGroups.size();
		}
		/**
		 * Both columns pass their field through LocalizedMessages, setting it as the current
		 * message before asking for its localized form; column indexes other than 0 and 1 give
		 * null.
		 */
		public Object getValueAt(int row, int col) {
			UsersInGroup uig = (UsersInGroup)lstUsersInGroups.get(row);
			switch (col) {
				case 0: 
                            localizedMessages.setMessage(uig.getField1());
                            return localizedMessages.getLocalizedMessageByNonLocalized(uig.getField1());
				case 1: 
                            localizedMessages.setMessage(uig.getField2());
                            return localizedMessages.getLocalizedMessageByNonLocalized(uig.getField2());			    
			}
			return null;
		}
		public String getColumnName(int col) {
			switch (col) {
				case 0: return resource.getString("th_user_group_name");
				case 1: return resource.getString("th_user_name");
			}
			return null;
		}
		/**
		 * Does nothing, so clear leaves lstUsersInGroups unchanged.
		 */
		public void clear() {
		}
		public Object getObjectForRow(int row) {
			return lstUsersInGroups.get(row);
		}
	
	}
	
	/**
	 * One table row: field1 is the group column (the group name on header rows, blank on member
	 * rows), field2 is the user column (DELIMITER or a uid), and groupName is the owning group on
	 * every row.
	 */
	private class UsersInGroup implements Comparable {
		private String field1;
		private String field2;
		private String groupName;
		
		public UsersInGroup(String field1, String field2, String groupName) {
			this.field1 = field1;
			this.field2 = field2;
			this.groupName = groupName;
		}

		/**
		 * Rows from different groups compare as equal, and so does a header row when it is the
		 * receiver; within a group, member uids compare in reverse order. For example, this
		 * "alice" against other "bob" gives "bob".compareTo("alice"), a positive value, so "alice"
		 * sorts after "bob".
		 */
		public int compareTo(Object o) {
			UsersInGroup other = (UsersInGroup)o;
			if (other.groupName.equals(this.groupName)) {
			    if (this.field2.equals(DELIMITER)) {
			        return 0;
			    }
				return other.getField2().compareTo(this.field2);
			}
			return 0;
		}
		
		
		
		/**
         * @return the field1
         */
        public String getField1() {
            return field1;
        }


        /**
         * @return the field2
         */
        public String getField2() {
            return field2;
        }


        /**
         * @param field1 the field1 to set
         */
        public void setField1(String field1) {
            this.field1 = field1;
        }


        /**
         * @param field2 the field2 to set
         */
        public void setField2(String field2) {
            this.field2 = field2;
        }
    }

}
