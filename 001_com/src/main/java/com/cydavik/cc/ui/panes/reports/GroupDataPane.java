/*
 * Builds a report pane with three sortable tables that list user groups, node groups and device
 * (appliance) groups. execute() collects the groups from the access layer into a PaneData carrier,
 * wrapping each one in a features object that loads its privileges and policies or decodes its
 * rule into a string up front. postExecute() then copies that data into the three table models,
 * enables each manage-report button only when its table has rows, and selects the first row of one
 * table. The last column of every table is a ColumnOfButtons cell whose "..." button opens either
 * the user group's policies dialog or a progress action that shows a per-member category table for
 * the selected node or device group. Mouse clicks and the Enter key open a details dialog, and the
 * three table models share one LocalizedMessages instance to translate the names they display.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.event.EventGroup;
import com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.ApplianceGroupAccess;
import com.cydavik.cc.ui.connection.NodeGroupAccess;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.associations.GroupContentsViewDialog;
import com.cydavik.cc.ui.panes.associations.RuleTreeDecompresor;
import com.cydavik.cc.ui.panes.reports.details.DefaultReportDetailsModel;
import com.cydavik.cc.ui.panes.reports.details.GroupPoliciesDialog;
import com.cydavik.cc.ui.panes.reports.details.ReportDetailsInvokerListener;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.formatters.CollectionToStringFormatter;
import com.cydavik.cc.ui.utils.formatters.ObjectToStringFormatter;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.renderers.CollectionToStringTableCellRenderer;
import com.cydavik.cc.ui.utils.table.SortableTableModel;
import com.cydavik.cc.ui.utils.table.SortableTableRow;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A pane whose widgets are built in initComponents() and whose data arrives through the
 * execute()/postExecute() pair inherited from CCActionPane; all three table models start empty
 * until postExecute() fills them.
 */
public class GroupDataPane extends CCActionPane {

	/**
	 * Action commands routed through actionPerformed(); each manage-report button sets one of
	 * them, and the close button sets the first.
	 */
	private static final String CMD_CLOSE = "CMD_CLOSE";
	private static final String CMD_MANAGE_USER_REPORT = "CMD_MANAGE_USER_REPORT";
	private static final String CMD_MANAGE_NODE_REPORT = "CMD_MANAGE_NODE_REPORT";
	private static final String CMD_MANAGE_DEVICE_REPORT = "CMD_MANAGE_DEVICE_REPORT";

	/**
	 * Each table is paired with the ColumnOfButtons that renders and edits its last column, so the
	 * pane can hide that column's buttons while a report dialog is open.
	 */
	private JTable tblUserGroups;
	private ColumnOfButtons userGroupsColumnOfButtons;
	private JTable tblNodeGroups;
	private ColumnOfButtons nodeGroupsColumnOfButtons;

	private JTable tblDeviceGroups;
	private ColumnOfButtons deviceGroupsColumnOfButtons;

	private UserGroupsModel tblUserModel;
	private NodeGroupsModel tblNodeModel;
	private DeviceGroupsModel tblDeviceModel;
	private JButton btnCancel;
	private JButton btnManageUserGroupReport;
	private JButton btnManageNodeGroupReport;
	private JButton btnManageDeviceGroupReport;
	/**
	 * Sorters sit between each raw model and its CCTable, so a selected view row must be converted
	 * with modelIndex() before indexing the model's list, as the view actions do.
	 */
	private TableSorter userGroupSorter;
	private GroupPoliciesDialog groupPoliciesDialog;
	protected TableSorter nodeGroupsSorter;
	protected TableSorter deviceGroupsSorter;
	/**
	 * Listeners that open the details dialog for a row; EnterAction reuses them so the Enter key
	 * does the same as the mouse.
	 */
	private ReportDetailsInvokerListener userGroupsDetailsInvokerListener;
	private ReportDetailsInvokerListener nodeGroupsDetailsInvokerListener;
	private ReportDetailsInvokerListener deviceGroupsDetailsInvokerListener;

	/**
	 * One instance shared by all three table models: every cell lookup calls setMessage() and then
	 * getLocalizedMessageByNonLocalized() on it, so the two calls must stay together.
	 */
	private LocalizedMessages localizedMessages;

	/**
	 * Uses the context locale for LocalizedMessages, so translated cell text follows the locale of
	 * the context passed in.
	 */
	public GroupDataPane(CCContext ctx) {
		super(ctx);
		putClientProperty("help_page", "groupData.html");
		this.localizedMessages = new LocalizedMessages(ctx.getLocale());
		getStateControler().setStateControllerEnabled(false);
	}

