package com.cydavik.cc.ui.panes.nodes;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCConstantsGUI;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

/**
 * Panel for adding new rows and removing exiting rows in the table
 */
public class AddRemoveServiceAccountsTableRowPane extends JPanel implements
		ActionListener {
	private static final long serialVersionUID = 1L;

	// buttons command actions
	protected static final String ADD_ROW_BUTTON = "addRow";
	protected static final String REMOVE_ROW_BUTTON = "removeRow";

	// service accounts table
	private ServiceAccountsTable tblSAccounts;
	// service accounts table model
	private ServiceAccountsTableModel tblSAccountsModel;
	private CCContext ctx;

	// Add and remove rows buttons
	protected JButton btnAddRow;
	protected JButton btnRemoveRow;

	/**
	 * Create the pane
	 */
	public AddRemoveServiceAccountsTableRowPane(CCContext ctx,
			ServiceAccountsTable table) {
		super();
		this.ctx = ctx;
		this.tblSAccounts = table;
		initComponents();
	}

	/*
	 * init all componetns for the pane
	 */
	protected void initComponents() {
		// The pane works only with a ServiceAccountsTable whose model is a
		// ServiceAccountsTableModel; any other model fails this cast.
		this.tblSAccountsModel = (ServiceAccountsTableModel) this.tblSAccounts
				.getModel();

		JScrollPane jspTblSAccounts = new JScrollPane(this.tblSAccounts);
		jspTblSAccounts.setPreferredSize(new Dimension(150, 120));

		this.btnAddRow = new JButton(this.ctx.getImageIcon("addrow.gif"));
		this.btnAddRow.setToolTipText(this.ctx.getResourceBundle().getString(
				"tt_add_row"));
		this.btnAddRow.setActionCommand(ADD_ROW_BUTTON);
		this.btnAddRow.setMargin(CCConstantsGUI.ZERO_INSETS);
		this.btnAddRow.addActionListener(this);

		this.btnRemoveRow = new JButton(this.ctx.getImageIcon("removerow.gif"));
		this.btnRemoveRow.setToolTipText(this.ctx.getResourceBundle()
				.getString("tt_remove_row"));
		this.btnRemoveRow.setActionCommand(REMOVE_ROW_BUTTON);
		this.btnRemoveRow.setMargin(CCConstantsGUI.ZERO_INSETS);
		this.btnRemoveRow.addActionListener(this);

		JPanel pnlRowButtons = new JPanel(new GridBagLayout());
		// An empty filler in row 2 takes all vertical weight, pushing both buttons to the bottom
		// of the column.
		pnlRowButtons.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1,
				1.0d, 1.0d, GridBagConstraints.CENTER,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlRowButtons.add(this.btnAddRow, new GridBagConstraints(0, 3, 1,
				1, 1.0d, 0.0d, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(2, 0, 0, 2), 0, 0));
		pnlRowButtons.add(this.btnRemoveRow, new GridBagConstraints(0, 4,
				1, 1, 1.0d, 0.0d, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(2, 0, 0, 2), 0, 0));

		// add them to panel
		this.setLayout(new GridBagLayout());
		this.add(jspTblSAccounts, new GridBagConstraints(0, 0, 1, 1, 1.0d,
				1.0d, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));
		this.add(pnlRowButtons, new GridBagConstraints(1, 0, 1, 1, 0.0d,
				1.0d, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 2, 0), 0, 0));

		// add selection listener
		this.tblSAccounts.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Ignore extra messages.
						ListSelectionModel lsm = (ListSelectionModel) e
								.getSource();
						// Only the final selection event of a drag or burst is handled, so the
						// button state is computed once per change.
						if (e.getValueIsAdjusting()) {
							return;
						}

						int row = tblSAccounts.getSelectedRow();

						boolean isSelectionEmptyOrValueAdjusting = lsm
								.isSelectionEmpty()
								|| lsm.getValueIsAdjusting();

						// The remove button is only enabled here, never disabled; a later
						// selection of a row used by an interface leaves it enabled, so
						// actionPerformed checks the same rule again.
						if (!isSelectionEmptyOrValueAdjusting
								&& row > -1
								&& !tblSAccounts.isSelectedRowUsedInAnyInterface(row)) {
							btnRemoveRow.setEnabled(true);
						}

						// Runs even when the selection is empty, in which case row is -1.
						tblSAccounts.setEnabledServiceAccountNameCell(row);
					}
				});

		// init buttons data and display
		this.btnRemoveRow.setEnabled(false);
	}

	/**
	 * Handles button actions.
	 * 
	 * @param evt
	 *            ActionEvent
	 */
	public void actionPerformed(ActionEvent evt) {
		if (ADD_ROW_BUTTON.equals(evt.getActionCommand())) {
			this.addRowAction();
		} else if (REMOVE_ROW_BUTTON.equals(evt.getActionCommand())) {
			ListSelectionModel lsm = this.tblSAccounts.getSelectionModel();

			int row = tblSAccounts.getSelectedRow();

			boolean isSelectionEmptyOrValueAdjusting = lsm
					.isSelectionEmpty() || lsm.getValueIsAdjusting();

			// The row state is checked again at click time because the button can stay enabled
			// after the selection or row usage has changed, and removing with a stale index would
			// make the model throw.
			if (isSelectionEmptyOrValueAdjusting || row < 0
					|| this.tblSAccounts.isSelectedRowUsedInAnyInterface(row)) {
				// this should not happen. It happens when you are bored and hit
				// remove
				// row button many times. As a consequence table model throw
				// exception
				// because of wrong index.
				GUIUtils.showDialog(this.ctx.getResourceBundle().getString(
						"msg_warning"), this.ctx
						.getResourceBundle().getString(
								"msg_service_accounts_cannot_delete"),
						JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, this.ctx, this);
			} else {
				// remove the row
				TableCellEditor tblCellEditor = this.tblSAccounts
						.getCellEditor();
				// A pending edit is committed first so the editor does not write its value into a
				// row index that no longer exists after removal.
				if (tblCellEditor != null) {
					tblCellEditor.stopCellEditing();
				}
				int selectedRowIndex = this.tblSAccounts.getSelectedRow();
				// The count is taken before removal, so rows > 1 below means at least one row
				// remains.
				int rows = this.tblSAccounts.getRowCount();
				this.tblSAccountsModel.removeItemAt(selectedRowIndex);
				// After removal the selection moves to the row above, or to row 0 when the first
				// row was removed. For example, removing row 3 selects row 2.
				if (selectedRowIndex == 0) {
					// row 0 is selected. If there are more rows in the table
					// select the first one.
					if (rows > 1) {
						this.tblSAccounts.getSelectionModel()
								.setSelectionInterval(0, 0);
					} else // hmm, there are no rows anymore in the table
					{
						// With the table now empty there is nothing to remove, so the button is
						// disabled and focus moves to add.
						this.btnRemoveRow.setEnabled(false);
						this.btnAddRow.grabFocus();
					}
				} else if (selectedRowIndex > 0) {
					// a row different than the first one was selected.
					// select the previous one.
					this.tblSAccounts.getSelectionModel()
							.setSelectionInterval(selectedRowIndex - 1,
									selectedRowIndex - 1);
					this.btnRemoveRow.grabFocus();
				}
			}
		}
	}

	/*
	 * add new row
	 */
	public void addRowAction() {
		// get some info about the table
		int somethingSelected = this.tblSAccounts.getSelectedRow();
		// With nothing selected the new row is appended at index rowsCount; otherwise it goes just
		// below the selection. For example, with row 1 selected in 4 rows it is inserted at index
		// 2.
		int rowsCount = this.tblSAccounts.getRowCount();
		// insert the new row right underneath the current selected row
		// if nothing is selected, then put it to the end.
		int addPosition = somethingSelected == -1 ? rowsCount
				: somethingSelected + 1;
		TableCellEditor tblCellEditor = tblSAccounts.getCellEditor();
		// The edit is committed before the insert so its value stays in its original row rather
		// than shifting with the new one.
		if (tblCellEditor != null) {
			tblCellEditor.stopCellEditing();
		}

		this.tblSAccountsModel.addEmptyRow(addPosition);

		// The selection is cleared after inserting so the remove button state is reset by the
		// listener and no stale row stays selected.
		this.tblSAccounts.grabFocus();
		// clear the selection
		this.tblSAccounts.getSelectionModel().clearSelection();
	}
}
