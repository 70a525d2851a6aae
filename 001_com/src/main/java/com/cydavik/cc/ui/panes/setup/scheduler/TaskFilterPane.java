package com.cydavik.cc.ui.panes.setup.scheduler;

import com.cydavik.cc.bl.objects.dto.scheduler.TaskFilter;
import com.cydavik.cc.bl.util.TaskConstants;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.comparator.TaskCommandTypeComparator;
import com.cydavik.cc.ui.utils.renderers.TasksCommandTypesListCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.border.TitledBorder;

public class TaskFilterPane extends JPanel
{
    /**
     * Supplies the action for the view button, so it must not be null when this pane is built.
     */
    private final TasksScheduleManagerPane taskScheduleManagerPane;
    private JList jlstTasksStatuses;
    private JList jlstTasksTypes;
    private JList jlstTasksOwners;
    private JButton btnViewTasks;
    private JSpinner spnCreatedFromDate;
    private SpinnerDateModel spnModelCreatedFromDate;
    private JSpinner spnCreatedToDate;
    private SpinnerDateModel spnModelCreatedToDate;
    private CCContext ctx = null;
    private CCResourceBundle resource = null;


    public TaskFilterPane(CCContext ctx, TasksScheduleManagerPane pane)
    {
        this.ctx = ctx;
        this.taskScheduleManagerPane = pane;
        this.resource = ctx.getResourceBundle();

        // resource must be set before this call, because every label and format pattern is read
        // from it.
        initComponents();
    }

