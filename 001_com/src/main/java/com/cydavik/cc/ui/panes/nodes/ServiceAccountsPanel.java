/*
 * Shows the service accounts from the context's cache in an editable table and, on OK, saves the
 * difference between the table and the cache through the node access's updateServiceAccounts call.
 * initComponents builds the table, the add/remove row pane, the buttons and the Tab key handling,
 * and execute reloads the table from the cache. OkAction works out add, update and delete lists,
 * calls the service and fills counters that its postExecute turns into a status message.
 * isCurrentUserMakeUpdate, set by OkAction, tells eventReceived whether a
 * ServiceAccountChangedEvent follows this user's own save. lstServiceAccountsOnShowPanel is the
 * snapshot used to pick out rows the user added but has not saved.
 */
package com.cydavik.cc.ui.panes.nodes;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.node.ServiceAccountChangedEvent;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.table.TableResizer;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Panel for viewing and editing the service accounts
 */
public class ServiceAccountsPanel extends CCActionPane implements EventerListener
{
	
	private static final long serialVersionUID = -6137388103058723081L;
	protected JButton btnOk;
	protected JButton btnClose;
	private ServiceAccountsTable tblSAccounts;
	private AddRemoveServiceAccountsTableRowPane pnlAddRemoveTableRowsPane;
	/**
	 * Accounts from the cache as they were last loaded; eventReceived treats any table row not
	 * equal to an entry here as a row the user added and has not saved yet.
	 */
	private ArrayList<ServiceAccountEntry> lstServiceAccountsOnShowPanel = new ArrayList < ServiceAccountEntry > ();
	/**
	 * Set true by OkAction.execute before the service call and back to false when the call returns
	 * an error or after updateTable has refreshed the table.
	 */
	private boolean isCurrentUserMakeUpdate;
	/**
	 * Baseline that validate compares the table against; created in initComponents and reset on
	 * every execute.
	 */
	private ServiceAccountsFieldMember serviceAccountsFieldMember;
	/**
	 * Set by validate to the table's error text; when not null it replaces the default header text
	 * returned by getInvitationMessage.
	 */
	private String headerMessage;
	/**
	 * Counts and single names filled by OkAction.execute after a successful service call and read
	 * by postExecute. A name is set only when its count is exactly 1; otherwise it stays "".
	 */
	private int numberOfAddedSA;
	private int numberOfUpdatedSA;
	private int numberOfDeletedSA;
	private String nameOfAddedSA;
	private String nameOfUpdatedSA;
	private String nameOfDeletedSA;
		
	public ServiceAccountsPanel(CCContext ctx) 
	{		
		super(ctx);
		this.putClientProperty( "help_page", "serviceAcountsPanel.html" );
	}
	
