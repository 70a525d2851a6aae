/*
 * Opens a ReportTableDetailsDialog for a table's selected row when the table is double-clicked or
 * fires an action event. The model passed to the dialog comes from a constructor or from setModel,
 * or is built as a DefaultReportDetailsModel around a given table.
 */
package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.MouseEventUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

public class ReportDetailsInvokerListener extends MouseAdapter implements ActionListener {
    protected CCContext ctx;
    protected ReportDetailsModel model;

    public ReportDetailsInvokerListener(CCContext ctx, ReportDetailsModel model) {
        this.ctx = ctx;
        this.model = model;
    }
    
    /**
     * Leaves model null; call setModel before any row is shown, because the dialog receives the
     * model as it is.
     */
    public ReportDetailsInvokerListener(CCContext ctx) {
        this.ctx = ctx;
    }
    
    public void setModel(ReportDetailsModel model) {
        this.model = model;
    }
    
    public ReportDetailsInvokerListener(CCContext ctx, JTable table) {
        this.ctx = ctx;
        this.model = new DefaultReportDetailsModel(table);
    }
    
    /**
     * Protected so that subclasses can open a different dialog for the chosen row index.
     */
    protected void showDetailsDilog(int rowIndex) {
        ReportTableDetailsDialog dialog = new ReportTableDetailsDialog(ctx, rowIndex, model);
        dialog.show();
        
    }
    
    private void showDetails(JTable table) {
        int rowIndex = table.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected, so no dialog opens in that case.
        if (rowIndex < 0) return;
        
        showDetailsDilog(rowIndex);
    }
    
    @Override
    public void mouseClicked(MouseEvent me) {
        // check for the double click
        if (MouseEventUtils.isDoubleClick(me)) {
            // Casts the clicked component, so this listener must only be added to a JTable.
            JTable table = (JTable) me.getComponent();
            showDetails(table);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o instanceof JTable) {
            JTable table = (JTable) o;
            showDetails(table);
        }
    }

}
