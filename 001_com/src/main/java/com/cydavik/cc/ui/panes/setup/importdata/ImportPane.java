/*
 * Builds a Swing pane for picking a CSV file, showing the problems found in it in a sortable
 * table, and running validate and import actions that subclasses supply. initComponents lays out a
 * file row, an analysis report area (actions panel and problems table) and a button row, then
 * calls the postInitComponents hook. The browse action resets the validated and imported flags
 * and, once a file is chosen, clears the report and shows the file's path. clearPanel is the
 * shared reset used after a new file is chosen and after postExecute. It disables save and import
 * and empties the problems table and the tree model.
 */
package com.cydavik.cc.ui.panes.setup.importdata;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.ErrorTableModel;
import com.cydavik.cc.ui.panes.reports.details.DefaultReportDetailsModel;
import com.cydavik.cc.ui.panes.reports.details.ReportDetailsInvokerListener;
import com.cydavik.cc.ui.utils.CustomFileFilter;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Concrete panes supply the validate and import actions through the two abstract factories; the
 * save and close commands arrive at actionPerformed.
 */
public abstract class ImportPane extends CCActionPane implements ActionListener {

    protected JButton btnValidate;
    protected JButton btnClose;
    protected JButton btnImport;
    protected JButton btnBrowse;
    protected JButton btnSave;

    protected JLabel lblFile;
    protected JTextField tfFile;
    /**
     * The table views the sorter rather than tblModel directly, so once a header is clicked its
     * view row order can differ from the model's row order.
     */
    protected JTable tblErrors;
    protected DefaultTreeModel trModel;
    protected DefaultMutableTreeNode rootNode;
    protected ErrorTableModel tblModel;
    private TableSorter sorter;

    protected static final String CMD_SAVE = "CMD_SAVE";
    protected static final String CMD_CLOSE = "CMD_CLOSE";

    public static final int ERROR = 1;

    private DefaultReportDetailsModel reportsDetailModel;
    private ReportDetailsInvokerListener reportsDetailsInvokerListener;

    private LocalizedMessages localizedMessages;

    /**
     * Both flags start false and are set back to false each time the browse action runs, whether
     * or not a file is then chosen.
     */
    protected boolean isFileValidated = false;
    protected boolean isFileImported = false;

    protected JPanel pnlActions;

    /**
     * Both factories are called from initComponents, and each returned action backs its button for
     * the pane's lifetime.
     */
    protected abstract AbstractAction createValidateAction();
    protected abstract AbstractAction createImportAction();

    public ImportPane(CCContext ctx) {
        super(ctx);
    }

    @Override
    public void initComponents() {
        localizedMessages = new LocalizedMessages(ctx.getLocale());

        // file selection
        JPanel pnlImportFile = new JPanel();
        pnlImportFile.setLayout(new GridBagLayout());

        lblFile = new JLabel(resource.getString("fld_import_file"));
        pnlImportFile.add(lblFile,
            new GridBagConstraints(0, 0, 1, 1, 0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2,
                    0), 0, 0));

