/*
 * Task manager pane: a filter pane, a sortable multi-select task table, and actions to create,
 * edit, save as, delete tasks and show a task's history. execute loads the manager cache, the
 * default filter and its tasks, and postExecute pushes them into the filter pane and table model.
 * Later loads go through LoadTasksByFilterHeavyAction, which each action that changes tasks
 * triggers after its dialog or call returns, so the table matches the server. Selected view rows
 * are mapped through the sorter to model rows, and which buttons are enabled follows the selection
 * count.
 */
package com.cydavik.cc.ui.panes.setup.scheduler;

import com.cydavik.cc.bl.objects.dto.scheduler.TaskFilter;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskViewData;
import com.cydavik.cc.bl.objects.persistable.scheduler.Task;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.CreateTaskDialog;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.EditTaskDialog;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.SaveAsTaskDialog;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.renderers.DateTableCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The task manager: a filter, the tasks it selects, and buttons to create, edit, delete tasks and
 * to show a task's history.
 */
public class TasksScheduleManagerPane extends CCActionPane {
    private static final long serialVersionUID = 1L;

    /** True while a create task dialog is open, so only one is opened at a time. */
    public static boolean taskDialogCreated = false;

    /** Loads the tasks selected by the filter; the filter pane's view button runs it. */
    CCProgressAction loadTasksByFilterHeavyAction;

    /**
     * Built in initComponents and initialized in execute; the same instance is handed to every
     * task dialog.
     */
    private TaskManagerCache taskManagerCache;
    private TaskFilterPane filterPane;
    private TasksTableModel tblTasksModel;
    private TableSorter tasksSorter;
    /**
     * Wraps the sorter rather than the model, so its row indexes are view indexes.
     */
    private CCTable tblTasks;
    private JButton btnNew;
    private JButton btnEdit;
    private JButton btnSaveAs;
    private JButton btnDelete;
    private JButton btnHistory;
    private CreateTaskDialog createTaskDialog;

    public TasksScheduleManagerPane(CCContext ctx) {
        super(ctx);
        putClientProperty("help_page", "taskManager.html");
    }

    @Override
    public void initComponents() {
        taskManagerCache = new TaskManagerCache(ctx);
        // The action must exist before the filter pane, which puts it on its view button.
        loadTasksByFilterHeavyAction = new LoadTasksByFilterHeavyAction();
        filterPane = new TaskFilterPane(ctx, this);
        add(filterPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        tblTasksModel = new TasksTableModel(ctx);
        tasksSorter = new TableSorter(tblTasksModel);
        tblTasks = new CCTable(tasksSorter);
        // Linking the header lets clicks on column titles sort the rows.
        tasksSorter.setTableHeader(tblTasks.getTableHeader());
        tblTasks.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tblTasks.putClientProperty("help_page", "taskManager.html#tasksTable");
        DateTableCellRenderer dateRenderer = new DateTableCellRenderer(resource.getString("format_time_reports"));
        // Columns 3 and 4 are drawn with the date renderer in the report time format; these
        // indexes assume the model's column order.
        tblTasks.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        tblTasks.getColumnModel().getColumn(4).setCellRenderer(dateRenderer);
        // Every selection change re-runs updateButtons, so the buttons always follow the
        // selection.
        tblTasks.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });
        JScrollPane jspTasks = new JScrollPane(tblTasks);
        jspTasks.setPreferredSize(new Dimension(100, 100));
        add(jspTasks, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        btnNew = new JButton(new NewTaskAction());
        btnNew.putClientProperty("help_page", "taskManager.html#newTask");
        btnEdit = new JButton(new EditTaskAction());
        btnEdit.putClientProperty("help_page", "taskManager.html#editTask");
        btnSaveAs = new JButton(new SaveAsTaskAction());
        btnSaveAs.putClientProperty("help_page", "taskManager.html#saveAsTask");
        btnDelete = new JButton(new DeleteTasksAction());
        btnDelete.putClientProperty("help_page", "taskManager.html#deleteTasks");
        btnHistory = new JButton(new TaskHistoryAction());
        btnHistory.putClientProperty("help_page", "taskManager.html#taskHistory");
        JButton btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
        setEscapeButton(btnClose);
        JPanel pnlButtons = GUIUtils.constructButtonsPane(
                new Object[] { btnNew, btnEdit, btnSaveAs, btnDelete, btnHistory, btnClose }, false);
        add(pnlButtons, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        // Run once at build time so the selection-based buttons start disabled on the empty table.
        updateButtons();
    }

    private void updateButtons() {
        // For example, 3 selected rows enable only Delete, 1 row enables all four, and 0 rows
        // disable all four.
        int selected = tblTasks.getSelectedRowCount();
        btnEdit.setEnabled(selected == 1);
        btnSaveAs.setEnabled(selected == 1);
        btnHistory.setEnabled(selected == 1);
        btnDelete.setEnabled(selected > 0);
    }

    /** The selected tasks, in view order. */
    private List getSelectedTasks() {
        List tasks = new ArrayList();
        int[] rows = tblTasks.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            // modelIndex maps a sorted view row back to its model row; without it, a sorted table
            // would return the wrong task.
            tasks.add(tblTasksModel.getTask(tasksSorter.modelIndex(rows[i])));
        }
        return tasks;
    }

