package com.cydavik.cc.ui.panes.reports.details;

import javax.swing.JComponent;

/**
 * Rendering of the details dialog item
 */
public interface ReportDetailsItemRenderer {
    /**
     * Return the component that should be rendered for the corresponding
     * table data.
     * @param dialog details dialog the component is shown in
     * @param column column of the value in the table
     * @param value value of the item in the table
     * @return component that should be rendered for this data
     */
    public JComponent getReportDetailsComponent(ReportTableDetailsDialog dialog, String column, String value);
}
