/*
 * Shows a Swing report pane that queries ports by status and lists them in a sortable, paged
 * table. The filter pane supplies the query parameters and page size, and the Apply action runs
 * the query through the report access layer. Results go into the shared ports list and the base
 * table model, which is wrapped first by a TableSorter and then by a PagedTableModel before
 * reaching the table. Page changes from the pager or the arrow actions all go through showPage,
 * which keeps curPage and pageSize in step with the paged model. Double-clicking a row opens a
 * details dialog, and the Save button writes every report entry to a file the user picks.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.dto.report.QueryPortReportParameters;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortReportInfo;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.CancelOperationDialog;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.reports.details.QueryPortDetails;
import com.cydavik.cc.ui.panes.reports.details.QueryPortDetailsDialog;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.MouseEventUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CollapsablePane;
import com.cydavik.cc.ui.utils.paging.PageChangeListener;
import com.cydavik.cc.ui.utils.paging.Pager;
import com.cydavik.cc.ui.utils.paging.StandartPageControllerPane;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

/**
 * query port report pane implementation
 *
 */
public class QueryPortPane extends CCPane implements ReportWithApplyButton{
    private static final long serialVersionUID = 96729673905738L;

	private static final String CMD_CLOSE = "CMD_CLOSE";
	/**
	 * Action command routed back to this pane's actionPerformed by the Save button, which selects
	 * the export branch there.
	 */
	private static final String CMD_SAVE_TO_FILE = "CMD_SAVE_TO_FILE";
    
    /**
     * Supplies the query parameters, the chosen page size (-1 for all rows) and the status
     * checkbox state that drives the Apply and Clear buttons.
     */
    private QueryPortFilterPane pnlFilter;
    private JButton btnApply;
    private JButton btnClear;
    private JButton btnPrevious;
    private JButton btnNext;
    private JButton btnCancel;
    private JButton btnSaveToFile;

    
    /**
     * Zero-based index of the page now shown; PreviousAction and GoToPageAction derive their
     * targets from it.
     */
    private int curPage;
    /**
     * Results of the last query; the same list instance is handed to the base table model, so it
     * is emptied before each new query and by clearPane.
     */
    private List ports;

    private Pager pager;
    /**
     * Panel holding the page controller; it is removed whenever results are cleared and added back
     * only after a query returns rows.
     */
    private JPanel pnlPageControll;

    /**
     * Starts at 20 for the paged model's first setup, then is replaced by the filter's page size,
     * where -1 means all results on one page.
     */
    private int pageSize = 20;

    private Icon ghostedIcon;

    private JTable tblPorts;

    private QueryPortTableModel tblPortsModel;

    /**
     * Outermost model in the chain tblPortsModel, sortedModel, pagedModel; the table sees only
     * this one, so its row indexes must be mapped back through both wrappers.
     */
    private PagedTableModel pagedModel;

    private TableSorter sortedModel;

	/**
	 * Placeholder sharing grid cell (0,3) with the Close/Save panel; anchored at line start with a
	 * larger weight, it keeps the pager on the left while the buttons stay on the right.
	 */
	private JPanel pnlPagerControls;
       
    /**
     * constructor
     */
    public QueryPortPane(CCContext ctx) {
        super(ctx);
        
        this.putClientProperty("help_page", "queryPort.html");
        // Creating the list here means clearPane and the query action can clear it from the first
        // use.
        ports = new ArrayList();
    }

    /**
     * Builds the layout top to bottom: the collapsible filter at row 1, the table at row 2, and
     * the button and pager panels together at row 3.
     */
    public void initComponents() {
        ghostedIcon = ctx.getImageIcon("iconPortGhosted.gif");

        // Passed into the filter pane so every checkbox change re-evaluates whether Apply and
        // Clear are enabled.
        FilterCheckBoxActionListener buttonStateListener;
        buttonStateListener = new FilterCheckBoxActionListener();
        this.pnlFilter = new QueryPortFilterPane(ctx, buttonStateListener, false);

        CollapsablePane twister = new CollapsablePane(this.pnlFilter, resource.getString("tlt_filter"));
        // add the filter to the content pane
        this.add(twister,
                new GridBagConstraints(
                        0, 1, 1, 1,
                        1d, 0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH,
                        new Insets(5,2,2,2),
                        0, 0));

        // The Apply and Clear buttons are placed inside the filter pane itself, on its second row
        // across both columns, so they collapse with it.
        JPanel filterButtons = new JPanel(new GridBagLayout());
        this.btnApply = new JButton(new FilterPortsHeavyAction());
        this.btnApply.putClientProperty("help_page", "queryPort.html#applyButton");
        filterButtons.add(btnApply, new GridBagConstraints(
                0, 0, 1, 1,
                1.0d, 0d,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2),
                0, 0));