        tfFile = new BTextField();
        pnlImportFile.add(tfFile,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2,
                    2), 0, 0));

        btnBrowse = new JButton(new SelectFileAction());
        // Sets the browse button's preferred height to the text field's, so the two line up in the
        // same grid row.
        btnBrowse.setPreferredSize(new Dimension(btnBrowse
            .getPreferredSize().width, tfFile.getPreferredSize().height));
        pnlImportFile.add(btnBrowse,
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2,
                    2), 0, 0));

        // Row 1 has weighty 0, so the file row keeps its height while the analysis report in row 2
        // (weighty 1) takes any extra vertical space; the buttons go in row 4.
        add(pnlImportFile,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));

        // analysis report
        JPanel pnlAnalysisReport = new JPanel();
        pnlAnalysisReport.setLayout(new GridBagLayout());
        pnlAnalysisReport.setBorder(new TitledBorder(resource
            .getString("tlt_analysis_report")));

        pnlActions = new JPanel();
        pnlActions.setLayout(new GridBagLayout());
        pnlActions.setBorder(new TitledBorder(resource
            .getString("tlt_actions")));
        rootNode = new DefaultMutableTreeNode();
        trModel = new DefaultTreeModel(rootNode);

        JPanel pnlErrors = new JPanel();
        pnlErrors.setLayout(new GridBagLayout());
        pnlErrors.setBorder(new TitledBorder(resource
            .getString("tlt_problems")));

        tblModel = new ErrorTableModel(ctx);
        // The sorter wraps tblModel, and its header is wired after the table exists so that header
        // clicks sort the view.
        sorter = new TableSorter(tblModel);

        tblErrors = new JTable(sorter);
        tblErrors.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Equal min and max widths fix column 0 at 120 pixels and column 1 at 80, so only the
        // remaining columns stretch. This needs the error model to have at least two columns.
        tblErrors.getColumnModel().getColumn(0).setMinWidth(120);
        tblErrors.getColumnModel().getColumn(0).setMaxWidth(120);
        tblErrors.getColumnModel().getColumn(1).setMinWidth(80);
        tblErrors.getColumnModel().getColumn(1).setMaxWidth(80);
        sorter.setTableHeader(tblErrors.getTableHeader());

        JScrollPane jspTblErrors = new JScrollPane(tblErrors);
        // The small preferred size stops the scroll pane from asking for the full table size; the
        // BOTH fill and weights then let it grow with the panel.
        jspTblErrors.setPreferredSize(new Dimension(100, 100));
        pnlErrors.add(jspTblErrors,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));

        // The actions panel and the problems panel both have weighty 1.0, so they share extra
        // height equally.
        pnlAnalysisReport.add(pnlActions,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));

        pnlAnalysisReport.add(pnlErrors,
            new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));

        add(pnlAnalysisReport,
            new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));

        // buttons
        btnValidate = new JButton(createValidateAction());
        btnImport = new JButton(createImportAction());
        btnSave = new JButton(resource.getString("btn_save_to_file"));
        // Save and close go through this pane's actionPerformed, told apart by their action
        // command strings.
        btnSave.setActionCommand(CMD_SAVE);
        btnSave.addActionListener(this);
        btnClose = new JButton(resource.getString("btn_close"));
        btnClose.setActionCommand(CMD_CLOSE);
        btnClose.addActionListener(this);
        
        // The header's close button drops its default action and sends CMD_CLOSE here instead, so
        // it follows the same path as the Close button rather than firing both handlers.
        getHeader().getCloseButton().removeActionListener(getHeader().getCloseButtonAction());
        getHeader().getCloseButton().setActionCommand("CMD_CLOSE");
        getHeader().getCloseButton().addActionListener(this);

        JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] {
            btnValidate, btnImport, btnSave, btnClose }, false);
        add(pnlButtons,
            new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(2, 0, 4, 5), 0, 0));
        
        // details
    	reportsDetailModel = new DefaultReportDetailsModel(tblErrors);
    	reportsDetailsInvokerListener = new ReportDetailsInvokerListener(ctx);
    	tblErrors.addMouseListener(reportsDetailsInvokerListener);

    	reportsDetailModel.addItemMask(2, "JTEXTAREA", null);

    	reportsDetailsInvokerListener.setModel(reportsDetailModel);
    	
    	// Runs last, after every component exists, so an override can change any of them.
    	postInitComponents();
    }
    
    /**
     * Hook for subclasses; empty by default.
     */
    protected void postInitComponents() {
    	
    }

    @Override
    public String getTitle() {
        return null;
    }

    public int getColumnsCount() {
        return 1;
    }

    @Override
    protected void postExecute(Object obj) {

        // shouldShowPanel is set before calling the superclass, so super.postExecute sees true.
        // Afterwards the file field and the report are cleared for the next file.
        shouldShowPanel = true;
        super.postExecute(obj);
        tfFile.setText("");
        clearPanel();
    }

    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    @Override
    public void hidePaneDelegated() {

    }

    @Override
    public void grabFocusDelegated() {

    }

    /**
     * Receives CMD_SAVE from the save button and CMD_CLOSE from both the close button and the
     * header close button.
     */
    public void actionPerformed(ActionEvent ae) {

    }


    private class SelectFileAction extends AbstractAction {

        public SelectFileAction() {
            super(resource.getString("btn_browse"));
        }

        /**
         * The flags are reset before the dialog opens, so even a cancelled choice leaves the pane
         * unvalidated. The report and path change only when a file is returned.
         */
        public void actionPerformed(ActionEvent e) {
            setFileImported(false);
            setFileValidated(false);
        	File selectedFile = this.selectFile();
            if (selectedFile != null){
                clearPanel();
                tfFile.setText(selectedFile.getAbsolutePath());
            }
        }

        private File selectFile() {

            // Opens in the working directory, picks one file only, and turns off the accept-all
            // filter so the csv filter is the only choice offered.
            JFileChooser chooser = new JFileChooser("./");
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setMultiSelectionEnabled(false);
            CustomFileFilter filter = new CustomFileFilter();
            filter.addExtension("csv");
            filter.setDescription("CSV files");
            chooser.setFileFilter(filter);
            chooser.setAcceptAllFileFilterUsed(false);

            // The dialog is parented to the context's option component; cancel or error gives a
            // state other than APPROVE_OPTION and so null.
            int state = chooser.showOpenDialog(ctx.getOptionComponent());

            if (state != JFileChooser.APPROVE_OPTION)
                return null;

            return chooser.getSelectedFile();
        }
    }

    private void refreshTree(){

    }

    protected DefaultMutableTreeNode addTreeItem(String title, Object obj,
            Collection importedItems, DefaultMutableTreeNode parent) {
        return null;
    }

    private void populateErrors(){

    }

    /**
     * The validate button is left as it is; only save and import are disabled until a later step
     * enables them. Firing the data-changed event makes the sorter and table drop the cleared
     * rows, and reload() refreshes any tree views from rootNode.
     */
    public void clearPanel() {
        btnSave.setEnabled(false);
        btnImport.setEnabled(false);
        tblModel.clear();
        tblModel.fireTableDataChanged();
        trModel.reload();
    }

	public boolean isFileValidated() {
		return isFileValidated;
	}

	/**
	 * Plain setter; nothing else in this pane changes in response to the flag.
	 */
	public void setFileValidated(boolean isFileValidated) {
		this.isFileValidated = isFileValidated;
	}

	public boolean isFileImported() {
		return isFileImported;
	}

	public void setFileImported(boolean isFileImported) {
		this.isFileImported = isFileImported;
	}

	@Override
	public String getInvitationMessage() {
	    return null;
	}
}
