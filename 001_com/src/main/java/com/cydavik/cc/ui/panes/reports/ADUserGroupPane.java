/*
 * A Swing report pane that lists the directory users belonging to LDAP groups the operator picks.
 * execute fills a checkbox list with LDAP modules whose two flags are both SUFFICIENT. Ticking or
 * unticking a server reloads the available-groups table for all ticked servers. Add and Remove
 * move rows between the available and selected tables, whose LDAPTableModel lists the outer class
 * reads and edits directly. Apply fetches the users of the selected groups into the sorted results
 * table and enables CSV export, and postExecute empties all three tables.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.dto.security.LdapUser;
import com.cydavik.cc.bl.objects.dto.security.LdapUserGroupJaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.LdapModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.security.objects.LDAPUserGroupDefinition;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CollapsablePane;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The pane is the item listener of every server checkbox built with a module, and the selection
 * listener of both group tables. It also serves as the action listener for the Close and export
 * buttons.
 */
public class ADUserGroupPane extends CCActionPane implements ItemListener, ListSelectionListener, ReportWithApplyButton {

	/**
	 * Action commands that actionPerformed compares against to tell the Close button from the
	 * export button.
	 */
	private static final String CMD_CLOSE = "CMD_CLOSE";
	private static final String CMD_CSV = "CMD_CSV";

	private static final long serialVersionUID = 4288929860939436474L;

	/**
	 * Built during field initialisation, which runs after the superclass constructor returns, so
	 * it gets the inherited ctx as it stands at that point.
	 */
	private ModuleListChangeAction moduleListChangeAction = new ModuleListChangeAction(ctx);
	private JPanel filterPanel, pnlGrid, pnlADUserGroups;

	private JLabel lblLDAPServer;

	private JList lstADServers;

	private JTable tblAviableGroups, tblSelectedGroups, tblUsers;

	private JButton btnAdd, btnRemove, btnApply, btnClear, btnCancel, btnManageReportData;

	private JLabel lblAvailable, lblSelected;

	private CollapsablePane twister;

	// models
	private LDAPTableModel ldapAviableTableModel, ldapSelectedTableModel;

	/**
	 * Rows reach tblUsers only through the sorter, so row indices seen on tblUsers are view
	 * indices, not indices into userList.
	 */
	private LdapUsersModel usersModel;

	private TableSorter sorter;

	private ADUserGroupReportDetailsListener adUserGroupReportDetailsListener;

	/**
	 * The state controller is switched off for this pane right after the superclass is set up.
	 */
	public ADUserGroupPane(CCContext ctx) {
		super(ctx);
		getStateControler().setStateControllerEnabled(false);
	}

