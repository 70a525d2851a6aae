/*
 * Shows the locked-out users report in a sortable five-column table and lets an operator with the
 * right permission remove a lockout. execute fetches the records and writes an audit entry.
 * postExecute then stores them in the shared lockedOutUsers list, which both the table model and
 * the unlock action read and change. The table's model is a TableSorter wrapping
 * LockedOutUserTableModel, so a selected row is a view index that must be mapped back through the
 * sorter before it can index the list. The unlock action listens to the model, so every
 * fireTableDataChanged decides again whether the unlock button is visible.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.dto.report.UserLockedoutObject;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.renderers.DateTableCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

public class UserLockoutReportPane extends CCActionPane {
	
	/**
	 * Backing list for the table, shared by the model and the unlock action; it stays null until
	 * postExecute stores the result of execute, and getRowCount treats null as zero rows.
	 */
	List lockedOutUsers;

	private JTable tblLockedOutUsers;
	private LockedOutUserTableModel mdlLockedOutUsers;
	
	private JButton btnAllow;
	private JButton btnClose;
	/**
	 * Read by the selection listener and by the unlock action's tableChanged; it is set at the end
	 * of initComponents from the permission over the "removeUserLockout" method.
	 */
	private boolean hasUnlockPermission;
	private TableSorter sorter;
	private UserLockoutDetailsListener userLockoutDetailsListener;

	public UserLockoutReportPane(CCContext ctx) {
		super(ctx);
		
		this.putClientProperty("help_page", "userLockout.html");
		this.getStateControler().setStateControllerEnabled(false);
	}
	
	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_locked_users_report");
	}

	@Override
	protected Object execute() {
		// PaneData carries the fetched records to postExecute, which casts them to List, so the
		// report access has to return a List here.
		PaneData pdata = new PaneData();
		pdata.setLockedOutUsers(this.ctx.getAccess().getReportAccess().getLockedOutUsers());
		access.getSystemAccess().logAuditTrailMessage(MessageCode.LOCKEDOUT_USERS_REPORT_INVOKED, null);
		
		return pdata;

	}
	
	@Override
	protected void postExecute(Object obj) {
		if (obj instanceof PaneData) {
		    lockedOutUsers = (List)((PaneData)obj).getLockedOutUsers();
		    // Firing the change also runs UnlockUserHeavyAction.tableChanged, which hides the
		    // unlock button when the list is empty.
		    mdlLockedOutUsers.fireTableDataChanged();
		}
		// With no records the user only gets an information dialog, and the method returns without
		// resetting the sort or setting shouldShowPanel.
		if (this.lockedOutUsers.size() == 0) {
			JOptionPane.showMessageDialog(this.ctx.getOptionComponent(), 
					resource.getString("msg_no_report_records_found"),
					resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
			super.postExecute(obj);
			return;
		}
		
		// Clears any sort left from an earlier run, then sets status 1 on column 0 (user name) and
		// then on column 1 (full name).
		this.sorter.cancelSorting();
		this.sorter.setSortingStatus(0, 1);
		this.sorter.setSortingStatus(1, 1);		
		this.shouldShowPanel = true;

		super.postExecute(obj);

	}

	@Override
	public void initComponents() {
		JPanel pnlLockedUsers = new JPanel();
		pnlLockedUsers.setLayout(new GridBagLayout());
		pnlLockedUsers.setBorder(new TitledBorder(resource.getString("tlt_locked_users")));

		// The sorter wraps the model and the table shows the sorter, so renderers go on the
		// table's column model and every selected row must pass through sorter.modelIndex.
		this.mdlLockedOutUsers = new LockedOutUserTableModel();
		this.tblLockedOutUsers = new CCTable();
		this.sorter = new TableSorter(this.mdlLockedOutUsers, this.tblLockedOutUsers.getTableHeader());
		this.tblLockedOutUsers.setModel(this.sorter);
		// Columns 3 and 4 hold the lockout start and end times, which getColumnClass reports as
		// Date.
		TableColumn tc = this.tblLockedOutUsers.getColumnModel().getColumn(3);
		tc.setCellRenderer(new DateTableCellRenderer(resource.getString("format_time_reports")));
		tc = this.tblLockedOutUsers.getColumnModel().getColumn(4);
		tc.setCellRenderer(new DateTableCellRenderer(resource.getString("format_time_reports")));
		
		this.tblLockedOutUsers.putClientProperty("help_page", "userLockout.html#lockedOutUsersTable");
		this.tblLockedOutUsers.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		// Single selection matches the unlock action, which handles only the one selected row.
		this.tblLockedOutUsers.getSelectionModel().addListSelectionListener(new SelectionListener());
		userLockoutDetailsListener = new UserLockoutDetailsListener();
		tblLockedOutUsers.addMouseListener(userLockoutDetailsListener );
		JScrollPane jspLockedOutUsers = new JScrollPane(this.tblLockedOutUsers);
		jspLockedOutUsers.setPreferredSize(new Dimension(150, 120));
		pnlLockedUsers.add(jspLockedOutUsers, 
				new GridBagConstraints(0, 0, 1, 4, 1.0, 1.0, 
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets(2, 2, 2, 2), 0, 0));
		
		this.add(pnlLockedUsers, 
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets(2, 2, 2, 2), 0, 0));
		
		this.add(new JPanel(), 
				new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, 
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
						new Insets(2, 2, 2, 2), 0, 0));
		
		UnlockUserHeavyAction unlockAction = new UnlockUserHeavyAction(this.ctx);
		this.btnAllow = new JButton(unlockAction);
		this.btnAllow.putClientProperty("help_page", "userLockout.html#allowButton");
		// Registered as a model listener so the button is shown or hidden each time the data
		// changes.
		this.mdlLockedOutUsers.addTableModelListener(unlockAction);
		
		this.btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
		this.btnClose.putClientProperty("help_page", "userLockout.html#closeButton");
		JPanel pnlButtons = GUIUtils.constructButtonsPane(
				new JButton[] { btnAllow, btnClose }, false);
		this.add(pnlButtons, 
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 
						GridBagConstraints.EAST, GridBagConstraints.NONE, 
						new Insets(2, 2, 2, 2), 0, 0));
		
		this.hasUnlockPermission = 
			this.ctx.getAccess().getUserAccess().hasPermissionOverMethod("removeUserLockout");
	}

	@Override
	public String getTitle() {
		return resource.getString("main_lockout_report");
	}

	public int getColumnsCount() {
		return 0;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {	}
	
	/**
	 * Paging is not used: both "has" checks return false, the move and page-size methods do
	 * nothing, and copyModel returns null; all rows come straight from the outer lockedOutUsers
	 * list.
	 */
	private class LockedOutUserTableModel extends ViewPageTableModel {
		public LockedOutUserTableModel() {
		}

		@Override
		public boolean hasNextLogs() {
			return false;
		}

		@Override
		public boolean hasPreviousLogs() {
			return false;
		}

		@Override
		public void nextLogs() {
		}

		@Override
		public void previousLogs() {
		}

		@Override
		public ViewPageTableModel copyModel() {
			return null;
		}

		@Override
		public void setPageSize(int pageSize) {
		}

		@Override
		public void firstLogs() {
		}

		/**
		 * Takes a model index, not a view index; returns null for a null or empty list.
		 */
		@Override
		public Object getObjectForRow(int row) {
			if (lockedOutUsers == null || lockedOutUsers.isEmpty()) {
				return null;
			} else {
				return lockedOutUsers.get(row);
			}
		}

		/**
		 * Clears the shared list itself, so the unlock action and the table see it empty as well.
		 */
		@Override
		public void clear() {
			if (lockedOutUsers != null) {
				lockedOutUsers.clear();
			}
		}

		@Override
		public int getColumnCount() {
			return 5;
		}

		@Override
		public int getRowCount() {
			if (lockedOutUsers != null) {
				return lockedOutUsers.size();
			}
			return 0;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Columns 0 to 4 are user name, full name, IP address, lockout start and lockout end;
			// any other index yields null.
			UserLockedoutObject objUserLockout = (UserLockedoutObject)lockedOutUsers.get(rowIndex);
			switch (columnIndex) {
			case 0 : return objUserLockout.getUserName();
			case 1: return objUserLockout.getFullName();
			case 2: return objUserLockout.getIpAddress();
			case 3: return objUserLockout.getLockoutSet();
			case 4: return objUserLockout.getLockoutRelease();
			default: return null;
			}
		}

		@Override		
		public String getColumnName(int column) {
			switch (column) {
			case 0 : return resource.getString("th_lockout_user");
			case 1: return resource.getString("th_lockout_user_fullname");
			case 2: return resource.getString("th_lockout_ip_address");
			case 3: return resource.getString("th_lockout_lock_begin");
			case 4: return resource.getString("th_lockout_lock_end");
			default: return null;
			}
		}

		@Override	
		public Class getColumnClass(int columnIndex) {
			// Reporting Date for columns 3 and 4 matches the DateTableCellRenderer set on those
			// columns; other columns fall back to the AbstractTableModel default, Object.
			if (columnIndex == 3 || columnIndex == 4) {
				return Date.class;
			}
			return super.getColumnClass(columnIndex);
		}
		
	}
	
	/**
	 * Enables the unlock button on any selection change when the operator has the permission; it
	 * never disables the button.
	 */
	private class SelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (UserLockoutReportPane.this.hasUnlockPermission) {
				UserLockoutReportPane.this.btnAllow.setEnabled(true);
			}
		}
	}
	
	/**
	 * Unlocks the selected row; validate returns a non-null value when no row is selected and null
	 * otherwise.
	 */
	private class UnlockUserHeavyAction extends CCProgressAction 
		implements Validator, TableModelListener {
		
		int row = -1;
		UserLockedoutObject usr = null;
		
		public UnlockUserHeavyAction(CCContext ctx) {
			super(ctx,UserLockoutReportPane.this.resource.getString("btn_unlock_user"));  
		}

		@Override
		protected String getStatusMessage() {
			return UserLockoutReportPane.this.resource.getString("stm_unlock_user");
		}

		@Override
		protected Object execute() {
		    // The table row is a view index; modelIndex converts it, so view row 0 under a sort
		    // can map to, say, list index 3.
		    row = UserLockoutReportPane.this.sorter.modelIndex(UserLockoutReportPane.this.tblLockedOutUsers.getSelectedRow());
			usr = (UserLockedoutObject)UserLockoutReportPane.this.mdlLockedOutUsers.getObjectForRow(row);
			boolean succ = ctx.getAccess().getUserAccess().removeUserLockout(usr);
			// The row is removed from the list and the table refreshed whether or not
			// removeUserLockout returned true.
			lockedOutUsers.remove(row);
			UserLockoutReportPane.this.mdlLockedOutUsers.fireTableDataChanged();
			
			// On success an information dialog is shown and null is returned; on failure the
			// localized error text is returned instead.
			if (succ) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
						UserLockoutReportPane.this.resource.getString("msg_lockout_removed_ok"),
						UserLockoutReportPane.this.resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);				
			} else {
			    return UserLockoutReportPane.this.resource.getString("msg_lockout_removed_error");
			}
			
			return null;
		}

		public String validate() {
			if (UserLockoutReportPane.this.tblLockedOutUsers.getSelectedRow() == -1) {
				return "";
			}
			return null;
		}
		
		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}
		
	    /**
	     * Hides the button when the list is empty or the permission is missing, and shows it again
	     * otherwise; it never changes the enabled state, which the selection listener sets.
	     */
	    public void tableChanged(TableModelEvent e) {
	    	if (lockedOutUsers.isEmpty() || !hasUnlockPermission) {
	    		btnAllow.setVisible(false);
	    	} else if (!btnAllow.isVisible()) {
	    		btnAllow.setVisible(true);
	    	}
	    	
	    }
	}
	
	/**
	 * Holds the result from execute until postExecute reads it.
	 */
	private static class PaneData {
		
		Collection lockedOutUsers;
		
		public Collection getLockedOutUsers() {
			return lockedOutUsers;
		}
		
		public void setLockedOutUsers(Collection lockedOutUsers) {
			this.lockedOutUsers = lockedOutUsers;
		}
	}
	
	private class UserLockoutDetailsListener extends MouseAdapter {
		public UserLockoutDetailsListener() { }
		
		/**
		 * A double-click only puts a "no details" notice in the pane header.
		 */
		public void mouseClicked(MouseEvent me) {
			if (MouseEventUtils.isDoubleClick(me)) {
				header.setInfo(resource.getString("hdr_reports_no_details"));
			}
		}
	}
}
