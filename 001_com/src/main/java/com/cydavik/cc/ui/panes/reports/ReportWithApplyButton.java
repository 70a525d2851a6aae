package com.cydavik.cc.ui.panes.reports;

import javax.swing.JButton;

/**
 * Reports implement this interface if apply button should 
 * be shown in the "Manage Reports" dialog.
 *
 */
public interface ReportWithApplyButton {
    
    /**
     * Button the "Manage Reports" dialog shows for this report.
     */
    public JButton getApplyButton();

}
