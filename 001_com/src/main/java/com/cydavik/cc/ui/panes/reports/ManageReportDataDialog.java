/*
 * Modal dialog that shows a copy of a caller's report table and lets the user save the report text
 * to a file or print the table. initComponents lays out the scroll pane and the buttons. Each
 * constructor then calls init, which puts the copied table into that scroll pane, packs and
 * centers the dialog, so init relies on jspReport already existing. Saving prefers the CSV text
 * passed in and falls back to text built from the table model. Printing and the model fallback
 * both need a table, which may be null.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Dialog showing a report table on its own, with buttons to save the report as a CSV file, print
 * it, or close the dialog. The table shown is a copy of the caller's table (same data, columns
 * in the same order and width, sortable by its own header).
 */
public class ManageReportDataDialog extends CCDialog {
    private static final long serialVersionUID = 0L;

    /** The report as CSV text, as the caller built it. */
    private final String data;
    /**
     * Null when the caller passed no table; the save and print actions check for this.
     */
    private JTable tblReport;
    private JScrollPane jspReport;

    public ManageReportDataDialog(CCContext ctx, String title, String data, JTable table) throws HeadlessException {
        super(ctx, title);
        this.data = data;
        init(table);
    }

    public ManageReportDataDialog(CCContext ctx, String title, String data, JTable table, Component parent)
            throws HeadlessException {
        super(ctx, parent, title);
        this.data = data;
        init(table);
    }

    /**
     * Same as calling the constructor that takes a parent component.
     */
    public static ManageReportDataDialog getManageReportDataDialog(CCContext ctx, String title, String data,
            JTable table, Component parent) {
        return new ManageReportDataDialog(ctx, title, data, table, parent);
    }

    @Override
    protected void initComponents() {
        getMainPanel().setLayout(new GridBagLayout());
        ((JComponent) getContentPane()).putClientProperty("help_page", "manageReportData.html");

        jspReport = new JScrollPane();
        // pack in init uses this preferred size, so it sets the dialog's starting size.
        jspReport.setPreferredSize(new Dimension(600, 350));
        getMainPanel().add(jspReport, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        JButton btnSave = new JButton(new SaveAction());
        btnSave.putClientProperty("help_page", "manageReportData.html#saveButton");
        JButton btnPrint = new JButton(new PrintAction());
        btnPrint.putClientProperty("help_page", "manageReportData.html#printButton");
        JButton btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
        btnClose.putClientProperty("help_page", "manageReportData.html#closeButton");

        // GridLayout with one row and any number of columns makes the three buttons equal in
        // width, with 5 px gaps between them.
        JPanel pnlButtons = new JPanel(new java.awt.GridLayout(1, 0, 5, 0));
        pnlButtons.add(btnSave);
        pnlButtons.add(btnPrint);
        pnlButtons.add(btnClose);
        getMainPanel().add(pnlButtons, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 2, 2, 2), 0, 0));
    }

    private void init(JTable table) {
        // Modal, so showing the dialog blocks the caller until it is closed.
        setModal(true);
        if (table != null) {
            tblReport = ManageReportsUtil.copyTable(table, true);
            jspReport.setViewportView(tblReport);
        }
        // Packing before centering makes getSize return the final size used to place the dialog.
        pack();
        centerDialog(getSize().width, getSize().height);
    }

    /**
     * Asks for a file name and writes the report there; the table model is used when the dialog
     * was given no report text.
     */
    public void exportToCSVFileDialog(TableModel model) {
        // The caller's text wins; only without it is the model converted, and with neither an
        // empty file is written.
        String text = data != null ? data : (model != null ? ManageReportsUtil.getDataFromTable(model) : "");
        String fileName = ManageReportsUtil.getFileName(ctx);
        // On a null file name nothing is written.
        if (fileName == null) {
            return;
        }
        OutputStreamWriter writer = null;
        try {
            // The writer is built by the util from ctx's locale; a write failure shows an error
            // naming the file instead of propagating.
            writer = ManageReportsUtil.getExportFileOutputStreamWriter(fileName, ctx.getLocale());
            writer.write(text);
            writer.flush();
        } catch (IOException e) {
            OptionPaneUtils.showErrorMessage(this, ctx, resource.getString("msg_error_saving_file") + " " + fileName);
        } finally {
            // Closed in finally so the file is released on failure too; a failure while closing is
            // ignored.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // already reported or nothing to do
                }
            }
        }
    }

    private class SaveAction extends AbstractAction {
        private static final long serialVersionUID = 0L;

        SaveAction() {
            super(resource.getString("btn_save"));
        }

        public void actionPerformed(ActionEvent e) {
            // Passes the copied table's model, or null when the dialog has no table, so the saved
            // text then comes from data alone.
            exportToCSVFileDialog(tblReport != null ? tblReport.getModel() : null);
        }
    }

    private class PrintAction extends AbstractAction {
        private static final long serialVersionUID = 0L;

        PrintAction() {
            super(resource.getString("btn_print"));
        }

        public void actionPerformed(ActionEvent e) {
            // Nothing is printed when the dialog was opened without a table.
            if (tblReport != null) {
                PrintUtilities.printComponent(tblReport, true);
            }
        }
    }
}
