/*
 * Shows the active nodes report in a sortable table and lets the user save it to a file, open
 * details for a row or disconnect selected connections. The report loads through the pane's
 * execute and postExecute pair: execute fetches the entries and logs an audit message, and
 * postExecute resets sorting, handles an empty result and selects the first row. The table's model
 * is a TableSorter wrapping ActiveNodesTableModel, so view row indices are mapped through
 * sorter.modelIndex before the model is read. Double-click and Enter share one listener that opens
 * the details dialog. Disconnection runs as a progress action with its own selection and
 * permission check.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.command.objects.impl.report.result.GetActiveNodesReportCommandResult;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.reports.details.ActiveNodesDetailsDialog;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.table.ColumnHeaderToolTips;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Reporting pane.
 */

public class ActiveNodesReportPane extends CCActionPane {

	private static final long serialVersionUID = -7209265300829477049L;

	private static final String CMD_CLOSE = "CMD_CLOSE";
    private static final String CMD_SAVE_TO_FILE = "CMD_SAVE_TO_FILE";
        
    protected JTable tblActiveNodes;
    protected ActiveNodesTableModel tblModel;
    
    protected JButton btnSaveToFile;
    protected JButton btnDisconnect;
    protected JButton btnCancel;
    
    /**
     * Sits between tblModel and the table. View rows appear in its sorted order, which is why row
     * lookups in this pane go through modelIndex.
     */
    private TableSorter sorter;

    private ActiveNodesDetailsInvokerListener activeNodesDetailsInvokerListener;

    public ActiveNodesReportPane(CCContext ctx) {
        super(ctx);
        this.getStateControler().setStateControllerEnabled(false);
    }

    @Override
    public void initComponents() {
        tblModel = new ActiveNodesTableModel(ctx);
        sorter = new TableSorter(tblModel);
        
        tblActiveNodes = new CCTable() {
            private static final long serialVersionUID = -6304736951849750555L;

            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                JComponent c = (JComponent)super.prepareRenderer(renderer, rowIndex, vColIndex);
                //  Get cell value as tooltip - note the getValueAt() method uses JTable index
                Object cell = getValueAt(rowIndex, vColIndex);
                // Blank or null cell text produces no tooltip rather than an empty one.
                String cellContent = cell == null ? null : cell.toString();
                c.setToolTipText( cellContent != null && cellContent.trim().length() != 0 ? cellContent : null );
                 
                return c;
            }
        };
        sorter.setTableHeader(tblActiveNodes.getTableHeader());
        tblActiveNodes.setModel(sorter);
        tblActiveNodes.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        /*
         * Set the column headers tooltips
         */
        
        ColumnHeaderToolTips toolTips = new ColumnHeaderToolTips();
           
        // Right after setModel the column model matches the model's column order, so index i pairs
        // each header with its model tooltip.
        for( int i = 0; i < tblModel.getColumnCount(); i++ )
        {
          TableColumn col = tblActiveNodes.getColumnModel().getColumn(i);
          toolTips.setToolTip(col, tblModel.getColumnToolTip(i));
        }
           
        tblActiveNodes.getTableHeader().addMouseMotionListener(toolTips);

