/*
 * Swing pane that lets the user pick a day and fetch NOC synchronization report rows, with the
 * filter's last discovered date set to the last millisecond of that day. The rows are shown in a
 * sortable table with a purge checkbox column, and the user can delete either the checked targets
 * or all listed targets through the appliance access layer. The shared `targets` list ties these
 * parts together: `ShowTargets` replaces it, the purge actions shrink it, and `NOCSynchModel`
 * reads it by model row index. `initComponents` must run before any action fires, because it
 * creates the buttons, model and spinner those actions use. The purge and manage buttons stay
 * disabled until a fetch returns rows.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.dto.report.NOCSynchronizationFilterObject;
import com.cydavik.cc.bl.objects.dto.report.NOCSynchronizationReportObject;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CheckBoxTableCellEditor;
import com.cydavik.cc.ui.utils.renderers.CheckBoxRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerDateModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public class NOCSynchronizationPane extends CCActionPane {
	// Time Filter
	private SpinnerDateModel spnModelTaskStartTime;
	private JSpinner spnStartTaskTime;

	// Table
	private NOCSynchModel tblModel;
	private JTable tblSynchTable;

	// Buttons
	private JButton btnCancel;
	private JButton btnManageReports;
	private JButton btnPurge;
	private JButton btnPurgeAll;
	private JButton btnShow;
	/**
	 * Raw list of `NOCSynchronizationReportObject`. It is null until `postExecute` or
	 * `ShowTargets` assigns it, and `NOCSynchModel` treats null as zero rows. `ShowTargets`
	 * replaces the whole list, while the purge actions remove elements from it in place.
	 */
	private List targets;
	private JScrollPane jspNOCList;
	/**
	 * Rebuilt from scratch on every `ShowTargets` run, so no filter value carries over between
	 * fetches.
	 */
	private NOCSynchronizationFilterObject synchFilter;
	private TableSorter sorter;

	/**
	 * Only sets the help page; the widgets are built later in `initComponents`, so the fields stay
	 * null until that call.
	 */
	public NOCSynchronizationPane(CCContext ctx) {
		super(ctx);
		this.putClientProperty("help_page", "nocSynchronization.html");
	}

	@Override
	protected void preExecute() {
		super.preExecute();
	}

	@Override
	protected String getStatusMessage() {
		return null;
	}

	@Override
	protected Object execute() {
		return null;
	}

	// Load the GUI
	@Override
	public void initComponents() {

		JPanel pnlFilter = new JPanel();
		pnlFilter.setBorder(new TitledBorder(resource
				.getString("tlt_noc_synchronization_filter")));
		pnlFilter.setLayout(new GridBagLayout());
		JLabel lblFilter = new JLabel(
				resource.getString("lbl_noc_last_discovered_date"));
		this.btnShow = new JButton(new ShowTargets(resource
				.getString("btn_noc_synchronization_get_targets")));
		btnShow.putClientProperty("help_page",
				"nocSynchronization.html#showButton");

		this.btnCancel = new JButton(new HideAction(this,
				this.resource.getString("btn_noc_synchronization_close")));
		btnCancel.putClientProperty("help_page",
				"nocSynchronization.html#cancelButton");

		this.btnPurge = new JButton(new PurgeSelectionHeavyAction());
		btnPurge.putClientProperty("help_page",
				"nocSynchronization.html#purgeButton");

		this.btnPurgeAll = new JButton(new PurgeAllHeavyAction());
		btnPurgeAll.putClientProperty("help_page",
				"nocSynchronization.html#purgeAllButton");
		this.btnManageReports = new JButton(resource
				.getString("btn_manage_report_data"));
		btnManageReports.putClientProperty("help_page",
				"nocSynchronization.html#manageReportsData");
		this.btnManageReports.setActionCommand("MANAGE");
		// The MANAGE command is handled by this pane's `actionPerformed` rather than by an Action
		// object like the other buttons.
		this.btnManageReports.addActionListener(this);
	
		// The purge and manage buttons start disabled; `ShowTargets` enables them only when it
		// gets at least one row and disables them again on an empty or null result.
		this.btnPurge.setEnabled(false);
		this.btnPurgeAll.setEnabled(false);

		this.btnManageReports.setEnabled(false);

		JPanel pnlButtons = GUIUtils.constructButtonsPane(new JButton[] {
				btnManageReports, btnPurge, btnPurgeAll, btnCancel }, false);

		JPanel pnlFilterButtons = GUIUtils.constructButtonsPane(
				new JButton[] { btnShow }, false);

		// The table is chained as model, then sorter, then table. Header clicks sort through the
		// sorter, while edits still reach `NOCSynchModel` with model row indexes.
		this.tblModel = new NOCSynchModel();
		this.sorter = new TableSorter(this.tblModel);
		this.tblSynchTable = new CCTable(this.sorter);

		// Enable sorting on the table
		this.sorter.setTableHeader(this.tblSynchTable.getTableHeader());
		tblSynchTable.putClientProperty("help_page",
				"nocSynchronization.html#synchTable");

		// Column 4 is the fifth heading, the purge flag. The checkbox renderer and editor let
		// clicks reach `NOCSynchModel.setValueAt`, and the width is pinned to 30 px so the column
		// never stretches.
		this.tblSynchTable.getColumnModel().getColumn(4).setCellRenderer(
				new CheckBoxRenderer());
		this.tblSynchTable.getColumnModel().getColumn(4).setCellEditor(
				new CheckBoxTableCellEditor());
		this.tblSynchTable.getColumnModel().getColumn(4).setMinWidth(30);
		this.tblSynchTable.getColumnModel().getColumn(4).setMaxWidth(30);
		this.tblSynchTable.getColumnModel().getColumn(4).setPreferredWidth(30);

		// Start Time for Task
		spnModelTaskStartTime = new SpinnerDateModel();
		// A `SpinnerDateModel` built with no arguments starts at the current date and time; only
		// the date part matters because `ShowTargets` overwrites the time.
		spnStartTaskTime = new JSpinner(spnModelTaskStartTime);
		JSpinner.DateEditor spnStartTaskTimeEditor = new JSpinner.DateEditor(
				spnStartTaskTime, "MM/dd/yyyy");
		// Non-lenient parsing rejects out-of-range typed dates such as month 13 instead of rolling
		// them over into the next year.
		spnStartTaskTimeEditor.getFormat().setLenient(false);
		spnStartTaskTime.setEditor(spnStartTaskTimeEditor);
		((JSpinner.DefaultEditor) spnStartTaskTime.getEditor()).getTextField()
				.putClientProperty("help_page",
						"nocSynchronization.html#startTaskType");

		// Pane with the targets table
		this.jspNOCList = new JScrollPane(this.tblSynchTable);
		// Keeps the scroll pane's natural width but fixes its preferred height at 325 px.
		this.jspNOCList.setPreferredSize(new Dimension((int) this.jspNOCList
				.getPreferredSize().getWidth(), 325));
		jspNOCList.setBorder(BorderFactory.createTitledBorder(resource
				.getString("tlt_noc_synchronization_targets_discovered")));

		// Add Items to the Pnl Filter
		pnlFilter.add(lblFilter, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));
		// The spinner has weight 1.0, so it takes the spare width in the filter row, while the
		// label in column 0 keeps its natural size.
		pnlFilter.add(spnStartTaskTime, new GridBagConstraints(1, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 2), 0, 0));
		pnlFilter.add(pnlFilterButtons, new GridBagConstraints(1, 1, 1, 1, 1.0,
				1.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(10, 2, 10, 2), 0, 0));

		// Add Panels to the Main Pane
		this.add(pnlFilter, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
		// Weights of 2.0 make the table area take most of the extra space, between the filter
		// panel above and the button row below.
		this.add(jspNOCList, new GridBagConstraints(0, 2, 1, 1, 2.0, 2.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 2), 0, 0));
		this.add(pnlButtons, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 2), 0, 0));
	}

	@Override
	protected void postExecute(Object obj) {
		this.shouldShowPanel = true;
		super.postExecute(obj);

		// After the pane's own action finishes, the table is emptied by swapping in a new empty
		// list; the button states are left as they were.
		this.targets = new ArrayList();
		this.tblModel.fireTableDataChanged();
	}

	@Override
	public String getTitle() {
		return this.resource.getString("tlt_noc_synchronization");
	}

	public int getColumnsCount() {
		return 0;
	}

	/**
	 * Shows a wait cursor while a command is handled, then restores the default cursor. Only
	 * MANAGE is acted on; other commands just flash the cursor.
	 */
	public void actionPerformed(ActionEvent ae) {
	ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		String cmd = ae.getActionCommand();
		if (cmd.equals("MANAGE")) {
			// With no rows there is nothing to hand to the report data dialog, so an information
			// message is shown instead.
			if (this.tblSynchTable.getRowCount() == 0) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(),
						resource
								.getString("msg_noc_synchronization_no_records"),
						resource.getString("msg_info"),
						JOptionPane.INFORMATION_MESSAGE);
			} else {
				// Passes the unsorted model rather than the sorter, so the data comes from
				// `targets` in model order.
				String data = ManageReportsUtil
						.getDataFromTable(this.tblModel);
				ManageReportDataDialog reportDialog = new ManageReportDataDialog(
						this.ctx, this.getTitle(), data, tblSynchTable);
				reportDialog.show();
			}

		}
		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}

	/**
	 * Asks for confirmation, then deletes the targets whose purge box is checked and drops from
	 * the table those the delete call did not report as failed.
	 */
	private class PurgeSelectionHeavyAction extends CCProgressAction {
		/**
		 * Holds the answer from the last confirmation dialog; it is only assigned when the table
		 * has rows, which is also the only case that reads it.
		 */
		int option;
		Application toDelete;

		public PurgeSelectionHeavyAction() {
			super(NOCSynchronizationPane.this.ctx, NOCSynchronizationPane.this.resource
					.getString("btn_noc_synchronization_purge"));
		}

		@Override
		protected String getStatusMessage() {
			return NOCSynchronizationPane.this.resource
					.getString("stm_noc_synchronization_purging");
		}

		@Override
		protected Object execute() {
			if (NOCSynchronizationPane.this.tblSynchTable.getRowCount() == 0) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(),
						NOCSynchronizationPane.this.resource
								.getString("msg_noc_synchronization_no_purge_targets"),
						NOCSynchronizationPane.this.resource.getString("msg_info"),
						JOptionPane.INFORMATION_MESSAGE);
			} else {

				JOptionPane pane = new JOptionPane();
				option = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
						NOCSynchronizationPane.this.resource
								.getString("msg_noc_synchronization_confirm_purge"),
						NOCSynchronizationPane.this.resource
								.getString("tlt_noc_synchronization_purge"),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			}

			// The delete path runs only when rows exist, which is the same case in which `option`
			// was just set by the dialog.
			if (NOCSynchronizationPane.this.tblSynchTable.getRowCount() != 0) {
				Collection applianceIDs = new ArrayList();
				for (Iterator it = NOCSynchronizationPane.this.targets
						.iterator(); it.hasNext();) {
					NOCSynchronizationReportObject target = (NOCSynchronizationReportObject) it
							.next();
					// Only checked rows are collected; for example, targets with IDs 1, 2 and 3
					// where rows 1 and 3 are checked give `applianceIDs` = [1, 3].
					if (target.isSelectedForPurge()) {
						applianceIDs.add(target.getTargetID());
					}
				}

				if (!applianceIDs.isEmpty()) {
					if (option == JOptionPane.YES_OPTION) {
						// The call returns the IDs it could not delete, so removing them leaves
						// only the successes. Continuing the example, `notDeleted` = [3] leaves
						// [1], and target 3 stays in the table still checked.
						Collection notDeleted = ctx.getAccess().getApplianceAccess().deleteAppliancesByIDs(
								applianceIDs);
						if (notDeleted != null && !notDeleted.isEmpty()) {
							applianceIDs.removeAll(notDeleted);
						}

						// remove any successfully deleted appliances from the
						// list
						Collection toBeRemovedFromTargets = new ArrayList();
						// Matching targets are collected first and removed afterwards with
						// `removeAll`; removing them inside this iterator loop would throw
						// `ConcurrentModificationException`.
						for (Iterator it = NOCSynchronizationPane.this.targets
								.iterator(); it.hasNext();) {
							NOCSynchronizationReportObject target = (NOCSynchronizationReportObject) it
									.next();
							if (applianceIDs.contains(target.getTargetID())) {
								toBeRemovedFromTargets.add(target);
							}
						}
						NOCSynchronizationPane.this.targets
								.removeAll(toBeRemovedFromTargets);
						// Tells the sorter and table that rows changed, so the removed targets
						// disappear from the view.
						NOCSynchronizationPane.this.tblModel.fireTableDataChanged();
					}
				} else if (applianceIDs != null && applianceIDs.isEmpty()) {
					// nothing selected for purge, do nothing.
				}
			}

			return null;
		}
	}

	/**
	 * Same flow as the selection purge, but it sends every listed target's ID for deletion,
	 * whatever the state of its checkbox.
	 */
	private class PurgeAllHeavyAction extends CCProgressAction {
		int option;
		Application toDelete;

		public PurgeAllHeavyAction() {
			super(NOCSynchronizationPane.this.ctx, NOCSynchronizationPane.this.resource
					.getString("btn_noc_synchronization_purge_all"));
		}

		@Override
		protected String getStatusMessage() {
			return NOCSynchronizationPane.this.resource
					.getString("stm_noc_synchronization_purging_all");
		}

		@Override
		protected Object execute() {
			if (NOCSynchronizationPane.this.tblSynchTable.getRowCount() == 0) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(),
						NOCSynchronizationPane.this.resource
								.getString("msg_noc_synchronization_no_purge_targets"),
						NOCSynchronizationPane.this.resource.getString("msg_info"),
						JOptionPane.INFORMATION_MESSAGE);
			} else {

				JOptionPane pane = new JOptionPane();
				option = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
						NOCSynchronizationPane.this.resource
								.getString("msg_noc_synchronization_confirm_purge_all"),
						NOCSynchronizationPane.this.resource
								.getString("tlt_noc_synchronization_purge_all"),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			}

			if (NOCSynchronizationPane.this.tblSynchTable.getRowCount() != 0) {
				// A NO answer or a closed dialog leaves `targets` and the table unchanged.
				if (option == JOptionPane.YES_OPTION) {
					Collection applianceIDs = new ArrayList();
					for (Iterator it = NOCSynchronizationPane.this.targets
							.iterator(); it.hasNext();) {
						NOCSynchronizationReportObject target = (NOCSynchronizationReportObject) it
								.next();

						// Every target is included regardless of its purge flag.
						applianceIDs.add(target.getTargetID());
					}
					// Targets whose IDs come back as not deleted stay listed; the rest are removed
					// below.
					Collection notDeleted = ctx.getAccess().getApplianceAccess().deleteAppliancesByIDs(applianceIDs);
					if (notDeleted != null && !notDeleted.isEmpty()) {
						applianceIDs.removeAll(notDeleted);
					}

					// remove any successfully deleted appliances from the list
					Collection toBeRemovedFromTargets = new ArrayList();
					for (Iterator it = NOCSynchronizationPane.this.targets
							.iterator(); it.hasNext();) {
						NOCSynchronizationReportObject target = (NOCSynchronizationReportObject) it
								.next();
						if (applianceIDs.contains(target.getTargetID())) {
							toBeRemovedFromTargets.add(target);
						}
					}
					NOCSynchronizationPane.this.targets
							.removeAll(toBeRemovedFromTargets);
					NOCSynchronizationPane.this.tblModel.fireTableDataChanged();
				}
			}

			return null;
		}
	}

	/**
	 * Builds the filter from the spinner date, fetches report rows, copies them into a fresh
	 * `targets` list and sets the purge and manage buttons to match the result.
	 */
	private class ShowTargets extends CCProgressAction {
		public ShowTargets(String str) {
			super(NOCSynchronizationPane.this.ctx, str);
		}

		@Override
		protected String getStatusMessage() {
			return NOCSynchronizationPane.this.resource
					.getString("stm_noc_synchronization_retrieving_targets");
		}

		@Override
		protected Object execute() {

			NOCSynchronizationPane.this.synchFilter = new NOCSynchronizationFilterObject();

			Calendar cal = Calendar.getInstance();
			cal.setTime(NOCSynchronizationPane.this.spnModelTaskStartTime
					.getDate());

			// The time is moved to the end of the chosen day in the default time zone; a spinner
			// value with a time of 10:20 becomes 23:59:59.999 on the same day.
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			cal.set(Calendar.MILLISECOND, 999);

			NOCSynchronizationPane.this.synchFilter.setLastDiscoveredDate(new Long(
					cal.getTimeInMillis()));

			// Returns a collection of `NOCSynchronizationReportObject` or null; both null and
			// empty results lead to the "no records" message below.
			Collection targetDevices = ctx.getAccess().getReportAccess().getNocSynchronizationReport(
					NOCSynchronizationPane.this.synchFilter);

			// The list is replaced before the result is checked, so rows from an earlier fetch are
			// no longer in the model after this point.
			NOCSynchronizationPane.this.targets = new ArrayList();
			if (targetDevices != null) {
				for (Iterator grIter = targetDevices.iterator(); grIter
						.hasNext();) {

					NOCSynchronizationReportObject data = (NOCSynchronizationReportObject) grIter
							.next();

					NOCSynchronizationPane.this.targets.add(data);

				}// End for targets Collection

				if (!NOCSynchronizationPane.this.targets.isEmpty()
						&& NOCSynchronizationPane.this.targets != null) {
					// When at least one row is found, purge, purge all and manage are enabled and
					// the table is refreshed.
					NOCSynchronizationPane.this.btnPurge.setEnabled(true);
					NOCSynchronizationPane.this.btnPurgeAll.setEnabled(true);

					NOCSynchronizationPane.this.btnManageReports.setEnabled(true);

					NOCSynchronizationPane.this.tblModel.fireTableDataChanged();
				} else {
					JOptionPane
							.showMessageDialog(
									ctx.getOptionComponent(),
									NOCSynchronizationPane.this.resource
											.getString("msg_no_report_records_found"),
									NOCSynchronizationPane.this.resource
											.getString("msg_info"),
									JOptionPane.INFORMATION_MESSAGE);
					// When the result is empty, the buttons are disabled so the purge actions
					// cannot run on an empty list.
					NOCSynchronizationPane.this.btnPurge.setEnabled(false);
					NOCSynchronizationPane.this.btnPurgeAll.setEnabled(false);

					NOCSynchronizationPane.this.btnManageReports.setEnabled(false);

				}
			}// End if targetDevices != null
			else {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(),
						NOCSynchronizationPane.this.resource
								.getString("msg_no_report_records_found"),
						NOCSynchronizationPane.this.resource.getString("msg_info"),
						JOptionPane.INFORMATION_MESSAGE);
				// The null-result branch applies the same button state as the empty-result branch.
				NOCSynchronizationPane.this.btnPurge.setEnabled(false);
				NOCSynchronizationPane.this.btnPurgeAll.setEnabled(false);

				NOCSynchronizationPane.this.btnManageReports.setEnabled(false);

			}
			return null;

		}

	}
	
	/**
	 * Table model for the NOC synchronization targets
	 */
	private class NOCSynchModel extends AbstractTableModel {
		/**
		 * Five localized headings; their order must match the column indexes used in `getValueAt`,
		 * and index 4 must stay the purge column.
		 */
		List lstNOCTableHeadings;

		public NOCSynchModel() {
			this.lstNOCTableHeadings = new ArrayList();

			this.lstNOCTableHeadings
					.add(resource.getString("th_noc_synchronization_target_name"));
			this.lstNOCTableHeadings
					.add(resource.getString("th_noc_synchronization_target_host"));
			this.lstNOCTableHeadings.add(resource
					.getString("th_noc_synchronization_target_date"));
			this.lstNOCTableHeadings
					.add(resource
							.getString("th_noc_synchronization_target_cc_noc_ip"));
			this.lstNOCTableHeadings
					.add(resource.getString("th_noc_synchronization_target_status"));

		}

		public int getColumnCount() {
			return this.lstNOCTableHeadings.size();
		}

		/**
		 * Returns zero rows before the first fetch, while `targets` is still null.
		 */
		public int getRowCount() {
			if (targets == null) {
				return 0;
			}
			return targets.size();
		}

		/**
		 * `rowIndex` is a model index straight into `targets`. The columns map to name, IP, last
		 * discovered date, NOC IP and purge flag; any other index returns null.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			NOCSynchronizationReportObject target = (NOCSynchronizationReportObject) targets
					.get(rowIndex);

			if (columnIndex == 0) {

				return target.getTargetName();
			} else if (columnIndex == 1) {
				return target.getTargetIP();
			} else if (columnIndex == 2) {
				// The stored epoch milliseconds are formatted as MM/dd/yyyy in the default time
				// zone, with a new formatter created on each call.
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
				cal.setTimeInMillis(target.getLastDiscoveredDate());

				return formatter.format(cal.getTime());
			} else if (columnIndex == 3) {
				return target.getTargetNocIP();
			} else if (columnIndex == 4) {
				return Boolean.valueOf(target.isSelectedForPurge());
			}

			return null;
		}

		/**
		 * Only column 4 is written, setting the purge flag that `PurgeSelectionHeavyAction` reads.
		 * The value must be a Boolean; any other type throws `ClassCastException`.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (targets == null) {
				return;
			}

			if (columnIndex == 4) {
				
				NOCSynchronizationReportObject target = (NOCSynchronizationReportObject) targets
						.get(rowIndex);
				
				target.setSelectedForPurge(((Boolean) aValue).booleanValue());
			}

		}

		public String getColumnName(int column) {
			return this.lstNOCTableHeadings.get(column).toString();
		}

		/**
		 * Only the purge checkbox column can be edited, so the other columns stay read-only.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 4) {
				return true;
			}
			return false;

		}
		
	}// End NOCSynchModel Class

}
