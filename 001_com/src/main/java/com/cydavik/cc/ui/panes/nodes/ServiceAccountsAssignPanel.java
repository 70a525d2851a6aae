/*
 * Lets a user pick a service account from a combo box, move node interfaces from an available
 * table into a selected table, and store that account name on every selected interface. execute()
 * fills the combo box with a blank entry plus every cached account name and fills the tables.
 * Choosing an account in the combo box reloads the tables and moves the interfaces already bound
 * to that account into the selected table. The OK button's progress action checks that an account
 * and at least one interface are chosen, then sets the name on each selected interface and saves
 * them all in one updateInterfaces call. Each table row is an Object[] pair of Node and Interface,
 * read by getValue.
 */
package com.cydavik.cc.ui.panes.nodes;

import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;
import com.cydavik.cc.ui.utils.comparator.NodeGroupNameComparator;
import com.cydavik.cc.ui.utils.component.ServiceAccountsSourceTargetTablesComponentPane;
import com.cydavik.cc.ui.utils.table.sorting.TableSortComparator;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * ServiceAccountsAssignPanel - Asigns service accounts to node interfaces
 * and updates them in Backend.
 * 
 */
public class ServiceAccountsAssignPanel extends CCActionPane implements
		ActionListener {

	private static final long serialVersionUID = 1L;

	// Box to display service accounts
	protected JComboBox cmbServiceAccounts;

	// Service accounts model for cbmServiceAccounts
	protected SortedComboBoxModel cmbServiceAccountsModel;

	// Button: OK
	protected JButton btnOK;

	// Button: Close
	protected JButton btnClose;

	// Model for displaying available interfaces
	private NodeInterfaceTableModel tblModelAvailableInterfaces;

	// Model for displaying selected interfaces
	private NodeInterfaceTableModel tblModelSelectedInterfaces;

	// Panel for displaying available and selected interfaces
	private ServiceAccountsSourceTargetTablesComponentPane pnlSourceTargetTablesComponent;

	/**
	 * Constructs ServiceAccountsAssignPanel instance.
	 * 
	 * @param ctx application context.
	 */
	public ServiceAccountsAssignPanel(CCContext ctx) {

		super(ctx);
		putClientProperty("help_page", "serviceAcountsAssignPanel.html");
	}

	/**
	 * Creates panel components.
	 */
	public void initComponents() {

		/* Service Accounts Line */

		/* Label */
		JLabel lblServiceAccount = new JLabel(
				resource.getString("cmb_service_accounts_required"));
		// Layout: label on grid row 1, combo box on row 2, interface tables on row 3 and buttons
		// on row 6, each spanning two columns.
		add(lblServiceAccount, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(4, 4, 2, 2), 0, 0));

		/* Combo box. */
		cmbServiceAccountsModel = new SortedComboBoxModel(
				new NodeGroupNameComparator(1));
		cmbServiceAccounts = new JComboBox(cmbServiceAccountsModel);
		// The panel is its own listener, so each selection change runs actionPerformed; refilling
		// the items and selecting index 0 in execute() can fire it as well.
		cmbServiceAccounts.addActionListener(this);
		cmbServiceAccounts.putClientProperty("help_page",
				"groupPowerControl.html#nodeGroup");
		add(cmbServiceAccounts, new GridBagConstraints(0, 2, 2, 1, 0.1, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 8, 4), 10, 0));

		/* Interface panel */
		tblModelAvailableInterfaces = new NodeInterfaceTableModel(ctx);
		// Two separate models: the component pane moves rows from the available model into the
		// selected model, and only the selected model is read when saving.
		tblModelSelectedInterfaces = new NodeInterfaceTableModel(ctx);

		pnlSourceTargetTablesComponent = new ServiceAccountsSourceTargetTablesComponentPane(
				ctx, this, tblModelAvailableInterfaces,
				tblModelSelectedInterfaces, true);

		pnlSourceTargetTablesComponent.setBorder(new TitledBorder(
				new LineBorder(TelmezoLookAndFeel.LIGHTER_BLUE_COLOR, 1, true),
				resource.getString("tlt_interfaces")));

		/* Add inteface panel to the ServiceAccountsAssignPanel. */
		add(pnlSourceTargetTablesComponent, new GridBagConstraints(0, 3, 2, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 8, 2), 0, 0));

		/* OK and Close buttons */

		/* Create buttons. */
		btnOK = new JButton(new AssignServiceAccountsToInterfacesHeavyAction());
		btnOK.putClientProperty("help_page", "groupPowerControl.html#ok");
		btnClose = new JButton(new HideAction(this,
				resource.getString("btn_close")));
		btnClose.putClientProperty("help_page", "groupPowerControl.html#close");
		/* Set escape button. */
		setEscapeButton(btnClose);

		/* Button pane. */
		JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnOK,
				btnClose }, false);
		add(pnlButtons, new GridBagConstraints(0, 6, 2, 1, 0.0, 1.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 4, 5), 0, 0));

		getStateControler().setStateControllerEnabled(false);

	}

	public String getTitle() {

		return resource.getString("main_assign_service_accounts");
	}

	/**
	 * Performs action when service account is selected.
	 * 
	 * @param e event
	 */
	public void actionPerformed(ActionEvent e) {

		// The wait cursor stays on the option component until the table scan below finishes and
		// the default cursor is restored at the end of this method.
		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		JComboBox cmb = (JComboBox) e.getSource();
		// A null selection becomes "", so the equals tests below cannot be called on null; the
		// blank entry is then filtered out by the non-empty checks.
		String selectedItem = cmb.getSelectedItem() == null ? ""
				: cmb.getSelectedItem() + "";
		// reload the interface tables
		pnlSourceTargetTablesComponent.populateTables();

		// After the reload, every row of the available table is scanned for interfaces whose
		// stored account name matches the chosen one.
		List lstAllNodesAndInterfaces = tblModelAvailableInterfaces
				.getAllItems();
		Iterator it = lstAllNodesAndInterfaces.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			// Index 1 of each row pair holds the Interface; index 0 holds its Node.
			if (obj instanceof Object[]) {
				Object ifaceObj = ((Object[]) obj)[1];
				if (ifaceObj instanceof Interface) {
					// Each of the five interface types is tested separately because the account
					// name is read through each type's own cast. The non-empty test stops the
					// blank combo entry from matching interfaces that have no account: with ""
					// chosen, an interface whose name is "" fails the second condition and is not
					// selected.
					if (ifaceObj instanceof InBandInterface) {
						if (selectedItem
								.equals(((InBandInterface) ifaceObj)
										.getServiceAccountName())
								&& !"".equals(((InBandInterface) ifaceObj).getServiceAccountName())) {// select
							selectItemInSelectedTable(obj);
						}
					}
					if (ifaceObj instanceof InBandKVMInterface) {
						if (selectedItem
								.equals(((InBandKVMInterface) ifaceObj)
										.getServiceAccountName())
								&& !"".equals(((InBandKVMInterface) ifaceObj).getServiceAccountName())) {// select
							selectItemInSelectedTable(obj);
						}
					}
					if (ifaceObj instanceof InBandPowerControlInterface) {
						if (selectedItem
								.equals(((InBandPowerControlInterface) ifaceObj)
										.getServiceAccountName())
								&& !"".equals(((InBandPowerControlInterface) ifaceObj).getServiceAccountName())) {// select
							selectItemInSelectedTable(obj);
						}
					}
					if (ifaceObj instanceof IPMIPowerControlInterface) {
						if (selectedItem
								.equals(((IPMIPowerControlInterface) ifaceObj)
										.getServiceAccountName())
								&& !"".equals(((IPMIPowerControlInterface) ifaceObj).getServiceAccountName())) {// select
							selectItemInSelectedTable(obj);
						}
					}
					if (ifaceObj instanceof WebBrowserInterface) {
						if (selectedItem
								.equals(((WebBrowserInterface) ifaceObj)
										.getServiceAccountName())
								&& !"".equals(((WebBrowserInterface) ifaceObj).getServiceAccountName())) {// select
							selectItemInSelectedTable(obj);
						}
					}
				}
			}
		}

		// Matching rows are only gathered as a table selection; clicking the pane's add button
		// moves them with the pane's own move logic, and both selections are then cleared so no
		// highlight is left behind.
		if (pnlSourceTargetTablesComponent.getTblAvailible()
				.getSelectedRowCount() > 0) {
			pnlSourceTargetTablesComponent.getBtnAddSelected().doClick();
			pnlSourceTargetTablesComponent.getTblAvailible().clearSelection();
			pnlSourceTargetTablesComponent.getTblSelected().clearSelection();
		}

		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Finds the row of obj in the available model by comparing node name and interface name, then
	 * adds that row to the table selection. The counter c follows model order and is used directly
	 * as the table row, so a match on the third item selects row 2. The loop does not stop at the
	 * first match, so every row with the same names is selected.
	 */
	private void selectItemInSelectedTable(Object obj) {

		Iterator<Object[]> it = tblModelAvailableInterfaces.getAllItems()
				.iterator();
		int c = 0;// rowIndex in tableAvailable nodes
		while (it.hasNext()) {
			Object[] id = it.next();
			String nodeName = ((Node) id[0]).getName();
			String ifaceName = ((Interface) id[1]).getInterfaceName();
			if (obj instanceof Object[]) {
				if (nodeName.equals(((Node) ((Object[]) obj)[0]).getName())) {
					if (ifaceName.equals(((Interface) ((Object[]) obj)[1])
							.getInterfaceName())) {
						pnlSourceTargetTablesComponent.getTblAvailible()
								.addRowSelectionInterval(c, c);
					}
				}
			}
			c++;
		}
	}// end of selectItemInSelectedTable()/////////

	/**
	 * Overriden ActionPane:preExecute method
	 */
	protected void preExecute() {

		// Only delegates; no extra work happens before execute().
		super.preExecute();
	}

	/**
	 * Overriden ActionPane:execute(). Loads service accounts into the combo box.
	 */
	protected Object execute() {

		/* Service accounts for the combo box. */
		/* Delete all items. */

		this.cmbServiceAccounts.removeAllItems();
		// The blank entry comes first so that index 0 means no account is chosen; validate()
		// rejects it.
		this.cmbServiceAccounts.addItem("");
		List<ServiceAccountEntry> lstServiceAccounts = ctx
				.getServiceAccountsCache().getNewInstanceLstAll();
		String serviseAccountName;
		// The prototype width starts at this eighteen-character default and only grows: a
		// 25-character account name replaces it, while names of 18 characters or fewer leave it
		// unchanged.
		String maxString = "wwwwwwwwwwwwwwwwww";
		Iterator<ServiceAccountEntry> it = lstServiceAccounts.iterator();
		while (it.hasNext()) {
			serviseAccountName = it.next().getServiceAccountName();
			cmbServiceAccounts.addItem(serviseAccountName);
			if (maxString.length() < serviseAccountName.length()) {
				maxString = serviseAccountName;
			}
		}
		// Select the empty entry
		cmbServiceAccounts.setSelectedIndex(0);
		// Set the maximum similar to the longest entry
		cmbServiceAccounts.setPrototypeDisplayValue(maxString);
		// show twenty items without the scroll bar
		cmbServiceAccounts.setMaximumRowCount(20);
		// The tables are filled after the combo box, so the pane opens with the blank account
		// selected and nothing moved.
		pnlSourceTargetTablesComponent.populateTables();
		return null;
	}

	/**
	 * Overriden postExecute of ActionPane.
	 * 
	 * @param obj - object to be sent by the Object execute()
	 */
	protected void postExecute(Object obj) {

		shouldShowPanel = true;
		pnlSourceTargetTablesComponent.clear();
		super.postExecute(obj);
	}

	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	/**
	 * This action assigns service accounts to interfaces and saves the updated
	 * interfaces to Backend.
	 */
	private class AssignServiceAccountsToInterfacesHeavyAction extends
			CCProgressAction implements Validator {

		private static final long serialVersionUID = 0L;

		/**
		 * Constructor.
		 */
		public AssignServiceAccountsToInterfacesHeavyAction() {

			// The action's label is the "btn_ok" resource text, taken from the outer panel's
			// bundle.
			super(ServiceAccountsAssignPanel.this.ctx,
					ServiceAccountsAssignPanel.this.resource.getString("btn_ok"));
		}

		/**
		 * Executes service accounts assignment. Saves updated interfaces to
		 * Backend using NodeAccess
		 */
		protected Object execute() {

			// The combo box holds only the Strings added in execute(), so this cast holds;
			// validate() has already rejected null and "".
			String serviceaccountName = (String) cmbServiceAccounts
					.getSelectedItem();
			List<Interface> lstInterfaces = new ArrayList<Interface>();
			/* Set new Service account name */
			for (int i = 0; i < tblModelSelectedInterfaces.getRowCount(); i++) {
				// Only rows the user moved into the selected model are updated; rows left in the
				// available table are not saved.
				Interface nodeInterface = (Interface) ((Object[]) tblModelSelectedInterfaces
						.get(i))[1];
				// The else-if chain sets both the selected flag and the name for the first
				// matching type. An interface of none of the five types is still added to the save
				// list, unchanged.
				if (nodeInterface instanceof InBandInterface) {
					((InBandInterface) nodeInterface)
							.setServiceAccountSelected(true);
					((InBandInterface) nodeInterface)
							.setServiceAccountName(serviceaccountName);
				} else if (nodeInterface instanceof InBandKVMInterface) {
					((InBandKVMInterface) nodeInterface)
							.setServiceAccountSelected(true);
					((InBandKVMInterface) nodeInterface)
							.setServiceAccountName(serviceaccountName);
				} else if (nodeInterface instanceof InBandPowerControlInterface) {
					((InBandPowerControlInterface) nodeInterface)
							.setServiceAccountSelected(true);
					((InBandPowerControlInterface) nodeInterface)
							.setServiceAccountName(serviceaccountName);
				} else if (nodeInterface instanceof IPMIPowerControlInterface) {
					((IPMIPowerControlInterface) nodeInterface)
							.setServiceAccountSelected(true);
					((IPMIPowerControlInterface) nodeInterface)
							.setServiceAccountName(serviceaccountName);
				} else if (nodeInterface instanceof WebBrowserInterface) {
					((WebBrowserInterface) nodeInterface)
							.setServiceAccountSelected(true);
					((WebBrowserInterface) nodeInterface)
							.setServiceAccountName(serviceaccountName);
				}
				lstInterfaces.add(nodeInterface);

			}
			// Saves the updated interfaces
			boolean result = ctx.getAccess().getNodeAccess()
					.updateInterfaces(lstInterfaces);
			// Boolean.FALSE marks a failed save so that postExecute skips the success status. On
			// success the status is set here and set again in postExecute, because execute returns
			// null.
			if (result == false) {
				return Boolean.FALSE;
			} else {
				ctx.getMainPane().setStatus(
						ServiceAccountsAssignPanel.this.resource.getString("msg_service_accounts_interface_update_success"));	
			}

			return null;
		}

		protected String getStatusMessage() {

			return ctx.getResourceBundle().getString(
					"msg_service_accounts_interface_update_wait");
		}

		public boolean shouldDisplayMessage() {

			// Returning false suppresses the action's own result message; feedback goes through
			// the main pane's status line instead.
			return false;
		}

		protected void postExecute(Object obj) {
			super.postExecute(obj);
			// Only Boolean.FALSE counts as failure; null, the success result, passes this test.
			if (!Boolean.FALSE.equals(obj)) {
				ctx.getMainPane().setStatus(
						ServiceAccountsAssignPanel.this.resource.getString("msg_service_accounts_interface_update_success"));
			}
		}

		public String validate() {
			// Returns null when the input is valid, otherwise a message. An empty selected table
			// and a missing or blank account both give the same "msg_service_accounts_select"
			// text.
			if (tblModelSelectedInterfaces.getRowCount() == 0) {
				return ctx.getResourceBundle().getString(
						"msg_service_accounts_select");
			} else if ((cmbServiceAccounts.getSelectedItem()) != null
					&& !cmbServiceAccounts.getSelectedItem().equals("")) {
				return null;
			}

			return ctx.getResourceBundle().getString(
					"msg_service_accounts_select");
		}

	}

	/**
	 * Maps a row pair to a column value: 0 gives the node name, 1 the interface name. A null row
	 * or any other column gives null. Both table display and sorting use it, so the shown text and
	 * the sort keys match.
	 */
	private Object getValue(Object[] details, int columnIndex) {

		if (details == null) {
			return null;
		}

		switch (columnIndex) {
		case 0:
			return ((Node) details[0]).getName();
		case 1:
			return ((Interface) details[1]).getInterfaceName();
		default:
			return null;
		}
	}

	/*
	 * Sort comparator for the node interfaces table.
	 */
	private class InterfaceSortComparator extends TableSortComparator {

		public int compare(Object o1, Object o2) {

			Object[] details1 = (Object[]) o1;
			Object[] details2 = (Object[]) o2;
			Object value1 = getValue(details1, sortColumn);
			Object value2 = getValue(details2, sortColumn);
			// Rows are ordered by the text of the sort column, ignoring case: "alpha" sorts before
			// "Beta" because "alpha".compareToIgnoreCase("Beta") is negative.
			String strValue1 = value1.toString();
			String strValue2 = value2.toString();

			return strValue1.compareToIgnoreCase(strValue2);
		}
	}

	private class NodeInterfaceTableModel extends TableSortModel {

		private static final long serialVersionUID = 1L;
		/**
		 * Holds its own context reference, used only to fetch the resource bundle for the column
		 * headers.
		 */
		private CCContext ctx;
		private CCResourceBundle resource;

		public NodeInterfaceTableModel(CCContext ctx) {

			super(new InterfaceSortComparator());
			this.ctx = ctx;
			resource = ctx.getResourceBundle();
		}

		public int getRowCount() {

			// lstItems comes from TableSortModel; a null list counts as an empty table with 0
			// rows.
			return lstItems != null ? lstItems.size() : 0;
		}

		public int getColumnCount() {

			// Two columns, matching the two cases that getValue and getColumnName handle.
			return 2;
		}

		public String getColumnName(int col) {

			switch (col) {
			case 0:
				return resource.getString("th_node");
			case 1:
				return resource.getString("th_interface");
			default:
				return null;
			}
		}

		public Class getColumnClass(int columnIndex) {

			// Every column shows plain text, and no cell can be edited, so rows change only
			// through the move buttons.
			return String.class;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {

			return false;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {

			// Delegates to the outer getValue so cell text matches the comparator's keys.
			Object[] details = (Object[]) lstItems.get(rowIndex);
			return ServiceAccountsAssignPanel.this.getValue(details, columnIndex);
		}
	}

	@Override
	public String getInvitationMessage() {

		// The invitation reuses the validation message key, so the prompt and the rejection text
		// are the same.
		return ctx.getResourceBundle().getString("msg_service_accounts_select");
	}
}