        JScrollPane scrTblActiveNodes = new JScrollPane(tblActiveNodes);
        scrTblActiveNodes.setPreferredSize(new Dimension(400, 100));
        add(scrTblActiveNodes, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(2, 4, 4, 4), 0, 0));
        
        btnSaveToFile = new JButton(this.resource.getString("btn_save_to_file"));
        btnSaveToFile.setActionCommand(CMD_SAVE_TO_FILE);
        btnSaveToFile.addActionListener(this);
        btnSaveToFile.putClientProperty("help_page", 
            "activeNodesReport.html#manageReportDataButton");
        
        // Starts disabled. preExecute and postExecute enable it only when rows are selected, and
        // the disconnect action enables it only while rows remain.
        btnDisconnect = new javax.swing.JButton(new CloseConnectionsHeavyAction());
        btnDisconnect.setEnabled(false);
        btnDisconnect.putClientProperty("help_page", 
        		"activeNodesReport.html#disconnectButton");

        btnCancel = new JButton(resource.getString("btn_close"));
        btnCancel.setActionCommand(CMD_CLOSE);
        btnCancel.addActionListener(this);
        this.setEscapeButton(btnCancel);
        btnCancel.putClientProperty("help_page", "activeNodesReport.html#closeButton");
        
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnDisconnect, btnSaveToFile, btnCancel}, 
                false);

        add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 0, 4, 5), 0, 0));
        
        this.activeNodesDetailsInvokerListener = new ActiveNodesDetailsInvokerListener(ctx);
        tblActiveNodes.addMouseListener(this.activeNodesDetailsInvokerListener);
        ActionMap actionMap = tblActiveNodes.getActionMap();
        // Replaces the table's default Enter binding, which moves to the next row, with opening
        // the details dialog for the selected row.
        actionMap.put("selectNextRowCell", new EnterAction());  //Overrides Enter
    }
	
	/**
	 * Actions run through a key binding receive the table as event source, which is what the
	 * listener's instanceof check expects.
	 */
	private class EnterAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			activeNodesDetailsInvokerListener.actionPerformed(e);
		}
	}
    

    @Override
    public String getTitle() {
        return resource.getString("main_active_nodes");
    }
        
    public int getColumnsCount() {
        return 1;
    }
    

    @Override
    public void actionPerformed(ActionEvent ae) {
        // The wait cursor covers the whole command and is reset to the default cursor at the end.
        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String cmd = ae.getActionCommand();

        if (cmd.equals(CMD_CLOSE)) {
            hidePane();
        }  else if (cmd.equals(CMD_SAVE_TO_FILE)) {
            // The export text is built from the model's entries rather than from the table view.
            String data = ManageReportsUtil.getActiveNodesDataFromRecord(tblModel.getEntries(), ctx);
            String fileName = ManageReportsUtil.getFileName(ctx);
            
            boolean error = false;
            // A null file name skips writing entirely and shows no message.
            if (fileName != null) {
                // Each of the three failures only sets a flag, so the user sees one generic error
                // dialog without the cause.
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

                if (error) {
                    JOptionPane.showMessageDialog(this, 
                        resource.getString("msg_writing_reports_data_error"),
                        resource.getString("msg_error"),
                        JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    @Override
    protected void preExecute() {
        super.preExecute();
        
        // Disconnect is usable only with a selection. Saving is re-enabled here because an empty
        // earlier result disables it.
        btnDisconnect.setEnabled(tblActiveNodes.getSelectedRowCount() > 0);
        btnSaveToFile.setEnabled(true);
    }

    @Override
    protected Object execute() {
        // The audit message is logged before the result is checked, so every invocation is
        // recorded even when no data comes back. The method returns FALSE for a null list, an
        // empty string for no entries, and TRUE after loading the entries; postExecute tests for
        // the empty string.
        List reportEntries = ctx.getAccess().getReportAccess().getActiveNodesReport();
        ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.ACTIVE_NODES_REPORT_INVOKED, null);
        
        if (reportEntries == null) {
            return Boolean.FALSE;
        }
        
        if (reportEntries.size() == 0) {
            return "";
        }
        
        tblModel.setReportEntries(reportEntries);
        return Boolean.TRUE;
    }
    
    @Override
    protected void postExecute(Object obj) {
        // Every load clears any user sorting and then sets status 1 on columns 0 and 1.
        this.sorter.cancelSorting();
        this.sorter.setSortingStatus(0, 1);
        this.sorter.setSortingStatus(1, 1);

        shouldShowPanel = true;
        // An empty result clears old rows, disables saving and informs the user; every result is
        // then passed on to super.postExecute.
        if (obj.equals("")) {
            tblModel.setReportEntries(new ArrayList(0));
            btnSaveToFile.setEnabled(false);
            JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
                resource.getString("msg_no_report_records_found"), 
                resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
        }
        super.postExecute(obj);
        if (this.tblActiveNodes.getRowCount() > 0) {
            tblActiveNodes.getSelectionModel().setSelectionInterval(0, 0);  // first row is selected
            tblActiveNodes.grabFocus();
        }                
        // Ends up enabled only if the first-row selection above took effect.
        btnDisconnect.setEnabled(tblActiveNodes.getSelectedRowCount() > 0);
    }

    @Override
    protected String getStatusMessage() {
        return resource.getString("msg_waiting_for_active_nodes_report");
    }
    /**
     * Action behind the disconnect button. validate checks the selection and the user's
     * permissions, and execute closes each selected connection and updates the table.
     */
    private class CloseConnectionsHeavyAction extends CCProgressAction implements Validator {
		private static final long serialVersionUID = 1603993785216290906L;
		public CloseConnectionsHeavyAction() {
    		super(ActiveNodesReportPane.this.ctx, ActiveNodesReportPane.this.resource.getString("btn_disconnect"));
    	}

		@Override
		protected String getStatusMessage() {
			return resource.getString("msg_closing_connections");
		}
    	
		@Override
		protected Object execute() {
            // All view rows are turned into connection ids before any entry is removed, so
            // removals cannot shift the indices still in use.
            int[] rows = tblActiveNodes.getSelectedRows();
            if( rows == null) {
                return null;
            }
           							
            // Each attempted connection gets an entry: the last error message on failure, null on
            // success. Keys are connection ids, so the later message order follows the HashMap
            // rather than the selection.
            Map connectionIdToErrorString = new HashMap();
			
            for (int i = 0; i < rows.length; i++) {
            	int row = rows[i];

            	int modelRow = sorter.modelIndex(row);
            	CCConnectionID connectionId = tblModel.getConnectionId(modelRow);

            	if (!ctx.getAccess().getNodeAccess().closeConnection(connectionId)) {
            		connectionIdToErrorString.put(connectionId, ctx.getAccess().getLastErrorMessage());
            	} else {
            		connectionIdToErrorString.put(connectionId, null);
            	}
            }

            // Holds one entry per distinct connection id, so it is non-empty whenever a row was
            // selected.
            if (connectionIdToErrorString.size() != 0) {
            	StringBuffer buffer = null;
            	Set entrySet = connectionIdToErrorString.entrySet();
            	Iterator it = entrySet.iterator();
            	while (it.hasNext()) {
					Map.Entry entry =  (Map.Entry) it.next();
					CCConnectionID connectionId = (CCConnectionID) entry.getKey();
					String errMessage = (String) entry.getValue();
					
					System.out.println("CloseConnectionsHeavyAction.doUpdateUILogic() errMessage + " + errMessage);
					System.out.println("CloseConnectionsHeavyAction.doUpdateUILogic() row + " + connectionId);
					System.out.println("CloseConnectionsHeavyAction.doUpdateUILogic() tblModel + " + tblModel.getRowCount());

					// Failed connections stay in the table and are added to one combined message,
					// which is created only when the first failure is met; successfully closed
					// connections are removed from the model.
					if (errMessage != null) {
						if (buffer == null) {
							buffer = new StringBuffer(resource.getString("msg_cannot_close_connections"));
							buffer.append("\n\n");
						}
						
						buffer.append(tblModel.getEntryByConnectionId(connectionId));
						buffer.append(" - ").append(errMessage);
						buffer.append("\n\n");
					} else {
						tblModel.removeEntry(connectionId);
					}
					
					tblModel.fireTableDataChanged();
				}

            	if (buffer != null) {
            		// Drops the separator after the last entry before the message is shown.
            		OptionPaneUtils.showLongErrorMessage(ctx.getOptionComponent(), 
            				buffer.substring(0, buffer.length() - "\n\n".length()),
            				resource);
            	}
            }
            
            // Selects row 0 while rows are left; the button stays enabled only then.
            if (tblActiveNodes.getRowCount() > 0) {
                tblActiveNodes.getSelectionModel().setSelectionInterval(0, 0);  // first row is selected
            }
            tblActiveNodes.grabFocus();
            btnDisconnect.setEnabled(tblActiveNodes.getRowCount() > 0);
			return null;
		}

        /**
         * Requires at least one selected row; without device, port and node
         * management permission only the user's own connections may be disconnected.
         */
        @Override
        public String validate() {
        	int[] selectedRows = tblActiveNodes.getSelectedRows();
        	
        	// An empty selection is rejected with a fixed English message.
        	if( selectedRows.length <= 0 )
        		return "Please select at least one row!";
        	
        	// Membership in this command group allows disconnecting any connection. Without it,
        	// every selected row must belong to the logged-in user, and the first row owned by
        	// someone else fails the check; null means the selection is accepted.
        	boolean hasDevicePortManagementPermissions =
                ctx.getUserContext().getCommandGroupNames().
                        contains("Device, Port and Node Management");

        	if (hasDevicePortManagementPermissions)
        		return null;
        	
        	for (int i = 0; i < selectedRows.length; i++) {
        		int selectedRow = selectedRows [i];
        		// The owner is looked up by model index because selection indices follow the
        		// sorted view.
        		int modelIndex = sorter.modelIndex(selectedRow);
        		String owner = tblModel.getConnectionOwner(modelIndex);
        		
        		String currentUser = ctx.getAccess().getLoginID().getUsername();
        		
        		if( !currentUser.equals(owner) )
        			return "Cannot disconnect foreign connections!";
			}
			return null;
		}

        @Override
        public boolean shouldDisplayMessage() {
            return false;
        }

    }
    
    /**
     * Shared by double-click and the Enter binding, so both open the same details dialog.
     */
    private class ActiveNodesDetailsInvokerListener  extends MouseAdapter implements ActionListener{
    	private CCContext ccCtx;
    	
    	public ActiveNodesDetailsInvokerListener(CCContext ccCtx) {
    		this.ccCtx = ccCtx;
    	}
    	
    	private void showDetails(JTable table) {
    		// Uses the first selected row only; with no selection nothing opens.
    		int rowIndex = table.getSelectedRow();
    		if (rowIndex < 0) {
    			return;
    		}
    		
    		TableModel model = table.getModel();
    		// Only a TableSorter model is handled: the view row is mapped to its model index
    		// before the entry is fetched for the dialog.
    		if (model instanceof TableSorter) {
    			TableSorter sorter = (TableSorter)model;
    			int realRowIndex = sorter.modelIndex(rowIndex);
    			ActiveNodesDetailsDialog dialog = new ActiveNodesDetailsDialog(ccCtx, 
    					(GetActiveNodesReportCommandResult.ActiveNodeEntry)tblModel.getObjectForRow(realRowIndex));
    			dialog.show();
    		}
    	}
    	
		@Override
		public void mouseClicked(MouseEvent me) {
			
			if(MouseEventUtils.isDoubleClick(me)) {
				JTable table = (JTable) me.getComponent();
				showDetails(table);
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object o = e.getSource();
			if (o instanceof JTable) {
				JTable table = (JTable)o;
				showDetails(table);
			}
		}
    }

}