    @Override
    public String getTitle() {
        return resource.getString("main_task_manager");
    }

    @Override
    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    public int getColumnsCount() {
        return 1;
    }

    /**
     * Loads the cache, the filter choices and the tasks of the default filter.
     */
    @Override
    protected Object execute() {
        // Initializes the cache shared with the task dialogs, then fetches the default filter;
        // with no filter the tasks are not requested and stay null.
        taskManagerCache.init();
        TaskFilter filter = access.getScheduleAccess().getTaskFilterInitialData();
        Collection tasks = null;
        if (filter != null) {
            tasks = access.getScheduleAccess().getTasksByFilter(filter);
        }
        // execute returns a single object, so both values travel in one array that postExecute
        // reads by positions 0 and 1.
        return new Object[] { filter, tasks };
    }

    @Override
    protected void postExecute(Object obj) {
        if (obj instanceof Object[]) {
            Object[] data = (Object[]) obj;
            // A null filter leaves the filter pane as it is.
            if (data[0] instanceof TaskFilter) {
                filterPane.setFilterData((TaskFilter) data[0]);
            }
            // Copied into a new list; a null task collection is passed on as null.
            tblTasksModel.setTasks(data[1] == null ? null : new ArrayList((Collection) data[1]));
            // Reset so that no earlier sort order carries over to the new rows.
            tasksSorter.cancelSorting();
            // The rows were replaced, so the button states are checked again.
            updateButtons();
            shouldShowPanel = true;
        }
        super.postExecute(obj);
    }

    /**
     * Runs the same load as the filter's view button, using the filter pane's current values.
     */
    private void reloadTasks() {
        loadTasksByFilterHeavyAction.invokeAction();
    }

    private class LoadTasksByFilterHeavyAction extends CCProgressAction {
        private static final long serialVersionUID = 1L;

        public LoadTasksByFilterHeavyAction() {
            super(TasksScheduleManagerPane.this.ctx, TasksScheduleManagerPane.this.ctx.getResourceBundle()
                    .getString("btn_task_filter_view_task"));
        }

        @Override
        protected String getStatusMessage() {
            return resource.getString("stm_loading_data");
        }

        @Override
        protected Object execute() {
            Collection tasks = access.getScheduleAccess().getTasksByFilter(filterPane.getFilter());
            // Boolean.FALSE marks a failed call, so postExecute can tell a server failure from an
            // empty result.
            return tasks == null ? Boolean.FALSE : (Object) tasks;
        }

        @Override
        protected void postExecute(Object obj) {
            super.postExecute(obj);
            if (obj instanceof Collection) {
                List tasks = new ArrayList((Collection) obj);
                // An empty result still clears the table, after the info message is shown.
                if (tasks.isEmpty()) {
                    OptionPaneUtils.showInfoMessage(ctx, resource.getString("msg_task_manager_no_tasks_found"));
                }
                tblTasksModel.setTasks(tasks);
                tasksSorter.cancelSorting();
                updateButtons();
            } else {
                // Any result that is not a collection, that is the FALSE marker, is reported as a
                // server error, and the table keeps its rows.
                GUIUtils.showServerErrorMessage(ctx);
            }
        }
    }

    private class NewTaskAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        public NewTaskAction() {
            super(TasksScheduleManagerPane.this.resource.getString("btn_new"));
        }