	/**
	 * Builds three stacked areas: the collapsible filter panel, the scrolling users table and a
	 * bottom bar with export and close buttons. No data is loaded here; execute and the actions
	 * fill the models later.
	 */
	@Override
	public void initComponents() {

		filterPanel = new JPanel();
		filterPanel.setLayout(new GridBagLayout());
		pnlGrid = new JPanel();
		pnlGrid.setLayout(new GridBagLayout());

		// filter panel
		pnlADUserGroups = new JPanel();
		pnlADUserGroups.setLayout(new GridBagLayout());

		lblLDAPServer = new JLabel(resource.getString("lbl_ad_server") + "*");
		lblLDAPServer.setFont(lblLDAPServer.getFont().deriveFont(Font.BOLD));

		lstADServers = new CheckBoxList();
		// This size is replaced by the 200x100 set further down before the list is laid out.
		lstADServers.setPreferredSize(new Dimension(300, 300));

		// tables for groups selection
		ldapAviableTableModel = new LDAPTableModel();
		tblAviableGroups = new CCTable(ldapAviableTableModel);
		tblAviableGroups.putClientProperty("help_page", "ADUserGroup.html#availableGroups");
		tblAviableGroups.getSelectionModel().addListSelectionListener(this);
		// Listening to the column selection model as well means that moving between cells of the
		// same row still re-runs valueChanged.
		tblAviableGroups.getColumnModel().getSelectionModel().addListSelectionListener(this);
		tblAviableGroups.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		ldapSelectedTableModel = new LDAPTableModel();
		tblSelectedGroups = new CCTable(ldapSelectedTableModel);
		tblSelectedGroups.putClientProperty("help_page", "ADUserGroup.html#selectedGroups");
		usersModel = new LdapUsersModel();

		tblSelectedGroups.getSelectionModel().addListSelectionListener(this);
		tblSelectedGroups.getColumnModel().getSelectionModel().addListSelectionListener(this);

		// Both columns of each group table receive the whole LdapUserGroupJaasPolicyModule,
		// because getValueAt ignores the column. The renderer then picks the field to show.
		tblAviableGroups.getColumnModel().getColumn(0).setCellRenderer(new LDAPTableRenderer());
		tblAviableGroups.getColumnModel().getColumn(1).setCellRenderer(new LDAPTableRenderer());
		tblAviableGroups.getColumnModel().getColumn(0).setHeaderValue(resource.getString("lbl_ad_server"));
		tblAviableGroups.getColumnModel().getColumn(1).setHeaderValue(resource.getString("th_user_group"));
		tblSelectedGroups.getColumnModel().getColumn(0).setCellRenderer(new LDAPTableRenderer());
		tblSelectedGroups.getColumnModel().getColumn(1).setCellRenderer(new LDAPTableRenderer());
		tblSelectedGroups.getColumnModel().getColumn(0).setHeaderValue(resource.getString("lbl_ad_server"));
		tblSelectedGroups.getColumnModel().getColumn(1).setHeaderValue(resource.getString("th_user_group"));

		// result table
		sorter = new TableSorter(usersModel);
		tblUsers = new CCTable(sorter);
		tblUsers.putClientProperty("help_page", "ADUserGroup.html#users");
		sorter.setTableHeader(tblUsers.getTableHeader());
		tblUsers.setName("MainTable");

		// Buttons
		btnAdd = new JButton();
		btnAdd.putClientProperty("help_page", "ADUserGroup.html#add");
		btnAdd.setAction(new AddLdapUserGroupHeavyAction());
		btnAdd.setText(resource.getString("btn_add"));
		btnAdd.setIcon(ctx.getImageIcon("mv_left2right.png"));
		btnAdd.setHorizontalTextPosition(SwingConstants.LEFT);
		btnRemove = new JButton();
		btnRemove.putClientProperty("help_page", "ADUserGroup.html#remove");
		btnRemove.setAction(new RemoveLdapUserGroupHeavyAction());
		btnRemove.setText(resource.getString("btn_remove"));
		btnRemove.setIcon(ctx.getImageIcon("mv_right2left.png"));

		JPanel pnlButtons = new JPanel(new GridBagLayout());

		pnlButtons.add(btnAdd, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		        new Insets(0, 0, 2, 0), 0, 0));
		pnlButtons.add(btnRemove, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		        new Insets(2, 0, 0, 0), 0, 0));

		// Apply runs as a progress action that is also a Validator, so its validate result depends
		// on the selected-groups table.
		btnApply = new JButton(new ApplyFilterHeavyAction(ctx, resource.getString("btn_apply")));
		btnApply.putClientProperty("help_page", "ADUserGroup.html#apply");
		btnClear = new JButton(new ClearFilterAction());
		btnClear.setText(resource.getString("btn_clear_chat"));
		btnClear.putClientProperty("help_page", "ADUserGroup.html#clear");
		// Clear starts disabled, and ModuleListChangeAction enables it once a server is ticked.
		btnClear.setEnabled(false);

		btnManageReportData = new JButton(resource.getString("btn_save_to_file"));
		btnManageReportData.putClientProperty("help_page", "ADUserGroup.html#manageReportData");
		btnManageReportData.setActionCommand(CMD_CSV);
		btnManageReportData.addActionListener(this);
		// Export stays disabled until an Apply returns at least one user.
		btnManageReportData.setEnabled(false);

		lblAvailable = new JLabel(resource.getString("lbl_user_group_available"));
		lblSelected = new JLabel(resource.getString("lbl_user_group_selected"));

		lstADServers.setPreferredSize(new Dimension(200, 100));

		JScrollPane scrAviableTable = new JScrollPane(tblAviableGroups);
		JScrollPane scrSelectedTable = new JScrollPane(tblSelectedGroups);
		JScrollPane scrUsers = new JScrollPane(tblUsers);

		scrUsers.setPreferredSize(new Dimension(200, 100));
		scrAviableTable.setPreferredSize(new Dimension(200, 100));
		scrSelectedTable.setPreferredSize(new Dimension(200, 100));

		// The collapsible pane wraps filterPanel and shows the report title.
		twister = new CollapsablePane(filterPanel, getTitle());
		btnCancel = new JButton(resource.getString("btn_close"));
		btnCancel.putClientProperty("help_page", "ADUserGroup.html#close");
		btnCancel.setActionCommand(CMD_CLOSE);
		btnCancel.addActionListener(this);

		JPanel bottom = new JPanel();
		bottom.setLayout(new GridBagLayout());

		bottom.add(btnManageReportData, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2,
		        2, 2, 2), 0, 0));
		bottom.add(btnCancel, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(2, 2, 2,
		        2), 0, 0));

		pnlADUserGroups.setBorder(BorderFactory.createTitledBorder(resource.getString("tlt_ad_user_groups_border")));
		pnlADUserGroups.add(lblAvailable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		        new Insets(2, 10, 2, 10), 0, 0));
		pnlADUserGroups.add(lblSelected, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
		        2, 10, 2, 10), 0, 0));

		pnlADUserGroups.add(scrAviableTable, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		        new Insets(2, 10, 10, 10), 0, 0));
		pnlADUserGroups.add(pnlButtons, new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		        new Insets(0, 0, 0, 0), 0, 0));
		pnlADUserGroups.add(scrSelectedTable, new GridBagConstraints(2, 1, 1, 2, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
		        new Insets(2, 10, 10, 10), 0, 0));

		// build filter panel
		filterPanel.add(lblLDAPServer, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
		        new Insets(5, 5, 2, 2), 0, 0));
		filterPanel.add(lstADServers, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL,
		        new Insets(2, 5, 2, 10), 0, 0));

		filterPanel.add(pnlADUserGroups, new GridBagConstraints(2, 0, 2, 2, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		        new Insets(5, 2, 2, 2), 0, 0));
		filterPanel.add(btnApply, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
		        new Insets(2, 2, 2, 2), 0, 0));
		filterPanel.add(btnClear, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 2,
		        2, 2), 0, 0));

		// Mouse listener for user table
		adUserGroupReportDetailsListener = new ADUserGroupReportDetailsListener();
		tblUsers.addMouseListener(adUserGroupReportDetailsListener);

		// pane layout
		add(twister, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 10,
		        2), 0, 0));
		add(scrUsers, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0,
		        0));
		add(bottom, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),
		        0, 0));
	}

	/**
	 * Each time the pane is shown, Clear is disabled, any sorting is cancelled, and columns 0 and
	 * then 1 are given sorting status 1 before the superclass shows the pane.
	 */
	public void showPane() {
		btnClear.setEnabled(false);		// disable clear
		sorter.cancelSorting();
		sorter.setSortingStatus(0, 1);
		sorter.setSortingStatus(1, 1);
		super.showPane();
	}

	protected String getStatusMessage() {
		return resource.getString("prg_refreshing_loading");
	}

	/**
	 * A fresh SortedListModel is installed on every run, so checkboxes ticked earlier are
	 * discarded. The method returns TRUE once the module list is built, and null after printing
	 * the stack trace if any exception escapes.
	 */
	@Override
	protected Object execute() {
		SortedListModel model = new SortedListModel(new CheckboxComparator());
		lstADServers.setModel(model);
		try {
			Collection col = access.getSecurityConfigurationAccess().getAllModules();
			Iterator it = col.iterator();
			while (it.hasNext()) {
				JaasPolicyModule module = (JaasPolicyModule) it.next();
				if (module instanceof LdapModule) {
					// The match ignores case, so a module with flag "sufficient" and authorization
					// flag "Sufficient" is listed. A module with flag "REQUIRED" is skipped, as is
					// any module that is not an LdapModule.
					if ("SUFFICIENT".equalsIgnoreCase(module.getModuleFlag()) && "SUFFICIENT".equalsIgnoreCase(module.getModuleAuthorizationFlag())) {
						model.addElement(new JCheckboxEx(module.getModuleName(), module));
					} else {
						continue;
					}
				} else {
					continue;
				}
			}
			if (model.isEmpty()) {
				// The empty-result dialog is queued on the event dispatch thread rather than shown
				// from here.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						GUIUtils.createMessageDialog(resource.getString("msg_no_report_records_found"), 1, ctx).setVisible(true);
					}
				});
			}
			return Boolean.valueOf(true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Runs the report for the groups in the selected table and puts the returned users into the
	 * results model.
	 */
	private class ApplyFilterHeavyAction extends CCProgressAction implements Validator {
		private static final long serialVersionUID = -1632080481772424231L;

		protected String getStatusMessage() {
			return resource.getString("stm_please_wait");
		}

		public ApplyFilterHeavyAction(CCContext ctx, String text) {
			super(ctx, text);
		}

		/**
		 * The returned collection is cast to ArrayList, so it must be an ArrayList or null. A null
		 * result leaves the table with zero rows and export disabled. The audit message is logged
		 * before the model is updated.
		 */
		protected Object execute() {
			Collection lstUsers = access.getSecurityConfigurationAccess().getUsersFromLdapUserGroups(ldapSelectedTableModel.getLdapUserGroups());
			access.getSystemAccess().logAuditTrailMessage(MessageCode.AD_USER_GROUP_REPORT_INVOKED, null);
			usersModel.setUserList((ArrayList) lstUsers);
			btnManageReportData.setEnabled((lstUsers != null) && (lstUsers.size() > 0));
			return null;
		}

		/**
		 * Returning false means the action reports no message when it finishes.
		 */
		public boolean shouldDisplayMessage() {
			return false;
		}

		/**
		 * Returns an empty string when the selected table has no rows, and null when it has at
		 * least one.
		 */
		public String validate() {

			if (ldapSelectedTableModel.getLdapUserGroups().size() == 0) {
				return "";
			} else {
				return null;
			}
		}
	}

	/**
	 * Copies the highlighted rows of the available table into the selected table, then removes
	 * them from the available list. Removal waits until after the copy loop, so the selected row
	 * indices stay valid while copying. For example, selecting rows 1 and 3 of [A,B,C,D] appends B
	 * and D to the selected list and leaves [A,C] available.
	 */
	private class AddLdapUserGroupHeavyAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			int sel = tblAviableGroups.getSelectedRowCount();
			ArrayList arr = new ArrayList();
			for (int i = 0; i < sel; i++) {
				// The available table has no sorter, so its selected view rows are also indices
				// into LdapUserGroups.
				LdapUserGroupJaasPolicyModule node = (LdapUserGroupJaasPolicyModule) ldapAviableTableModel.LdapUserGroups.get(tblAviableGroups
				        .getSelectedRows()[i]);
				arr.add(node);
				ldapSelectedTableModel.LdapUserGroups.add(node);
			}
			ldapSelectedTableModel.fireTableDataChanged();
			for (Iterator it = arr.iterator(); it.hasNext();) {
				// remove(Object) drops the first element equal to the node, so the equals of
				// LdapUserGroupJaasPolicyModule decides which entry goes.
				ldapAviableTableModel.LdapUserGroups.remove(it.next());
			}
			ldapAviableTableModel.fireTableDataChanged();

			// Apply is enabled only while the selected table holds at least one group.
			if (ldapSelectedTableModel.getLdapUserGroups().size() > 0) {
				btnApply.setEnabled(true);
			} else {
				btnApply.setEnabled(false);
			}
		}
	}

	/**
	 * Mirror of the Add action, which moves highlighted selected rows back to the end of the
	 * available list and then re-checks whether Apply can stay enabled.
	 */
	private class RemoveLdapUserGroupHeavyAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			int sel = tblSelectedGroups.getSelectedRowCount();
			ArrayList arr = new ArrayList();
			for (int i = 0; i < sel; i++) {
				LdapUserGroupJaasPolicyModule node = (LdapUserGroupJaasPolicyModule) ldapSelectedTableModel.LdapUserGroups.get(tblSelectedGroups
				        .getSelectedRows()[i]);
				arr.add(node);
				ldapAviableTableModel.LdapUserGroups.add(node);
			}
			ldapAviableTableModel.fireTableDataChanged();
			for (Iterator it = arr.iterator(); it.hasNext();) {
				ldapSelectedTableModel.LdapUserGroups.remove(it.next());
			}
			ldapSelectedTableModel.fireTableDataChanged();

			if (ldapSelectedTableModel.getLdapUserGroups().size() > 0) {
				btnApply.setEnabled(true);
			} else {
				btnApply.setEnabled(false);
			}
		}
	}

	/**
	 * Turns the module-group object in a cell into text: the JAAS module name for column 0 and the
	 * group name for column 1. Values that are already strings pass through unchanged.
	 */
	private class LDAPTableRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			LdapUserGroupJaasPolicyModule nPolicyModule;
			switch (column) {
				case 0:
					if (!(value instanceof String)) {
						nPolicyModule = (LdapUserGroupJaasPolicyModule) value;
						value = nPolicyModule.getJaasModuleName();
					}
					break;

				case 1:
					if (!(value instanceof String)) {
						nPolicyModule = (LdapUserGroupJaasPolicyModule) value;
						value = nPolicyModule.getLdapUserGroup().getUserGroupName();
					}
					break;
			}
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * Three columns of module, group and user name, all read from the LdapUser at each row.
	 */
	private class LdapUsersModel extends AbstractTableModel {

		private ArrayList userList = new ArrayList();
		private static final long serialVersionUID = 2676661072535014659L;

		public int getRowCount() {
			// userList becomes null when Apply stores a null result, and the table then reports
			// zero rows.
			if (null != userList) {
				return userList.size();
			}
			return 0;
		}

		public int getColumnCount() {
			return 3;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			switch (columnIndex) {
				case 0:
					return ((LdapUser) userList.get(rowIndex)).getModuleName();
				case 1:
					return ((LdapUser) userList.get(rowIndex)).getGroupName();
				case 2:
					return ((LdapUser) userList.get(rowIndex)).getUser();
				default:
					return userList.get(rowIndex);
			}
		}

		public ArrayList getUserList() {
			return userList;
		}

		/**
		 * The list reference is stored as given, not copied, and the table is told all data
		 * changed.
		 */
		public void setUserList(ArrayList userList) {
			this.userList = userList;
			fireTableDataChanged();
		}

		public String getColumnName(int column) {
			switch (column) {
				case 0:
					return resource.getString("th_ldap_server");
				case 1:
					return resource.getString("th_user_group");
				case 2:
					return resource.getString("th_user");
			}
			return "";
		}
	}

	/**
	 * Backs both group tables. Every column of a row returns the same
	 * LdapUserGroupJaasPolicyModule, and LDAPTableRenderer chooses what to display.
	 */
	private class LDAPTableModel extends AbstractTableModel {

		/**
		 * The outer class reads and edits this list directly, and then fires the change events
		 * itself.
		 */
		private ArrayList LdapUserGroups = new ArrayList();
		private static final long serialVersionUID = -6386390221502562814L;

		public int getRowCount() {
			if (LdapUserGroups == null) {
				return 0;
			}
			return LdapUserGroups.size();
		}

		public int getColumnCount() {
			return 2;

		}

		public Object getValueAt(int rowIndex, int columnIndex) {

			return LdapUserGroups.get(rowIndex);
		}

		public Collection getLdapUserGroups() {
			return LdapUserGroups;
		}

		/**
		 * Replaces the list reference, refreshes the table, then asks validatorController to
		 * perform validation.
		 */
		public void setLdapUserGroups(ArrayList ldapUserGroups) {
			this.LdapUserGroups = ldapUserGroups;
			fireTableDataChanged();
			validatorController.performValidation();
		}
	}

	public int getColumnsCount() {
		return 1;
	}

	/**
	 * Any tick or untick of a server checkbox reloads the groups for all servers currently ticked.
	 * The repaint shows the new tick state in the list.
	 */
	public void itemStateChanged(ItemEvent e) {
		moduleListChangeAction.invokeAction();
		lstADServers.repaint();
	}

	/**
	 * Runs after execute and puts the pane back to its start state: Add, Remove, Apply and export
	 * are disabled, and the group and user lists are emptied in place and refreshed.
	 */
	protected void postExecute(Object obj) {
		// shouldShowPanel is set before the superclass postExecute runs.
		shouldShowPanel = true;
		super.postExecute(obj);
		btnAdd.setEnabled(false);
		btnRemove.setEnabled(false);
		btnApply.setEnabled(false);
		ldapAviableTableModel.LdapUserGroups.clear();
		ldapSelectedTableModel.LdapUserGroups.clear();
		// userList is cleared in place. A null list stored by a previous Apply is left as is.
		if (usersModel.userList != null) {
			usersModel.userList.clear();
		}
		ldapAviableTableModel.fireTableDataChanged();
		ldapSelectedTableModel.fireTableDataChanged();
		usersModel.fireTableDataChanged();

		btnManageReportData.setEnabled(false);
		// Shows ten server rows at a time.
		lstADServers.setVisibleRowCount(10);
	}

	/**
	 * Progress action that rebuilds the available-groups table from every ticked server.
	 */
	private class ModuleListChangeAction extends CCProgressAction {
		public ModuleListChangeAction(CCContext ctx) {
			super(ctx, "");
		}

		/**
		 * For each ticked checkbox, it asks for that module's groups and wraps each group with the
		 * module name and primary key. If reading them throws, the box is unticked and the last
		 * access error is shown. isOneSelected is still set for that server in that case.
		 */
		protected Object execute() {

			ArrayList importedLdapGroups = new ArrayList();
			boolean isOneSelected = false;
			JCheckboxEx checkbox;
			for (Iterator itServers = ((SortedListModel) lstADServers.getModel()).getAllElements().iterator(); itServers.hasNext();) {
				checkbox = (JCheckboxEx) itServers.next();
				if (checkbox.isSelected()) {

					JaasPolicyModule module = (JaasPolicyModule) checkbox.obj;
					Collection importedLdapUsrGroups = access.getSecurityConfigurationAccess().getUserGroupsFromLDAP(
					        (JaasPolicyModulePK) module.getPrimaryKey(), true);
					try {
						for (Iterator itGroups = importedLdapUsrGroups.iterator(); itGroups.hasNext();) {
							LDAPUserGroupDefinition usrGroup = (LDAPUserGroupDefinition) itGroups.next();
							importedLdapGroups.add(new LdapUserGroupJaasPolicyModule(module.getModuleName(), (JaasPolicyModulePK) module
							        .getPrimaryKey(), usrGroup));
						}

					} catch (Exception ex) {
						checkbox.setSelected(false);
						OptionPaneUtils.showErrorMessage(ctx, ctx.getAccess().getLastErrorMessage());
					}
					isOneSelected = true;
				}
			}
			// Clear is enabled when at least one checkbox was ticked during the loop above.
			btnClear.setEnabled(isOneSelected);
			// Both lists are emptied before the new groups are installed, so groups chosen earlier
			// are dropped every time the set of servers changes.
			ldapAviableTableModel.getLdapUserGroups().clear();
			ldapSelectedTableModel.getLdapUserGroups().clear();
			ldapAviableTableModel.setLdapUserGroups(importedLdapGroups);
			ldapAviableTableModel.fireTableDataChanged();
			ldapSelectedTableModel.fireTableDataChanged();
			return null;
		}

		/**
		 * Builds a comma-separated list of ticked module names for the progress message. Each name
		 * is prefixed with ", ", and the first two characters are then cut. For example, ticked
		 * Alpha and Beta give ", Alpha, Beta", which becomes "Alpha, Beta". With nothing ticked,
		 * the empty string is passed unchanged.
		 */
		protected String getStatusMessage() {
			String obtainedModules = "";
			for (Iterator itServers = ((SortedListModel) lstADServers.getModel()).getAllElements().iterator(); itServers.hasNext();) {
				JCheckboxEx checkbox = (JCheckboxEx) itServers.next();
				if (checkbox.isSelected()) {
					obtainedModules += ", " + ((JaasPolicyModule) checkbox.obj).getModuleName();
				}
			}
			if (obtainedModules.length() > 2) {
				obtainedModules = obtainedModules.substring(2);
			}
			return resource.getMessage("msg_ad_user_group_report_obtaining_modules", new String[] { obtainedModules });
		}
	}

	/**
	 * Shows a wait cursor, handles Close by hiding the pane or export by opening the report-data
	 * dialog, then restores the default cursor.
	 */
	public void actionPerformed(ActionEvent ae) {
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String cmd = ae.getActionCommand();
		if (cmd.equals(CMD_CLOSE)) {
			hidePane();
		} else if (cmd.equals(CMD_CSV)) {
			// The dialog data comes from usersModel in model order, while the export is given
			// tblUsers.getModel(), which is the sorter.
			ManageReportDataDialog reportDialog = new ManageReportDataDialog(ctx, getTitle(), ManageReportsUtil.getDataFromTable(usersModel), tblUsers);
			reportDialog.exportToCSVFileDialog(tblUsers.getModel());
		}
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	@SuppressWarnings("unused")
	private boolean fileExist(JFileChooser chooser) {
		String filename = chooser.getSelectedFile().getAbsolutePath();
		if (filename.endsWith(".csv")) {
			return chooser.getSelectedFile().exists();
		} else {
			return new File(filename + ".csv").exists();
		}
	}

	/**
	 * A JList whose elements are JCheckBox components. A mouse press toggles the checkbox under
	 * the pointer instead of relying on the list selection.
	 */
	private class CheckBoxList extends JList {

		/**
		 * Used as the border of cells that are not the list's selected row, so the cells stay the
		 * same size.
		 */
		protected Border	noFocusBorder	= new EmptyBorder(1, 1, 1, 1);

		public CheckBoxList() {
			setCellRenderer(new CellRenderer());

			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// locationToIndex returns the nearest cell, and it returns -1 only when the
					// list is empty.
					int index = locationToIndex(e.getPoint());

					if (index != -1) {
						JCheckBox checkbox = (JCheckBox) getModel().getElementAt(index);
						// For a JCheckboxEx built with a module, setSelected fires an item event,
						// so this toggle reloads the group tables through itemStateChanged.
						checkbox.setSelected(!checkbox.isSelected());
						repaint();
					}
				}
			});
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		/**
		 * Returns the stored checkbox itself, restyled on every call. The highlight follows the
		 * list's single selection, while the tick mark follows the checkbox state.
		 */
		protected class CellRenderer implements ListCellRenderer {

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

				JCheckBox checkbox = (JCheckBox) value;
				checkbox.setBackground(isSelected ? getSelectionBackground() : getBackground());
				checkbox.setForeground(isSelected ? getSelectionForeground() : getForeground());
				checkbox.setEnabled(isEnabled());
				checkbox.setFont(getFont());
				checkbox.setFocusPainted(false);
				checkbox.setBorderPainted(true);
				checkbox.setBorder(isSelected ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
				return checkbox;
			}
		}
	}

	/**
	 * Extension class for JCheckbox to contain the associated module object
	 */
	private class JCheckboxEx extends JCheckBox {
		/**
		 * Holds the JaasPolicyModule that execute attached, which ModuleListChangeAction reads
		 * directly.
		 */
		Object	obj;

		public JCheckboxEx(String text) {
			super(text);
		}

		public JCheckboxEx(Object obj) {
			this.obj = obj;
		}

		/**
		 * Only this constructor registers the pane as item listener, so only checkboxes built with
		 * it trigger group reloads.
		 */
		public JCheckboxEx(String text, Object obj) {
			super(text);
			this.obj = obj;
			setActionCommand("CHECK_BOX");
			addItemListener(ADUserGroupPane.this);
		}

		public Object getObj() {
			return obj;
		}

		public void setObj(Object obj) {
			this.obj = obj;
		}
	}

	/**
	 * Orders the server list by checkbox text, ignoring case, so "beta" sorts after "Alpha". Any
	 * element that is not a JCheckBox throws IllegalArgumentException.
	 */
	private class CheckboxComparator implements Comparator {
		public int compare(Object arg0, Object arg1) {
			if (!(arg0 instanceof JCheckBox)) {
				throw new IllegalArgumentException("arg0 not a checkbox");
			}
			if (!(arg1 instanceof JCheckBox)) {
				throw new IllegalArgumentException("arg1 not a checkbox");
			}
			return String.CASE_INSENSITIVE_ORDER.compare(((JCheckBox) arg0).getText(), ((JCheckBox) arg1).getText());
		}
	}

	/**
	 * Fires for row and column selection events from both group tables. Add is enabled only while
	 * an available row is highlighted, and Remove only while a selected row is highlighted.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (tblAviableGroups.getSelectedRow() != -1) {
			btnAdd.setEnabled(true);
		} else {
			btnAdd.setEnabled(false);
		}
		if (tblSelectedGroups.getSelectedRow() != -1) {
			btnRemove.setEnabled(true);
		}
		else {
			btnRemove.setEnabled(false);
		}
	}

	/**
	 * Empties both group tables and unticks every server. The results table and its export button
	 * are left as they are.
	 */
	protected class ClearFilterAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			ldapAviableTableModel.getLdapUserGroups().clear();
			ldapSelectedTableModel.getLdapUserGroups().clear();
			ldapAviableTableModel.fireTableDataChanged();
			ldapSelectedTableModel.fireTableDataChanged();
			
			JCheckboxEx checkbox;
			for (Iterator itServers = ((SortedListModel) lstADServers.getModel()).getAllElements().iterator(); itServers.hasNext();) {
				checkbox = (JCheckboxEx) itServers.next();
				if (checkbox.isSelected()){															// deselect checkboxes
					// Without detaching the listeners, setSelected(false) would fire
					// itemStateChanged and run a group reload for the remaining ticked servers.
					// The same listeners are re-attached right after the state change.
					ItemListener[] listeners = checkbox.getItemListeners();		// removing the listeners before changing the selected state
					for (int i = 0; i < listeners.length; i++) {
						ItemListener listener = listeners[i];
						checkbox.removeItemListener(listener);
					}
					checkbox.setSelected(false);
					lstADServers.repaint();																// repainting the list
					for (int i = 0; i < listeners.length; i++) {
						ItemListener listener = listeners[i];
						checkbox.addItemListener(listener);
					}
				}
			}
			btnClear.setEnabled(false);
			
		}
	}

	/**
	 * This title labels the collapsible filter pane and the report-data dialog.
	 */
	@Override
	public String getTitle() {
		return resource.getString("tlt_ad_user_group_report");
	}

	/**
	 * A double-click on the users table only shows a message in the header that no details are
	 * available.
	 */
	private class ADUserGroupReportDetailsListener extends MouseAdapter {
		public ADUserGroupReportDetailsListener() {
			super();
		}

		public void mouseClicked(MouseEvent me) {
			if (MouseEventUtils.isDoubleClick(me)) {
				header.setInfo(resource.getString("hdr_reports_no_details"));
			}
		}
	}

	/**
	 * Gives ReportWithApplyButton access to the Apply button, whose enabled state the Add and
	 * Remove actions keep in step with the selected table.
	 */
	@Override
	public JButton getApplyButton() {
		return btnApply;
	}
}
