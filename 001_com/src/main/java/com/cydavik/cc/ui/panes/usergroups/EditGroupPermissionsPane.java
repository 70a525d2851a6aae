/*
 * Lets a user group's appliance policies be chosen by moving rows between two read-only tables:
 * the upper one lists policies not assigned to the group, the lower one those assigned.
 * loadPaneData fetches all policies, the group's current policies, and the appliance and node
 * groups into a PaneData cache. initTables then localizes names, fills both table models, keeps
 * the starting assignment in currentPolicies and builds the group-name maps that the models read
 * for columns 1 and 2. The add and remove buttons move the selected rows between the two models.
 * getPoliciesToAdd and getPoliciesToRemove compare the lower table with currentPolicies by primary
 * key to report what changed.
 */
package com.cydavik.cc.ui.panes.usergroups;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.dto.security.VirtualMediaPermission;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.groupheader.ColumnGroup;
import com.cydavik.cc.ui.utils.groupheader.GroupableTableHeader;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.renderers.CheckBoxTableCellRenderer;
import com.cydavik.cc.ui.utils.table.ColumnHeaderToolTips;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Pane for editing permissions for appliance groups and node groups on the user
 * group. The editing popup includes access to 2 PermissionsTable objects which
 * allow selecting permissions.
 * 
 */

