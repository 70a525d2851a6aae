/*
 * Adapts a list of task view objects to a Swing table, one row per element and seven columns.
 * Column headers, operation names and states are looked up in the context's resource bundle each
 * time they are asked for. The two time columns return their raw values and are typed as Date, so
 * the table can pick a date renderer for them. setTasks swaps in a new list and notifies
 * listeners. getTask and getValueAt cast each element, so the list must hold only TaskViewData.
 */
package com.cydavik.cc.ui.panes.setup.scheduler;

import com.cydavik.cc.bl.objects.dto.scheduler.TaskViewData;
import com.cydavik.cc.bl.util.TaskConstants;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the task manager: one TaskViewData per row with its name, operation, status,
 * last and next execution time, description and owner.
 */
public class TasksTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    protected CCContext ctx;
    protected CCResourceBundle resource;
    /**
     * getTasks hands out this same list, so changes made through it reach the table without any
     * change event.
     */
    protected List lstTasks = new ArrayList();

    /**
     * The position of each key is the column index used by getColumnClass and getValueAt, so
     * reordering the keys means changing both switches too.
     */
    private static final String[] COLUMNS = { "th_task_manager_task_name",
            "th_task_manager_task_operation", "th_task_manager_task_status",
            "th_task_manager_task_last_execution_date", "th_task_manager_task_next_execution_date",
            "th_task_manager_task_description", "th_task_manager_task_owner" };

    public TasksTableModel(CCContext ctx) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
    }

    public List getTasks() {
        return lstTasks;
    }

    /**
     * Replaces the rows; the list is copied.
     */
    public void setTasks(List tasks) {
        // A null list becomes an empty one, giving zero rows instead of a failure in getRowCount.
        lstTasks = tasks == null ? new ArrayList() : new ArrayList(tasks);
        fireTableDataChanged();
    }

    public TaskViewData getTask(int row) {
        return (TaskViewData) lstTasks.get(row);
    }

    public int getRowCount() {
        return lstTasks.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int col) {
        return resource.getString(COLUMNS[col]);
    }

    public Class getColumnClass(int col) {
        // Indexes 3 and 4 are the last and next execution columns in COLUMNS.
        if (col == 3 || col == 4) {
            return Date.class;
        }
        return String.class;
    }

    public Object getValueAt(int row, int col) {
        TaskViewData task = (TaskViewData) lstTasks.get(row);
        switch (col) {
        case 0:
            return task.getTaskName();
        case 1:
            // A missing command type leaves the cell empty; otherwise its toString is used as a
            // resource key.
            return task.getTaskCommandType() == null ? null
                    : resource.getString(task.getTaskCommandType().toString());
        case 2:
            // The state is first turned into a key by TaskConstants, and that key is then
            // localized.
            return task.getTaskState() == null ? null
                    : resource.getString(TaskConstants.getStateAsString(task.getTaskState()));
        case 3:
            return task.getTaskPreviousExecutionTime();
        case 4:
            return task.getTaskNextExecutionTime();
        case 5:
            return task.getTaskDescription();
        case 6:
            return task.getTaskOwner();
        // Only reached for an index outside 0 to 6, which getColumnCount never reports.
        default:
            return null;
        }
    }
}
