/*
 * Shows the server's active user sessions in a sortable Swing table, one row per session, and lets
 * the operator open a session's details, log selected sessions off or save the list to a file.
 * execute fetches a map from login id to that id's sessions and writes an audit trail entry.
 * postExecute flattens the map into lstUsers as AppletLoginInfo rows. lstUsers is the single
 * backing list: ActiveUsersModel reads it directly, TableSorter reorders it only for display, and
 * the logoff action removes entries from it. Any row index read from the table must therefore go
 * through sorter.modelIndex before indexing lstUsers.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.reports.details.ActiveUsersDetailsDialog;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.renderers.DateTableCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class ActiveUsersPane extends CCActionPane {

	/**
	 * Quick access buttons
	 */
	private JButton btnLogoff;
	private JButton btnCancel;

	private JTable tblUsers;

	/**
	 * Holds AppletLoginInfo objects in model order; the table model keeps no copy, so edits here
	 * show in the table only after a fireTableDataChanged.
	 */
	protected List lstUsers;

	private static final String CMD_SAVE_TO_FILE = "CMD_SAVE_TO_FILE";
	private JButton btnSaveToFile;


	private ActiveUsersModel tblModel;

	private TableSorter sorter;
	private ActiveUsersReportDetailsInvokerListener activeUsersReportDetailsInvokerListener;
	private ActionListener actionListener;


	/**
	 * Creates a new ActiveUsersPane object.
	 */
	public ActiveUsersPane(CCContext ctx) {
		super(ctx);

		// Set help page
		putClientProperty("help_page", "activeUsers.html");

		lstUsers = new ArrayList<AppletLoginInfo> ();

		// no need in this pane for state controler
		getStateControler().setStateControllerEnabled(false);
	}

	@Override
	public void initComponents() {

		// The table is built on the sorter rather than on the model, so view row indexes differ
		// from lstUsers indexes once sorted.
		tblModel = new ActiveUsersModel();
		sorter = new TableSorter(tblModel);
		tblUsers = new CCTable(sorter);
		DateTableCellRenderer dateTableCellRenderer = new DateTableCellRenderer(resource.getString("format_time_reports"));
		// Column 1 holds Date values, formatted by the renderer and typed as Date in
		// getColumnClass so the sorter compares dates rather than strings.
		tblUsers.getColumnModel().getColumn(1).setCellRenderer(
				dateTableCellRenderer);
		sorter.setTableHeader(tblUsers.getTableHeader());

		tblUsers.putClientProperty("help_page", "activeUsers.html#users");

		// The Logoff button tracks the table selection through this listener, enabled only while a
		// row is selected.
		tblUsers.getSelectionModel().addListSelectionListener(new LogoffSelectedUserListener());

		JScrollPane jspTblUsers = new JScrollPane(tblUsers);
		jspTblUsers.setPreferredSize(new Dimension(150, 120));
		this.add(jspTblUsers,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

		// Add save to file button
        btnSaveToFile = new JButton(resource.getString("btn_save_to_file"));
        btnSaveToFile.putClientProperty("help_page", "activeUsers.html#manageReport");
        btnSaveToFile.setActionCommand(CMD_SAVE_TO_FILE);
        btnSaveToFile.addActionListener(this);

		btnLogoff = new JButton( new LogoutUserSessionAction());
		btnLogoff.putClientProperty("help_page", "activeUsers.html#logoffButton");

		btnCancel = new JButton( new HideAction(this, resource.getString("btn_close")));
		btnCancel.putClientProperty("help_page", "activeUsers.html#closeButton");

		JPanel pnlButtons = GUIUtils.constructButtonsPane(
				new Object[] { btnLogoff, btnSaveToFile, btnCancel }, false);

		this.add(pnlButtons,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
						GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(0, 0, 4, 5), 0, 0));

		activeUsersReportDetailsInvokerListener= new ActiveUsersReportDetailsInvokerListener(ctx);
		tblUsers.addMouseListener(activeUsersReportDetailsInvokerListener);

        KeyStroke ksEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		actionListener = tblUsers.getActionForKeyStroke(ksEnter);
        ActionMap actionMap = tblUsers.getActionMap();
        // Swing's JTable binds Enter to "selectNextRowCell"; replacing that action makes Enter
        // open the details dialog instead of moving to the next row.
        actionMap.put("selectNextRowCell", new EnterAction());

	}

	/**
	 * Enter in the table opens the details of the selected row
	 */
	private class EnterAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The event source is the table, which is what the listener's actionPerformed checks
			// for before showing details.
			activeUsersReportDetailsInvokerListener.actionPerformed(e);
		}
	}

	public String getTitle() {
		return resource.getString("main_active_users");
	}

	public int getColumnsCount() {
		return 1;
	}

	@Override
	protected Object execute() {
		// The map's keys are CCLoginID and its values are collections of CCLoginInfo, one per
		// session; postExecute relies on these types when it casts.
		Map map = ctx.getAccess().getUserAccess().getActiveUsers();
		access.getSystemAccess().logAuditTrailMessage(MessageCode.ACTIVE_USERS_REPORT_INVOKED, null);
		return map;
	}

	@Override
	protected void postExecute(Object obj) {

		if(obj instanceof Map) {

			Map map = (Map)obj;

			if (map != null) {
				// Clears lstUsers so a reload replaces the rows instead of appending to the
				// previous result.
				tblModel.clear();
				Iterator ite = map.entrySet().iterator();
				while( ite.hasNext() ) {
					Map.Entry ent = (Map.Entry)ite.next();

					CCLoginID logId = (CCLoginID)ent.getKey();
					Collection colInfo = (Collection)ent.getValue();

					// An id with a null session collection contributes no rows; an id with three
					// sessions contributes three rows.
					if( colInfo == null ) continue;
					Iterator inite = colInfo.iterator();
					while (inite.hasNext()) {
						CCLoginInfo logInfo = (CCLoginInfo)inite.next();
						AppletLoginInfo ali = new AppletLoginInfo(logId, logInfo);
						lstUsers.add(ali);
					}

				}

				tblModel.constructDateFormat();

				tblModel.fireTableDataChanged();
			}
			// Saving is offered only when at least one row was loaded.
			boolean enabled = tblModel.getRowCount() != 0 ? true: false;
			btnSaveToFile.setEnabled(enabled);
			// Disabled here, but the selection of row 0 further down fires
			// LogoffSelectedUserListener, which enables it again when a row ends up selected.
			btnLogoff.setEnabled(false);
			shouldShowPanel = true;

		}

		super.postExecute(obj);
		tblUsers.grabFocus();
		tblUsers.getSelectionModel().setSelectionInterval(0, 0);
	}

	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_pane");
	}

	public void hidePaneDelegated() {}

	public void showPane() {
		// Drops any sort the user left from an earlier showing, then sets status 1 on the name
		// column and then on the access date column, so each showing starts from the same order.
		sorter.cancelSorting();
		sorter.setSortingStatus(0, 1);
		sorter.setSortingStatus(1, 1);
		super.showPane();
	}

	public void grabFocusDelegated() {
		tblUsers.grabFocus();
		tblUsers.getSelectionModel().setSelectionInterval(0, 0);
	}

	public void actionPerformed(ActionEvent ae) {

    	// The wait cursor is set before any branch and reset at the end, so a command other than
    	// save only flickers the cursor.
    	ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        final String cmd = ae.getActionCommand();

        if (cmd.equals(CMD_SAVE_TO_FILE)) {
    		// The report text is built from lstUsers in model order, not in the order the table
    		// currently displays.
    		String data = ManageReportsUtil.getActiveUsersReportDataFromEntries(lstUsers, ctx);

    		String fileName = ManageReportsUtil.getFileName(ctx);
    		boolean error = false;
    		// A null file name means nothing is written and no message is shown.
    		if (fileName != null) {
    			try {
    				OutputStreamWriter osw = ManageReportsUtil.getExportFileOutputStreamWriter(fileName, ctx.getLocale());
    				osw.write(data);
    				osw.close();
    			} catch (FileNotFoundException fnfe) {
    				error = true;
    			} catch (SecurityException se) {
    				error = true;
    			} catch (IOException ioe) {
    				error = true;
    			}

    			// A missing file, a denied write and any other I/O failure all end in the same
    			// error dialog.
    			if (error) {
    				JOptionPane.showMessageDialog(this,resource.getString("msg_writing_reports_data_error"), resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
    			}
    		}
        }

    	ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}

	/**
	 * Maps each AppletLoginInfo to five columns: user name, access date, remote address, server
	 * node and login type.
	 */
	private class ActiveUsersModel extends ViewTableModel implements Cloneable {

		public ActiveUsersModel() {
        	constructDateFormat();
		}

		private void constructDateFormat() {
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			return 5;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			// Guards against a null list so the table can be asked for its size at any time and
			// reports zero rows.
			if( lstUsers == null )
				return 0;
			return lstUsers.size();
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int row, int col) {

			// row must already be a model index; callers holding a view row convert it through the
			// sorter first.
			AppletLoginInfo ali = (AppletLoginInfo)lstUsers.get(row);

			switch(col) {
				case 0:
					return ali.getName();
				case 1:
					return ali.getAccessTime();
				case 2:
					return ali.getRemoteAddress();
				case 3:
					return ali.getServerNodeName();
				case 4:
					return ali.getLoginType();
				default:
					return null;
			}
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		public String getColumnName(int col) {
			switch(col) {
				case 0:
					return resource.getString("th_user_name");
				case 1:
					return resource.getString("th_access_date");
				case 2:
					return resource.getString("th_remote_address");
				case 3:
					return resource.getString("th_server_node");
				case 4:
					return resource.getString("th_login_type");
				default:
					return null;
			}
		}

        ///////////////////////////////////////////////////////////////////////////
        // ViewTableModel interface
        ///////////////////////////////////////////////////////////////////////////

        public Object getObjectForRow(int row) { return lstUsers.get(row); }

		public void clear() { lstUsers.clear(); }

		@Override
		public Class getColumnClass(int columnIndex) {
			// Other columns fall back to the superclass's column class.
			if ( columnIndex == 1) return Date.class;
 			return super.getColumnClass(columnIndex);
		}

	}

	/**
	 * Listener for enable/disable Logoff button
	 */
	private class LogoffSelectedUserListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent lse) {
			int row = tblUsers.getSelectedRow();
			// getSelectedRow returns -1 when nothing is selected, which disables the button.
			btnLogoff.setEnabled(row >= 0);
		}
	}

	/**
	 * Pairs a login id with the info of one of its sessions
	 */
	public class AppletLoginInfo {

		private CCLoginID   logId;
		private CCLoginInfo logInfo;

		private Date	accessDate;
		private Date	registerDate;

		public AppletLoginInfo(CCLoginID logId, CCLoginInfo logInfo) {
			this.logId = logId;
			this.logInfo = logInfo;

			// Both session times are turned into Date objects once, when the row is created, so
			// sorting and rendering reuse the same instances.
			accessDate	  = new Date(logInfo.getAccessTime());
			registerDate  = new Date(logInfo.getRegisterTime());
		}

		public CCLoginID getLoginId() {
			return logId;
		}

		public CCLoginInfo getLoginInfo() {
			return logInfo;
		}

		public String getName() {
			return logId.getUsername();
		}

		public Date getAccessTime() {
			return accessDate;
		}

		public Date getRegisterTime() {
			return registerDate;
		}

		public String getRemoteAddress() {
			return logInfo.getRemoteAddr();
		}

		public String getRemoteHost() {
			return logInfo.getRemoteHost();
		}

		public String getServerNodeName() {
			// The node name is shown with the braces of a bracketed IPv6 address removed.
			return IPv6Utils.removeIpv6Braces( logInfo.getServerNodeName() );
		}

		public CCLoginType getLoginType() {
			return logInfo.getLoginType();
		}

	} // inner class AppletLoginInfo

	/**
	 * Action for logoff selected users
	 */
	private class LogoutUserSessionAction extends AbstractAction {
		public LogoutUserSessionAction() {
			super(resource.getString("btn_logoff") );
		}

		@Override
		public void actionPerformed(ActionEvent ae) {

			// These are view indexes; each one is mapped through the sorter below before lstUsers
			// is read.
			int[] rows = tblUsers.getSelectedRows();

			if (rows.length <= 0) {
				JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource.getString("msg_active_user_not_selected"), resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
				ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}

			// The selected rows are copied into an array first, because removing entries from
			// lstUsers during the logoff loop would shift later model indexes.
			AppletLoginInfo[] infos = new AppletLoginInfo[rows.length];

			for (int i = 0; i < rows.length; i++) {
				int modelIndex = sorter.modelIndex(tblUsers.getSelectedRows()[i]);
				infos[i] = (AppletLoginInfo)lstUsers.get(modelIndex);
			}

			int res = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
							resource.getString("msg_active_users_logout_cont"),
							resource.getString("msg_active_users_logout"),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (res != JOptionPane.YES_OPTION) {
				ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}

			// The session running this console is recognised by matching both its login id and its
			// session info, so other sessions of the same user are still logged off in the loop.
			boolean logoffme = false;
			for( int i = 0; i < infos.length; i++ ) {
				// skip invoking admin
				if (ctx.getAccess().getLoginID().equals(infos[i].getLoginId()) &&
				    ctx.getAccess().getLoginInfo().equals(infos[i].getLoginInfo())) {
					 logoffme = true;
				} else
					if (ctx.getAccess().getUserAccess().logoutUserWithSession(infos[i].getLoginId(),
																			  infos[i].getLoginInfo(),
																			  resource.getString("msg_send_logout"))) {
						// An entry is removed only when the server reports that the logout
						// succeeded, so failed logouts stay in the table.
						lstUsers.remove(infos[i]);
					}
			}
			// logoff invoking admin if need
			if (logoffme) {
			    ctx.getAccess().getUserAccess().logoutUserWithSession(ctx.getAccess().getLoginID(),
			            											  ctx.getAccess().getLoginInfo(),
																	  resource.getString("msg_send_logout"));
			}

			tblModel.fireTableDataChanged();

			// Focus moves to the Close button on a later event-queue turn, after the table has
			// processed the data change and reset its selection.
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					btnCancel.grabFocus();
				}
			});


		}
	} // inner class LogoutUserSessionAction

	private class ActiveUsersReportDetailsInvokerListener extends MouseAdapter implements ActionListener {

		private CCContext ccCtx;

		public ActiveUsersReportDetailsInvokerListener(CCContext ccCtx) {
			this.ccCtx = ccCtx;
		}

		/**
		 * Shows nothing when no row is selected, and also when the table's model is not a
		 * TableSorter, since the view row then cannot be mapped.
		 */
		private void showDetails(JTable table) {
			int rowIndex = table.getSelectedRow();

			if (rowIndex < 0) {
				return;
			}

			TableModel model = table.getModel();

			if (model instanceof TableSorter) {
				// Converts the selected view row to the lstUsers index; for example, with the list
				// sorted by name, view row 0 may be model row 3.
				int realRowIndex = ((TableSorter)model).modelIndex(rowIndex);

				ActiveUsersDetailsDialog dialog = new ActiveUsersDetailsDialog(ccCtx, (AppletLoginInfo)tblModel.getObjectForRow(realRowIndex));
				dialog.show();
			}
		}

		public void mouseClicked(MouseEvent me) {
			// Only a double click opens the dialog; single clicks are left to normal row
			// selection.
			if (MouseEventUtils.isDoubleClick(me)) {
				JTable table = (JTable)me.getComponent();
				showDetails(table);
			}
		}

		public void actionPerformed(ActionEvent e) {
			Object o = e.getSource();
			if (o instanceof JTable) {
				JTable table = (JTable)o;
				showDetails(table);
			}
		}

	}

}
