package com.cydavik.cc.ui.panes.setup.scheduler;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.reports.details.DefaultReportDetailsModel;
import com.cydavik.cc.ui.panes.reports.details.ReportDetailsInvokerListener;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.renderers.DateTableCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class TaskHistoryPane extends JPanel
{
    private List lstTaskHistoryRecords;
    private CCContext ctx = null;

    public TaskHistoryPane(CCContext ctx, List lstTaskHistoryRecords)
    {
        this.ctx = ctx;
        this.lstTaskHistoryRecords = lstTaskHistoryRecords;
        putClientProperty("help_page", "taskHistory.html");

        initComponents();
    }

    private void initComponents()
    {
        setLayout(new GridBagLayout());

        TableModel tblModelTaskHistory = new ScheduledTaskHistoryTableModel(ctx, lstTaskHistoryRecords);
        JTable tblTaskHistory = new CCTable(tblModelTaskHistory);

        DateTableCellRenderer dateTableCellRenderer = new DateTableCellRenderer(ctx.getResourceBundle().getString("format_date_task_history"));
        // Column indexes follow the model's order: 0 holds the Date time values and 3 the result
        // description, so any change to the model's columns must be matched here.
        tblTaskHistory.getColumnModel().getColumn(0).setCellRenderer(dateTableCellRenderer);

        tblTaskHistory.putClientProperty("help_page", "taskHistory.html#taskHistoryTable");

        // The description column gets 300 pixels preferred width, so long result texts get most of
        // the room.
        tblTaskHistory.getColumnModel().getColumn(3).setPreferredWidth(300);

        JScrollPane jspHistoryTable = new JScrollPane(tblTaskHistory);

        // Weights of 1 with BOTH fill let the table grow as the dialog is resized.
        add(jspHistoryTable, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,2,2,2), 0, 0));

        // The details model wraps the already configured table, and its listener reacts to mouse
        // events on that table.
        DefaultReportDetailsModel taskHistoryDetailModel = new DefaultReportDetailsModel(tblTaskHistory);
        ReportDetailsInvokerListener taskHistoryDetailsInvokerListener = new ReportDetailsInvokerListener(ctx, taskHistoryDetailModel);
        tblTaskHistory.addMouseListener(taskHistoryDetailsInvokerListener);
    }

}
