/*
 * Builds an abstract Swing pane that lists records of one named logger in a sortable, paged table
 * under a collapsible filter pane. Subclasses give the logger name and level filter, which the
 * table model and filter pane receive. The filter's apply button runs AuditTrailHeavyAction: it
 * validates the pattern, reads the page size and date interval, fetches the first page from report
 * access, logs that the report was run, then fills the table model and pager. Page changes reload
 * rows from an offset, a click or Enter opens a details dialog, and the buttons export or clear
 * every record matching the last query. The table model holds that query's pattern and dates for
 * the export and clear actions; initComponents must run before showPane, which uses the table
 * without a null check.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.persistable.log.LogRecord;
import com.cydavik.cc.bl.objects.persistable.log.ReportLogRecord;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.reports.details.LogRecordDetailsDialog;
import com.cydavik.cc.ui.panes.reports.details.ReportDetailsInvokerListener;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CollapsablePane;
import com.cydavik.cc.ui.utils.paging.PageChangeListener;
import com.cydavik.cc.ui.utils.paging.Pager;
import com.cydavik.cc.ui.utils.paging.StandartPageControllerPane;
import com.cydavik.cc.ui.utils.renderers.DateTableCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public abstract class AbstractLogReportPane extends CCActionPane implements ReportWithApplyButton {
    
    //cancel button
    private JButton btnCancel;
    
    //audit trail table model
    protected LogRecordsTableModel tblModel;
    
    //audit trail pane containers
    protected JPanel contentPane;
    /**
     * Created in createFilterPanel; its current LogRecord is the filter pattern read by showPane
     * and by each apply run.
     */
    protected LogReportFilterPane filterPane;

    
    /**
     * Shares the pager below and also hosts the button row at grid column 4.
     */
    protected StandartPageControllerPane pageControllerPane;
    protected Pager pager;
    
    /**
     * These two buttons are enabled only while the table model has rows, via
     * ReportTableModelListener.
     */
    protected JButton btnManageReport;
    protected JButton btnClearLogs;

    //button close pane
    private JButton btnClose;
    
    /**
     * Kept as a field so EnterAction can forward key presses to the same listener that handles
     * mouse clicks.
     */
    private ReportDetailsInvokerListener tableReportDetailsInvokerListener;
    
    private static final String CMD_SAVE_REPORT = "CMD_SAVE_REPORT";
    
    /**
     * Displays the sorter, not tblModel directly, so view row indices must be mapped through the
     * sorter before reading the model.
     */
    private CCTable table;
    
    private TableSorter sorter; 
    
    public AbstractLogReportPane(CCContext ctx){
        super(ctx);            
    }

    @Override
    public void initComponents()
    {
        //Create filter pane
        JPanel pnlFilter = createFilterPanel();           
        
        // The filter takes row 0 with weighty 0.3, while the table area added last takes row 1
        // with weighty 1, so most extra height goes to the table.
        add(pnlFilter , new GridBagConstraints( 0,0, 1,1, 1,0.3, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets( 5, 5, 5, 5 ), 0, 0 ) );

        
        //Create table pane
        tblModel = new LogRecordsTableModel(ctx, getLoggerName());
        // Must be registered before any data arrives so the export and clear buttons follow the
        // row count from the first change.
        tblModel.addTableModelListener(new ReportTableModelListener());
        
        //create cancel button
        btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
        btnCancel.putClientProperty("help_page", "auditTrail.html#cancelButton");
        setEscapeButton(btnCancel);
        
        sorter = new TableSorter(tblModel);
        table = new CCTable(sorter);
        // One tooltip per column in order; only column 0, the entry number, gets one and the other
        // seven are null.
        String[] toolTips = {resource.getString("tt_entry_number"), null, null, null, null, null, null, null};
        table.setHeaderToolTip(table.getColumnModel(), toolTips);
        
        // Attaching the header lets header clicks drive the sorter's ordering.
        sorter.setTableHeader(table.getTableHeader());
    
        //add click listener to the table for showing the audit trail details dialog
        tableReportDetailsInvokerListener = new ReportDetailsInvokerListener(ctx){
            
            @Override
            protected void showDetailsDilog(int rowIndex) {            
                // rowIndex is a view index here; showDetailsDialogFor converts it.
                showDetailsDialogFor(rowIndex);
            }           
        };
        table.addMouseListener(tableReportDetailsInvokerListener);
        
        
        // treat on press enter
        ActionMap actionMap = table.getActionMap();
        // JTable binds Enter to the selectNextRowCell action by default, so replacing that action
        // makes Enter open the details dialog instead of moving the selection down.
        actionMap.put("selectNextRowCell" , new EnterAction());
        
        JScrollPane tblScrollPane = new JScrollPane(table);
        
        //create the pane with table
        contentPane = new JPanel();
        contentPane.setLayout(new GridBagLayout());
        contentPane.add(tblScrollPane , new GridBagConstraints( 0, 0, 1, 1, 1, 0.8, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets( 2, 0, 4, 5), 0, 0 ) );

         // add page controller pane
        pager = new Pager();
        
        //Page Controller
        pageControllerPane = new StandartPageControllerPane(ctx, pager);
        contentPane.add(pageControllerPane, new GridBagConstraints( 0, 1, 1, 1,
                                                                    1, 0,
                                                                    java.awt.GridBagConstraints.CENTER, 
                                                                    java.awt.GridBagConstraints.HORIZONTAL, 
                                                                    new java.awt.Insets( 2, 0, 4, 5), 0, 0 ) );
         
         //button manage report
        btnManageReport = new JButton(new ManageReportDataAction());
        btnManageReport.putClientProperty("help_page", "report.html#manageReport");
        btnManageReport.setActionCommand(CMD_SAVE_REPORT);
        // The pane itself is added as a second listener, so its actionPerformed also runs whenever
        // the export action runs.
        btnManageReport.addActionListener(this);
        btnClearLogs = new JButton(new ClearLogsAction(ctx));
        btnClearLogs.putClientProperty("help_page", "report.html#clearLogs");
        
        //button close pane
        btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
        btnClose.putClientProperty("help_page", "report.html#closeButton");
        
        // The page controller, not the outer pane, hosts the button row, so the buttons sit on the
        // pager line.
        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[]{btnManageReport, btnClearLogs, btnClose}, false);
        
        pageControllerPane.add(pnlButtons, new GridBagConstraints( 4, 0, 
                                                            1, 1, 1, 1, 
                                                            java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.NONE, 
                                                            new java.awt.Insets( 5, 5, 5, 5 ), 0, 0) 
            );  
        // Without this listener, changing the page would not load new rows into the table model.
        pager.addPageChangeListener(new GoToPageAction());
        
        add( contentPane , new GridBagConstraints( 0, 1, 1, 1, 1, 1, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets( 5, 5, 5, 5 ), 0, 0 )  );

        
    }
    

    
    private class EnterAction extends AbstractAction{
        
        @Override
        public void actionPerformed(ActionEvent e) {
            tableReportDetailsInvokerListener.actionPerformed(e);
        }
    }
    
    
    
    
    protected void showDetailsDialogFor(int viewIndex){

        // The sorter can reorder rows, so view row 0 may be model row 5 after sorting; the model
        // index picks the right record and entry number.
        int modelIndex = sorter.modelIndex(viewIndex);
        LogRecord record = (LogRecord)tblModel.getObjectForRow(modelIndex);
        // The entry number is column 0's value parsed as an int, so that column must hold a plain
        // decimal number or parseInt throws.
        LogRecordDetailsDialog dialog = new LogRecordDetailsDialog(ctx, record, 
                Integer.parseInt(tblModel.getValueAt( modelIndex, 0) .toString()),
                getLoggerName());
        dialog.show();
       
    }


    /**
     * Passed to the filter pane when it is built; it is read once, during initComponents.
     */
    public abstract String getLogLevelFilter();

    /**
     * The values "AUDIT_LOGGER" and "ERROR_LOGGER" choose the status text and the audit message
     * code in AuditTrailHeavyAction; any other name gets an empty status and no invocation
     * message.
     */
    public abstract String getLoggerName();
   
    private JPanel createFilterPanel(){

        // The heavy action is created first because the filter pane receives it and presumably
        // triggers it from its apply button.
        auditTrailHeavyAction = new AuditTrailHeavyAction();
        
        filterPane = new LogReportFilterPane(ctx, auditTrailHeavyAction, getLogLevelFilter(), getLoggerName());
        
        // Initialized here, before the combo is read on the next line, so the combo exists when
        // the listener is attached.
        filterPane.initComponents();
        
        //add listener for entries per page
        filterPane.getEntriesPerPageCombo().addItemListener(new EntriesPerPageItemListener()); 

        //create twister with the filter pane and return it
        return new CollapsablePane(filterPane, resource.getString("tlt_filter"));
    }
    
    /**
     * Swaps the table and pager for the given panel; there is no revalidate or repaint call here.
     */
    protected void setContentPane(JPanel panel){
        
        contentPane.removeAll();
        contentPane.add(panel ,new GridBagConstraints(0, 0, 1, 1, 1, 1, 
                java.awt.GridBagConstraints.SOUTHEAST, 
                java.awt.GridBagConstraints.BOTH, 
                new java.awt.Insets( 2, 0, 4, 5), 0, 0 ));
    }


    
    @Override
    public String getTitle()
    {
        return this.resource.getString("main_audit_trail");
    }
    
    /**
     * A fixed value of one, unrelated to the table's eight columns.
     */
    public int getColumnsCount(){
        return 1;       
    }
    


    /**
     * Puts the pane back into an idle state: empty rows, the filter's reset pattern, a zero-width
     * interval at the current time, a zero item count, and no sorting.
     */
    @Override
    public void showPane()
    {
        
        //reset to the default settings (idle mode)
        if (this.filterPane != null){        
            this.filterPane.reset();
        }
       
        if (this.tblModel != null){
            
            this.tblModel.clear();
            // Uses filterPane without a null check, so a non-null table model assumes the filter
            // pane exists, which initComponents guarantees.
            this.tblModel.setPattern(this.filterPane.getLogRecord());
            this.tblModel.setStartDate( new Date());
            this.tblModel.setEndDate(this.tblModel.getStartDate());
            this.tblModel.fireTableDataChanged();
            // Set after the data-changed event, so listeners fired by that event still see the
            // previous count.
            this.tblModel.setItemsCount(0);
            
            sorter.cancelSorting();
        }
        
        if (this.pager != null){            
            this.pager.reset();            
            this.pager.doCalculatePageCount();
        }
       
        super.showPane();
        
        // The instanceof check installs the date renderer on column 1 only once, not on every
        // showPane call.
        if (!(table.getColumnModel().getColumn(1).getCellRenderer() instanceof DateTableCellRenderer)) {
            DateTableCellRenderer dateTableCellRenderer = new DateTableCellRenderer(resource.getString("format_time_reports"));    
            table.getColumnModel().getColumn(1).setCellRenderer(dateTableCellRenderer);
        }
      
    }
    
    /**
     * Runs alongside the export action for btnManageReport; it sets the wait cursor and then the
     * default cursor with no work between, so the cursor ends as default.
     */
    @Override
    public void actionPerformed(ActionEvent ae)
    {
    	ctx.getOptionComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	
    	ctx.getOptionComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR ));
    }  
    
    /**
     * Does nothing; the page size is read from the combo only when the apply action runs.
     */
    private class EntriesPerPageItemListener implements ItemListener{

        @Override
        public void itemStateChanged(ItemEvent e)
        {
        }
        
    }
    
    private class GoToPageAction implements PageChangeListener{

        @Override
        public void pageChanged(int pageNumber) {
            // Pages are numbered from 1, so page 3 with a page size of 50 shows items from offset
            // 100.
            tblModel.showItmesFrom((pageNumber - 1) * tblModel.getPageSize());
        }
        
    }
    
    
    private class ReportTableModelListener implements TableModelListener{

        @Override
        public void tableChanged(TableModelEvent e) {
             // Reacts only to events from tblModel, so the buttons follow whether the current page
             // has rows.
             if (e.getSource() == tblModel){
                 boolean hasData = tblModel.getRowCount() > 0;
                 btnClearLogs.setEnabled(hasData);
                 btnManageReport.setEnabled(hasData);
             }
        }
        
    }
    
    private class ManageReportDataAction extends AbstractAction{
        
        public ManageReportDataAction(){
            super(resource.getString("btn_save_to_file"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            
            ctx.getOptionComponent().setCursor(
                    Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // Exports a copy so the page size and rows shown on screen stay unchanged.
            LogRecordsTableModel tmpModel = (LogRecordsTableModel) tblModel.copyModel(); 
            // The page size becomes the total reported by the server, so loading from offset 0
            // fills the copy with every matching record, not just the current page.
            tmpModel.setPageSize(tblModel.getItemsCount());  
            tmpModel.showItmesFrom(0);
            String data = ManageReportsUtil.getDataFromTable(tmpModel);
            
            // A null name skips writing entirely, and no error dialog is shown.
            String fileName = ManageReportsUtil.getFileName(ctx);

            OutputStreamWriter reportsFileWriter = null;

            boolean error = false;
            
            if (fileName != null){
                
                try {
                    reportsFileWriter = ManageReportsUtil.getExportFileOutputStreamWriter(fileName, ctx.getLocale());
                    reportsFileWriter.write(data);
                    reportsFileWriter.close();

                } catch (FileNotFoundException fnfe) {
                    // File-not-found, security and I/O failures all lead to the same error dialog.
                    error = true;
                } catch (SecurityException se) {
                    error = true;
                } catch (IOException ioe) {
                    error = true;
                }

                if (error) {
                    JOptionPane.showMessageDialog(
                            AbstractLogReportPane.this,
                            resource.getString("msg_writing_reports_data_error"),
                            resource.getString("msg_error"),
                            JOptionPane.ERROR_MESSAGE);
                }
                
            }
            
            ctx.getOptionComponent().setCursor(
                    Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            
        }
    }

    /**
     * Package-visible and assigned only in createFilterPanel; it stays null until initComponents
     * runs.
     */
    AuditTrailHeavyAction auditTrailHeavyAction;
    
    private class AuditTrailHeavyAction extends CCProgressAction{
        
        /**
         * Snapshot of the pattern and interval used by the current run.
         */
        private LogRecord record;
        private Date startDate, endDate;
        

        public AuditTrailHeavyAction()
        {
            super(AbstractLogReportPane.this.ctx, AbstractLogReportPane.this.resource.getString("btn_apply"));
        }

        @Override
        protected String getStatusMessage()
        {
            
            if (getLoggerName().equals("AUDIT_LOGGER")){
                return AbstractLogReportPane.this.resource.getString("stm_audit_trail");
            }
            
            if (getLoggerName().equals("ERROR_LOGGER")){
                return AbstractLogReportPane.this.resource.getString("stm_error_log");
            }
            
            // Reached for any logger name other than the two known ones.
            return ""; //default
        }

        @Override
        protected Object execute()
        {
            LogRecord patern = filterPane.getLogRecord();
         
                    
            // A blank host name skips IP validation. Otherwise a result of 1 reports the host as
            // an invalid regular expression, and any other nonzero result reports an invalid IP
            // address; either message string is returned instead of running the query.
            if (!patern.getUserHostName().trim().equals("")){
                int resultValidationIp = ValidationUtils.validateRegularIPAddress(patern.getUserHostName().trim()); 
                // 0: valid address, 1: the host name is a regular expression
                if (resultValidationIp != 0){
                    if (resultValidationIp == 1){
                        return AbstractLogReportPane.this.resource.getMessage("invalid_regex", new String[] {patern.getUserHostName()});
                    }else{
                        return AbstractLogReportPane.this.resource.getString("hdr_command_center_invalid_ip_address");
                         
                    }
                }
                
            }
               
            // The message and user name filters must both compile as regular expressions; the
            // first failure returns its message and stops the run.
            if (!ValidationUtils.isValidRegularExpression(patern.getMessage())){
                return AbstractLogReportPane.this.resource.getMessage(
                        "invalid_regex", new String[] {patern.getMessage()});
                
            }
    
            //check pattern for validation
            if (!ValidationUtils.isValidRegularExpression(patern.getUsername()) ){
            	return AbstractLogReportPane.this.resource.getMessage(
                        "invalid_regex", new String[] {patern.getUsername()});
                
            }    
            // A numeric choice becomes the page size; any other choice gives Integer.MAX_VALUE /
            // 3, which is 715827882, so a single page holds every result.
            String pageSizeStr = filterPane.getEntriesPerPageCombo().getSelectedItem().toString();
            
            int pageSize = 0;
            
            if (pageSizeStr.matches("\\d+")){
                pageSize = Integer.parseInt(pageSizeStr);    
            }else{
                // non-numeric selection: effectively unlimited page size
                pageSize = Integer.MAX_VALUE / 3;
            }
            
            // The live model gets the new page size even if the date check below then stops the
            // run.
            tblModel.setPageSize(pageSize);
            
            this.record = patern;
            this.startDate = filterPane.getDateTimeIntervalComponent().getFromDate();
            this.endDate = filterPane.getDateTimeIntervalComponent().getToDate();
            
            
            // A reversed interval is returned as a ClientSideError, which onError shows, and no
            // query is made.
            if (startDate.after(endDate)){
                
            	ClientSideError clientSideError = new ClientSideError(ctx, AbstractLogReportPane.this.resource.getString("msg_audit_trail_date_wrong"));
                ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR ));      
                return clientSideError;
            }
    
            // Fetches only the first page, from offset 0 with up to pageSize items; later pages
            // come through GoToPageAction.
            Collection logRecords = AbstractLogReportPane.this.access.getReportAccess().getLogRecords(
                        record, 
                        startDate,
                        endDate,
                        0, tblModel.getPageSize(), -1);
            
            //construct log message here with passed parameters
            SimpleDateFormat sdf = new SimpleDateFormat(AbstractLogReportPane.this.resource.getString("log_formatter"));

            // Both logger types record their invocation through logAuditTrailMessage, only with
            // different message codes.
            if (getLoggerName().equals("AUDIT_LOGGER")){
                
                    AbstractLogReportPane.this.access.getSystemAccess().logAuditTrailMessage(MessageCode.AUDITTRAIL_REPORT_INVOKED, 
                            new Object[]{
                                sdf.format(startDate),
                                sdf.format(endDate)
                                
                            });
                
            }else if (getLoggerName().equals("ERROR_LOGGER")){
                
                    AbstractLogReportPane.this.access.getSystemAccess().logAuditTrailMessage(MessageCode.ERRORLOG_REPORT_INVOKED, 
                            new Object[]{
                                sdf.format(startDate),
                                sdf.format(endDate)
                                
                            });
                
                
            }

            // Cleared first, so an empty result leaves no stale rows. Pattern and dates are stored
            // only when results exist, so the clear and export actions keep the last query that
            // had results.
            tblModel.clear();
            
            if (logRecords != null && !logRecords.isEmpty()){
            
                tblModel.setPattern(record);
                tblModel.setStartDate(startDate);
                tblModel.setEndDate(endDate);
                
                //add elements to the table model
                tblModel.addAll(logRecords, true);
                
                // The total match count comes from the first record's result size when it is a
                // ReportLogRecord; other record types give 0, which leaves the pager with no
                // pages.
                Object o = logRecords.iterator().next(); 
                
                int resultCount;
                
                if (o instanceof ReportLogRecord){
                    resultCount  =  logRecords.size() > 0? ((ReportLogRecord)o).getResultSize() : 0;
                }else{
                    resultCount = 0;
                }
                
                tblModel.setItemsCount(resultCount);

                // Reset first, then given the total and page size, so the page count is computed
                // from the new query, not the previous one.
                pager.reset();
                pager.setItemsCount(resultCount);
                pager.setPageSize(tblModel.getPageSize());
                pager.doCalculatePageCount();
                
            }else{
                
                // The pager is rebuilt for zero items before the information dialog appears.
                tblModel.setItemsCount(0);
                pager.reset();
                pager.setItemsCount(0);
                pager.setPageSize(tblModel.getPageSize());
                pager.doCalculatePageCount();

                //inform that there are no records for such filter
                JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
                        AbstractLogReportPane.this.resource.getString("msg_no_report_records_found"), 
                        AbstractLogReportPane.this.resource.getString("msg_info"), 
                        JOptionPane.INFORMATION_MESSAGE);
            }
            
            // Fired once after all updates, so the table repaints and ReportTableModelListener
            // enables or disables the buttons from the new row count.
            tblModel.fireTableDataChanged();
            
            return null;
        }

        
    
        
        
        /**
         * A ClientSideError shows its own dialog; any other object goes to the base class
         * handling.
         */
        @Override
        protected void onError(Object obj)
        {
            if (obj instanceof ClientSideError){
                ClientSideError clientSideError = (ClientSideError)obj;
                clientSideError.show();
            }else{
                super.onError(obj);
            }                
        }
        
    }
    
    public AuditTrailHeavyAction getAuditTrailHeavyAction(){
        return this.auditTrailHeavyAction;
    }
    
    /**
     * Deletes on the server every record that matches the pattern and interval stored in the table
     * model by the last query with results.
     */
    private class ClearLogsAction extends CCProgressAction{
        
        public ClearLogsAction(CCContext ctx)
        {
            super(ctx, AbstractLogReportPane.this.resource.getString("btn_clear_logs"));
        }

        @Override
        protected String getStatusMessage()
        {
            // Returns null instead of a status text.
            return null;
        }

        @Override
        protected Object execute()
        {
            LogRecord logRecord = tblModel.getPattern();
            
            // No stored pattern means no query has been made, so the action does nothing.
            if (logRecord != null) {
                
                Date startDate = tblModel.getStartDate();
                Date endDate = tblModel.getEndDate();
                
                
                // Any answer other than Yes, including closing the dialog, cancels the deletion.
                if (JOptionPane.showConfirmDialog(ctx.getOptionComponent(), 
                        AbstractLogReportPane.this.resource.getString("msg_are_you_sure_to_clear"), 
                        AbstractLogReportPane.this.resource.getString("msg_info"), 
                        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE)
                        != JOptionPane.YES_OPTION) {
                    
                    ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR ));
                    return null;
                }
                
                
                // The clear applies the filter and date interval of the query shown, so it removes
                // the matching records on the server, not only the rows on screen.
                if (AbstractLogReportPane.this.access.getReportAccess().clearLogRecords(logRecord, startDate, endDate)){
                    
                     //inform that the log records were cleared
                     JOptionPane.showMessageDialog(ctx.getOptionComponent(), 
                             AbstractLogReportPane.this.resource.getString("ssm_clear_log_records"), 
                             AbstractLogReportPane.this.resource.getString("msg_info"), 
                             JOptionPane.INFORMATION_MESSAGE);
                     // The rows are removed locally as well; the change event disables both
                     // buttons, while the pager keeps its old counts.
                     tblModel.clear();
                     tblModel.fireTableDataChanged();
                     
                }else{                
                    // Boolean.FALSE is returned when the server reports that nothing was cleared.
                    return Boolean.FALSE;
                }
                
            }
            
            return null;
        }
        
    }
    
    /**
     * filterPane is set only by initComponents, so this must be called after it.
     */
    public void addMessageType(String messageType, Integer messageTypeCode){
        
        this.filterPane.addMessageType(messageType, messageTypeCode);
    }

    /**
     * The apply button belongs to the filter pane, so filterPane must exist before this is called.
     */
    @Override
    public JButton getApplyButton()
    {
        return this.filterPane.getBtnAuditTrail();
    }
    
}