public class EditGroupPermissionsPane extends JPanel implements
		ActionListener, ListSelectionListener {

	/**
	 * Action commands set on the two buttons and matched in actionPerformed.
	 */
	public static final String CMD_ADD = "CMD_ADD";
	public static final String CMD_DELETE = "CMD_DELETE";

	private JTable tblAllPolicies;

	private PoliciesTableModel tblAllPoliciesModel;

	private JButton btnAdd;
	private JButton btnRemove;

	private JTable tblSelectedPolicies;

	private PoliciesTableModel tblSelectedPoliciesModel;

	private UserGroup userGroup;
	/**
	 * Snapshot of the group's assigned policies, taken in initTables; the add and remove buttons
	 * leave it as it is, so the two diff methods can compare the lower table against it.
	 */
	private Collection currentPolicies;

	/**
	 * Primary key to localized group name, rebuilt in initTables and read by model columns 1 and
	 * 2; a key with no entry gives a null cell value.
	 */
	private Map applianceGroups;
	private Map nodeGroups;

	private CCResourceBundle resource;

	private CCContext ctx;

	private LocalizedMessages localizedMessages;

	/**
	 * Set only when initTables lists the super-user policy, which happens only for the super-user
	 * group; otherwise it stays null.
	 */
	private AppliancePolicyPK superUserPolicyPK;

	/**
	 * Cache filled by loadPaneData and read by initTables; appGroups and nodesGroups stay null
	 * when allPolicies could not be fetched.
	 */
	private static class PaneData {
		private Collection allPolicies;
		private Collection selectedPolicies;
		private Collection appGroups;
		private Collection nodesGroups;
	}

	/**
	 * Read-only model over a list of AppliancePolicy; each table has its own instance, and moving
	 * a row means moving the same object from one list to the other.
	 */
	private class PoliciesTableModel extends AbstractTableModel {
		public List lstPolicies = new ArrayList();

		public int getColumnCount() {
			// Must agree with the cases in getValueAt and getColumnName and with the loop over
			// columns 7 to 13 in initTableColumns.
			return 14;
		}

		public int getRowCount() {
			if (lstPolicies == null) {
				return 0;
			}
			return lstPolicies.size();
		}

		public Object getValueAt(int row, int col) {
			AppliancePolicy policy = (AppliancePolicy) lstPolicies.get(row);

			switch (col) {
			case 0:
				return policy.getPolicyName();
			case 1:
				return applianceGroups.get(policy.getApplianceGroupPK());
			case 2:
				return nodeGroups.get(policy.getNodeGroupPK());
			case 3:
				return policy.getPolicyAccessLevel();
			case 4:
				return policy.getVmAccessLevel();
			case 5:
				return policy.getPolicyTerminalBlock();
			case 6:
				// Column 6 yields a two-date array only when both times are set; otherwise null,
				// which the time renderer shows as an empty cell.
				if (policy.getPolicyStartTime() == null)
					return null;
				if (policy.getPolicyEndTime() == null)
					return null;
				return new Date[] { policy.getPolicyStartTime(),
						policy.getPolicyEndTime() };
			// Each day column tests one bit of the policy's day mask; going by the headers, Sunday
			// is 64 and Monday to Saturday are 1 to 32, so a mask of 65 ticks Sunday and Monday.
			case 7:
				return checkBitInMask(policy.getPolicyDaysOfWeek(), 64);
			case 8:
				return checkBitInMask(policy.getPolicyDaysOfWeek(), 1);
			case 9:
				return checkBitInMask(policy.getPolicyDaysOfWeek(), 2);
			case 10:
				return checkBitInMask(policy.getPolicyDaysOfWeek(), 4);
			case 11:
				return checkBitInMask(policy.getPolicyDaysOfWeek(), 8);
			case 12:
				return checkBitInMask(policy.getPolicyDaysOfWeek(), 16);
			case 13:
				return checkBitInMask(policy.getPolicyDaysOfWeek(), 32);
			default:
				return null;
			}
		}

		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return resource.getString("th_policy_name");
			case 1:
				return resource.getString("th_policy_appliance");
			case 2:
				return resource.getString("th_policy_node");
			case 3:
				return resource.getString("th_policy_priority");
			case 4:
				return resource.getString("th_virtual_media");
			case 5:
				return resource.getString("th_terminal_block");
			case 6:
				return resource.getString("th_policy_time");
			case 7:
				return resource.getString("th_sun");
			case 8:
				return resource.getString("th_mon");
			case 9:
				return resource.getString("th_tue");
			case 10:
				return resource.getString("th_wed");
			case 11:
				return resource.getString("th_thu");
			case 12:
				return resource.getString("th_fri");
			case 13:
				return resource.getString("th_sat");
			default:
				return null;
			}
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/**
		 * True only when every bit of toWhich is set; a null mask counts as no day.
		 */
		private boolean checkBitInMask(Integer mask, int toWhich) {
			if (mask == null)
				return false;
			return (mask.intValue() & toWhich) == toWhich;
		}
	}

	/*
	 * RENDERERS
	 */

	private class TimePeriodTableCellRenderer extends DefaultTableCellRenderer {
		/**
		 * Pattern comes from the resource key format_policy_time and is built once per renderer.
		 */
		private SimpleDateFormat formatter = null;

		public TimePeriodTableCellRenderer() {
			formatter = new SimpleDateFormat(
					resource.getString("format_policy_time"));
		}

		public Component getTableCellRendererComponent(JTable table,
				Object obj, boolean isSelected, boolean hasFocus, int row,
				int col) {
			String txt = "";
			// Any value other than a Date array, including null, renders as empty text.
			if (obj != null && obj instanceof Date[]) {
				Date dates[] = (Date[]) obj;
				txt = formatter.format(dates[0]) + " - "
						+ formatter.format(dates[1]);
			}
			return super.getTableCellRendererComponent(table, txt, isSelected,
					hasFocus, row, col);
		}
	}

	/**
	 * Turns PolicyPriority values into deny, view or control text; null or any other value shows
	 * empty.
	 */
	private class PriorityTableCellRenderer extends DefaultTableCellRenderer {
		public PriorityTableCellRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table,
				Object obj, boolean isSelected, boolean hasFocus, int row,
				int col) {
			String txt = "";
			if (obj != null && obj instanceof Integer) {
				Integer perm = (Integer) obj;
				if (perm.equals(PolicyPriority.DENY)) {
					txt = resource.getString("cmb_deny");
				} else if (perm.equals(PolicyPriority.VIEW)) {
					txt = resource.getString("cmb_view");
				} else if (perm.equals(PolicyPriority.CONTROL)) {
					txt = resource.getString("cmb_control");
				}
			}
			return super.getTableCellRendererComponent(table, txt, isSelected,
					hasFocus, row, col);
		}
	}

	private class VMPriorityTableCellRenderer extends DefaultTableCellRenderer {
		public VMPriorityTableCellRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table,
				Object obj, boolean isSelected, boolean hasFocus, int row,
				int col) {
			// Starts with the deny text, so null or unknown values read as deny, unlike the
			// access-level renderer, which leaves them blank.
			String txt = resource.getString("cmb_deny");
			if (obj != null && obj instanceof VirtualMediaPermission) {
				VirtualMediaPermission perm = (VirtualMediaPermission) obj;
				if (VirtualMediaPermission.NO_ACCESS.equals(perm)) {
					txt = resource.getString("cmb_deny");
				} else if (VirtualMediaPermission.READ_ONLY.equals(perm)) {
					txt = resource.getString("cmb_read_only");
				} else if (VirtualMediaPermission.READ_WRITE.equals(perm)) {
					txt = resource.getString("cmb_read_write");
				}
			}
			return super.getTableCellRendererComponent(table, txt, isSelected,
					hasFocus, row, col);
		}
	}

	private class TBPriorityTableCellRenderer extends DefaultTableCellRenderer {
		public TBPriorityTableCellRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table,
				Object obj, boolean isSelected, boolean hasFocus, int row,
				int col) {
			String txt = "";
			if (obj != null && obj instanceof Integer) {
				Integer perm = (Integer) obj;
				// Only 0 reads as deny; any other integer shows the control text.
				if (perm.equals(0)) {
					txt = resource.getString("cmb_deny");
				} else {
					txt = resource.getString("cmb_control");
				}
			}
			return super.getTableCellRendererComponent(table, txt, isSelected,
					hasFocus, row, col);
		}
	}

	/**
	 * Table with a GroupableTableHeader; initTableColumns casts the header to that class to add
	 * the day group, so both tables are built as this class.
	 */
	private class PermissionsTable extends JTable {
		private SimpleDateFormat formatter = null;

		public PermissionsTable(TableModel model) {
			super(model);
			// Same pattern as TimePeriodTableCellRenderer, so the tooltip and the cell show the
			// time range the same way.
			formatter = new SimpleDateFormat(
					resource.getString("format_policy_time"));
		}

		protected JTableHeader createDefaultTableHeader() {
			return new GroupableTableHeader(columnModel);
		}

		/**
		 * The switch relies on fall-through: a priority value that matches none of its known
		 * constants drops into the next case and is cast again as that case's type.
		 */
		public String getToolTipText(MouseEvent me) {
			// Tooltip for the cell under the mouse, built from the model value with the same text
			// mappings the renderers use.
			int col = columnAtPoint(me.getPoint());
			int row = rowAtPoint(me.getPoint());
			Object val = getValueAt(row, col);

			switch (col) {
			case 0:
				return (String) val;

			case 1:
				return (String) val;

			case 2:
				return (String) val;

			case 3:
				Integer perm = (Integer) val;
				if (perm.equals(PolicyPriority.DENY)) {
					return resource.getString("cmb_deny");
				} else if (perm.equals(PolicyPriority.VIEW)) {
					return resource.getString("cmb_view");
				} else if (perm.equals(PolicyPriority.CONTROL)) {
					return resource.getString("cmb_control");
				}
				// falls through
			case 4:
				VirtualMediaPermission vmPerm = (VirtualMediaPermission) val;
				if (VirtualMediaPermission.NO_ACCESS.equals(vmPerm)) {
					return resource.getString("cmb_deny");
				} else if (VirtualMediaPermission.READ_ONLY.equals(vmPerm)) {
					return resource.getString("cmb_read_only");
				} else if (VirtualMediaPermission.READ_WRITE.equals(vmPerm)) {
					return resource.getString("cmb_read_write");
				}
				return resource.getString("cmb_deny");
			// Only 0 and 1 have tooltip text here; the break leads on to the date code after the
			// switch.
			case 5:
				Integer vmERPerm = (Integer) val;
				if (vmERPerm.equals(0)) {
					return resource.getString("cmb_deny");
				} else if (vmERPerm.equals(1)) {
					return resource.getString("cmb_control");
				}
				break;

			case 6:
				// The time column breaks out to the date formatting that follows the switch.
				break;

			default:
				// The day columns 7 to 13 and any other column get no tooltip.
				return null;
			}
			// Reached through the breaks above and formats the range like the time renderer; a
			// null value or a missing date gives empty text.
			Date dates[] = (Date[]) val;
			if (dates != null && dates[0] != null && dates[1] != null)
				return formatter.format(dates[0]) + " - "
						+ formatter.format(dates[1]);
			return "";
		}
	}

	/**
	 * Renders the policy name wrapped into lines of 32 characters and makes the row tall enough to
	 * show them.
	 */
	private class TextAreaRenderer extends JTextArea implements
			TableCellRenderer {

		public TextAreaRenderer() {
			setLineWrap(true);
			setWrapStyleWord(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object obj, boolean isSelected, boolean hasFocus, int row,
				int col) {
			// When the table is disabled, the look-and-feel base background is used whether or not
			// the row is selected.
			boolean isRowEnabled = table != null && table.isEnabled();
			if (isSelected && isRowEnabled) {
				setBackground(table.getSelectionBackground());
			} else if (!isSelected && isRowEnabled) {
				setBackground(table.getBackground());
			} else {
				setBackground(TelmezoLookAndFeel.BASE_BG_COLOR);
			}
			String text = (String) obj;
			String tmp = null;

			// Longer names are cut into 32-character pieces joined by newlines; a 70-character
			// name becomes 32 characters, a newline, 32 characters, a newline, and the last 6,
			// with no trailing newline.
			if (text.length() > 32) {
				while (text.length() > 32) {
					tmp = (tmp == null ? "" : tmp) + text.substring(0, 32) + '\n';
					text = text.substring(32, text.length());
					if (text.length() <= 32) {
						tmp += text;
					}
				}

				setText(tmp);
			} else
				setText((String) obj);

			setBorder(null);

			// The preferred height after wrapping decides the row height, so a name of three lines
			// gives a row three lines high.
			int height_wanted = (int) getPreferredSize().getHeight();
			setOpaque(true);
			setSelectionStart(0);
			setSelectionEnd(6);

			// setRowHeight resizes and repaints the table, so it is called only when the height
			// really differs.
			if (height_wanted != table.getRowHeight(row))
				table.setRowHeight(row, height_wanted);

			return this;
		}

	}

	/**
	 * 
	 * @param ctx
	 *            The main context application
	 * @param userGroup
	 *            The user group currently edited
	 */
	public EditGroupPermissionsPane(CCContext ctx, UserGroup userGroup) {
		// Only builds the components; the tables stay empty until the caller runs loadPaneData and
		// then initTables.
		this.ctx = ctx;
		this.userGroup = userGroup;
		this.resource = ctx.getResourceBundle();
		this.putClientProperty("help_page", "editUserGroupPolicies.html");

		applianceGroups = new HashMap();
		nodeGroups = new HashMap();
		currentPolicies = new ArrayList();

		initComponents();
	}

	public void initComponents() {
		localizedMessages  = new LocalizedMessages(ctx.getLocale());
		
		// The two tables get separate model instances because each model's list holds the rows of
		// one table only.
		tblAllPoliciesModel = new PoliciesTableModel();
		tblAllPolicies = new PermissionsTable(tblAllPoliciesModel);
		tblAllPolicies.putClientProperty("help_page",
				"editUserGroupPolicies.html#allPolicies");
		tblAllPolicies.putClientProperty("GUI_SAVE_COMPONENT_STATE",
				Boolean.TRUE);
		initTableColumns(tblAllPolicies);
		JScrollPane jspTblAllPolicies = new JScrollPane(tblAllPolicies);
		jspTblAllPolicies.setPreferredSize(new Dimension(150, 130));
		jspTblAllPolicies.setBorder(new CompoundBorder(new TitledBorder(
				resource.getString("tlt_policy_all")), jspTblAllPolicies
				.getBorder()));

		btnAdd = new JButton(resource.getString("btn_add_policy"));
		btnAdd.setIcon(ctx.getImageIcon("mv_down.png"));
		btnAdd.setHorizontalTextPosition(SwingConstants.LEFT);
		btnAdd.setActionCommand(CMD_ADD);
		btnAdd.addActionListener(this);
		// Both buttons start disabled; valueChanged enables them once a row is selected in the
		// matching table.
		btnAdd.setEnabled(false);
		btnAdd.putClientProperty("help_page",
				"editUserGroupPolicies.html#addButton");

		btnRemove = new JButton(resource.getString("btn_remove"));
		btnRemove.setIcon(ctx.getImageIcon("mv_up.png"));
		btnRemove.setHorizontalTextPosition(SwingConstants.LEFT);
		btnRemove.setActionCommand(CMD_DELETE);
		btnRemove.addActionListener(this);
		btnRemove.setEnabled(false);
		btnRemove.putClientProperty("help_page",
				"editUserGroupPolicies.html#deleteButton");

		JPanel pnlUpButtons = GUIUtils.constructButtonsPane(new Object[] {
				btnAdd, btnRemove }, false);

		tblSelectedPoliciesModel = new PoliciesTableModel();
		tblSelectedPolicies = new PermissionsTable(tblSelectedPoliciesModel);
		tblSelectedPolicies.putClientProperty("help_page",
				"editUserGroupPolicies.html#selectedPolicies");
		tblSelectedPolicies.putClientProperty("GUI_SAVE_COMPONENT_STATE",
				Boolean.TRUE);
		initTableColumns(tblSelectedPolicies);
		JScrollPane jspTblSelectedPolicies = new JScrollPane(
				tblSelectedPolicies);
		jspTblSelectedPolicies.setPreferredSize(new Dimension(150, 80));
		jspTblSelectedPolicies.setBorder(new CompoundBorder(new TitledBorder(
				resource.getString("tlt_policy_selected")),
				jspTblSelectedPolicies.getBorder()));

		setLayout(new GridBagLayout());

		// GridBag rows 2, 3 and 4 stack the all-policies table, the buttons and the selected
		// table; the tables share extra height equally through weighty 0.5, while the button row
		// gets none.
		this.add(jspTblAllPolicies, new GridBagConstraints(0, 2, 2, 1, 1, 0.5,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						2, 2, 2, 2), 0, 0));

		this.add(pnlUpButtons, new GridBagConstraints(0, 3, 2, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(6, 0, 0, 2), 0, 0));

		this.add(jspTblSelectedPolicies, new GridBagConstraints(0, 4, 2, 1, 1,
				0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));

		// One listener serves both selection models and recomputes both buttons on any change.
		tblAllPolicies.getSelectionModel().addListSelectionListener(this);
		tblSelectedPolicies.getSelectionModel().addListSelectionListener(this);
	}

	/**
	 * Installs renderers, widths and header tooltips by column index, so the indices must match
	 * PoliciesTableModel.
	 */
	private void initTableColumns(JTable table) {
		TableColumnModel colModel = table.getColumnModel();
		TableColumn tc = null;

		tc = colModel.getColumn(0);
		TextAreaRenderer textAreaRenderer = new TextAreaRenderer();
		// One ColumnHeaderToolTips per table collects the tooltips and is attached to the header
		// as a mouse-motion listener at the end.
		ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
		tc.setCellRenderer(textAreaRenderer);
		tips.setToolTip(table.getColumnModel().getColumn(0), resource
				.getString("tt_policy_name"));

		tc = colModel.getColumn(1);
		tc.setPreferredWidth(40);
		tips.setToolTip(table.getColumnModel().getColumn(1), resource
				.getString("tt_device_group"));

		tc = colModel.getColumn(2);
		tc.setPreferredWidth(40);
		tips.setToolTip(table.getColumnModel().getColumn(2), resource
				.getString("tt_node_group"));

		tc = colModel.getColumn(3);
		tc.setCellRenderer(new PriorityTableCellRenderer());
		tc.setPreferredWidth(40);
		tips.setToolTip(table.getColumnModel().getColumn(3), resource
				.getString("tt_device_node_access_permission"));

		tc = colModel.getColumn(4);
		tc.setCellRenderer(new VMPriorityTableCellRenderer());
		tc.setPreferredWidth(40);
		tips.setToolTip(table.getColumnModel().getColumn(4), resource
				.getString("tt_virtual_media_permission"));

		tc = colModel.getColumn(5);
		tc.setCellRenderer(new TBPriorityTableCellRenderer());
		tc.setPreferredWidth(40);
		tips.setToolTip(table.getColumnModel().getColumn(5), resource
				.getString("tt_device_node_access_permission"));

		tc = colModel.getColumn(6);
		tc.setCellRenderer(new TimePeriodTableCellRenderer());
		tc.setPreferredWidth(40);
		tips.setToolTip(table.getColumnModel().getColumn(6), resource
				.getString("tt_start_end_times"));

		// The seven day columns share one group header and are fixed at 40 pixels wide.
		ColumnGroup colGroup = new ColumnGroup(resource
				.getString("th_policy_days"));

		for (int i = 7; i < 14; i++) {
			tc = colModel.getColumn(i);
			CheckBoxTableCellRenderer chkRenderer = new CheckBoxTableCellRenderer();
			chkRenderer.setIcon(ctx.getImageIcon("check1.gif"));
			chkRenderer.setSelectedIcon(ctx.getImageIcon("check2.gif"));
			tc.setCellRenderer(chkRenderer);
			tc.setMinWidth(40);
			tc.setWidth(40);
			tc.setMaxWidth(40);
			tips.setToolTip(tc, resource.getString("tt_days_of_week"));

			colGroup.add(tc);
		}
		GroupableTableHeader header = (GroupableTableHeader) table
				.getTableHeader();
		header.addGroup(colGroup);
		header.addMouseMotionListener(tips);
	}

	private PaneData pdata;

	/**
	 * Fetches everything initTables needs and replaces any earlier cache; it touches no component,
	 * and initTables must be called afterwards to show the data.
	 */
	public void loadPaneData() {
		// clear data cache
		pdata = new PaneData();
		
		
		// The super-user group is recognized only by this exact name, and the flag is passed to
		// the query for all policies.
		boolean isSuperUserGroup = userGroup.getName().equals("CC Super-User");
		
		pdata.allPolicies = ctx.getAccess().getPolicyAccess()
				.getAllAppliancePolicies(isSuperUserGroup);
		pdata.selectedPolicies = ctx
				.getAccess()
				.getPolicyAccess()
				.getAppliancePoliciesForUserGroup(
						(UserGroupPK) userGroup.getPrimaryKey());
		// Group lists are fetched only when the policy list came back, because initTables reads
		// them only in that case.
		if (pdata.allPolicies != null) {
			pdata.appGroups = ctx.getAccess().getApplianceGroupAccess()
					.getAllApplianceGroups();
			pdata.nodesGroups = ctx.getAccess().getNodeGroupAccess()
					.getAllNodeGroups();
		}
	}

	public void initTables() {
		// Returns quietly if loadPaneData has not run yet.
		if (userGroup == null || pdata == null) {
			return;
		}

		boolean isSuperUserGroup = userGroup.getName().equals("CC Super-User");
		
		boolean hasPolicies = false;
		if (pdata.allPolicies == null) {
			JOptionPane
					.showMessageDialog(ctx.getOptionComponent(), resource
							.getString("msg_policies_not_defined"), resource
							.getString("msg_error"),
							JOptionPane.ERROR_MESSAGE);
		} else {
			// Clearing first makes a repeated call rebuild both lists instead of adding to them.
			tblAllPoliciesModel.lstPolicies.clear();
			tblSelectedPoliciesModel.lstPolicies.clear();

			Iterator ite = pdata.allPolicies.iterator();
			while (ite.hasNext()) {
				AppliancePolicy policy = (AppliancePolicy) ite.next();
				
				// If this is not the super-user group, then
				// skip the super-user policy.
				if ( policy.getPolicyName().equals("CC Super-User Policy") && !isSuperUserGroup ){
					continue;
				}
				
				if (policy.getPolicyName().equals("CC Super-User Policy")) {
					superUserPolicyPK = (AppliancePolicyPK) policy.getPrimaryKey();
				}
				localizedMessages.setMessage(policy.getPolicyName());				
				// The policy object itself is renamed to its localized name, so the remove action
				// also recognises the super-user policy by its primary key.
				policy.setPolicyName(localizedMessages.getLocalizedMessageByNonLocalized(policy.getPolicyName()));
				tblAllPoliciesModel.lstPolicies.add(policy);
			}

			// Each assigned policy is moved by primary key out of the upper list, so it appears in
			// only one table; a key not found in the upper list is skipped.
			Iterator ite1 = pdata.selectedPolicies.iterator();
			while (ite1.hasNext()) {
				AppliancePolicy hasIt = (AppliancePolicy) ite1.next();
				moveAppliancePolicyToSelected((AppliancePolicyPK) hasIt
						.getPrimaryKey());
			}

			// The snapshot comes from the fetched collection, not from the table, so it holds
			// every policy the group had when loaded.
			currentPolicies.clear();
			currentPolicies.addAll(pdata.selectedPolicies);

			tblAllPoliciesModel.fireTableDataChanged();
			tblSelectedPoliciesModel.fireTableDataChanged();

			hasPolicies = true;
		}

		// The name maps are rebuilt only after the policies were loaded; otherwise they keep their
		// earlier contents.
		if (hasPolicies) {
			applianceGroups.clear();
			if (pdata.appGroups != null) {
				Iterator ite = pdata.appGroups.iterator();
				while (ite.hasNext()) {
					ApplianceGroup appGroup = (ApplianceGroup) ite.next();
					localizedMessages.setMessage(appGroup.getName());
					// The group object is renamed in place to its localized name before that name
					// goes into the map.
					appGroup.setName(localizedMessages.getLocalizedMessageByNonLocalized(appGroup.getName()));
					applianceGroups.put(appGroup.getPrimaryKey(), appGroup
							.getName());
				}
			}

			nodeGroups.clear();
			if (pdata.nodesGroups != null) {
				Iterator ite = pdata.nodesGroups.iterator();
				while (ite.hasNext()) {
					NodeGroup nodeGroup = (NodeGroup) ite.next();
					localizedMessages.setMessage(nodeGroup.getName());
					nodeGroup.setName(localizedMessages.getLocalizedMessageByNonLocalized(nodeGroup.getName()));
					nodeGroups.put(nodeGroup.getPrimaryKey(), nodeGroup
							.getName());
				}
			}
		}

		// Column 0 is sized after the lists are filled, since its width depends on the longest
		// name.
		this.resizeFirstColumn(tblAllPolicies);
		this.resizeFirstColumn(tblSelectedPolicies);
	}

	/**
	 * Moves the policy with this key from the upper list to the end of the lower list; no change
	 * if it is not in the upper list.
	 */
	private void moveAppliancePolicyToSelected(AppliancePolicyPK policyPk) {
		AppliancePolicy toMove = findAppliancePolicyInCollection(policyPk,
				tblAllPoliciesModel.lstPolicies);
		if (toMove == null)
			return;
		tblAllPoliciesModel.lstPolicies.remove(toMove);
		tblSelectedPoliciesModel.lstPolicies.add(toMove);
	}

	/**
	 * Linear search that compares primary keys with equals; returns the first match, or null when
	 * the collection is null, empty or has no match.
	 */
	private AppliancePolicy findAppliancePolicyInCollection(
			AppliancePolicyPK policyPk, Collection col) {
		if (col != null && col.size() > 0) {
			Iterator ite = col.iterator();
			while (ite.hasNext()) {
				AppliancePolicy curPolicy = (AppliancePolicy) ite.next();
				if (policyPk.equals(curPolicy.getPrimaryKey())) {
					return curPolicy;
				}
			}
		}
		return null;
	}

	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if (cmd.equals(CMD_ADD)) {
			if (tblAllPolicies.getSelectedRowCount() <= 0) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(),
						resource.getString("msg_policy_not_selected"), resource
								.getString("msg_error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Selected rows are collected first and removed afterwards, because removing during
			// the loop would shift the later row indices.
			int[] rows = tblAllPolicies.getSelectedRows();
			List policiesToRemove = new ArrayList();
			for (int i = 0; i < rows.length; i++) {
				AppliancePolicy appPolicy = (AppliancePolicy) tblAllPoliciesModel.lstPolicies
						.get(rows[i]);
				tblSelectedPoliciesModel.lstPolicies.add(appPolicy);
				policiesToRemove.add(appPolicy);
			}
			Iterator ite = policiesToRemove.iterator();
			while (ite.hasNext()) {
				tblAllPoliciesModel.lstPolicies.remove(ite.next());
			}

			// Column 0 is resized for both tables because the longest name in each may have
			// changed.
			this.resizeFirstColumn(tblAllPolicies);
			this.resizeFirstColumn(tblSelectedPolicies);

			tblAllPoliciesModel.fireTableDataChanged();
			tblSelectedPoliciesModel.fireTableDataChanged();
		} else if (cmd.equals(CMD_DELETE)) {
			if (tblSelectedPolicies.getSelectedRowCount() <= 0) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(),
						resource.getString("msg_policy_not_selected"), resource
								.getString("msg_error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Rows are again collected first so that the selected indices stay valid while the
			// loop runs.
			int[] rows = tblSelectedPolicies.getSelectedRows();
			List policiesToRemove = new ArrayList();
			for (int i = 0; i < rows.length; i++) {
				AppliancePolicy appPolicy = (AppliancePolicy) tblSelectedPoliciesModel.lstPolicies
						.get(rows[i]);
				// Rows of the super-user policy stay selected, even when chosen for removal.
				if (!"CC Super-User Policy".equals(appPolicy.getPolicyName())
						&& (superUserPolicyPK == null || !superUserPolicyPK.equals(appPolicy.getPrimaryKey()))) {  // the super-user policy is never removed
					tblAllPoliciesModel.lstPolicies.add(appPolicy);
					policiesToRemove.add(appPolicy);
				}
			}
			
			Iterator ite = policiesToRemove.iterator();
			while (ite.hasNext()) {
				tblSelectedPoliciesModel.lstPolicies.remove(ite.next());
			}

			tblAllPoliciesModel.fireTableDataChanged();
			tblSelectedPoliciesModel.fireTableDataChanged();

			this.resizeFirstColumn(tblAllPolicies);
			this.resizeFirstColumn(tblSelectedPolicies);
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		// getSelectedRow returns -1 when nothing is selected, so each button tracks its own
		// table's selection.
		btnAdd.setEnabled(tblAllPolicies.getSelectedRow() != -1);
		btnRemove.setEnabled(tblSelectedPolicies.getSelectedRow() != -1);
	}

	/**
	 * Returns the keys in the lower table that are not in the snapshot; if the snapshot holds A
	 * and B and the table holds B and C, the result is C.
	 */
	public Collection getPoliciesToAdd() {
		ArrayList lstPoliciesToAdd = new ArrayList();
		Iterator ite = tblSelectedPoliciesModel.lstPolicies.iterator();
		while (ite.hasNext()) {
			AppliancePolicy policy = (AppliancePolicy) ite.next();
			AppliancePolicyPK policyPK = (AppliancePolicyPK) policy
					.getPrimaryKey();

			if (findAppliancePolicyInCollection(policyPK, currentPolicies) == null) {
				lstPoliciesToAdd.add(policyPK);
			}
		}
		return lstPoliciesToAdd;
	}

	/**
	 * Returns the snapshot keys no longer in the lower table; with snapshot A and B and table B
	 * and C, the result is A.
	 */
	public Collection getPoliciesToRemove() {
		ArrayList lstPoliciesToRemove = new ArrayList();
		Iterator ite = currentPolicies.iterator();
		while (ite.hasNext()) {
			AppliancePolicy policy = (AppliancePolicy) ite.next();
			AppliancePolicyPK policyPk = (AppliancePolicyPK) policy
					.getPrimaryKey();

			if (findAppliancePolicyInCollection(policyPk,
					tblSelectedPoliciesModel.lstPolicies) == null) {
				lstPoliciesToRemove.add(policyPk);
			}
		}
		return lstPoliciesToRemove;
	}

	public boolean isEmptyTblSelectedPolicies() {
		// Counts the rows the table shows, so it reflects the buttons' moves, not the saved
		// assignment.
		return (tblSelectedPolicies.getRowCount() <= 0);
	}

	/**
	 * Sizes column 0 from the longest name in the table, capped at the 32-character line length of
	 * TextAreaRenderer; a 45-character name is capped to 32, and because that is over 20, columns
	 * 1 to 5 drop to a preferred width of 20.
	 */
	public void resizeFirstColumn(JTable table) {
		TableColumnModel colModel = table.getColumnModel();
		TableColumn tc = null;
		int lengthOfZeroColumn = 0;
		String value;

		for (int row = 0; row < table.getRowCount(); row++) {
			// Concatenation turns a null name into the four characters of "null" instead of
			// failing.
			value = table.getValueAt(row, 0) + "";
			if (value.length() > lengthOfZeroColumn) {
				lengthOfZeroColumn = value.length();
			}
		}

		tc = colModel.getColumn(0);
		TextAreaRenderer textAreaRenderer = new TextAreaRenderer();
		if (lengthOfZeroColumn > 32)
			lengthOfZeroColumn = 32;

		if (lengthOfZeroColumn > 20) {

			for (int i = 1; i < 6; i++) {
				TableColumn tc1 = colModel.getColumn(i);
				tc1.setPreferredWidth(20);
			}
		}

		// Width is the default font's width of "W" times the character count; with no rows the
		// count stays 0, and so does the width.
		int columnWidth = textAreaRenderer.getFontMetrics(
				ctx.getDefaultFont()).stringWidth("W")
				* lengthOfZeroColumn;
		tc.setResizable(true);
		tc.setMaxWidth(columnWidth);
		tc.setPreferredWidth(columnWidth);

	}

	/**
	 * Exposes the upper table so callers can reach its selection and state.
	 */
	public JTable getTblAllPolicies() {
		return tblAllPolicies;
	}

	/**
	 * Exposes the lower table, which holds the policies that will be assigned.
	 */
	public JTable getTblSelectedPolicies() {
		return tblSelectedPolicies;
	}
}