	@Override
	public void initComponents() {
		// Each of the three sections follows the same order: model, sorter around the model, table
		// on the sorter, header wired to the sorter, then the button column installed on the
		// finished table.
		this.tblUserModel = new UserGroupsModel();
		this.userGroupSorter = new TableSorter(this.tblUserModel);
		this.tblUserGroups = new CCTable(this.userGroupSorter);
		// Giving the sorter the header lets clicks on the column titles change the sort order of
		// the view.
		this.userGroupSorter.setTableHeader(this.tblUserGroups.getTableHeader());
		this.tblUserGroups.putClientProperty("help_page",
				"groupData.html#userGroups");
		// A null action makes ColumnOfButtons listen to its own button, so for user groups the
		// "..." button opens groupPoliciesDialog through ColumnOfButtons.actionPerformed().
		this.userGroupsColumnOfButtons = new ColumnOfButtons(
				this.tblUserGroups,
				this.tblUserModel.GetColumnWithButtonsIndex(), null);

		this.groupPoliciesDialog = new GroupPoliciesDialog(this.ctx);
		// Column 2 holds the privileges collection; the policies collection in column 3 is drawn
		// by the ColumnOfButtons installed above, which formats collections itself.
		TableColumn tc = this.tblUserGroups.getColumnModel().getColumn(2);
		CollectionToStringTableCellRenderer collToStringRenderer = new CollectionToStringTableCellRenderer();
		tc.setCellRenderer(collToStringRenderer);

		JScrollPane jspTblUsers = new JScrollPane(this.tblUserGroups);
		jspTblUsers.setPreferredSize(new Dimension(150, 50));
		// Grid rows 1, 3 and 5 hold the tables with weighty 1.0, so they share extra height; the
		// button rows use weighty 0.0 and stay at their preferred height.
		this.add(jspTblUsers, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						4, 4, 4, 4), 0, 0));

		this.btnManageUserGroupReport = new JButton(
				this.resource.getString("btn_manage_report_data"));

		this.btnManageUserGroupReport.putClientProperty("help_page",
				"groupData.html#manageUserGroupReportButton");
		this.btnManageUserGroupReport
				.setActionCommand(GroupDataPane.CMD_MANAGE_USER_REPORT);
		this.btnManageUserGroupReport.addActionListener(this);
		this.add(this.btnManageUserGroupReport, new GridBagConstraints(0, 2, 1,
				1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));

		/******************************* NODE PART *********************************/
		this.tblNodeModel = new NodeGroupsModel();
		// Node section, built the same way as the user section but with a view action on the
		// button column.
		this.nodeGroupsSorter = new TableSorter(this.tblNodeModel);
		this.tblNodeGroups = new CCTable(this.nodeGroupsSorter);
		this.nodeGroupsSorter.setTableHeader(this.tblNodeGroups.getTableHeader());
		this.tblNodeGroups.putClientProperty("help_page",
				"groupData.html#nodeGroups");
		// For node groups the button runs ViewNodeGroupHeavyAction, which reads the selected row
		// of tblNodeGroups at the time of the click.
		this.nodeGroupsColumnOfButtons = new ColumnOfButtons(this.tblNodeGroups,
				this.tblNodeModel.GetColumnWithButtonsIndex(),
				new ViewNodeGroupHeavyAction());
		JScrollPane jspTblNodes = new JScrollPane(this.tblNodeGroups);
		jspTblNodes.setPreferredSize(new Dimension(150, 50));
		this.add(jspTblNodes, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						4, 4, 4, 4), 0, 0));

		this.btnManageNodeGroupReport = new JButton(
				this.resource.getString("btn_manage_report_data"));
		this.btnManageNodeGroupReport.putClientProperty("help_page",
				"groupData.html#managePortGroupReport");
		this.btnManageNodeGroupReport
				.setActionCommand(GroupDataPane.CMD_MANAGE_NODE_REPORT);
		this.btnManageNodeGroupReport.addActionListener(this);
		this.add(this.btnManageNodeGroupReport,
				new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(4, 4, 4, 4), 0, 0));

		/******************************* DEVICES PART *********************************/
		// The device part is similar to the node one; a device == an Appliance
		this.tblDeviceModel = new DeviceGroupsModel();
		// Device section; the layout is the same, except its manage-report button is placed in the
		// shared button panel instead of on its own grid row.
		this.deviceGroupsSorter = new TableSorter(this.tblDeviceModel);
		this.tblDeviceGroups = new CCTable(this.deviceGroupsSorter);
		this.deviceGroupsSorter.setTableHeader(this.tblDeviceGroups.getTableHeader());
		this.tblDeviceGroups.putClientProperty("help_page",
				"groupData.html#deviceGroups");
		// ViewDeviceGroupHeavyAction reads the selected row of tblDeviceGroups when the button is
		// clicked.
		this.deviceGroupsColumnOfButtons = new ColumnOfButtons(this.tblDeviceGroups,
				this.tblDeviceModel.GetColumnWithButtonsIndex(),
				new ViewDeviceGroupHeavyAction());
		JScrollPane jspTblDevices = new JScrollPane(this.tblDeviceGroups);
		jspTblDevices.setPreferredSize(new Dimension(150, 50));
		this.add(jspTblDevices, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						4, 4, 4, 4), 0, 0));
		this.btnManageDeviceGroupReport = new JButton(
				this.resource.getString("btn_manage_report_data"));
		this.btnManageDeviceGroupReport.putClientProperty("help_page",
				"groupData.html#manageDeviceGroupReportButton");
		this.btnManageDeviceGroupReport
				.setActionCommand(GroupDataPane.CMD_MANAGE_DEVICE_REPORT);
		this.btnManageDeviceGroupReport.addActionListener(this);

		// The close button and the device manage-report button are both handled by this pane's
		// actionPerformed(), told apart by their action commands.
		this.btnCancel = new JButton(this.resource.getString("btn_cancel"));
		this.btnCancel.putClientProperty("help_page",
				"groupData.html#closeButton");
		this.btnCancel.setActionCommand(GroupDataPane.CMD_CLOSE);
		this.btnCancel.addActionListener(this);
		// The panel takes grid row 6, below the device table, and is anchored to the east edge.
		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
				this.btnManageDeviceGroupReport, this.btnCancel }, false);
		this.add(pnlButtons, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						0, 4, 5), 0, 0));

		// Joins collection items with newlines, so in the details dialog each privilege or policy
		// appears on its own text-area line.
		ObjectToStringFormatter collToStringFormatter = new CollectionToStringFormatter(
				"\n");
		DefaultReportDetailsModel userGroupsDetailModel = new DefaultReportDetailsModel(
				this.tblUserGroups);
		userGroupsDetailModel.setDialogHelpResource("userGroupDetail.html");
		userGroupsDetailModel.setTitle("dlg_user_group_details");
		// Columns 2 and 3 (privileges and policies) are shown as multi-line text areas, because
		// their cell values are collections of strings.
		userGroupsDetailModel.addItemMask(2,
				"JTEXTAREA", collToStringFormatter);
		userGroupsDetailModel.addItemMask(3,
				"JTEXTAREA", collToStringFormatter);
		this.userGroupsDetailsInvokerListener = new ReportDetailsInvokerListener(
				this.ctx, userGroupsDetailModel);
		// mouse listener opens details dialog
		this.tblUserGroups
				.addMouseListener(this.userGroupsDetailsInvokerListener);

		this.tblUserGroups.setName("tblUserGroups");
		ActionMap userGroupsActionMap = this.tblUserGroups.getActionMap();
		// In JTable's default key bindings Enter triggers "selectNextRowCell"; replacing that
		// entry makes Enter open the details dialog instead of moving the selection down.
		userGroupsActionMap.put("selectNextRowCell", new EnterAction());

		DefaultReportDetailsModel nodeGroupsDetailModel = new DefaultReportDetailsModel(
				this.tblNodeGroups);
		this.nodeGroupsDetailsInvokerListener = new ReportDetailsInvokerListener(
				this.ctx, nodeGroupsDetailModel);
		// mouse listener opens details dialog
		this.tblNodeGroups
				.addMouseListener(this.nodeGroupsDetailsInvokerListener);

		// name is used to configure "ENTER" key in table
		this.tblNodeGroups.setName("tblNodeGroups");
		ActionMap nodeGroupsActionMap = this.tblNodeGroups.getActionMap();
		nodeGroupsActionMap.put("selectNextRowCell", new EnterAction());

		DefaultReportDetailsModel deviceGroupsDetailModel = new DefaultReportDetailsModel(
				this.tblDeviceGroups);
		this.deviceGroupsDetailsInvokerListener = new ReportDetailsInvokerListener(
				this.ctx, deviceGroupsDetailModel);
		// mouse listener opens details dialog
		this.tblDeviceGroups
				.addMouseListener(this.deviceGroupsDetailsInvokerListener);

		ActionMap deviceGroupsActionMap = this.tblDeviceGroups.getActionMap();
		deviceGroupsActionMap.put("selectNextRowCell", new EnterAction());
		
		// The name is read only when Enter is pressed, so it is fine to set it after the action is
		// installed, but it must match the literal that EnterAction compares against.
		this.tblDeviceGroups.setName("tblDeviceGroups");
	}

	/**
	 * Shared by all three tables; it finds the right details listener by comparing the source
	 * table's name with the names set in initComponents().
	 */
	private class EnterAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			// this is the way to intercept Enter key pressed event
			Object o = e.getSource();
			// A source that is not a JTable, or a table whose name matches none of the three, is
			// ignored.
			if (o instanceof JTable) {
				JTable table = (JTable) o;
				if (table.getName().equals("tblUserGroups")) {
					GroupDataPane.this.userGroupsDetailsInvokerListener
							.actionPerformed(e);
				}
				if (table.getName().equals("tblNodeGroups")) {
					GroupDataPane.this.nodeGroupsDetailsInvokerListener
							.actionPerformed(e);
				}
				if (table.getName().equals("tblDeviceGroups")) {
					GroupDataPane.this.deviceGroupsDetailsInvokerListener
							.actionPerformed(e);
				}
			}
		}
	}

	/**
	 * Renderer and editor for the last column of a table: a label shows the cell text and a "..."
	 * button sits at the line end; rendering and editing use separate component sets because the
	 * render panel is reused to paint every cell.
	 */
	class ColumnOfButtons extends AbstractCellEditor implements
			TableCellRenderer, TableCellEditor, ActionListener,
			TableModelListener {
		private static final long serialVersionUID = 2402692815099685857L;
		private final String BUTTON_TEXT = "...";
		CollectionToStringFormatter formatter = new CollectionToStringFormatter();
		JTable table;
		JButton renderButton;
		JButton editButton;
		JLabel renderLabel;
		JLabel editLabel;
		JPanel renderPanel = new JPanel();
		JPanel editPanel = new JPanel();
		String text;
		boolean buttonsVisibility = true;

		public ColumnOfButtons(JTable table, int column, Action action) {
			// The listener goes on table.getModel(), which is the TableSorter the table was built
			// on, so changes passed on through the sorter end any edit in progress.
			table.getModel().addTableModelListener(this);
			this.table = table;
			this.renderButton = new JButton(this.BUTTON_TEXT);
			this.renderButton.setMargin(new Insets(0, 0, 0, 0));
			this.renderLabel = new JLabel("");

			this.editButton = new JButton(this.BUTTON_TEXT);
			this.editButton.setMargin(new Insets(0, 0, 0, 0));
			this.editButton.setFocusPainted(false);
			// With no action, the button calls this object's actionPerformed(); with an action,
			// setAction() lets the action handle clicks and may replace the button text, which is
			// why the editor sets the text back to "..." each time.
			if (action == null) {
				this.editButton.addActionListener(this);
			} else {
				this.editButton.setAction(action);
			}
			this.editLabel = new JLabel("");

			this.renderPanel.setLayout(new BorderLayout());
			// Starts with selection colours because the edit panel only appears in a cell the user
			// has just clicked.
			this.renderPanel.setBackground(table.getSelectionBackground());
			this.renderPanel.setForeground(table.getSelectionForeground());
			this.renderPanel.add(this.renderButton, BorderLayout.AFTER_LINE_ENDS);
			this.renderPanel.add(this.renderLabel, BorderLayout.BEFORE_LINE_BEGINS);

			this.editPanel.setLayout(new BorderLayout());
			this.editPanel.setBackground(table.getSelectionBackground());
			this.editPanel.setForeground(table.getSelectionForeground());
			this.editPanel.add(this.editButton, BorderLayout.AFTER_LINE_ENDS);
			this.editPanel.add(this.editLabel, BorderLayout.BEFORE_LINE_BEGINS);

			TableColumnModel columnModel = table.getColumnModel();
			// The column index is a view index taken at construction; the component installs
			// itself as both renderer and editor, so the panel is painted for every cell of that
			// column and becomes live once editing starts.
			columnModel.getColumn(column).setCellRenderer(this);
			columnModel.getColumn(column).setCellEditor(this);
		}

		// =========================================================
		// Start of TableCellRenderer implementation
		// =========================================================
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The shared render panel is restyled for each cell, so both branches must set the
			// colours; otherwise a cell would keep the colours of the previous selected or
			// unselected cell.
			if (isSelected) {
				this.renderPanel.setForeground(table.getSelectionForeground());
				this.renderPanel.setBackground(table.getSelectionBackground());
			} else {
				this.renderPanel.setForeground(table.getForeground());
				this.renderPanel.setBackground(table.getBackground());
			}

			// Collections are joined by the formatter; for example a policies list ["P1","P2"]
			// becomes one label string, while null gives an empty label.
			String strValue = "";
			if (value != null) {
				if (value instanceof Collection) {
					strValue = this.formatter.format(value);
				} else {
					strValue = value.toString();
				}
			}

			this.renderLabel.setText(strValue);
			this.renderButton.setText(this.BUTTON_TEXT);
			// buttonsVisibility is read on every paint, so flipping it only takes effect for cells
			// drawn afterwards.
			this.renderButton.setVisible(this.buttonsVisibility);
			return this.renderPanel;
		}

		// =========================================================
		// End of TableCellRenderer implementation
		// =========================================================

		// =========================================================
		// Start of TableCellEditor implementation
		// =========================================================
		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			String strValue = "";
			if (value != null) {
				if (value instanceof Collection) {
					strValue = this.formatter.format(value);
				} else {
					strValue = value.toString();
				}
			}

			// Keeps the formatted text, so getCellEditorValue() returns a display string rather
			// than the original collection.
			this.text = strValue;

			this.editLabel.setText(this.text);
			this.editButton.setText(this.BUTTON_TEXT);
			return this.editPanel;
		}

		@Override
		public Object getCellEditorValue() {
			// The value handed back when editing stops is only the displayed text.
			return this.text;
		}

		// =========================================================
		// End of TableCellEditor implementation
		// =========================================================

		// =========================================================
		// Start of ActionListener implementation
		// =========================================================
		@Override
		public void actionPerformed(ActionEvent e) {
			// Stops editing before the dialog opens, so the cell is drawn by the renderer again.
			this.fireEditingStopped(); // Make the renderer reappear.

			// Reads the unsorted user model with the selected row of this.table; a click with no
			// selected row (-1) returns without opening anything.
			TableModel model = GroupDataPane.this.tblUserGroups.getModel();
			int rowIndex = this.table.getSelectedRow();
			if (rowIndex < 0) {
				return;
			}

			// Column 0 of UserGroupsModel returns the localized group name, and that value is what
			// the policies dialog is shown for.
			String groupName = (String) model.getValueAt(rowIndex, 0);
			GroupDataPane.this.groupPoliciesDialog.show(groupName);
		}

		// =========================================================
		// End of ActionListener implementation
		// =========================================================

		public void setButtonsVisibility(boolean visibility) {
			// actionPerformed() sets this to false before a manage-report dialog opens and back to
			// true after it, so cells drawn in between have no "..." button.
			this.buttonsVisibility = visibility;
		}

		/**
		 * AbstractCellEditor.stopCellEditing() fires editingStopped and returns true, so any data
		 * change removes the live editor and the renderer shows the new value.
		 */
		@Override
		public void tableChanged(TableModelEvent e) {
			// once data is changed in table, the editing of table cell is
			// canceled.
			// this code is used to preserve this behavior
			super.stopCellEditing();
		}
	}

	@Override
	public String getTitle() {
		return this.resource.getString("main_all_groups");
	}

	/**
	 * Returns a constant; nothing in this class reads it.
	 */
	public int getColumnsCount() {
		return 1;
	}

	/**
	 * Fetches user, node and device groups through the access layer and wraps each one in a
	 * features object; the results go back in a PaneData object, and the table models are filled
	 * from it only in postExecute().
	 */
	@Override
	protected Object execute() {
		// create Collection of UserGroup Features classes
		// because we need not only UserGroup
		// but also the policies associated with it.
		PaneData pdata = new PaneData();

		// Each collection in PaneData is created before its fetch, so postExecute() receives
		// non-null lists here even when the access layer returns null.
		pdata.users = new ArrayList();

		Collection groupColl = this.access.getUserGroupAccess()
				.getAllUserGroups();
		// A null result skips the loop and leaves the list empty; each UserGroupFeatures
		// constructor makes two more access calls, for privileges and policies.
		if (groupColl != null) {
			Iterator grIter = groupColl.iterator();
			while (grIter.hasNext()) {
				UserGroup ug = (UserGroup) grIter.next();
				UserGroupFeatures ugf = new UserGroupFeatures(ug);
				pdata.users.add(ugf);
			}

			// The model's list has not changed yet at this point; this only notifies the sorter
			// and the table.
			this.tblUserModel.fireTableDataChanged();
		}

		pdata.nodes = new ArrayList();
		NodeGroupAccess nodeGroupAccess = this.access.getNodeGroupAccess();
		groupColl = nodeGroupAccess.getAllNodeGroups();
		if (groupColl != null) {
			Iterator grIter = groupColl.iterator();
			while (grIter.hasNext()) {
				NodeGroup nodeGroup = (NodeGroup) grIter.next();
				NodeGroupPK nodeGroupPK = (NodeGroupPK) nodeGroup
						.getPrimaryKey();
				// Each group from the list is fetched again by its primary key, and the stored
				// rule is decoded from that fetched group; a null result drops the group from the
				// report.
				nodeGroup = nodeGroupAccess.getNodeGroup(nodeGroupPK);
				if (nodeGroup != null) {
					DeviceAndNodeGroupFeatures dpgf = new DeviceAndNodeGroupFeatures(
							nodeGroup);
					pdata.nodes.add(dpgf);
				}
			}

			this.tblNodeModel.fireTableDataChanged();
		}

		pdata.appliances = new ArrayList();
		ApplianceGroupAccess applianceGroupAccess = this.access
				.getApplianceGroupAccess();
		groupColl = applianceGroupAccess.getAllApplianceGroups();
		if (groupColl != null) {
			Iterator grIter = groupColl.iterator();
			while (grIter.hasNext()) {
				ApplianceGroup applianceGroup = (ApplianceGroup) grIter.next();
				ApplianceGroupPK applianceGroupPK = (ApplianceGroupPK) applianceGroup
						.getPrimaryKey();
				// Same re-fetch by primary key as for node groups; an appliance group that cannot
				// be loaded again is left out.
				applianceGroup = applianceGroupAccess
						.getApplianceGroup(applianceGroupPK);
				if (applianceGroup != null) {
					DeviceAndNodeGroupFeatures dpgf = new DeviceAndNodeGroupFeatures(
							applianceGroup);
					pdata.appliances.add(dpgf);
				}
			}

			this.tblDeviceModel.fireTableDataChanged();
		}

		// Run here, together with the other data loading, before postExecute() runs.
		this.groupPoliciesDialog.doNonUILogic();

		// Writes an audit-trail entry for each load of the report, with a message code and a null
		// second argument.
		this.access.getSystemAccess().logAuditTrailMessage(
				MessageCode.GROUP_REPORT_INVOKED, null);

		return pdata;
	}

	/**
	 * Replaces the contents of all three models with the loaded lists, enables or disables each
	 * manage-report button by row count, then lets the base class finish before choosing a table
	 * to select and focus.
	 */
	@Override
	protected void postExecute(Object obj) {
		// -1 means no table gets a selection; 0, 1 and 2 stand for the user, node and device
		// tables.
		int whichPaneDataCollectionIsNotNull = -1; // none
		if (obj instanceof PaneData) {
			PaneData pdata = (PaneData) obj;

			// Each list is cleared even if the matching PaneData collection is null, so a reload
			// never keeps rows from a previous run.
			this.tblUserModel.lstUserGroups.clear();
			if (pdata.users != null) {
				Iterator grIter = pdata.users.iterator();
				while (grIter.hasNext()) {
					UserGroupFeatures ugf = (UserGroupFeatures) grIter.next();
					this.tblUserModel.lstUserGroups.add(ugf);
					// Set inside the loop, so the user table is chosen only when at least one user
					// group was added.
					whichPaneDataCollectionIsNotNull = 0; // user groups
				}
			}
			this.tblUserModel.fireTableDataChanged();
			// With zero rows there is nothing to export, so the button is disabled; for example 3
			// user groups enable it.
			this.btnManageUserGroupReport
					.setEnabled(this.tblUserModel.getRowCount() != 0);

			this.tblNodeModel.lstNodeGroups.clear();
			if (pdata.nodes != null) {
				Iterator grIter = pdata.nodes.iterator();
				while (grIter.hasNext()) {
					DeviceAndNodeGroupFeatures dpgf = (DeviceAndNodeGroupFeatures) grIter
							.next();
					this.tblNodeModel.lstNodeGroups.add(dpgf);
				}
				// The node table is chosen when no user group was added and the nodes collection
				// is non-null, which does not depend on how many node groups it holds.
				if (whichPaneDataCollectionIsNotNull == -1) {
					whichPaneDataCollectionIsNotNull = 1; // port groups
				}
			}
			this.tblNodeModel.fireTableDataChanged();
			this.btnManageNodeGroupReport
					.setEnabled(this.tblNodeModel.getRowCount() != 0);

			this.tblDeviceModel.lstDeviceGroups.clear();
			if (pdata.appliances != null) {
				Iterator grIter = pdata.appliances.iterator();
				while (grIter.hasNext()) {
					DeviceAndNodeGroupFeatures dpgf = (DeviceAndNodeGroupFeatures) grIter
							.next();
					this.tblDeviceModel.lstDeviceGroups.add(dpgf);
				}
				if (whichPaneDataCollectionIsNotNull == -1) {
					whichPaneDataCollectionIsNotNull = 2; // device groups
				}
			}
			this.tblDeviceModel.fireTableDataChanged();
			this.btnManageDeviceGroupReport
					.setEnabled(this.tblDeviceModel.getRowCount() != 0);
		}

		// Set before calling the base class, which receives the same result object.
		this.shouldShowPanel = true;
		super.postExecute(obj);

		// select the first group
		switch (whichPaneDataCollectionIsNotNull) {
		// Selecting row 0 and grabbing focus lets Enter open the details of that first group at
		// once.
		case 0:
			this.tblUserGroups.getSelectionModel().setSelectionInterval(0, 0);
			this.tblUserGroups.grabFocus();
			break;
		case 1:
			this.tblNodeGroups.getSelectionModel().setSelectionInterval(0, 0);
			this.tblNodeGroups.grabFocus();
			break;
		case 2:
			this.tblDeviceGroups.getSelectionModel().setSelectionInterval(0, 0);
			this.tblDeviceGroups.grabFocus();
			break;
		default:
			break;
		}
	}

	@Override
	protected String getStatusMessage() {
		return this.resource.getString("stm_load_pane");
	}

	/**
	 * Shows a wait cursor on the option component, handles the command, and restores the default
	 * cursor at the end.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		this.ctx.getOptionComponent().setCursor(Cursor
				.getPredefinedCursor(Cursor.WAIT_CURSOR));

		String cmd = e.getActionCommand();
		if (cmd.equals(GroupDataPane.CMD_CLOSE)) {
			this.hidePane();
		} else if (cmd.equals(GroupDataPane.CMD_MANAGE_USER_REPORT)) {
			// Hides the "..." buttons while the table text is taken and the report dialog is shown
			// for that table.
			this.userGroupsColumnOfButtons.setButtonsVisibility(false);
			// ManageReportsUtil reads the raw model, not the sorter, so the exported text comes
			// from the model's own rows.
			String data = ManageReportsUtil
					.getDataFromTable(this.tblUserModel);
			ManageReportDataDialog reportDialog = new ManageReportDataDialog(
					this.ctx, this.resource
							.getString("dlg_manage_report_user_groups"), data,
					this.tblUserGroups);
			reportDialog.show();
			// Buttons come back once show() has returned.
			this.userGroupsColumnOfButtons.setButtonsVisibility(true);
		} else if (cmd.equals(GroupDataPane.CMD_MANAGE_NODE_REPORT)) {
			this.nodeGroupsColumnOfButtons.setButtonsVisibility(false);
			String data = ManageReportsUtil
					.getDataFromTable(this.tblNodeModel);
			ManageReportDataDialog reportDialog = new ManageReportDataDialog(
					this.ctx, this.resource
							.getString("dlg_manage_report_node_groups"), data,
					this.tblNodeGroups);
			reportDialog.show();
			this.nodeGroupsColumnOfButtons.setButtonsVisibility(true);
		} else if (cmd.equals(GroupDataPane.CMD_MANAGE_DEVICE_REPORT)) {
			this.deviceGroupsColumnOfButtons.setButtonsVisibility(false);
			String data = ManageReportsUtil
					.getDataFromTable(this.tblDeviceModel);
			ManageReportDataDialog reportDialog = new ManageReportDataDialog(
					this.ctx, this.resource
							.getString("dlg_manage_report_device_groups"),
					data, this.tblDeviceGroups);
			reportDialog.show();
			this.deviceGroupsColumnOfButtons.setButtonsVisibility(true);
		}

		this.ctx.getOptionComponent().setCursor(Cursor
				.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/********************************** Inner Classes *************************************/

	private class UserGroupsModel extends AbstractTableModel {
		private static final long serialVersionUID = 2706279453708939187L;

		/**
		 * Table model over UserGroupFeatures objects with four columns: name, description,
		 * privileges and policies; the last column is the one with buttons.
		 */
		protected List lstUserGroups = new ArrayList();

		public UserGroupsModel() {
			super();
		}

		/**
		 * getColumnCount() minus one; for four columns the button column is index 3 (policies).
		 */
		public int GetColumnWithButtonsIndex() {
			return this.getColumnCount() - 1;
		}

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public int getRowCount() {
			if (this.lstUserGroups == null) {
				return 0;
			} else {
				return this.lstUserGroups.size();
			}
		}

		@Override
		public Object getValueAt(int row, int col) {
			// No check on the row index; the row must lie inside lstUserGroups.
			UserGroupFeatures ugf = (UserGroupFeatures) this.lstUserGroups
					.get(row);

			switch (col) {
			case 0:
				// Each text cell is translated through the shared LocalizedMessages: setMessage()
				// with the raw text, then a lookup of the localized form of that same text.
				GroupDataPane.this.localizedMessages.setMessage((ugf.getName()));
				return GroupDataPane.this.localizedMessages
						.getLocalizedMessageByNonLocalized(ugf.getName());
			case 1:
				GroupDataPane.this.localizedMessages.setMessage((ugf
						.getDescription()));
				return GroupDataPane.this.localizedMessages
						.getLocalizedMessageByNonLocalized(ugf.getDescription());
			// Builds a new list on every call: each privilege name is trimmed and then localized;
			// for example " Admin " is looked up as "Admin".
			case 2:
				Collection sb = new LinkedList();
				Collection privileges = ugf.getPrivilegesNames();
				Iterator it = privileges.iterator();
				while (it.hasNext()) {
					String message = (String) it.next();
					GroupDataPane.this.localizedMessages.setMessage(message
							.trim());
					sb.add(GroupDataPane.this.localizedMessages
							.getLocalizedMessageByNonLocalized(message.trim()));
				}
				// Returns a Collection, which is why columns 2 and 3 need collection-aware
				// renderers and formatters.
				return sb;
			case 3:
				sb = new LinkedList();
				privileges = ugf.getPoliciesNames();
				it = privileges.iterator();
				while (it.hasNext()) {
					String message = (String) it.next();
					GroupDataPane.this.localizedMessages.setMessage(message
							.trim());
					sb.add(GroupDataPane.this.localizedMessages
							.getLocalizedMessageByNonLocalized(message.trim()));
				}
				return sb;
			}
			// Any column outside 0 to 3 yields null.
			return null;
		}

		@Override
		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return GroupDataPane.this.resource
						.getString("th_user_group_name");
			case 1:
				return GroupDataPane.this.resource.getString("th_group_description");
			case 2:
				return GroupDataPane.this.resource.getString("th_user_privileges");
			case 3:
				return GroupDataPane.this.resource.getString("th_user_policies");
			}
			return null;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only the button column is editable, so clicking it starts editing and shows the live
			// "..." button.
			return column == this.GetColumnWithButtonsIndex();
		}
	}

	/**
	 * Two columns, group name and decoded rule string; the rule column (index 1) carries the
	 * buttons.
	 */
	private class NodeGroupsModel extends AbstractTableModel {
		private static final long serialVersionUID = -1997662384037570905L;

		/**
		 * Filled only in postExecute(); ViewNodeGroupHeavyAction indexes it with a model index
		 * taken from the sorter.
		 */
		protected List lstNodeGroups = new ArrayList();

		public NodeGroupsModel() {
			super();
		}

		public int GetColumnWithButtonsIndex() {
			return this.getColumnCount() - 1;
		}

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			if (this.lstNodeGroups == null) {
				return 0;
			} else {
				return this.lstNodeGroups.size();
			}
		}

		/**
		 * The name is trimmed before both the setMessage() call and the lookup; column 1 returns
		 * the rule text that was computed when the row object was built.
		 */
		public Object getValueAt(int row, int col) {
			DeviceAndNodeGroupFeatures dpgf = (DeviceAndNodeGroupFeatures) this.lstNodeGroups
					.get(row);

			switch (col) {
			case 0:
				GroupDataPane.this.localizedMessages
						.setMessage(dpgf.getName().trim());
				return GroupDataPane.this.localizedMessages
						.getLocalizedMessageByNonLocalized(dpgf.getName()
								.trim());
			case 1:
				return dpgf.getRuleFullString();
			}
			return null;
		}

		@Override
		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return GroupDataPane.this.resource.getString("th_node_group_name");
			case 1:
				return GroupDataPane.this.resource.getString("th_full_rule_string");
			}
			return null;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == this.GetColumnWithButtonsIndex();
		}
	}

	/**
	 * Same layout as NodeGroupsModel, filled with features objects built from appliance groups.
	 */
	private class DeviceGroupsModel extends AbstractTableModel {
		private static final long serialVersionUID = 40156034862495335L;

		/**
		 * Package-visible list read directly by postExecute() and ViewDeviceGroupHeavyAction.
		 */
		List lstDeviceGroups = new ArrayList();

		public DeviceGroupsModel() {
			super();
		}

		public int GetColumnWithButtonsIndex() {
			return this.getColumnCount() - 1;
		}

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			if (this.lstDeviceGroups == null) {
				return 0;
			} else {
				return this.lstDeviceGroups.size();
			}
		}

		public Object getValueAt(int row, int col) {
			DeviceAndNodeGroupFeatures dpgf = (DeviceAndNodeGroupFeatures) this.lstDeviceGroups
					.get(row);

			switch (col) {
			case 0:
				GroupDataPane.this.localizedMessages
						.setMessage(dpgf.getName().trim());
				return GroupDataPane.this.localizedMessages
						.getLocalizedMessageByNonLocalized(dpgf.getName()
								.trim());
			case 1:
				return dpgf.getRuleFullString();
			}
			return null;
		}

		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return GroupDataPane.this.resource.getString("th_device_group_name");
			case 1:
				return GroupDataPane.this.resource.getString("th_full_rule_string");
			}
			return null;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == this.GetColumnWithButtonsIndex();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	/******************************* inner classes *********************************/
	// ////////////////////////////////////////////////////////////////////////////
	private class UserGroupFeatures {
		// group's name
		private String groupName;
		// group's description
		private String groupDescription;
		// Collection<AppliancePolicy>
		private Collection groupPolicies;
		// Collection<CommandGroup | EventGroup>
		private Collection groupPrivileges;

		/**
		 * Loads privileges and policies as soon as the object is created, so each user group costs
		 * two access calls inside execute(), and the getters below only read stored data.
		 */
		public UserGroupFeatures(UserGroup userGroup) {
			// set group's name
			this.groupName = userGroup.getName();
			// set group's description
			this.groupDescription = userGroup.getDescription();
			// load group's privileges
			this.groupPrivileges = this.loadPrivileges(userGroup);
			// load group's policies
			this.groupPolicies = this.loadPolicies(userGroup);
		}

		/**
		 * Joins privilege names with the delimiter and no trailing delimiter: ["A","B","C"] with
		 * ", " gives "A, B, C", while no names give "".
		 */
		public String getPrivilegesNamesAsString(String delimiter) {
			String strPrivileges = "";
			Collection privilegesNames = this.getPrivilegesNames();
			if ((privilegesNames == null) || (privilegesNames.size() == 0)) {
				return strPrivileges;
			}

			Iterator it = privilegesNames.iterator();
			strPrivileges = (String) it.next();
			while (it.hasNext()) {
				strPrivileges = strPrivileges.concat(delimiter
						+ (String) it.next());
			}

			return strPrivileges;
		}

		/**
		 * Same joining as for privileges, applied to policy names; the names are neither trimmed
		 * nor localized here.
		 */
		public String getPoliciesNamesAsString(String delimiter) {
			String strPolicies = "";
			Collection policiesNames = this.getPoliciesNames();
			if ((policiesNames == null) || (policiesNames.size() == 0)) {
				return strPolicies;
			}

			Iterator it = policiesNames.iterator();
			strPolicies = (String) it.next();
			while (it.hasNext()) {
				strPolicies = strPolicies.concat(delimiter
						+ (String) it.next());
			}

			return strPolicies;
		}

		public String getName() {
			return this.groupName;
		}

		public String getDescription() {
			return this.groupDescription;
		}

		/**
		 * Get List of policies names associated with userGroup.
		 *
		 * @return List<String>
		 */
		public List getPoliciesNames() {
			// Reads groupPolicies without a null check, so the collection loaded in the
			// constructor must be non-null; each element is cast to AppliancePolicy.
			List policiesNames = new ArrayList();
			String policyName = "";
			Iterator polIter = this.groupPolicies.iterator();
			while (polIter.hasNext()) {
				AppliancePolicy policy = (AppliancePolicy) polIter.next();
				policyName = policy.getPolicyName();
				policiesNames.add(policyName);
			}
			return policiesNames;
		}

		/**
		 * Builds a new list on each call; the table model calls it every time the privileges cell
		 * is read.
		 */
		public List getPrivilegesNames() {
			List privilegesNames = new ArrayList();
			String privilegeName = "";
			Iterator privIter = this.groupPrivileges.iterator();
			while (privIter.hasNext()) {
				Object privilege = privIter.next();
				// CommandGroup and EventGroup entries give their name from the primary key; any
				// other kind of object is skipped.
				if (privilege instanceof CommandGroup) {
					CommandGroup commandPrivilege = (CommandGroup) privilege;
					privilegeName = ((CommandGroupPK) commandPrivilege
							.getPrimaryKey()).getName();
					privilegesNames.add(privilegeName);
				} else if (privilege instanceof EventGroup) {
					EventGroup eventPrivilege = (EventGroup) privilege;
					privilegeName = ((EventGroupPK) eventPrivilege
							.getPrimaryKey()).getName();
					privilegesNames.add(privilegeName);
				}
			}
			return privilegesNames;
		}

		/*
		 * Load privileges of the user group.
		 *
		 * @param userGroup
		 *
		 * @return Collection<CommandGroup>
		 */
		private Collection loadPrivileges(UserGroup userGroup) {
			// The second argument to getCommandGroupsForUserGroup is passed as true; the result is
			// stored as groupPrivileges and must be non-null for getPrivilegesNames().
			UserGroupPK userGroupPK = (UserGroupPK) userGroup
					.getPrimaryKey();
			Collection commandGroups = GroupDataPane.this.access
					.getFeauturesAccess().getCommandGroupsForUserGroup(
							userGroupPK, true);
			return commandGroups;
		}

		/*
		 * Load policies of the user group.
		 *
		 * @param userGroup
		 *
		 * @return Collection<AppliancePolicy>
		 */
		private Collection loadPolicies(UserGroup userGroup) {
			// The user group's primary key is cast to UserGroupPK; the returned collection becomes
			// groupPolicies.
			return GroupDataPane.this.access.getPolicyAccess()
					.getAppliancePoliciesForUserGroup(
							(UserGroupPK) userGroup.getPrimaryKey());
		}
	}

	/**
	 * Carries the three lists from execute() to postExecute(); each field holds feature objects
	 * for one table.
	 */
	private static class PaneData {
		private Collection users;
		private Collection nodes;
		private Collection appliances;
	}

	/**
	 * Row object for the node and device tables: exactly one of the two group fields is set,
	 * depending on which constructor built it, and the other stays null.
	 */
	private class DeviceAndNodeGroupFeatures {
		private String name;
		private ApplianceGroup applianceGroup = null;
		private NodeGroup nodeGroup = null;
		private String ruleFullString;

		/**
		 * The rule string is decoded right away with isNode set to false, so opening the table
		 * does not decode anything.
		 */
		public DeviceAndNodeGroupFeatures(ApplianceGroup applianceGroup) {
			this.name = applianceGroup.getName();
			this.applianceGroup = applianceGroup;
			this.initRuleString(applianceGroup.getRule(), false);
		}

		/**
		 * Same as the appliance constructor but with isNode true; GetApplianceGroup() returns null
		 * for objects built here.
		 */
		public DeviceAndNodeGroupFeatures(NodeGroup nodeGroup) {
			this.name = nodeGroup.getName();
			this.nodeGroup = nodeGroup;
			this.initRuleString(nodeGroup.getRule(), true);
		}

		/**
		 * RuleTreeDecompresor turns the group's rule into the full string shown in the rule
		 * column.
		 */
		private void initRuleString(Rule rule, boolean isNode) {
			RuleTreeDecompresor dec = new RuleTreeDecompresor(
					GroupDataPane.this.ctx, rule,
					isNode);
			this.ruleFullString = dec.getRuleFullString();
		}

		public String getRuleFullString() {
			return this.ruleFullString;
		}

		public String getName() {
			return this.name;
		}

		/**
		 * The view actions use these getters to reach the real group and return early if the
		 * wanted one is null.
		 */
		public ApplianceGroup GetApplianceGroup() {
			return this.applianceGroup;
		}

		public NodeGroup GetNodeGroup() {
			return this.nodeGroup;
		}
	}

	/**
	 * Runs when a node group's "..." button is clicked: loads every node in the selected group and
	 * shows a table with the node name plus one column per category.
	 */
	private class ViewNodeGroupHeavyAction extends CCProgressAction {
		private static final long serialVersionUID = -955653381797646074L;

		/**
		 * Bundles the header row and the data rows before they are handed to SortableTableModel.
		 */
		private class DataClass {
			private NodeContentsTableRow head;
			private NodeContentsTableRow[] rows;

			public DataClass(NodeContentsTableRow head,
					NodeContentsTableRow[] rows) {
				super();
				this.head = head;
				this.rows = rows;
			}
		}

		public ViewNodeGroupHeavyAction() {
			super(GroupDataPane.this.ctx,
					GroupDataPane.this.resource
							.getString("btn_view_ass_group_contents"));
		}

		@Override
		protected String getStatusMessage() {
			return GroupDataPane.this.resource.getString("stm_view_group");
		}

		/**
		 * Loads the data and shows the dialog from inside the action, then returns null.
		 */
		@Override
		protected Object execute() {
			// The table shows sorted rows, so the view row is mapped through the sorter to find
			// the matching entry in lstNodeGroups.
			int selectedIndex = GroupDataPane.this.nodeGroupsSorter
					.modelIndex(GroupDataPane.this.tblNodeGroups
							.getSelectedRow());

			// get node group
			NodeGroup group = ((DeviceAndNodeGroupFeatures) (GroupDataPane.this.tblNodeModel.lstNodeGroups
					.get(selectedIndex))).GetNodeGroup();
			// A row built from an appliance group has no node group, and in that case nothing is
			// shown.
			if (group == null) {
				return null;
			}

			// load data
			Collection categories = GroupDataPane.this.access
					.getCategoryAccess().findAllCategories(null, Boolean.TRUE);
			// The category names set the order of the columns; every data row lists its values in
			// this same order.
			List categoryNames = new ArrayList();
			Iterator ite = categories.iterator();
			while (ite.hasNext()) {
				Category categ = (Category) ite.next();
				categoryNames.add(categ.getName());
			}
			// The header row uses the localized node-name title for column 0 and the category
			// names for the rest.
			NodeContentsTableRow head = new NodeContentsTableRow(
					GroupDataPane.this.resource.getString("th_node_name"),
					categoryNames);

			Collection nodePks = GroupDataPane.this.access
					.getNodeGroupAccess().getNodePKByNodeGroup(
							(NodeGroupPK) group.getPrimaryKey());

			// The array is sized to the number of primary keys, and position fills it in iteration
			// order, one row per node.
			NodeContentsTableRow[] rows = new NodeContentsTableRow[nodePks
					.size()];
			int position = 0;

			Iterator ite1 = nodePks.iterator();
			while (ite1.hasNext()) {
				NodePK nodePK = (NodePK) ite1.next();

				// Built with the no-argument constructor; the category list is set at the end of
				// the loop body, before anything reads the row.
				rows[position] = new NodeContentsTableRow();

				Node node = GroupDataPane.this.access.getNodeAccess().getNode(
						nodePK);
				rows[position].setName(node.getName());

				List curRowElements = new ArrayList();

				Collection elements = GroupDataPane.this.access
						.getNodeAccess().getAllNodeElements(nodePK);
				// For each category, the node's elements are searched for the first one with that
				// category name; for example with categories [Location, Owner] and elements
				// {Owner=ops}, the cells become ["", "ops"].
				Iterator categIterator = categoryNames.iterator();
				while (categIterator.hasNext()) {
					String categName = (String) categIterator.next();
					String elementName = null;

					Iterator elemIterator = elements.iterator();
					while (elemIterator.hasNext()) {
						CategoryElement element = (CategoryElement) elemIterator
								.next();
						if (element.getCategoryName().equals(categName)) {
							elementName = element.getCategoryValue();
							break;
						}
					}

					// A category with no element for this node gets an empty cell, so every row
					// has exactly one entry per category.
					if (elementName == null) {
						elementName = "";
					}

					curRowElements.add(elementName);
				}
				rows[position].setLstCategories(curRowElements);

				position++;
			}

			DataClass dc = new DataClass(head, rows);

			// The header goes in as the first argument and the data rows as the second; the dialog
			// title comes from the resources.
			SortableTableModel tblModel = new SortableTableModel(dc.head,
					dc.rows);
			GroupContentsViewDialog dialog = new GroupContentsViewDialog(
					GroupDataPane.this.ctx, GroupDataPane.this.resource
							.getString("tlt_nodes_in_group"), tblModel);
			dialog.show();
			return null;
		}
	}

	/**
	 * A row for the node contents table: column 0 is the name, and column k from 1 up is category
	 * k-1.
	 */
	private static class NodeContentsTableRow implements SortableTableRow {
		private String name;
		private List lstCategories;

		public NodeContentsTableRow(String name, List lstCategories) {
			this.name = name;
			this.lstCategories = lstCategories;
		}

		/**
		 * Leaves lstCategories null; setLstCategories() must be called before getColumnsCount() or
		 * getColumnContent() beyond column 0.
		 */
		public NodeContentsTableRow() {
		}

		@Override
		public String getColumnContent(int col) {
			switch (col) {
			case 0:
				return this.name;
			default:
				// Index past the end returns null: with 2 categories, column 2 gives the second
				// category and column 3 gives null.
				if (col - 1 < this.lstCategories.size()) {
					return (String) this.lstCategories.get(col - 1);
				} else {
					return null;
				}
			}
		}

		/**
		 * One name column plus one per category; for example 2 categories give 3 columns.
		 */
		@Override
		public int getColumnsCount() {
			return 1 + this.lstCategories.size();
		}

		public List getLstCategories() {
			return this.lstCategories;
		}

		public String getName() {
			return this.name;
		}

		public void setLstCategories(List list) {
			this.lstCategories = list;
		}

		public void setName(String string) {
			this.name = string;
		}
	}

	/**
	 * Device version of the view action: besides the category columns it adds the device type and
	 * IP address, and it also looks at the device's default elements.
	 */
	private class ViewDeviceGroupHeavyAction extends CCProgressAction {
		private static final long serialVersionUID = -4424723015185522886L;

		private class DataClass {
			private DeviceContentsTableRow head;
			private DeviceContentsTableRow[] rows;

			public DataClass(DeviceContentsTableRow head,
					DeviceContentsTableRow[] rows) {
				super();
				this.head = head;
				this.rows = rows;
			}
		}

		public ViewDeviceGroupHeavyAction() {
			super(GroupDataPane.this.ctx,
					GroupDataPane.this.resource
							.getString("btn_view_ass_group_contents"));
		}

		@Override
		protected String getStatusMessage() {
			return GroupDataPane.this.resource.getString("stm_view_group");
		}

		/**
		 * Same flow as the node action: map the selected row, check the group, load the categories
		 * and members, build the rows, show the dialog.
		 */
		@Override
		protected Object execute() {
			// The sorted view row is mapped back to a model index before lstDeviceGroups is read.
			int selectedIndex = GroupDataPane.this.deviceGroupsSorter
					.modelIndex(GroupDataPane.this.tblDeviceGroups
							.getSelectedRow());

			// get Appliance group
			ApplianceGroup group = ((DeviceAndNodeGroupFeatures) (GroupDataPane.this.tblDeviceModel.lstDeviceGroups
					.get(selectedIndex))).GetApplianceGroup();
			// Rows built from a node group return null here, and then no dialog is shown.
			if (group == null) {
				return null;
			}

			// load data
			Collection categories = GroupDataPane.this.access
					.getCategoryAccess().findAllCategories(Boolean.TRUE, null);
			// findAllCategories gets its arguments in the reverse order from the node action,
			// (TRUE, null) instead of (null, TRUE).
			List categoryNames = new ArrayList();
			Iterator ite = categories.iterator();
			while (ite.hasNext()) {
				Category categ = (Category) ite.next();
				categoryNames.add(categ.getName());
			}

			// The header has three fixed titles (name, type and IP) before the category names,
			// which matches the column layout of DeviceContentsTableRow.
			DeviceContentsTableRow head = new DeviceContentsTableRow(
					GroupDataPane.this.resource.getString("th_device_name"),
					GroupDataPane.this.resource.getString("th_device_type"),
					GroupDataPane.this.resource.getString("th_device_ip"),
					categoryNames);
			Collection appliancePks = GroupDataPane.this.access
					.getApplianceGroupAccess().getAppliancePKByApplianceGroup(
							(ApplianceGroupPK) group.getPrimaryKey());

			// One row per appliance primary key, filled in iteration order.
			DeviceContentsTableRow[] rows = new DeviceContentsTableRow[appliancePks
					.size()];
			int position = 0;

			Iterator ite1 = appliancePks.iterator();
			while (ite1.hasNext()) {
				AppliancePK appliancePk = (AppliancePK) ite1.next();

				rows[position] = new DeviceContentsTableRow();

				Appliance appliance = GroupDataPane.this.access
						.getApplianceAccess().getAppliance(appliancePk);
				rows[position].setName(appliance.getName());
				// Only NetworkManageable appliances have an IP address; for others the IP cell is
				// null.
				rows[position]
						.setIpAddress(appliance instanceof NetworkManageable ? ((NetworkManageable) appliance)
								.getIpAddress()
								: null);
				// The type name comes from a separate lookup by the appliance's type key.
				ApplianceType type = GroupDataPane.this.access
						.getApplianceAccess().getApplianceType(
								appliance.getApplianceTypeKey());
				rows[position].setType(type.getName());

				List curRowElements = new ArrayList();

				Collection elements = GroupDataPane.this.access
						.getApplianceAccess().getAllApplianceElements(
								appliancePk);
				Collection defaultElements = GroupDataPane.this.access
						.getApplianceAccess().getDefaultApplianceElements(
								appliancePk);
				// Default elements are appended after the appliance's own, and the search below
				// stops at the first match, so an own element wins over a default one for the same
				// category.
				elements.addAll(defaultElements);
				Iterator categIterator = categoryNames.iterator();
				while (categIterator.hasNext()) {
					String categName = (String) categIterator.next();
					String elementName = null;

					Iterator elemIterator = elements.iterator();
					while (elemIterator.hasNext()) {
						CategoryElement element = (CategoryElement) elemIterator
								.next();
						// The first element whose category name matches supplies the value; a
						// category with no own or default element gets "".
						if (element.getCategoryName().equals(categName)) {
							elementName = element.getCategoryValue();
							break;
						}
					}

					if (elementName == null) {
						elementName = "";
					}

					curRowElements.add(elementName);
				}
				rows[position].setLstCategories(curRowElements);

				position++;
			}

			// The header and the rows are bundled in the order the table model expects them.
			DataClass dc = new DataClass(head, rows);

			SortableTableModel tblModel = new SortableTableModel(dc.head,
					dc.rows);
			// The dialog uses its own title key for devices, but the same GroupContentsViewDialog
			// as node groups.
			GroupContentsViewDialog dialog = new GroupContentsViewDialog(
					GroupDataPane.this.ctx, GroupDataPane.this.resource
							.getString("tlt_devices_in_group"), tblModel);
			dialog.show();
			return null;
		}
	}

	/**
	 * A row for the device contents table: columns 0 to 2 are name, type and IP, and column k from
	 * 3 up is category k-3.
	 */
	private static class DeviceContentsTableRow implements SortableTableRow {
		private String name;
		private String type;
		private String ipAddress;
		private List lstCategories;

		public DeviceContentsTableRow(String name, String type,
				String ipAddress, List lstCategories) {
			this.name = name;
			this.type = type;
			this.ipAddress = ipAddress;
			this.lstCategories = lstCategories;
		}

		/**
		 * Leaves every field null; the action sets name, IP, type and the category list before the
		 * row is used.
		 */
		public DeviceContentsTableRow() {
		}

		@Override
		public String getColumnContent(int col) {
			switch (col) {
			case 0:
				return this.name;
			case 1:
				return this.type;
			case 2:
				return this.ipAddress;
			default:
				// Index past the end returns null: with 2 categories, column 4 gives the second
				// category and column 5 gives null.
				if (col - 3 < this.lstCategories.size()) {
					return (String) this.lstCategories.get(col - 3);
				} else {
					return null;
				}
			}
		}

		/**
		 * Three fixed columns plus one per category; for example 2 categories give 5 columns, the
		 * same count as the header built in the action.
		 */
		@Override
		public int getColumnsCount() {
			return 3 + this.lstCategories.size();
		}

		public String getIpAddress() {
			return this.ipAddress;
		}

		public List getLstCategories() {
			return this.lstCategories;
		}

		public String getName() {
			return this.name;
		}

		public String getType() {
			return this.type;
		}

		public void setIpAddress(String string) {
			this.ipAddress = string;
		}

		public void setLstCategories(List list) {
			this.lstCategories = list;
		}

		public void setName(String string) {
			this.name = string;
		}

		public void setType(String string) {
			this.type = string;
		}
	}
}
