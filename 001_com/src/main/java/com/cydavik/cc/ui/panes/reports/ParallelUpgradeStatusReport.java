/*
 * Shows firmware-upgrade tasks in a sortable upper table and, on request, loads the per-device
 * upgrade status of the selected task into a lower table. execute builds a TaskFilter for upgrade
 * tasks in three states created up to now and returns the schedule-access result; postExecute
 * takes such a collection and fills the tasks model. Selecting a task row enables the generate
 * button, whose progress action maps the selected view row to a model row through tasksSorter,
 * fetches the status report, writes an audit message and fills the status model. Only a successful
 * load enables the manage-report button, which passes the status table's data to a dialog.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.objects.dto.report.ParallelUpgradeStatusReportObject;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskCommandType;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskFilter;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskViewData;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.TaskConstants;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.setup.scheduler.TasksTableModel;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.component.CollapsablePane;
import com.cydavik.cc.ui.utils.renderers.DateTableCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ParallelUpgradeStatusReport extends CCActionPane {

   /**
    * Action command set on btnManageReport; actionPerformed compares the incoming command against
    * it to open the report data dialog.
    */
   private static final String CMD_MANAGE_REPORT = "CMD_MANAGE_REPORT";

   private JButton btnCancel;
   private JButton btnManageReport;

   /**
    * Holds the task list that postExecute sets; the generate action reads rows from it by model
    * index.
    */
   private ParallelFirmwareTasksTableModel tblTasksModel;
   /**
    * Kept as a field because the generate action must call modelIndex on it, since sorting makes
    * view rows differ from rows in tblTasksModel.
    */
   private TableSorter tasksSorter;

   private CCTable tblUpgradeStatus;
   /**
    * Filled by the generate action; its contents are what the manage-report button exports.
    */
   private ParallelUpgradeStatusTableModel tblUpgradeStatusModel;

   public ParallelUpgradeStatusReport(CCContext ctx) {
      super(ctx);
      this.putClientProperty("help_page", "upgradeStatusReport.html");
   }

   @Override
   public void initComponents() {
      // create the table renderer
      DateTableCellRenderer dateTableCellRenderer = new DateTableCellRenderer(
            resource.getString("format_time_reports"));

      tblTasksModel = new ParallelFirmwareTasksTableModel(ctx);
      this.tasksSorter = new TableSorter(tblTasksModel);
      CCTable tblTasks = new CCTable(tasksSorter);
      this.tasksSorter.setTableHeader(tblTasks.getTableHeader());

      // Columns 3 to 5 are the execution-time columns that ParallelFirmwareTasksTableModel reports
      // as Date, so they share the report time-format renderer.
      tblTasks.getColumnModel().getColumn(3).setCellRenderer(dateTableCellRenderer);
      tblTasks.getColumnModel().getColumn(4).setCellRenderer(dateTableCellRenderer);
      tblTasks.getColumnModel().getColumn(5).setCellRenderer(dateTableCellRenderer);

      JScrollPane jspTasks = new JScrollPane(tblTasks);
      jspTasks.setPreferredSize(new Dimension(100, 100));

      JPanel pnlUpgradeTasks = new JPanel(new GridBagLayout());
      pnlUpgradeTasks.setBorder(BorderFactory.createTitledBorder(resource
            .getString("tlt_upgrade_tasks")));
      pnlUpgradeTasks.add(jspTasks, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

      tblUpgradeStatusModel = new ParallelUpgradeStatusTableModel();
      TableSorter statusSorter = new TableSorter(tblUpgradeStatusModel);
      this.tblUpgradeStatus = new CCTable(statusSorter);
      statusSorter.setTableHeader(tblUpgradeStatus.getTableHeader());
      // Columns 3 and 4 of the status table carry the upgrade start and end dates returned by
      // getValueAt.
      tblUpgradeStatus.getColumnModel().getColumn(3).setCellRenderer(dateTableCellRenderer);
      tblUpgradeStatus.getColumnModel().getColumn(4).setCellRenderer(dateTableCellRenderer);
      tblUpgradeStatus
            .putClientProperty("help_page", "parallelUpgradeStatusReport.html#parallelUpgradeTaskStatuses");
      JScrollPane jspTblUpgradeStatus = new JScrollPane(tblUpgradeStatus);
      jspTblUpgradeStatus.setPreferredSize(new Dimension(150, 120));

      JButton btnGenerateReport = new JButton(new GetParallelUpgradeTaskStatusReportHeavyAction(
            ctx, tblTasks, tblTasksModel, tblUpgradeStatusModel));
      // Starts disabled; the selection listener below enables it only while a task row is
      // selected.
      btnGenerateReport.setEnabled(false);
      btnGenerateReport.putClientProperty("help_page", "parallelUpgradeStatusReport.html#generateReport");

      ParallelUpgradeStatusSelectionListener parallelUpgradeStatusSelectionListener = new ParallelUpgradeStatusSelectionListener(
            tblTasks, btnGenerateReport);
      tblTasks.getSelectionModel().addListSelectionListener(parallelUpgradeStatusSelectionListener);

      // assemble it all together
      JPanel pnlFilter = new JPanel(new GridBagLayout());
      // The task panel spans both grid columns of row 0, so the button placed at column 1 of row 1
      // sits below its right half, anchored east.
      pnlFilter.add(pnlUpgradeTasks, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
      pnlFilter.add(btnGenerateReport, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 4, 4), 0, 0));

      CollapsablePane twister = new CollapsablePane(pnlFilter, resource.getString("tlt_filter"));

      btnManageReport = new JButton(resource.getString("btn_manage_report_data"));
      btnManageReport.putClientProperty("help_page", "parallelUpgradeStatusReport.html#manageReport");
      btnManageReport.setActionCommand(CMD_MANAGE_REPORT);
      btnManageReport.addActionListener(this);
      // Stays disabled until a status report has loaded, so there is no status data to manage
      // before that.
      btnManageReport.setEnabled(false);

      btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
      btnCancel.putClientProperty("help_page", "parallelUpgradeStatusReport.html#manageReport#closeButton");
      // Escape presses the cancel button, whose HideAction hides this pane.
      setEscapeButton(btnCancel);

      JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnManageReport, btnCancel },
            false);

      // Of the three rows, only the status table gets a vertical weight, so it takes any extra
      // height while the filter and buttons keep their preferred heights.
      add(twister, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
      add(jspTblUpgradeStatus, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(6, 2, 2, 2), 0, 0));
      add(pnlButtons, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
   }

   public String getTitle() {
      return resource.getString("main_parallel_upgrade_status_report");
   }

   protected String getStatusMessage() {
      return resource.getString("lbl_ready_status");
   }

   public int getColumnsCount() {
      return 1;
   }

   /**
    * Builds the task query: states 2, 3 and 4 converted by TaskConstants.toInteger, only the
    * UPGRADE_DEVICE_FIRMWARE command type, no owner restriction set, and a creation window from
    * the epoch to the current context time. The result of getTasksByFilter is returned as is.
    */
   @SuppressWarnings("unchecked")
   protected Object execute() {
      // task states to list in the upgrade tasks table
      Collection collStatuses = new ArrayList();
      collStatuses.add(TaskConstants.toInteger(2));
      collStatuses.add(TaskConstants.toInteger(3));
      collStatuses.add(TaskConstants.toInteger(4));

      Collection collCommandTypes = Collections
            .singletonList(TaskCommandType.UPGRADE_DEVICE_FIRMWARE);
      // Date(0) is the epoch, so the lower creation bound admits every earlier task.
      Date taskStartDate = new Date(0);
      // The upper bound comes from the context clock, not the local system time.
      Date taskEndDate = new Date(ctx.getCcClock().getTime().getTimeInMillis());

      TaskFilter taskFilter = new TaskFilter();

      taskFilter.setTaskOwners(null);
      taskFilter.setTaskStates(collStatuses);
      taskFilter.setTaskCommandTypes(collCommandTypes);
      taskFilter.setTaskCreationFromDate(taskStartDate);
      taskFilter.setTaskCreationToDate(taskEndDate);

      return access.getScheduleAccess().getTasksByFilter(taskFilter);
   }

   /**
    * A null result is treated as a server failure: an error is shown and the method returns before
    * shouldShowPanel is set or super.postExecute runs.
    */
   @SuppressWarnings("unchecked")
   protected void postExecute(Object obj) {
      if (obj == null) {
         GUIUtils.showServerErrorMessage(ctx);
         return;
      }

      if (obj instanceof Collection) {
         // Copied into a new list so the model gets its own list, not the collection passed in.
         List lstTask = new ArrayList((Collection) obj);
         // An empty result shows an info message but still sets the empty list below, clearing any
         // earlier rows.
         if (lstTask.size() == 0) {
            JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                  resource.getString("msg_task_manager_no_tasks_found"), resource
                        .getString("msg_info"), JOptionPane.INFORMATION_MESSAGE);
         }

         tblTasksModel.setTasks(lstTask);
         tblTasksModel.fireTableDataChanged();
      }

      // Reached for any non-null result, including one that is not a Collection, in which case the
      // tasks table is left as it was.
      this.shouldShowPanel = true;

      super.postExecute(obj);
   }

   /**
    * Shows a wait cursor around the work and restores the default cursor afterwards; only
    * CMD_MANAGE_REPORT does anything here.
    */
   public void actionPerformed(ActionEvent ae) {
      // "please wait" cursor
      ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      String cmd = ae.getActionCommand();
      if (cmd.equals(CMD_MANAGE_REPORT)) {
         // The status model is turned into one data string, which the dialog receives together
         // with the status table.
         String data = ManageReportsUtil.getDataFromTable(this.tblUpgradeStatusModel);
         ManageReportDataDialog reportDialog = new ManageReportDataDialog(ctx, this.getTitle(), data,
               this.tblUpgradeStatus);
         reportDialog.show();
      }

      // Restore the default cursor
      ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

   /**
    * Runs the status report for the task selected in the upper table, writes its entries straight
    * into the status model and returns null, so nothing is handed back to the caller.
    */
   private class GetParallelUpgradeTaskStatusReportHeavyAction extends CCProgressAction {

      private static final long serialVersionUID = 8880260688949548723L;

      private CCTable tblTasks;
      private TasksTableModel tblTasksModel;
      private ParallelUpgradeStatusTableModel tblUpgradeStatusModel;

      public GetParallelUpgradeTaskStatusReportHeavyAction(CCContext ctx, CCTable tblTasks,
            TasksTableModel tblTasksModel,
            ParallelUpgradeStatusTableModel tblUpgradeStatusModel) {
         super(ctx, ParallelUpgradeStatusReport.this.resource.getString("btn_generate_report"));
         this.tblTasks = tblTasks;
         this.tblTasksModel = tblTasksModel;
         this.tblUpgradeStatusModel = tblUpgradeStatusModel;
      }

      protected String getStatusMessage() {
         return ParallelUpgradeStatusReport.this.resource.getString("stm_load_pane");
      }

      protected Object execute() {
         // Disabled first so the button stays off on every path except a successful load.
         btnManageReport.setEnabled(false);
         // The selected view row is mapped through the sorter so the index matches rows in
         // tblTasksModel; on -1 it returns before the status table or shouldShowPanel are touched.
         int selectedRow = tasksSorter.modelIndex(tblTasks.getSelectedRow());
         if (selectedRow == -1) {
            return null;
         }

         // For example, if sorting puts model row 4 at view row 0 and that row is selected,
         // modelIndex gives 4 and the task at index 4 is read.
         TaskViewData taskData = (TaskViewData) tblTasksModel.getTasks().get(selectedRow);

         // Retrieve data from server
         Collection taskStatus = ParallelUpgradeStatusReport.this.access.getReportAccess()
               .getParallelUpgradeTaskStatusReport(taskData.getTaskPK());
         // On success the invocation is audited with the task name and ID before the rows are
         // replaced. On null, only a message is shown, so rows from an earlier report remain while
         // the manage button stays disabled.
         if (taskStatus != null) {
            ParallelUpgradeStatusReport.this.access.getSystemAccess().logAuditTrailMessage(
                  MessageCode.PARALLEL_UPGRADE_STATUS_REPORT_INVOKED,
                  new Object[] { taskData.getTaskName(), taskData.getTaskPK().getTaskID() });
            tblUpgradeStatusModel.setReportEntries(taskStatus);

            // Enable the button
            btnManageReport.setEnabled(true);
         } else {
            JOptionPane.showMessageDialog(ctx.getOptionComponent(),
                  ParallelUpgradeStatusReport.this.resource.getString("msg_no_report_records_found"),
                  ParallelUpgradeStatusReport.this.resource.getString("msg_info"),
                  JOptionPane.INFORMATION_MESSAGE);
         }

         // Set on both the success and null-report paths.
         ParallelUpgradeStatusReport.this.shouldShowPanel = true;

         return null;
      }

   }

   /**
    * Enables the generate button while a task row is selected and disables it again whenever the
    * selection is cleared.
    */
   private class ParallelUpgradeStatusSelectionListener implements ListSelectionListener {

      private CCTable tblTasks;
      private JButton btnGenerateReport;

      public ParallelUpgradeStatusSelectionListener(CCTable tblTasks, JButton btnGenerateReport) {
         this.tblTasks = tblTasks;
         this.btnGenerateReport = btnGenerateReport;
      }

      public void valueChanged(ListSelectionEvent e) {
         btnGenerateReport.setEnabled(tblTasks.getSelectedRow() != -1 ? true : false);
      }

   }

   /**
    * Read-only model of the report entries with eight columns: order, device name, IP, start and
    * end dates, firmware versions before and after, and status.
    */
   private class ParallelUpgradeStatusTableModel extends ViewTableModel {

      private static final long serialVersionUID = -3641802879491003375L;

      private List reportEntries = new ArrayList();

      public ParallelUpgradeStatusTableModel() {
         super();
      }

      public void setReportEntries(Collection reportEntries) {
         // The collection is copied into a new list and listeners are notified, so each load
         // replaces all earlier rows.
         this.reportEntries = new ArrayList(reportEntries);
         this.fireTableDataChanged();
      }

      public int getColumnCount() {
         return 8;
      }

      public int getRowCount() {
         // Guards against a null list, though the field is created non-null and setReportEntries
         // always assigns a new list.
         return (reportEntries == null) ? 0 : reportEntries.size();
      }

      public Object getValueAt(int row, int col) {
         ParallelUpgradeStatusReportObject statusReportEntry = (ParallelUpgradeStatusReportObject) reportEntries
               .get(row);
         // A null entry in the list yields an empty cell in every column.
         if (statusReportEntry == null) {
            return null;
         }

         switch (col) {
         case 0:
            // Column 0 is the one-based position in the model list; row 0 shows 1, row 5 shows 6.
            return new Integer(row + 1);

         case 1:
            return statusReportEntry.getApplianceName();
         case 2:
            return statusReportEntry.getApplianceIP();
         case 3:
            return statusReportEntry.getUpgradeStartDate();
         case 4:
            return statusReportEntry.getUpgradeEndDate();
         case 5:
            return statusReportEntry.getAppliancePreviousFirmwareVersion();
         case 6:
            return statusReportEntry.getAppliancePostFirmwareVersion();
         case 7:
            // The status value is used as a resource key, so the cell shows its localized text.
            return resource.getString(statusReportEntry.getUpgradeStatus());
         }

         return null;
      }

      public String getColumnName(int col) {
         switch (col) {
         case 0:
            return resource.getString("th_upgrade_order");
         case 1:
            return resource.getString("th_upgrade_device");
         case 2:
            return resource.getString("th_device_ip");
         case 3:
            return resource.getString("th_upgrade_start_date_time");
         case 4:
            return resource.getString("th_upgrade_end_date_time");
         case 5:
            return resource.getString("th_upgrade_start_version");
         case 6:
            return resource.getString("th_upgrade_end_version");
         case 7:
            return resource.getString("fld_task_status");
         }

         return null;
      }

      public boolean isCellEditable(int row, int col) {
         return false;
      }

      /**
       * Returns the raw report object for a model row, not a cell value.
       */
      public Object getObjectForRow(int row) {
         return reportEntries.get(row);
      }

      /**
       * Empties the current list in place and notifies listeners so the table redraws with no
       * rows.
       */
      public void clear() {
         reportEntries.clear();
         fireTableDataChanged();
      }
   }

   /**
    * Task model with eight columns, reading TaskViewData entries from the inherited lstTasks list
    * that setTasks fills.
    */
   private class ParallelFirmwareTasksTableModel extends TasksTableModel {

      public ParallelFirmwareTasksTableModel(CCContext ctx) {
         super(ctx);
      }

      public Object getValueAt(int row, int col) {
         TaskViewData taskViewData = (TaskViewData) lstTasks.get(row);

         switch (col) {
         case 0:
            return taskViewData.getTaskName();
         case 1:
            // The command type's toString value serves as the resource key for the operation
            // column.
            return ParallelUpgradeStatusReport.this.ctx.getResourceBundle()
                  .getString(taskViewData.getTaskCommandType().toString());
         case 2:
            // The numeric task state is turned into a key by TaskConstants.getStateAsString, then
            // localized.
            return ParallelUpgradeStatusReport.this.ctx.getResourceBundle().getString(
                  TaskConstants.getStateAsString(taskViewData.getTaskState()));
         case 3:
            return taskViewData.getTaskPreviousExecutionTime();
         case 4:
            return taskViewData.getTaskNextExecutionTime();
         case 5:
            return taskViewData.getTaskCommandLatestExecutionTime();
         case 6:
            return taskViewData.getTaskDescription();
         case 7:
            return taskViewData.getTaskOwner();
         }

         return null;
      }

      /**
       * Reports Date for columns 3 to 5, the same columns initComponents gives the date renderer;
       * other columns fall back to the parent model's class.
       */
      public Class getColumnClass(int columnIndex) {
         if (columnIndex == 3 || columnIndex == 4 || columnIndex == 5)
            return Date.class;

         return super.getColumnClass(columnIndex);
      }

      /**
       * Header texts come from the context resource bundle; any index outside 0 to 7 gets a null
       * name.
       */
      public String getColumnName(int col) {
         switch (col) {
         case 0:
            return ParallelUpgradeStatusReport.this.ctx.getResourceBundle()
                  .getString("th_task_manager_task_name");
         case 1:
            return ParallelUpgradeStatusReport.this.ctx.getResourceBundle()
                  .getString("th_task_manager_task_operation");
         case 2:
            return ParallelUpgradeStatusReport.this.ctx.getResourceBundle()
                  .getString("th_task_manager_task_status");
         case 3:
            return ParallelUpgradeStatusReport.this.ctx.getResourceBundle()
                  .getString("th_task_manager_task_last_execution_date");
         case 4:
            return ParallelUpgradeStatusReport.this.ctx.getResourceBundle()
                  .getString("th_task_manager_task_next_execution_date");
         case 5:
            return ParallelUpgradeStatusReport.this.ctx.getResourceBundle()
                  .getString("th_task_manager_task_latest_execution_date");
         case 6:
            return ParallelUpgradeStatusReport.this.ctx.getResourceBundle()
                  .getString("th_task_manager_task_description");
         case 7:
            return ParallelUpgradeStatusReport.this.ctx.getResourceBundle()
                  .getString("th_task_manager_task_owner");
         }

         return null;
      }

   }
}
