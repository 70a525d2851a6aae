/*
 * Shows task history records as a four-column Swing table: time, event, result type and result
 * description. The model keeps the list reference it is given, so addHistroyRecord and
 * setLstTaskHistroyRecords change what the table reads and then fire a full data-changed event so
 * the table redraws.
 */
package com.cydavik.cc.ui.panes.setup.scheduler;

import com.cydavik.cc.bl.objects.persistable.scheduler.TaskHistoryRecord;
import com.cydavik.cc.bl.util.TaskConstants;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ScheduledTaskHistoryTableModel extends AbstractTableModel
{
    private List lstTaskHistroyRecords = null;
    private CCContext ctx = null;
    private CCResourceBundle resource = null;


    public ScheduledTaskHistoryTableModel(CCContext ctx, List lstTaskHistroyRecords)
    {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();

        this.lstTaskHistroyRecords = lstTaskHistroyRecords;
    }

    public int getColumnCount()
    {
        return 4;
    }

    public int getRowCount()
    {
        // The list must not be null, since the row count is read straight from it.
        return this.lstTaskHistroyRecords.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // rowIndex indexes directly into the list, so every element must be a TaskHistoryRecord or
        // the cast fails.
        TaskHistoryRecord record = (TaskHistoryRecord)lstTaskHistroyRecords.get(rowIndex);

        switch(columnIndex)
        {
            case 0 :
                return record.getRecordTime();
            case 1 :
                return TaskConstants.getEventAsString(record.getEvent());
            case 2 :
                return TaskConstants.getResultTypeAsString(record.getResultType());
            case 3 :
                return record.getResultDescription();
        }

        // Column indexes outside 0 to 3 give an empty string instead of failing.
        return "";
    }



    public String getColumnName(int column)
    {
        switch (column)
        {
            case 0:
                return "Time";
            case 1:
                return "Event";
            case 2:
                return "Result Type";
            case 3:
                return "Result Description";
            default:
                return super.getColumnName(column);
        }
    }

    public Class getColumnClass(int columnIndex)
    {
        // Reporting Date for column 0 marks the time column as dates; the other columns fall back
        // to Object from AbstractTableModel.
        if (columnIndex == 0)
            return Date.class;

        return super.getColumnClass(columnIndex);
    }

    public void setLstTaskHistroyRecords(List lstTaskHistroyRecords)
    {
        this.lstTaskHistroyRecords = lstTaskHistroyRecords;
        fireTableDataChanged();
    }

    public void addHistroyRecord(TaskHistoryRecord record)
    {
        // Appends to the list passed in, so that list must allow add.
        lstTaskHistroyRecords.add(record);
        fireTableDataChanged();
    }
}