	public void initComponents()
	{
		this.tblSAccounts = new ServiceAccountsTable(ctx, validatorController, getStateControler());
        this.tblSAccounts.setRowSelectionAllowed( false );
        this.tblSAccounts.setColumnSelectionAllowed( false );
        this.tblSAccounts.setCellSelectionEnabled( true );
        this.tblSAccounts.putClientProperty("help_page", "addDevice.html#associations");
        // An empty cache gives one empty row so the user can type the first account, and a null
        // baseline whose row count of -1 never matches a table size.
        List<ServiceAccountEntry> lstServiceAccountsEntries = 
        	ctx.getServiceAccountsCache().getNewInstanceLstAll();
        if (lstServiceAccountsEntries.size() == 0) {
       		this.tblSAccounts.getTableModel().addEmptyRow( 0 );
       		this.serviceAccountsFieldMember = new ServiceAccountsFieldMember(null);
        }
        else {
	        this.tblSAccounts.addAll(lstServiceAccountsEntries);
	        this.serviceAccountsFieldMember = new ServiceAccountsFieldMember(lstServiceAccountsEntries);
        }
        // Resized after the rows are added, so header widths are checked against the filled table.
        autoResizeTable(this.tblSAccounts);
        this.pnlAddRemoveTableRowsPane = new AddRemoveServiceAccountsTableRowPane(ctx, this.tblSAccounts);
        this.btnOk = new JButton(new OkAction(ctx));
        this.btnOk.putClientProperty("help_page", "interfaceDialog.html#okButton");
        this.btnOk.putClientProperty("GUI_MANAGED_STATE_COMPONENTS","");
        this.btnOk.putClientProperty("OK_BUTTON", Boolean.TRUE);
        
        this.btnClose = new JButton(new HideAction(this, this.resource.getString("btn_close")));
        this.btnClose.putClientProperty("help_page", "interfaceDialog.html#cancelButton");
        // Closing also empties the table; execute refills it from the cache the next time it runs.
        this.btnClose.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				tblSAccounts.clear();
			}
        });
        
        // Tab moves to the next cell; after the last cell the focus leaves the table
        final Action moveForward = new AbstractAction() 
		{
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) 
            {
            	// The edit is stopped, so the typed cell value is committed when Tab leaves the
            	// cell.
            	if (tblSAccounts.isEditing()) {
            		tblSAccounts.getCellEditor().stopCellEditing();
            	}
				// Columns run from 0 to 4. From column 4, c becomes -1 on the next row so
				// changeSelection(r, c+1) lands on column 0, e.g. (2,4) goes to (3,0). Past the
				// last row the focus moves to the Add row button instead of wrapping inside the
				// table.
				int r = tblSAccounts.getSelectedRow();
				int c = tblSAccounts.getSelectedColumn();
				
				if ( c == 4 ) {
					c = -1;
					r ++ ;
				}
				
				if (r > tblSAccounts.getRowCount()-1) {
					c=-1;
					r=0;
					pnlAddRemoveTableRowsPane.btnAddRow.requestFocus();
				} else {
					tblSAccounts.changeSelection(r,c+1,false,false);
				}
            }
        };
         
        // Mirror of moveForward: from column 0, c becomes 5 on the previous row, so c-1 lands on
        // column 4. Before row 0 the focus moves to the Close button.
        final Action moveBackward = new AbstractAction() 
		{
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) 
            {
            	// Stopping the edit commits the typed value before the selection moves away from
            	// the cell.
            	if (tblSAccounts.isEditing()) {
            		tblSAccounts.getCellEditor().stopCellEditing();
            	}
				int r = tblSAccounts.getSelectedRow();
				int c = tblSAccounts.getSelectedColumn(); 
				
				if ( c == 0 ) {
					c = 5;
					r -- ;
				}
				
				if (r < 0) {
					r = tblSAccounts.getRowCount()-1;
					c=5;
					btnClose.requestFocus();
				} else {
					tblSAccounts.changeSelection(r,c-1,false,false);
				}
            }
        };
		
       //Override with the new keyboard action
 		tblSAccounts.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "tabNext");
 		tblSAccounts.getInputMap().put(KeyStroke.getKeyStroke("shift TAB"), "tabPrevious");
 		// The action names must match the keys put into the input map above, or the keystrokes
 		// resolve to no action.
 		tblSAccounts.getActionMap().put("tabPrevious",  moveBackward);
 		tblSAccounts.getActionMap().put("tabNext",  moveForward);
        
 		// Registration is what makes eventReceived see service account change events for as long
 		// as the panel lives.
 		ctx.getAccess().addEventerListener(this);
	}//initComponents
	
	public void layoutComponents() 
	{
		JPanel pnlButtons = 
			GUIUtils.constructButtonsPane(new JButton[]{this.btnOk, this.btnClose}, false);
        // The row pane fills row 1 in both directions; the buttons sit at the south-east of row 3
        // at their natural size.
        add(this.pnlAddRemoveTableRowsPane, 
                new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D, GridBagConstraints.NORTH, 
                        GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0));
        add(pnlButtons,  
        		new GridBagConstraints(0, 3, 2, 1, 1.0D, 0.0D, GridBagConstraints.SOUTHEAST, 
                GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
	}//layoutComponents
	
	/**
	 * Reloads the table from the cache and resets the baseline, dropping any unsaved edits left
	 * from before.
	 */
	protected Object execute() 
	{		
		ctx.getNodesCache().getAllNodes();
		this.pnlAddRemoveTableRowsPane.btnAddRow.requestFocus();
		this.tblSAccounts.clear();
		List<ServiceAccountEntry> lstServiceAccountsEntries = 
        	ctx.getServiceAccountsCache().getNewInstanceLstAll();
        if (lstServiceAccountsEntries.size() == 0) {
       		this.tblSAccounts.getTableModel().addEmptyRow( 0 );
       		// The baseline object is reused when it exists, so validate always compares against
       		// the list loaded here.
       		if (this.serviceAccountsFieldMember != null) {
       			this.serviceAccountsFieldMember.resetList(null);
       		}
       		else {
       			this.serviceAccountsFieldMember = new ServiceAccountsFieldMember(null);
       		}
        }
        else {
	        this.tblSAccounts.addAll(lstServiceAccountsEntries);
	        if (this.serviceAccountsFieldMember != null) {
    			this.serviceAccountsFieldMember.resetList
    				(ctx.getServiceAccountsCache().getNewInstanceLstAll());
    		}
    		else {
    			this.serviceAccountsFieldMember = 
    				new ServiceAccountsFieldMember(ctx.getServiceAccountsCache().getNewInstanceLstAll());
    		}
	        // The snapshot is refreshed only when the cache has accounts; with an empty cache it
	        // keeps its earlier contents.
	        if (this.lstServiceAccountsOnShowPanel == null ) {
	        	this.lstServiceAccountsOnShowPanel = new ArrayList < ServiceAccountEntry > ();
	        }
	        this.lstServiceAccountsOnShowPanel.clear();
	        this.lstServiceAccountsOnShowPanel.addAll(ctx.getServiceAccountsCache().getNewInstanceLstAll());
        }
        
        // The selection is cleared and any open edit cancelled, so an editor left from before
        // cannot write an old value into the reloaded rows.
        this.tblSAccounts.clearSelection();
        if (this.tblSAccounts.isEditing()) {
        	this.tblSAccounts.getCellEditor().cancelCellEditing();
        }
		return Boolean.TRUE;
	}//execute
	
	public String getInvitationMessage ()
    {
		if (headerMessage != null) {
			return headerMessage;
		}
        return this.resource.getString( "hdr_service_accounts" ); 
    }
	
	public String getTitle()
	{
        return ctx.getResourceBundle().getString( "service_account_name" );
    }//getTitle

    protected String getStatusMessage() 
    {
        return this.resource.getString("stm_load_pane");
    }//getStatusMessage
	
    /**
     * Saves the table. As a Validator it reports the table's errors through validate, and its
     * execute and postExecute perform the save and show the result.
     */
    private class OkAction extends CCProgressAction implements Validator 
	{
        private static final long serialVersionUID = -3309737960581682967L;
        private boolean shouldDisplayMessage = true;
        
		public OkAction(CCContext ctx) 
        {
            super(ctx, resource.getString("btn_ok"));
        }

		public boolean shouldDisplayMessage() {
			return shouldDisplayMessage;
		}
		
        public String validate() 
        {
        	// Returns the table's error text only when the table differs from the baseline; an
        	// unchanged table returns "" whatever the errors. Both paths store the text in
        	// headerMessage and turn off shouldDisplayMessage. Example: baseline [A,B] and table
        	// [A,B] give "".
        	String result = tblSAccounts.checkForErrors();
        	boolean isChangeInTable = 
        		serviceAccountsFieldMember.isChangeInTable(tblSAccounts.getTableModel().getAllItems());
        	if (isChangeInTable) {
        		shouldDisplayMessage = false;
        		headerMessage = result;
        		return result;
        	}
        	else {
                shouldDisplayMessage = false;
                headerMessage = result;
                return "";
            }
        }
		
		@Override
        protected  String getStatusMessage(){			
            return null;
        }

		@Override
		protected Object execute()
		{  
			// Stopping the editor commits the value of a still-open cell to the model before
			// getAllItems reads it.
			TableCellEditor tblCellEditor = tblSAccounts.getCellEditor();
			if (tblCellEditor != null) {
				tblCellEditor.stopCellEditing();
			}
			// A null result means success; a non-null value from the service is treated as an
			// error. The counters are reset so postExecute reports only this save.
			Boolean result = null;
			isCurrentUserMakeUpdate = true;
			numberOfAddedSA = 0;
			numberOfDeletedSA = 0;
			numberOfUpdatedSA = 0;
			nameOfAddedSA = "";
			nameOfUpdatedSA = "";
			nameOfDeletedSA = "";
			List <ServiceAccountEntry> lstServiceAccountsForAdd = 
				new ArrayList <ServiceAccountEntry> ();
			ArrayList <ServiceAccountEntry> lstServiceAccountsForUpdate = 
				new ArrayList <ServiceAccountEntry> ();
			ArrayList <ServiceAccountEntry> lstServiceAccountsForDelete = 
				new ArrayList <ServiceAccountEntry> ();
			List <ServiceAccountEntry> lstServiceAccountsFromTable = 
				tblSAccounts.getTableModel().getAllItems();
			List <ServiceAccountEntry> lstServiceAccountsFromCache = 
				ctx.getServiceAccountsCache().getNewInstanceLstAll();
			//the table is empty => all accounts in the system have to be deleted
			if ((lstServiceAccountsFromCache.size() > 0) && (lstServiceAccountsFromTable.size() == 0)) {
				// Only the delete list is passed, with null add and update lists.
				result = ctx.getAccess().getNodeAccess().updateServiceAccounts
					(null, null, lstServiceAccountsFromCache);
				if (result != null) {
					isCurrentUserMakeUpdate = false;
				}
				else {
					numberOfDeletedSA = lstServiceAccountsFromCache.size();
					if (lstServiceAccountsFromCache.size() == 1) {
						nameOfDeletedSA = lstServiceAccountsFromCache.iterator().
							next().getServiceAccountName();
					}
				}
			}//end if - all accounts deleted
			else if (lstServiceAccountsFromCache.size() > 0) {
				// Cached entries with an equal row in the table are skipped. Otherwise, a table
				// row with the same account name (checkForEqualAccountName) goes to the update
				// list, and with no such row the cached entry goes to the delete list. Example:
				// cache {A, B} and table {A with a changed field} give A to update and B to
				// delete.
				Iterator<ServiceAccountEntry> cacheIterator = 
						lstServiceAccountsFromCache.iterator();
				while (cacheIterator.hasNext()) {
					ServiceAccountEntry saeCacheEntry = cacheIterator.next();
					if (lstServiceAccountsFromTable.contains(saeCacheEntry)) {
						continue;
					}
					ServiceAccountEntry sae = tblSAccounts.checkForEqualAccountName(saeCacheEntry);
					if (sae != null) {
						lstServiceAccountsForUpdate.add(sae);
					}
					else {
						lstServiceAccountsForDelete.add(saeCacheEntry);
					}
				}
				// Added accounts are worked out by the table from the cached list.
				lstServiceAccountsForAdd = tblSAccounts.getNewAccounts(lstServiceAccountsFromCache);
				// The service is called only when some list is non-empty; if none is, result stays
				// null and the pane closes without a call.
				if ((lstServiceAccountsForUpdate.size() > 0) || (lstServiceAccountsForDelete.size() > 0) 
					|| (lstServiceAccountsForAdd.size() > 0)) {
					result = ctx.getAccess().getNodeAccess().updateServiceAccounts
						(lstServiceAccountsForAdd, lstServiceAccountsForUpdate, 
								lstServiceAccountsForDelete);
					if (result != null) { //error during execute service
						isCurrentUserMakeUpdate = false;
					}
					else {
						numberOfAddedSA = lstServiceAccountsForAdd.size();
						numberOfUpdatedSA = lstServiceAccountsForUpdate.size();
						numberOfDeletedSA = lstServiceAccountsForDelete.size();
						if (numberOfAddedSA == 1) {
							nameOfAddedSA = lstServiceAccountsForAdd.iterator().
								next().getServiceAccountName();
						}
						if (numberOfUpdatedSA == 1) {
							nameOfUpdatedSA = lstServiceAccountsForUpdate.iterator().
							next().getServiceAccountName();
						}
						if (numberOfDeletedSA == 1) {
							nameOfDeletedSA = lstServiceAccountsForDelete.iterator().
							next().getServiceAccountName();
						}
					}
				}
			}//end if - there are changes
			//no accounts in the system yet => all accounts in the table are new
			else if (lstServiceAccountsFromTable.size() > 0) {
				// The whole table list is sent as additions.
				result = ctx.getAccess().getNodeAccess().updateServiceAccounts
					(lstServiceAccountsFromTable, null, null);
				if (result != null) {  //error during execute service
					isCurrentUserMakeUpdate = false;
				}
				else {
					numberOfAddedSA = lstServiceAccountsFromTable.size();
					if (numberOfAddedSA == 1) {
						nameOfAddedSA = lstServiceAccountsFromTable.iterator().
							next().getServiceAccountName();
					}
				}
			}
			// On success the table is cleared and Close is clicked, which hides the pane through
			// HideAction and runs its clearing listener. On error the pane stays open with the
			// user's rows.
			if (result == null) {
				tblSAccounts.clear();
				btnClose.doClick();
			}				
			return result;
		}
		
		/**
		 * Builds the status text. A count of 1 gives a message with the account name and a higher
		 * count gives a message with the number. Parts are joined with ", " in the order single
		 * added, updated, deleted, then plural added, updated, deleted, and end with ".". Example:
		 * 1 added "X" and 3 deleted give the added message for X, ", ", the deleted message for 3,
		 * then ".". With no changes the text is just ".".
		 */
		@Override
		protected void postExecute(Object obj) 
		{
			super.postExecute( obj);
			if (obj == null) {
				String msg = "";
				if (numberOfAddedSA == 1) {
					msg += resource.getMessage("msg_service_account_added", new Object[]{nameOfAddedSA});
				}
				if (numberOfUpdatedSA == 1) {
					if (msg.equals("")) {
						msg += resource.getMessage("msg_service_account_updated", new Object[]{nameOfUpdatedSA});
					}
					else {
						msg += ", " + 
							resource.getMessage("msg_service_account_updated", new Object[]{nameOfUpdatedSA});
					}
				}
				if (numberOfDeletedSA == 1) {
					if (msg.equals("")) {
						msg += resource.getMessage("msg_service_account_deleted", new Object[]{nameOfDeletedSA});
					}
					else {
						msg += ", " +
							resource.getMessage("msg_service_account_deleted", new Object[]{nameOfDeletedSA});
					}
				}
				if (numberOfAddedSA > 1) {
					if (msg.equals("")) {
						// Counts are passed to the message as strings.
						msg += resource.getMessage("msg_service_accounts_added", new Object[]{numberOfAddedSA+""});
					}
					else {
						msg += ", " +
							resource.getMessage("msg_service_accounts_added", new Object[]{numberOfAddedSA+""});
					}
				}
				if (numberOfUpdatedSA > 1) {
					if (msg.equals("")) {
						msg += resource.getMessage("msg_service_accounts_updated", new Object[]{numberOfUpdatedSA+""});
					}
					else
					{
						msg +=  ", " +
							resource.getMessage("msg_service_accounts_updated", new Object[]{numberOfUpdatedSA +""});
					}
				}
				if (numberOfDeletedSA > 1) {
					if (msg.equals("")) {
						msg += resource.getMessage("msg_service_accounts_deleted", new Object[]{numberOfDeletedSA+""});
					}
					else {
						msg +=  ", " +
							resource.getMessage("msg_service_accounts_deleted", new Object[]{numberOfDeletedSA +""});
					}
				}
				msg += ".";
				ctx.getMainPane().setStatus(msg);
				ctx.getStatusPane().setStatus(msg, "");
		        ctx.getStatusPane().showPane();
			}
			
		}
	}

		/**
		 * The panel's own flag always returns true, independent of the flag in OkAction.
		 */
		public boolean shouldDisplayMessage() {
			return true;
	}
	
	/**
	 * If the number of rows in table changed => user added/deleted accounts
	 * If the number of rows did not change, each row is compared
	 * with the stored service account at the same position
	 *
	 */
	private class ServiceAccountsFieldMember
	{
		/**
		 * -1 when the baseline list is null, so any non-null table list differs in size and counts
		 * as a change; the positional loop therefore never reads a null baseline.
		 */
		int rowCount;
		List <ServiceAccountEntry> lstSAE;
		
		public ServiceAccountsFieldMember(List<ServiceAccountEntry>lstSAE) 
		{
			this.lstSAE = lstSAE;
			if (lstSAE != null) {
				rowCount = lstSAE.size();
			}
			else {
				rowCount = -1;
			}
			
		}
		public void resetList(List <ServiceAccountEntry> lstSAE) {
			this.lstSAE = lstSAE;
			if (lstSAE != null) {
				rowCount = lstSAE.size();
			}
			else {
				rowCount = -1;
			}
		}
		
		/**
		 * A null argument returns false. Rows are compared by position with equals, so the same
		 * accounts in a different order count as a change: a baseline of [A,B] and a table of
		 * [B,A] give true.
		 */
		public boolean isChangeInTable(List<ServiceAccountEntry>lstSAE) 
		{
			if (lstSAE != null) {
				if (rowCount != lstSAE.size()) {
					return true;
				}
				else {
					Iterator<ServiceAccountEntry> it = lstSAE.iterator();
					int c = 0;
					while (it.hasNext()) {
						ServiceAccountEntry sae = it.next();
						if (!sae.equals(this.lstSAE.get(c))) {
							return true;
						}
						c++;
					}
				}
				return false;
			}//end if the given list is not equal to null
			return false;
		}//end isChangeInTable
	}//end ServiceAccountsFieldMember	
	
	/**
	 * Customize the table: resize it and set the column minimal width
	 * @param table
	 */
	private void autoResizeTable(JTable table)
	{
		// After TableResizer, each column whose width is less than its header text gets a minimum
		// width of that text width plus 20, e.g. a header 80 pixels wide on a 60 pixel column
		// gives a minimum of 100. The step is skipped without an active window, because the font
		// metrics come from its graphics.
		TableResizer.autoResizeTable(table, true);
		if ( ctx != null && ctx.getActiveWindow()!= null) {
			for ( int columnCount = 0; columnCount < table.getColumnCount(); columnCount++){
				String columnName =  table.getColumnModel().getColumn(columnCount).getHeaderValue() + "";
				TableColumn column = table.getColumnModel().getColumn(columnCount) ;
				FontMetrics fm = ctx.getActiveWindow().getGraphics().getFontMetrics(table.getFont());                       
				int width = fm.stringWidth(columnName);
				if (column.getWidth() < width) {
					column.setMinWidth(width + 20);
				}
			}
			table.revalidate();
			table.repaint();
		}
	}
	
	/**
	 * Replace the table contents with the given accounts (keeping the given unsaved
	 * new accounts unless the current user saved) and remember the cached accounts
	 */
	public synchronized void updateTable(List<ServiceAccountEntry> lstServiceAccountsEntries,
			List < ServiceAccountEntry > lstOnlyNewAccountsInTable) {
		
		// After the user's own save the table shows exactly the server list. Otherwise the unsaved
		// new rows go first and the server list follows.
		if (isCurrentUserMakeUpdate) {
			tblSAccounts.getTableModel().removeAllItems();
			tblSAccounts.getTableModel().addAllItems(lstServiceAccountsEntries);
			autoResizeTable(tblSAccounts);
			tblSAccounts.revalidate();
			tblSAccounts.repaint();
		}
		else {
			tblSAccounts.getTableModel().removeAllItems();
			tblSAccounts.getTableModel().addAllItems(lstOnlyNewAccountsInTable);
			tblSAccounts.getTableModel().addAllItems(lstServiceAccountsEntries);
		}
		this.lstServiceAccountsOnShowPanel.clear();
        this.lstServiceAccountsOnShowPanel.addAll(ctx.getServiceAccountsCache().getNewInstanceLstAll());
        // The flag is reset so a later event caused by another user keeps this user's unsaved
        // rows.
        this.isCurrentUserMakeUpdate = false;
        autoResizeTable(tblSAccounts);
        this.tblSAccounts.clearSelection();
        // Remove is disabled because the selection was just cleared.
        this.pnlAddRemoveTableRowsPane.btnRemoveRow.setEnabled(false);
	}

	/**
	 * React when there are change to the service accounts
	 */
	public void eventReceived(CCEvent ev) 
	{
		if (ev instanceof ServiceAccountChangedEvent) {
			List < ServiceAccountEntry > lstOnlyNewNotSavedAccountsInTable = 
				new ArrayList < ServiceAccountEntry > ();
			//read the current accounts from the server
			List<ServiceAccountEntry> lstAll = ctx.getAccess().getNodeAccess().getServiceAccountsList();
			if (lstAll != null) {
				// Any open edit is cancelled before the rows are rebuilt, so the editor cannot
				// write into a replaced row.
				if (tblSAccounts.isEditing()) {
					tblSAccounts.getCellEditor().cancelCellEditing();
				}
				if (isCurrentUserMakeUpdate) { 
					//the current user saved the service accounts => show only the saved accounts
					updateTable(lstAll, null);
				}
				else {
					//keep the accounts the current user added to the table
					//but did not save yet
					Iterator <ServiceAccountEntry> it = tblSAccounts.getTableModel().getAllItems().iterator();
					while (it.hasNext()) {
						ServiceAccountEntry saeTable = it.next();
						// Any row not equal to a snapshot entry is carried over, including a
						// cached account the user edited but did not save, which then appears next
						// to the server's version.
						if (!this.lstServiceAccountsOnShowPanel.contains(saeTable)) {
							lstOnlyNewNotSavedAccountsInTable.add(saeTable);
						}
					}
					updateTable(lstAll, lstOnlyNewNotSavedAccountsInTable);
				}
			}
		}
	}
}//end ServiceAccountsPanel