        public void actionPerformed(ActionEvent e) {
            // Reuses the existing dialog while the flag is set; once the flag is false or no
            // dialog exists yet, a new one is made. The flag is static, so it is shared by every
            // instance of this pane.
            if (createTaskDialog == null || !taskDialogCreated) {
                createTaskDialog = new CreateTaskDialog(ctx, taskManagerCache,
                        resource.getString("dlg_task_manager_create_task"));
                taskDialogCreated = true;
            }
            createTaskDialog.show();
            // Reloaded after show returns, so a created task appears under the current filter.
            reloadTasks();
        }
    }

    private class EditTaskAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        public EditTaskAction() {
            super(TasksScheduleManagerPane.this.resource.getString("btn_edit"));
        }

        public void actionPerformed(ActionEvent e) {
            List selected = getSelectedTasks();
            // Only exactly one selected task is handled; any other count does nothing.
            if (selected.size() != 1) {
                return;
            }
            TaskPK taskPK = ((TaskViewData) selected.get(0)).getTaskPK();
            // Table rows hold TaskViewData, so the full task is fetched by its key; a null result
            // is reported as a server error.
            Task task = access.getScheduleAccess().getTask(taskPK);
            if (task == null) {
                GUIUtils.showServerErrorMessage(ctx);
                return;
            }
            EditTaskDialog dialog = new EditTaskDialog(ctx, taskManagerCache,
                    resource.getString("dlg_task_manager_edit_task"));
            // The value from setTask is passed to showDialogAndDisplayErrors, and the table is
            // reloaded after that call returns.
            dialog.showDialogAndDisplayErrors(dialog.setTask(task));
            reloadTasks();
        }
    }

    private class SaveAsTaskAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        public SaveAsTaskAction() {
            super(TasksScheduleManagerPane.this.resource.getString("btn_save_as"));
        }

        public void actionPerformed(ActionEvent e) {
            List selected = getSelectedTasks();
            if (selected.size() != 1) {
                return;
            }
            // Same flow as editing: fetch the full task by key, report null as a server error,
            // then open the save-as dialog and reload.
            Task task = access.getScheduleAccess().getTask(((TaskViewData) selected.get(0)).getTaskPK());
            if (task == null) {
                GUIUtils.showServerErrorMessage(ctx);
                return;
            }
            SaveAsTaskDialog dialog = new SaveAsTaskDialog(ctx, taskManagerCache,
                    resource.getString("dlg_task_manager_save_as_task"));
            dialog.showDialogAndDisplayErrors(dialog.setTask(task));
            reloadTasks();
        }
    }

    private class DeleteTasksAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        public DeleteTasksAction() {
            super(TasksScheduleManagerPane.this.resource.getString("btn_delete"));
        }

        public void actionPerformed(ActionEvent e) {
            List selected = getSelectedTasks();
            // With an empty selection there is no confirmation and no server call.
            if (selected.isEmpty()) {
                return;
            }
            int answer = JOptionPane.showConfirmDialog(ctx.getOptionComponent(),
                    resource.getString("msg_task_manager_delete_tasks"), resource.getString("msg_warning"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            // Any answer other than Yes, including closing the confirmation, cancels the delete.
            if (answer != JOptionPane.YES_OPTION) {
                return;
            }
            // Only keys are sent, and all selected tasks go in one request.
            List taskPKs = new ArrayList();
            for (int i = 0; i < selected.size(); i++) {
                taskPKs.add(((TaskViewData) selected.get(i)).getTaskPK());
            }
            // The server returns the tasks it could not delete because they are running.
            Collection running = access.getScheduleAccess().deleteTasks(taskPKs);
            // Null means the call failed; a non-empty collection means some tasks were kept
            // because they are running.
            if (running == null) {
                GUIUtils.showServerErrorMessage(ctx);
            } else if (!running.isEmpty()) {
                OptionPaneUtils.showInfoMessage(ctx, resource.getString("msg_task_manager_running_tasks_not_deleted"));
            }
            // Reloaded in every outcome, so the table shows what the server actually kept.
            reloadTasks();
        }
    }

    private class TaskHistoryAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        public TaskHistoryAction() {
            super(TasksScheduleManagerPane.this.resource.getString("btn_task_history"));
        }

        public void actionPerformed(ActionEvent e) {
            List selected = getSelectedTasks();
            if (selected.size() != 1) {
                return;
            }
            // History is fetched on each click; null is reported as a server error and no dialog
            // opens.
            Collection history = access.getScheduleAccess().getTaskHistory(((TaskViewData) selected.get(0)).getTaskPK());
            if (history == null) {
                GUIUtils.showServerErrorMessage(ctx);
                return;
            }
            // The dialog gets a new list holding the returned history.
            new TaskHistoryDialog(ctx, new ArrayList(history)).setVisible(true);
        }
    }
}