    private void initComponents()
    {
        setLayout(new GridBagLayout());
        setBorder(new TitledBorder(resource.getString("tlt_filter")));

        JLabel lblCreationDate = new JLabel(resource.getString("lbl_task_filter_creation_date"));

        btnViewTasks = new JButton(resource.getString("btn_task_filter_view_task"));
        btnViewTasks.putClientProperty("help_page", "taskManager.html#viewTasks");
        // The button's behaviour comes from the manager pane's shared action rather than a
        // listener added here.
        btnViewTasks.setAction(taskScheduleManagerPane.loadTasksByFilterHeavyAction);

        JLabel lblTasksTypes = new JLabel(resource.getString("lbl_task_filter_task_operation"));

        jlstTasksTypes = new JList();
        jlstTasksTypes.putClientProperty("help_page", "taskManager.html#taskTypes");
        jlstTasksTypes.setCellRenderer(new TasksCommandTypesListCellRenderer(resource));
        jlstTasksTypes.setVisibleRowCount(5);

        JScrollPane jspTasksTypes = new JScrollPane(jlstTasksTypes);
        // Fixing the preferred width at 50 while keeping the computed height stops long type names
        // from widening the panel. The grid weightx of 1 lets the list grow when space is
        // available.
        jspTasksTypes.setPreferredSize(new Dimension(50, (int)jspTasksTypes.getPreferredSize().getHeight()));
        // The list's border moves to the scroll pane, so one border is drawn around the visible
        // area.
        jspTasksTypes.setBorder(jlstTasksTypes.getBorder());
        jlstTasksTypes.setBorder(null);

        JLabel lblTasksStatuses = new JLabel(resource.getString("lbl_task_filter_task_status"));
        jlstTasksStatuses = new JList();
        jlstTasksStatuses.putClientProperty("help_page", "taskManager.html#taskStatuses");
        jlstTasksStatuses.setCellRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object obj, int row , boolean sel , boolean hasFocus)
            {
                // Status entries are Integer state codes. Each code is mapped to a resource key
                // through TaskConstants and then to localized text, so a non-Integer entry fails
                // the cast.
                String taskState = TaskConstants.getStateAsString((Integer)obj);
                String txt = resource.getString(taskState);

                return super.getListCellRendererComponent(list, txt, row, sel, hasFocus);
            }
        });

        // This list has no scroll pane. Its cell later uses BOTH fill with weighty 1, so it grows
        // vertically instead.
        jlstTasksStatuses.setVisibleRowCount(5);

        JLabel lblTasksOwners = new JLabel(resource.getString("lbl_task_filter_task_owner"));
        // The owners list starts empty; setFilterData replaces its data later.
        jlstTasksOwners = new JList(new DefaultListModel());
        jlstTasksOwners.putClientProperty("help_page", "taskManager.html#taskOwners");
        jlstTasksOwners.setVisibleRowCount(5);

        JScrollPane jspTasksOwners = new JScrollPane(jlstTasksOwners);

        jspTasksOwners.setPreferredSize(new Dimension(50, (int)jspTasksOwners.getPreferredSize().getHeight()));
        jspTasksOwners.setBorder(jlstTasksOwners.getBorder());
        jlstTasksOwners.setBorder(null);

        spnModelCreatedFromDate = new SpinnerDateModel();
        spnCreatedFromDate = new JSpinner(spnModelCreatedFromDate);
        JSpinner.DateEditor spnCreatedFromEditor = new JSpinner.DateEditor(spnCreatedFromDate, resource.getString("format_date"));
        // A non-lenient format rejects out-of-range typed values, such as month 13, instead of
        // rolling them into the next year.
        spnCreatedFromEditor.getFormat().setLenient(false);
        spnCreatedFromDate.setEditor(spnCreatedFromEditor);
        ((JSpinner.DefaultEditor)spnCreatedFromDate.getEditor()).getTextField().putClientProperty("help_page", "taskManager.html#fromDate");

        spnModelCreatedToDate = new SpinnerDateModel();
        spnCreatedToDate = new JSpinner(spnModelCreatedToDate);
        JSpinner.DateEditor spnCreatedToEditor = new JSpinner.DateEditor(spnCreatedToDate, resource.getString("format_date"));
        spnCreatedToEditor.getFormat().setLenient(false);
        spnCreatedToDate.setEditor(spnCreatedToEditor);
        ((JSpinner.DefaultEditor)spnCreatedToDate.getEditor()).getTextField().putClientProperty("help_page", "taskManager.html#toDate");

        // Columns 0 and 1 hold the date labels and spinners. Columns 2, 3 and 4 hold the type,
        // status and owner lists, each spanning rows 1 to 3 under its label.
        add(lblCreationDate, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        add(new JLabel(resource.getString("lbl_task_filter_creation_from_date")), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 8, 2), 0, 0));
        add(spnCreatedFromDate, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 8, 2), 0, 0));
        add(new JLabel(resource.getString("lbl_task_filter_creation_to_date")), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
        add(spnCreatedToDate, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));

        // Spans all five columns and is anchored east, so the button sits right-aligned below the
        // lists.
        add(btnViewTasks, new GridBagConstraints(0, 5, 5, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 2, 2, 2), 0, 0));

        add(lblTasksTypes, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        add(jspTasksTypes, new GridBagConstraints(2, 1, 1, 3, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));

        add(lblTasksStatuses, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        add(jlstTasksStatuses, new GridBagConstraints(3, 1, 1, 3, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 2, 2), 0, 0));

        add(lblTasksOwners, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        add(jspTasksOwners, new GridBagConstraints(4, 1, 1, 3, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));

    }

    public TaskFilter getFilter()
    {
        TaskFilter taskFilter = new TaskFilter();

        // Each list gives its selected values in index order; an empty selection gives an empty
        // list, not null.
        List lstOwners = Arrays.asList(jlstTasksOwners.getSelectedValues());
        List lstStatuses = Arrays.asList(jlstTasksStatuses.getSelectedValues());
        List lstTypes = Arrays.asList(jlstTasksTypes.getSelectedValues());
        // The from date is used as-is, with whatever time of day the spinner holds.
        Date taskCreationDate = spnModelCreatedFromDate.getDate();

        // the "to" date includes the whole selected day
        Date taskTriggerStartDate = spnModelCreatedToDate.getDate();
        // Example: a to date of 10:15:30 becomes 23:59:59 on the same day. The milliseconds are
        // not reset, and these Date setters work in the default time zone.
        taskTriggerStartDate.setHours(23);
        taskTriggerStartDate.setMinutes(59);
        taskTriggerStartDate.setSeconds(59);

        taskFilter.setTaskOwners(lstOwners);
        taskFilter.setTaskStates(lstStatuses);
        taskFilter.setTaskCommandTypes(lstTypes);
        taskFilter.setTaskCreationToDate(taskTriggerStartDate);
        taskFilter.setTaskCreationFromDate(taskCreationDate);

        return taskFilter;
    }

    public void resetFilter()
    {
        // The date spinners and the list contents are left unchanged.
        jlstTasksStatuses.clearSelection();
        jlstTasksTypes.clearSelection();
        jlstTasksOwners.clearSelection();
    }

    public void setFilterData(TaskFilter filter)
    {
        // setListData installs a new list model, which also drops the list's current selection.
        jlstTasksOwners.setListData(new Vector(filter.getTaskOwners()));
        // Sorting a copy leaves the filter's own collection in its original order.
        List lstTaskCommandTypes = new ArrayList(filter.getTaskCommandTypes());

        Collections.sort(lstTaskCommandTypes, TaskCommandTypeComparator.getInstance());
        jlstTasksTypes.setListData(new Vector(lstTaskCommandTypes));
        jlstTasksStatuses.setListData(new Vector(filter.getTaskStates()));

        // SpinnerDateModel accepts only Date values, so both filter dates must be non-null Dates.
        spnCreatedToDate.setValue(filter.getTaskCreationToDate());
        spnCreatedFromDate.setValue(filter.getTaskCreationFromDate());
    }

    public void freezeTaskOwnersFilter(boolean freeze)
    {
        int size = jlstTasksOwners.getModel().getSize();

        // Freezing selects every owner before disabling the list, so getFilter still reports all
        // owners while the user cannot change them.
        if (freeze)
        {
            jlstTasksOwners.setSelectionInterval(0, size - 1);
            jlstTasksOwners.setEnabled(false);
        }
        else
        {
            // Unfreezing clears every owner selection rather than restoring the earlier one.
            jlstTasksOwners.removeSelectionInterval(0, size - 1);
            jlstTasksOwners.setEnabled(true);
        }
    }
}
