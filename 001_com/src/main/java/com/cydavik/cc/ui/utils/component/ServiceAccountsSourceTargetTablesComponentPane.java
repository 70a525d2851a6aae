/*
 * Builds a two-table picker: the left table lists rows taken from the nodes cache, the right table
 * holds rows the user has moved over, and two buttons move selected rows between them. A find
 * field above each table selects rows by node name when Enter is pressed. Both buttons use the
 * same inner action class with source and target swapped; after each move it resets selection and
 * focus and then runs every registered after-add/remove action. Callers fill the left table with
 * populateTables and read the result with getSelectedItems.
 */
package com.cydavik.cc.ui.utils.component;

import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.nodes.ServiceAccountsAssignPanel;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.table.sorting.TableSortDelegate;
import com.cydavik.cc.ui.utils.table.sorting.TableSortModel;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

/**
 * Generic source/target/Table/Button component that allows adding and removing
 * items from one table to another.
 */
public class ServiceAccountsSourceTargetTablesComponentPane extends JPanel {

	private static final long serialVersionUID = 1L;

	protected CCContext ctx;

	protected CCResourceBundle resource;

	private JLabel lblAvailable;

	private JLabel lblSelected;

	private JLabel lblFindNodeLeft;
	
	private JLabel lblFindNodeRight;
	
	private JTextField tfFindNodeLeft;
	
	private JTextField tfFindNodeRight;
	

	protected CCTable tblAvailable;

	protected CCTable tblSelected;

	protected TableSortModel tblModelAvailable;

	protected TableSortModel tblModelSelected;

	protected JButton btnAddSelected;

	protected JButton btnRemoveSelected;

	/**
	 * Run in registration order after every transfer in either direction, each receiving the
	 * button's ActionEvent.
	 */
	protected List<AbstractAction> lstAfterAddRemoveActions;

	private TransferTableContentsAction addItemsAction;

	/**
	 * Built on the available table in initComponents and replaced by one built on the selected
	 * table when two-table sorting is requested.
	 */
	private TableSortDelegate sortDelegate;
	
	private ServiceAccountsAssignPanel serviceAccountsAssignPanel;
	

	/**
	 * The caller's models are stored and used by the tables and by both transfer actions;
	 * isTwoTableSortable only adds a sort delegate on the selected table.
	 */
	public ServiceAccountsSourceTargetTablesComponentPane(CCContext ctx, ServiceAccountsAssignPanel serviceAccountsAssignPanel,
			TableSortModel tblModelAvailable,
			TableSortModel tblModelSelected,
			boolean isTwoTableSortable) {
		this.ctx = ctx;
		this.serviceAccountsAssignPanel = serviceAccountsAssignPanel;
		this.resource = ctx.getResourceBundle();
		this.tblModelAvailable = tblModelAvailable;
		this.tblModelSelected = tblModelSelected;
		lstAfterAddRemoveActions = new ArrayList<AbstractAction>();
		// Must run first, because makeRightTableSortable and layoutComponents both use the tables
		// it creates.
		initComponents();
		if (isTwoTableSortable) {
			makeRightTableSortable();
		}
		layoutComponents();

	}