        btnClear = new JButton(resource.getString("btn_clear"));
        btnClear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearPane();
            }
        });

        btnClear.putClientProperty("help_page", "queryPort.html#clearButton");
        filterButtons.add(btnClear, new GridBagConstraints(
                1, 0, 1, 1,
                0d, 0d,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2),
                0, 0));

        pnlFilter.add(filterButtons,
                new GridBagConstraints(
                        0, 1, 2, 1,
                        0d, 0d,
                        GridBagConstraints.EAST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2),
                        0, 0));

        // create ports table
        this.tblPorts = new CCTable() {
			private static final long serialVersionUID = -6304736951849750556L;

			// Sets each cell's tooltip to its text, or none when the text is blank, and shows the
			// ghosted icon for configured cells marked as ghosted. The icon is cleared first on
			// every call because one renderer component is reused for many cells, so an icon set
			// for one cell would otherwise show on the next.
			public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                JComponent component = (JComponent) super.prepareRenderer(renderer, rowIndex, vColIndex);
                Object cell = getValueAt(rowIndex, vColIndex);
                String cellContent = (cell==null) ? null : cell.toString();
                component.setToolTipText( (cellContent==null || cellContent.trim().length()==0) ? null : cellContent );
                if (component instanceof JLabel) {
                    JLabel label = (JLabel) component;
                    label.setIcon(null);
                    if (cell instanceof QueryPortTableModel.ConfiguredTableCell) {
                        QueryPortTableModel.ConfiguredTableCell confCell = (QueryPortTableModel.ConfiguredTableCell) cell;
                        if (confCell.isGhosted()) {
                            label.setIcon(ghostedIcon);
                        }
                    }
                }
                return component;
            }
        };

        // Model chain: the base model holds all entries, the sorter reorders them, and the paged
        // model exposes only the current page's rows to the table.
        this.tblPortsModel = new QueryPortTableModel(ctx);
        this.sortedModel = new TableSorter(tblPortsModel);
        this.pagedModel = new PagedTableModel(sortedModel, this.pageSize, 0);
        
        // Giving the sorter the table header lets header clicks change the sort order.
        sortedModel.setTableHeader(tblPorts.getTableHeader());
        
        tblPorts.setModel( pagedModel );
        this.tblPorts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.tblPorts.addMouseListener(new DetailsListener());
        // Listens on the base model, not the paged one, so Save follows whether any results exist
        // at all, not what the current page shows.
        this.tblPortsModel.addTableModelListener(new ReportTableModelListener());
        
        JScrollPane scrTblPorts = new JScrollPane(this.tblPorts);
        scrTblPorts.setPreferredSize(new Dimension(400, 100));
        this.add(scrTblPorts,
                new GridBagConstraints(
                        0, 2, 2, 1,
                        1.0d, 1.0d,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH,
                        new Insets(2, 0, 2, 0),
                        0, 0));

        // GoToPageAction doubles as the page listener, so a page chosen in the controller reaches
        // showPage with its one-based number.
        pager = new Pager();
        pager.addPageChangeListener(new GoToPageAction());
        final StandartPageControllerPane standartPageControllerPane = new StandartPageControllerPane(ctx, pager);
        pnlPageControll = new JPanel();
        pnlPageControll.setLayout(new GridBagLayout());

        pnlPageControll.add(standartPageControllerPane,
                new GridBagConstraints(
                        0, 0, 1, 1,
                        1.0d, 0,
                        GridBagConstraints.SOUTHEAST,
                        GridBagConstraints.NONE,
                        new Insets(2, 2, 2, 2),
                        0, 0));

        this.btnPrevious = new JButton(new PreviousAction());
        this.btnPrevious.putClientProperty("help_page", "queryPort.html#previousButton");
        this.btnNext = new JButton(new GoToPageAction());
        this.btnNext.putClientProperty("help_page", "queryPort.html#nextButton");
        this.btnCancel = new JButton(new HideAction(this, resource.getString("btn_close")));
        this.btnCancel.putClientProperty("help_page", "queryPort.html#closeButton");

        // Save starts disabled; ReportTableModelListener enables it once the base model has rows.
        btnSaveToFile = new JButton(resource.getString("btn_save_to_file"));
        btnSaveToFile.putClientProperty("help_page", "nodeAssetReport.html#manageReportButton");
        btnSaveToFile.setActionCommand(CMD_SAVE_TO_FILE);
        btnSaveToFile.addActionListener(this);        
        btnSaveToFile.setEnabled(false);
        
        JPanel pnlButtons = new JPanel(new GridBagLayout());
        pnlButtons.add(btnSaveToFile, new GridBagConstraints(
                1, 0, 1, 1,
                1.0d, 0d,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2),
                0, 0));
        pnlButtons.add(btnCancel, new GridBagConstraints(
                2, 0, 1, 1,
                1.0d, 0d,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2),
                0, 0));
        this.add(pnlButtons,
                new GridBagConstraints(
                        0, 3, 1, 1,
                        1.0d, 0d,
                        GridBagConstraints.EAST,
                        GridBagConstraints.NONE,
                        new Insets(4, 0, 4, 2),
                        0, 0));
        
        
        pnlPagerControls = new JPanel(new GridBagLayout());
        this.add(pnlPagerControls,
                new GridBagConstraints(
                        0, 3, 1, 1,
                        10.d, 0d,
                        GridBagConstraints.LINE_START,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 2, 2), 
                        0, 0));
        
        
    }
    
    public String getTitle() {
        return resource.getString("main_query_port");
    }
    
    public int getColumnsCount() {
      return 2;
    }

    
    /**
     * Each time the pane is shown, sorting is reset to status 1 on columns 0 and 1, old results
     * and filter values are cleared, and both arrows are disabled because nothing is loaded yet.
     */
    public boolean showPaneDelegated() {
        this.sortedModel.cancelSorting(); 
        this.sortedModel.setSortingStatus(0, 1);
        this.sortedModel.setSortingStatus(1, 1);
        clearPane();
        updateButtonState();

        this.btnPrevious.setEnabled(false);
        this.btnNext.setEnabled(false);
        
        return true;
    }

    public void hidePaneDelegated() {
        super.hidePaneDelegated();
    }

    /**
     * Apply needs at least one status selected; Clear is useful only when the filter differs from
     * its default state.
     */
    private void updateButtonState() {
        this.btnApply.setEnabled(this.pnlFilter.isAnyStatusSelected());
        this.btnClear.setEnabled(!this.pnlFilter.isFilterInDefaultState());
    }
    
    /**
     * Sets the wait cursor for the whole handler and restores the default at the end. On Save, the
     * data is built from every entry in the base model, so the export covers all results and not
     * just the current page.
     */
    public void actionPerformed(ActionEvent e) {
		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		String cmd = e.getActionCommand();
	    if (cmd.equals(CMD_CLOSE)) {
	        hidePane();
	    }
	    else if (CMD_SAVE_TO_FILE.equals(cmd)) {
	    	String data= ManageReportsUtil.getQueryPortReportDataFromEntries( this.tblPortsModel.getReportEntries(), ctx );
	        String fileName= ManageReportsUtil.getFileName(ctx);
	        boolean error= false;
	        
	        // A null file name ends the export with nothing written; the cursor must be reset here
	        // because this early return skips the reset at the end.
	        if( fileName==null ) {
	        	ctx.getOptionComponent().setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
	        	return;
	        }
	        
	        OutputStreamWriter osw= null;
	        // Missing file, security refusal and any other I/O failure all set the same flag and
	        // lead to one error dialog; the writer is still closed in finally, and a failure while
	        // closing is ignored.
	        try {
	        	osw= ManageReportsUtil.getExportFileOutputStreamWriter(fileName, ctx.getLocale());
	        	osw.write(data);
	        } catch (FileNotFoundException fnfe) {
	        	error= true;
	        } catch (SecurityException se ) {
	        	error= true;
	        } catch( IOException ioe ) {
            	error= true;
	        } finally {
	        	if( osw!=null) {
	        		try {osw.close();} catch (IOException e1) {
	        		}
	        	}
	        }
	        
	        if( error )
	        	JOptionPane.showMessageDialog(this, resource.getString("msg_writing_reports_data_error"), resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
	        else
	        	JOptionPane.showMessageDialog(this, resource.getString("msg_writing_reports_data_success"), resource.getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);	        		
	    }
	    ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
    
    // private methods ---------------------------------------------------------

    private void clearPane() {
        // Replaces the model's list with a new empty one rather than reusing ports, resets the
        // filter, and takes the page controller off screen; the panel is revalidated so the layout
        // closes the gap.
        ports.clear();
        this.tblPortsModel.setReportEntries(new ArrayList());
        pnlFilter.clearPane();
        this.pnlPagerControls.remove(this.pnlPageControll);
        this.pnlPagerControls.revalidate();
        this.pnlPagerControls.repaint();
    }

    // action classes ----------------------------------------------------------

    
    private class FilterPortsHeavyAction extends CCProgressAction {
		private static final long serialVersionUID = 1L;

		public FilterPortsHeavyAction() {
            super(QueryPortPane.this.ctx, resource.getString("btn_apply"));
        }

        protected String getStatusMessage() {
            return resource.getString("stm_asset_appliance");
        }

        /**
         * Resets the results and hides the page controller, runs the status query with a cancel
         * dialog, and logs the audit message after the query returns. A null result leaves the
         * table empty; an empty one disables the arrows and shows a message.
         */
        protected Object execute() {
            ports.clear();
            tblPortsModel.setReportEntries(new ArrayList());
            pnlPagerControls.remove(pnlPageControll);
            pnlPagerControls.repaint();
            
            QueryPortReportParameters params = pnlFilter.getFilterParameters();
            CancelOperationDialog dialog = new CancelOperationDialog(ctx, QueryPortPane.this.getTitle(),
                                                                     resource.getString("msg_query_port_report_generating"));
            Collection result = access.getReportAccess().getAllPortsByPortStatus(params, dialog);
            access.getSystemAccess().logAuditTrailMessage(MessageCode.QUERYPORT_REPORT_INVOKED, null);
            if( result != null ) {
            	ports.addAll(result);
                tblPortsModel.setReportEntries(ports);

                // Returning here also keeps the page count below from dividing by zero, since with
                // page size -1 the size would be set to a result count of zero.
                if (ports.size() == 0) { // no result
                    btnPrevious.setEnabled(false);
                    btnNext.setEnabled(false);
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                            resource.getString("msg_no_report_records_found"), resource
                                    .getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
                    return null;
                }

                int resultSize = result.size();
                
                // Page count is rounded up: 45 results at 20 per page give 45 / 20 = 2 plus one
                // for the remainder of 5, so 3 pages; with -1 all 45 fit on 1 page.
                pageSize = pnlFilter.getPageSize();
                if( pageSize == -1 )
                	pageSize = resultSize;
                int numberOfPages = resultSize / pageSize;
                if( resultSize % pageSize != 0)
                	++numberOfPages;
                
                // The pager is fully configured before its controls are re-added and page 1 is
                // requested.
                pager.setPageSize( pageSize );
                pager.setItemsCount(resultSize);
                pager.changePageCount(numberOfPages);
                pnlPagerControls.add(pnlPageControll,
                                     new GridBagConstraints(
                                             0, 0, 1, 1,
                                             1.0d, 0.d,
                                             GridBagConstraints.LINE_START,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 2, 0, 0),
                                             0, 0));

                pager.goToPage(1);
            }
            return null;
        }

        /**
         * A user cancel gets a plain information message; any other error goes to the superclass
         * handler.
         */
        protected void onError(Object obj) {
            if (obj instanceof OperationCanceledException) {
                    JOptionPane.showMessageDialog(ctx.getOptionComponent(), resource
                                    .getString("msg_cancelled"), resource.getString("tlt_cancel"),
                            JOptionPane.INFORMATION_MESSAGE);
            } else {
                super.onError(obj);
            }
        }
    }
    
    private void showPage(int page) {
        curPage = page - 1;//pagers starting from 1, while tables from 0
        // Re-reads the page size on each call so a size changed in the filter takes effect, with
        // -1 again meaning every result on one page.
        pageSize = pnlFilter.getPageSize();
        if( pageSize == -1 )
        	pageSize = ports.size();
        pagedModel.setPageSize( pageSize );
        pagedModel.setCurrentPage( curPage );
        
        // Arrow state for 45 results at 20 per page: page 3 gives curPage 2, so Previous is
        // enabled; maxPage is 45 / 20 + 1 = 3, and curPage equals maxPage - 1, so Next is
        // disabled. On page 2, curPage 1 leaves Next enabled.
        btnPrevious.setEnabled(curPage != 0);
        // Fewer results than one page means a single page, so Next is disabled without computing a
        // page count.
        if (ports.size() < pageSize) {
            btnNext.setEnabled(false);
            return;
        }
        int maxPage = ports.size() / pageSize + ((ports.size() % pageSize != 0) ? 1 : 0);
        if (curPage == maxPage - 1) {
            btnNext.setEnabled(false);
            return;
        }
        btnNext.setEnabled(true);
    }
    
    // private classes ---------------------------------------------------------

    private class FilterCheckBoxActionListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            //if the filter changed update the button state
            updateButtonState();
        }
    }

    private class PreviousAction extends AbstractAction {
		private static final long serialVersionUID = -5168924797890588786L;

		public PreviousAction() {
            super(null, ctx.getImageIcon("iconBack.gif"));
        }

        /**
         * curPage is zero-based, so passing it as a one-based page number moves back one page:
         * curPage 2 (page 3) gives showPage(2), which sets curPage to 1.
         */
        public void actionPerformed(ActionEvent ae) {
            showPage(curPage);
        }
    }

    private class GoToPageAction extends AbstractAction implements PageChangeListener {
		private static final long serialVersionUID = -7149182703122708471L;

		public GoToPageAction() {
            super(null, ctx.getImageIcon("iconForth.gif"));
        }

        /**
         * curPage + 1 is the current one-based page, so curPage + 2 is the next one: curPage 1
         * (page 2) gives showPage(3). Like PreviousAction, this calls showPage directly, not
         * through the pager.
         */
        public void actionPerformed(ActionEvent ae) {
            showPage(curPage+2);
        }

        public void pageChanged(int pageNumber) {
            showPage(pageNumber);
        }
    }

    private class DetailsListener extends MouseAdapter implements ActionListener {
   	 /**
   	  * Maps the selected view row to the base model in two steps: from the paged model to the
   	  * sorter's row, then from the sorter to the unsorted model row, which is what getReportInfo
   	  * expects.
   	  */
   	 private void showDetails( JTable table ) {
   		 int rowIndex = table.getSelectedRow();
   		 int sortedIndex = pagedModel.getProxiedModelRowIndex( rowIndex );
   		 int realIndex = sortedModel.modelIndex(sortedIndex);
   		 PortReportInfo info= tblPortsModel.getReportInfo(realIndex);
   		 Port port = info.getPort();
   		 // Power supply ports are left out on purpose, so double-clicking one does nothing.
   		 if (port instanceof PowerSupplyPort) {
   			 //no details are shown for Power Supply Ports
   			 return;
   		 }
   		 
   		 // The dialog's components are built for the port before the prepared details are filled
   		 // in and the dialog is shown.
   		 QueryPortDetails details = QueryPortDetails.prepareDetails(ctx, info);
   		 QueryPortDetailsDialog dlg = new QueryPortDetailsDialog(ctx);
   		 dlg.initComponents(port);
   		 dlg.setPortData( details );
   		 dlg.show();
   	 }
    	
        public void mouseClicked(MouseEvent me) {
            // Only double-clicks open details; single clicks just select the row.
            if (MouseEventUtils.isDoubleClick(me)) {
                JTable table = (JTable) me.getComponent();
                showDetails( table );
            }
        }

        public void actionPerformed(ActionEvent e) {
            Object o = e.getSource();
            if (o instanceof JTable) {
                JTable table = (JTable)o;
                showDetails( table );
            }
        }
    }
    
    private class ReportTableModelListener implements TableModelListener {
		public void tableChanged(TableModelEvent e) {
			// Only events from the base model count, and Save is enabled exactly when it holds at
			// least one row.
			if( e.getSource()==tblPortsModel ) {
				boolean hasData = tblPortsModel.getRowCount()>0;
				btnSaveToFile.setEnabled(hasData);
			}
		}
	}

	/**
	 * Gives ReportWithApplyButton callers the filter's Apply button.
	 */
	public JButton getApplyButton() {
		return btnApply;
	}
}