	protected void initComponents() {
		lblFindNodeLeft = new JLabel(
				RS("lbl_find_node"));
		lblFindNodeRight = new JLabel(
				RS("lbl_find_node"));
		tfFindNodeLeft = new JTextField();
		// A JTextField fires its ActionListener when Enter is pressed, so the left filter runs
		// only on Enter, not on each keystroke.
		tfFindNodeLeft.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectAvailibleItemsByFilter(((JTextComponent) e.getSource()).getText());
				
			}
		});
		tfFindNodeRight = new JTextField();
		tfFindNodeRight.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				selectSelectedItemsByFilter(((JTextComponent) e.getSource()).getText());
				
			}
		});
		lblAvailable = new JLabel(RS("lbl_available"));

		tblAvailable = new CCTable();
		tblAvailable.setModel(tblModelAvailable);

		tblAvailable.putClientProperty("help_page",
				"groupPowerControl.html#available");
		tblAvailable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tblAvailable.setColumnSelectionAllowed(false);
		tblAvailable.setRowSelectionAllowed(true);
		
		sortDelegate = new TableSortDelegate(tblAvailable);
		
	


		lblSelected = new JLabel(RS("lbl_selected"));

		tblSelected = new CCTable();
		tblSelected.setModel(tblModelSelected);
		tblSelected.putClientProperty("help_page",
				"groupPowerControl.html#selected");
		tblSelected.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tblSelected.setColumnSelectionAllowed(false);
		tblSelected.setRowSelectionAllowed(true);

		// add button
		addItemsAction = new TransferTableContentsAction(
				RS("btn_add"), ctx.getImageIcon("mv_left2right.png"),
				tblAvailable, tblSelected, tblModelAvailable, tblModelSelected);
		// Moves rows from available to selected; the remove action below is the same class with
		// the tables and models given in the opposite order.
		btnAddSelected = new JButton(addItemsAction);
		btnAddSelected.putClientProperty("help_page",
				"groupPowerControl.html#addSelected");
		btnAddSelected.setText(RS("btn_add"));
		btnAddSelected.setHorizontalTextPosition(JButton.LEFT);

		TransferTableContentsAction removeItemsAction = new TransferTableContentsAction(
				RS("btn_remove"), ctx.getImageIcon("mv_right2left.png"), tblSelected,
				tblAvailable, tblModelSelected, tblModelAvailable);

		btnRemoveSelected = new JButton(removeItemsAction);

		btnRemoveSelected.putClientProperty("help_page",
				"groupPowerControl.html#removeSelected");
		btnRemoveSelected.setText(RS("btn_remove"));

	}

	protected void makeRightTableSortable() {
		sortDelegate = new TableSortDelegate(tblSelected);
	}
	
	protected void layoutComponents() {
		// Grid columns are 0 for the left side, 1 for the buttons and 2 for the right side; rows
		// are find labels, find fields, titles, then the tables, which span three rows.
		int row = 0;
		setLayout(new GridBagLayout());

		add(lblFindNodeLeft, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						4, 2, 4), 0, 0));
		
		add(lblFindNodeRight, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						4, 2, 4), 0, 0));
		
		add(tfFindNodeLeft,     new GridBagConstraints(0, ++row, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 4, 2, 60), 0, 0));
		
		add(tfFindNodeRight,     new GridBagConstraints(2, row, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 4, 2, 60), 0, 0));
		add(lblAvailable, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 4, 2, 4), 0, 0));

		add(lblSelected, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 4, 2, 4), 0, 0));

		JScrollPane jspAvailableNodes = new JScrollPane(tblAvailable);
		jspAvailableNodes.setPreferredSize(new Dimension(200, 200));

		// Weights of 1.0 in both directions give any extra space to the two scroll panes, while
		// the button column keeps weightx 0.
		add(jspAvailableNodes, new GridBagConstraints(0, ++row, 1, 3, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 4, 4, 4), 0, 0));

		JPanel pnlAddRemoveButtons = GUIUtils.constructButtonsPane(
				new Object[] { btnAddSelected, btnRemoveSelected }, true);

		// The button panel sits in column 1 beside the first two table rows, between the two
		// scroll panes.
		add(pnlAddRemoveButtons, new GridBagConstraints(1, row, 1, 2, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 2, 4), 0, 0));

		JScrollPane jspSelectedNodes = new JScrollPane(tblSelected);
		jspSelectedNodes.setPreferredSize(new Dimension(200, 200));
		add(jspSelectedNodes, new GridBagConstraints(2, row, 1, 3, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 4, 4, 4), 0, 0));
		
		

	}

	/**
	 * 
	 * Populates table model with collection of data
	 */
	public void populateTables() {
		// Rebuilds the left list from scratch with one {Node, Interface} row per interface of the
		// five listed kinds, so a node with two such interfaces gives two rows and a node with
		// none gives no row; the right list is then emptied.
		tblModelAvailable.removeAllItems();
		Node node;
		Collection<Node> allNodes = ctx.getNodesCache().getAllNodes();
		Iterator<Node> itNode = allNodes.iterator();
		while (itNode.hasNext()) {
			node = itNode.next();
			Collection<Interface> allInterfaceForNode = ctx.getNodesCache()
					.getAllInterfacesForNode((NodePK) node.getPrimaryKey());
			Iterator<Interface> itInterfacesForNode = allInterfaceForNode
					.iterator();
			
	
			while (itInterfacesForNode.hasNext()) {
				Interface nodeInterface = itInterfacesForNode.next();
				if (nodeInterface instanceof InBandInterface
						|| nodeInterface instanceof InBandKVMInterface
						|| nodeInterface instanceof InBandPowerControlInterface
						|| nodeInterface instanceof IPMIPowerControlInterface 
						|| nodeInterface instanceof WebBrowserInterface) {					
					// add node and interface as a row
					tblModelAvailable.addItem(new Object[] { node, nodeInterface });
				}
			}
		}
		// One change event after all additions refreshes the view once.
		tblModelAvailable.fireTableDataChanged();

		tblModelSelected.removeAllItems();
		tblModelSelected.fireTableDataChanged();
	}

	
	/**
	 * Rules, traced: null or "*" selects every row; a blank filter clears the selection; otherwise
	 * a case-sensitive exact name match selects, "*ab" selects names ending in "ab" ignoring case,
	 * and "ab*" selects names starting with "ab" ignoring case, with any text after the first star
	 * ignored, so "ab*cd" acts like "ab*".
	 */
	public void selectAvailibleItemsByFilter(String filter) {
		// Clearing first makes each filter replace the earlier selection rather than add to it.
		tblAvailable.clearSelection();
		
		Iterator<Object[]> it = tblModelAvailable.getAllItems().iterator();
		// c counts model items in getAllItems order and is used directly as the table row index.
		int c = 0;
		while (it.hasNext()) {
			Object[] id = it.next();
			// Column 0 of each row must be a Node, as populateTables and the transfers produce.
			String nodeName = ((Node)id[0]).getName();
			if (filter == null || filter.equals("*")) { // select all nodes 
				tblAvailable.selectAll();
			} else if (filter.trim().equals("")) {
				tblAvailable.clearSelection();
			} else {	
				// Rows whose node has no name are never selected by a non-blank, non-star filter.
				if (nodeName != null) {
					if (nodeName.equals(filter)) {
						tblAvailable.addRowSelectionInterval(c, c);
					}
					if (filter.indexOf("*") == 0) { // Ends with
						if (nodeName.toLowerCase().endsWith(filter.toLowerCase().substring(1))) {
							tblAvailable.addRowSelectionInterval(c, c);
						}
					} else if (filter.indexOf("*") > -1){ // Begins
						if ((filter.indexOf("*") > 0) && 
								nodeName.toLowerCase().startsWith(filter.toLowerCase().substring(0,filter.indexOf("*")))) {
							tblAvailable.addRowSelectionInterval(c, c);
						}				
					}
				} 						
			}
			c++;
		}
	}
	
	/**
	 * Applies the same rules as selectAvailibleItemsByFilter to the selected table and its model.
	 */
	public void selectSelectedItemsByFilter(String filter) {
		tblSelected.clearSelection();
		
		Iterator<Object[]> it = tblModelSelected.getAllItems().iterator();
		int c = 0;
		while (it.hasNext()) {
			Object[] id = it.next();
			String nodeName = ((Node)id[0]).getName();
			if (filter == null || filter.equals("*")) { // select all nodes 
				tblSelected.selectAll();
			} else if (filter.trim().equals("")) {
				tblSelected.clearSelection();
			} else {	
				if (nodeName != null) {
					if (nodeName.equals(filter)) {
						tblSelected.addRowSelectionInterval(c, c);
					}
					if (filter.indexOf("*") == 0) { // Ends with
						if (nodeName.toLowerCase().endsWith(filter.toLowerCase().substring(1))) {
							tblSelected.addRowSelectionInterval(c, c);
						}
					} else if (filter.indexOf("*") > -1){ // Begins
						if ((filter.indexOf("*") > 0) && 
								nodeName.toLowerCase().startsWith(filter.toLowerCase().substring(0,filter.indexOf("*")))) {
							tblSelected.addRowSelectionInterval(c, c);
						}				
					}
				} 						
			}
			c++;
		}
	}	

	/**
	 * @return ordered list with items, contained in the right table
	 */
	public List getSelectedItems() {
		// The rows are whatever was transferred in or passed to selectItems, in the model's order.
		return tblModelSelected.getAllItems();
	}

	/**
	 * Enables/disables the button focusability
	 * 
	 * @param enabled
	 */
	private void setFocusEnabled(boolean enabled) {
		// The transfer turns this off while it moves focus between the tables and back on
		// afterward.
		btnAddSelected.setFocusable(enabled);
		btnRemoveSelected.setFocusable(enabled);
	}

	/**
	 * Adds actions to be executed after add or remove button is pressed.
	 * 
	 * @param action
	 */
	public void addAfterAddRemoveButtonAction(AbstractAction action) {
		lstAfterAddRemoveActions.add(action);
	}

	
	/**
	 * Moves the given rows from the available model to the selected model without changing any
	 * table selection or running the after-add/remove actions.
	 */
	public void selectItems(List itemsToSelect) {
		tblModelAvailable.removeItems(itemsToSelect);
		tblModelSelected.addAllItems(itemsToSelect);
	}
	
	/**
	 * One instance per direction; it also implements Validator, whose validate checks whether the
	 * source has a selected row to move.
	 */
	private class TransferTableContentsAction extends AbstractAction
			implements Validator {
		private static final long serialVersionUID = 0L;

		private CCTable tblSource;

		private CCTable tblTarget;

		private TableSortModel tblModelSource;

		private TableSortModel tblModelTarget;

		private TransferTableContentsAction(String name, Icon icon,
											CCTable tblSource, CCTable tblTarget,
											TableSortModel tblModelSource,
											TableSortModel tblModelTarget) {
			super(name, icon);
			this.tblSource = tblSource;
			this.tblTarget = tblTarget;
			this.tblModelSource = tblModelSource;
			this.tblModelTarget = tblModelTarget;
		}

		public void actionPerformed(ActionEvent ae) {
			setFocusEnabled(false);

			// Row indices are read before the source model changes, because removing rows shifts
			// later indices.
			int[] sourceSelectedRows = tblSource.getSelectedRows();
			int targetSelectedRow;
			// An empty target ignores any leftover selection and appends; otherwise the moved rows
			// are inserted at the target's first selected row.
			if (tblModelTarget.getAllItems().size() == 0) {
				targetSelectedRow = -1;
			} else {
				targetSelectedRow = tblTarget.getSelectedRow();
			}
			List lstItems = new ArrayList();
			
			for (int i = 0; i < sourceSelectedRows.length; ++i) {
				// Selected view row indices are passed to the model's get as model indices.
				lstItems.add(tblModelSource.get(sourceSelectedRows[i]));
			}
			
			// remove selected items from the source table
			tblModelSource.removeItems(lstItems);

			tblTarget.getSelectionModel().clearSelection();
			
			tblTarget.grabFocus();
			if (targetSelectedRow == -1) {
				int rowCount = tblTarget.getRowCount();
				// Computed before adding, so for 3 existing rows the new items are selected from
				// index 3, the first added row.
				int lastIndex = rowCount;
				tblModelTarget.addAllItems(lstItems);

				tblTarget.getSelectionModel().setSelectionInterval(lastIndex,lastIndex + (lstItems.size() - 1));
			} else {
				// For a target selection at row 1 and two moved items, the new rows land at 1 and
				// 2, and that interval is selected.
				tblModelTarget.insertAllItemsAt(targetSelectedRow, lstItems);
				tblTarget.getSelectionModel().setSelectionInterval(targetSelectedRow,targetSelectedRow + lstItems.size() - 1);
			}

			// select previous item in the source table
			tblSource.grabFocus();
			// Selects the row above the first moved one: moving rows 4 and 5 selects row 3, while
			// moving from row 0, or leaving one row, selects row 0.
			if (tblSource.getRowCount() == 1 || sourceSelectedRows[0] == 0 ) {
				tblSource.getSelectionModel().setSelectionInterval(0,0);				
			} else {
				tblSource.getSelectionModel().setSelectionInterval(sourceSelectedRows[0] -1 ,sourceSelectedRows[0] - 1);
			}


			setFocusEnabled(true);

			// Focus goes back to the button whose action this is, and only if its source table
			// still has rows.
			if (btnAddSelected.getAction().equals(this)
					&& tblModelSource.getAllItems().size() > 0) {
				btnAddSelected.grabFocus();
			} else if (btnRemoveSelected.getAction().equals(this)
					&& tblModelSource.getAllItems().size() > 0) {
				btnRemoveSelected.grabFocus();
			}

			// Runs every time, even when no rows moved, with the original event.
			Iterator<AbstractAction> iter = lstAfterAddRemoveActions.iterator();
			while (iter.hasNext()) {
				AbstractAction action = iter.next();
				action.actionPerformed(ae);
			}
		}

		public boolean shouldDisplayMessage() {
			return false;
		}

		/**
		 * Returns error string if there is nothing to add or remove.
		 */
		public String validate() {
			// Returns null only when the source has rows and at least one row is selected;
			// otherwise it returns a non-null string.
			if (tblModelSource.getRowCount() == 0
					|| tblSource.getSelectedRow() == -1) {
				return "";
			}
			return null;
		}
	}
	
	private String RS(String key) {
		// Looks up every label and button text through the context's resource bundle.
		return resource.getString(key);
	}
	
	public CCTable getTblAvailible() {
		return tblAvailable;
	}

	public CCTable getTblSelected() {
		return tblSelected;
	}
	
	public JButton getBtnAddSelected() {
		return btnAddSelected;
	}


	/**
	 * Empties both find fields only; table contents and selections stay as they are, and setText
	 * fires no action event, so no filter runs.
	 */
	public void clear(){
		tfFindNodeLeft.setText("");
		tfFindNodeRight.setText("");
	}
}
