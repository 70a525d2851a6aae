/*
 * Builds a Swing pane that shows the license summary (host ID, node counts, license servers) and a
 * table of license records, and lets the user add, remove, check out and check in license
 * features, plus refresh them when the deployment model is VIRTUAL_HOSTED. execute registers the
 * pane for eventer events and loads the data through getLicenseSummary, and hidePaneDelegated
 * unregisters it. Each nested action brackets its server call with
 * ctx.setInLicenseOperation(true/false), then calls performCachedLogoutEvent and reloads the
 * tables with getLicenseSummary. The action classes also serve as Validators: the code comments
 * treat a null result from validate as enabled and a non-null one as greyed out. The add flow
 * shares the public acceptEula and licFile fields with the EULA dialog, which is handed this pane.
 */
package com.cydavik.cc.ui.panes.setup.license;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.license.LicSummaryUpdatedEvent;
import com.cydavik.cc.bl.license.LicenseDeployModel;
import com.cydavik.cc.bl.objects.dto.configuration.license.AddLicenseFileResultDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGFeatureDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGFeatureInfoDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGHostedFeatureDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGLegacyFeatureDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CheckinFeatureResultDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CheckoutFeatureResultDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.FeatureTypeDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseServerInfoDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseSummaryDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.LocalLicenseServerInfoDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.RemoveLicenseFileResultDTO;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ProgressDialog;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.foxtrot.Task;
import com.cydavik.cc.ui.utils.foxtrot.Worker;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * While the pane is shown it receives eventer events, and a LicSummaryUpdatedEvent reloads both
 * tables. The nested action classes read this pane's tables, models and sorters directly.
 */
public class LicenseManagerPane  extends CCActionPane implements EventerListener {

	// host ID widgets
	private JLabel lblHostID;
	/**
	 * Read-only display of the local license server's host ID. In the VIRTUAL_HOSTED model it is
	 * hidden together with its label.
	 */
	private JTextField tfHostID;
	// Panels of the pane
	private JPanel pnlLicSummary;
	/**
	 * Holds the action buttons above the license records table. It fills row 2 of the pane and
	 * takes all the extra space.
	 */
	private JPanel pnlLicManagement;
	private JPanel pnlLicStatus;
	// the actions
	private JButton btnClose;

	// Main tables 
	private CCTable tblSummary;
	/**
	 * Fed with license server infos by getLicenseSummary. Its row count decides whether the hosted
	 * remove action and the refresh action are enabled.
	 */
	private LicenseSummaryTableModel mdlLicSummary;
	/**
	 * Wraps the summary model so the table sees rows in sorted order.
	 */
	private TableSorter tsSummary;
	/**
	 * Shows used versus licensed nodes. It stays hidden until a summary has been read and is
	 * hidden again when the server returns no summary.
	 */
	private JTextField tfNodeCount;
	/**
	 * Shown only while the summary reports the web services API as activated.
	 */
	private JTextField tfWSAPI;
	/**
	 * Shown only while the summary reports Dominion LX as activated.
	 */
	private JTextField tfDLX;

	/**
	 * Opens the EULA dialog and, if the user accepts and picks a file, uploads and adds the
	 * license.
	 */
	private JButton btnAddLic;
	/**
	 * Bound to RemoveLicenseVirtualAction in the hosted model and to RemoveLicenseAction
	 * otherwise.
	 */
	private JButton btnRemLic;
	private JButton btnCheckOut;
	private JButton btnCheckIn;
	/**
	 * Created only in the VIRTUAL_HOSTED model, so it stays null in every other model.
	 */
	private JButton btnRefresh;
	
	/**
	 * Table of license records. Its view row order differs from the model order once sorted, so
	 * every action maps the selected row through tsManagement.modelIndex before reading the model.
	 */
	private CCTable tblManagement;
	/**
	 * Each row is a LicenseRecordRow whose licFeatureEntries list the CCSGFeatureInfoDTOs that the
	 * check-out, check-in and remove actions scan.
	 */
	private LicenseRecordsTableModel mdlLicManagement;
	private TableSorter tsManagement;
	
	// Data members
	private boolean isEvalCcsg;
	
	private JTextArea txtLicStatus;

	/**
	 * AcceptEulaAction resets this to false before it opens the EULA dialog, which is given this
	 * pane. The action continues only if the value is true once the dialog has returned.
	 */
	public boolean acceptEula;
	/**
	 * The license file to upload. It is reset to null before the EULA dialog, and the add flow
	 * stops if it is still null afterwards. AddLicenseAction also uses its name in result
	 * messages.
	 */
	public File licFile; 
	
	/**
	 * Base width from which panel and table sizes are derived. For example, the summary panel is
	 * 700 - 20 = 680 pixels wide, its table 700 - 50 = 650, and the status text area 700 - 90 =
	 * 610.
	 */
	int dialogX = 700;
	int dialogY = 700;
	
	/**
	 * return message providing description.
	 */
	@Override
    protected String getStatusMessage() {
		// The empty string gives this pane no status description.
		return "";
	}

	/**
	 * return invitation message.
	 */
	@Override
	public String getInvitationMessage() {
		return resource.getString("hdr_lic_manager");
	}
	
	@Override
	public String getTitle() {
		return resource.getString("tlt_lic_manager");
	}

	/**
	 * Only stores the context through the superclass. The widgets are built later, when
	 * initComponents calls initializeComponents.
	 */
	public LicenseManagerPane(CCContext ctx){
		super(ctx);
	}

	/**
	 * initialize all components in the pane.
	 */
	@Override
	public void initComponents() {			
		initializeComponents();
	}
	
	
	/**
	 * Lays the pane out with GridBagLayout: host ID in row 0, summary in row 1, record management
	 * in row 2 and the close button in row 4. The login session's deploy model decides which
	 * remove action is bound and whether a refresh button exists. No server data is read here;
	 * that waits for execute.
	 */
	public void initializeComponents() {
		// label for host ID
		lblHostID = new JLabel(resource.getString("lbl_lic_manager_host_id"));

		// the host ID itself...
		tfHostID = new BTextField();

		// make the text field a fixed width of 400 to avoid the growth when text is changed
		Dimension preferredSize = tfHostID.getPreferredSize();
		// The minimum size is set to the same value as the preferred size, so GridBagLayout cannot
		// shrink the field below 400 pixels when space is tight.
		preferredSize.width = 400;
		tfHostID.setPreferredSize(preferredSize);
		tfHostID.setMinimumSize(preferredSize);
		
		// but make the color like that of a label
		Color backColor = tfHostID.getBackground();
		// The background is read before setEditable(false) and applied again afterwards, so the
		// read-only field keeps the colour it had while editable. backColor is reused later for
		// the three summary text fields.
		tfHostID.setEditable(false);
		tfHostID.setBackground(backColor);
	
		// the first panel, for host IDs
		JPanel pnlHost = new JPanel(new GridBagLayout());
		
		// add host
		pnlHost.add(lblHostID, 
			new GridBagConstraints(0, 0, 1, 1, 0, 0, 
					GridBagConstraints.EAST, GridBagConstraints.NONE, 
					new Insets(0, 2, 2, 2), 0, 0));
		
		// add host id text field
		pnlHost.add(tfHostID, 
			new GridBagConstraints(1, 0, 1, 1, 0, 0, 
					GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
					new Insets(0, 2, 2, 2), 0, 0));
		
		// now add the host ID panel to our pane
		add(pnlHost, 
			new GridBagConstraints(0, 0, 1, 1, 1, 0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets(20, 2, 0, 2), 0, 0));
			
		// Titled panel holding the one-line server table and, below it, the node-count, web
		// services and Dominion LX fields in grid rows 1 to 3.
		pnlLicSummary = new JPanel(new GridBagLayout());
		pnlLicSummary.setBorder(new TitledBorder(resource.getString("tlt_lic_manager_summary")));
		
		pnlLicSummary.setPreferredSize(new Dimension(dialogX - 20, 170));
		pnlLicSummary.setMinimumSize(new Dimension(dialogX - 20, 150));

		mdlLicSummary = new LicenseSummaryTableModel(ctx, "Lic Summary");
		tsSummary = new TableSorter(mdlLicSummary);
		
		// Every change to the summary model, including the fireTableDataChanged in
		// getLicenseSummary, re-runs the pane's validation. That is how the Validator actions pick
		// up new enabled states after a reload.
		mdlLicSummary.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				LicenseManagerPane.this.validatorController.performValidation();
			}
		});
		
		// The table shows the sorter rather than the model, so view row indexes may differ from
		// model indexes.
		tblSummary = new CCTable(tsSummary);	
		// Set the height 
		tblSummary.setPreferredSize(new Dimension(dialogX - 50, 30));
		tblSummary.setMinimumSize(new Dimension(dialogX - 50, 30));

		// With no header, the column widths are sized from the cells alone by packColumnNoHeader.
		tblSummary.setTableHeader(null);
		
		JScrollPane tblSummaryScrollPane = new JScrollPane(tblSummary);
		// Horizontal scrolling is turned off, so the packed column widths must fit within the
		// 650-pixel viewport.
		tblSummaryScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		tblSummaryScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		tblSummaryScrollPane.getViewport().setBackground(Color.WHITE);
		tblSummaryScrollPane.setPreferredSize(new Dimension(dialogX - 50, 33));
		tblSummaryScrollPane.setMinimumSize(new Dimension(dialogX - 50, 30));
		pnlLicSummary.add(tblSummaryScrollPane, 
			new GridBagConstraints(0, 0, 1, 1, 1, 1, 
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(2, 10, 2, 10), 0, 0));
		// Starts empty and hidden; getLicenseSummary fills it and makes it visible.
		tfNodeCount = new JTextField("");
		
		// The same Dimension, now 300 pixels wide, is passed to all three summary fields, so they
		// share one preferred and minimum size.
		preferredSize = tfNodeCount.getPreferredSize();
		preferredSize.width = 300;
		tfNodeCount.setPreferredSize(preferredSize);
		tfNodeCount.setMinimumSize(preferredSize);
		tfNodeCount.setEditable(false);
		tfNodeCount.setBackground(backColor);
		tfNodeCount.setBorder(new LineBorder(Color.BLUE));
		// All three summary fields start hidden. Only getLicenseSummary sets their text and
		// visibility.
		tfNodeCount.setVisible(false);
		
		tfWSAPI = new JTextField("");
		tfWSAPI.setPreferredSize(preferredSize);
		tfWSAPI.setMinimumSize(preferredSize);
		tfWSAPI.setEditable(false);
		tfWSAPI.setBackground(backColor);
		tfWSAPI.setBorder(new LineBorder(Color.BLUE));
		tfWSAPI.setVisible(false);
		
		tfDLX = new JTextField("");
		tfDLX.setPreferredSize(preferredSize);
		tfDLX.setMinimumSize(preferredSize);
		tfDLX.setEditable(false);
		tfDLX.setBackground(backColor);
		tfDLX.setBorder(new LineBorder(Color.BLUE));
		tfDLX.setVisible(false);
		
		// The three fields are stacked in rows 1 to 3 under the server table, one below the other.
		pnlLicSummary.add(tfNodeCount, 
			new GridBagConstraints(0, 1, 1, 1, 0, 0, 
					GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(8, 10, 8, 10), 0, 0));

		pnlLicSummary.add(tfWSAPI, 
				new GridBagConstraints(0, 2, 1, 1, 0, 0, 
						GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(8, 10, 8, 10), 0, 0));

		pnlLicSummary.add(tfDLX, 
				new GridBagConstraints(0, 3, 1, 1, 0, 0, 
						GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(8, 10, 8, 10), 0, 0));

		// The summary panel spans two grid columns in row 1 and does not grow vertically, because
		// its weighty is 0.
		add(pnlLicSummary, 
			new GridBagConstraints(0, 1, 2, 1, 0, 0, 
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(10, 10, 10, 10), 0, 0));
			
		pnlLicManagement = new JPanel(new GridBagLayout());
		pnlLicManagement.setPreferredSize(new Dimension(dialogX - 20, 200));
		pnlLicManagement.setMinimumSize(new Dimension(dialogX - 20, 200));
		pnlLicManagement.setBorder(new TitledBorder(resource.getString("tlt_lic_manager_management")));
		
		JPanel pnlButton = new JPanel(new GridBagLayout());
		
		// The add action gets this pane as its component; actionPerformed casts it back to
		// LicenseManagerPane for the EULA dialog.
		btnAddLic = new JButton(new AcceptEulaAction(this, resource.getString("btn_lic_manager_add")));
		
		isEvalCcsg = ctx.getAccess().getLoginSession().isEvalVersion();
		
		// The same deploy model decides the remove action here, the refresh button below, and
		// whether getLicenseSummary hides the host ID.
		LicenseDeployModel licenseDeployModel = ctx.getAccess().getLoginSession().getLicenseDeployModel();
		if (licenseDeployModel == LicenseDeployModel.VIRTUAL_HOSTED) {
			// In the hosted model, removal does not depend on the selected row, so a different
			// action class is bound.
			btnRemLic = new JButton(new RemoveLicenseVirtualAction(this, resource.getString("btn_lic_manager_remove")));
		} else {
			btnRemLic = new JButton(new RemoveLicenseAction(this, resource.getString("btn_lic_manager_remove")));
		}
		
		btnCheckOut = new JButton(new CheckOutAction(this, resource.getString("btn_lic_manager_checkout")));
		btnCheckIn = new JButton(new CheckInAction(this, resource.getString("btn_lic_manager_checkin")));		
		
		pnlButton.add(btnAddLic, 
				new GridBagConstraints(0, 0, 1, 1, 0, 0, 
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
						new Insets(0, 2, 2, 0), 0, 0));

		pnlButton.add(btnRemLic, 
				new GridBagConstraints(1, 0, 1, 1, 0, 0, 
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
						new Insets(0, 2, 2, 0), 0, 0));

		pnlButton.add(btnCheckOut, 
				new GridBagConstraints(2, 0, 1, 1, 0, 0, 
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
						new Insets(0, 2, 2, 0), 0, 0));

		pnlButton.add(btnCheckIn, 
				new GridBagConstraints(3, 0, 1, 1, 0, 0, 
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
						new Insets(0, 2, 2, 0), 0, 0));

		// The refresh button is added as the fifth button, in grid column 4, only for hosted
		// deployments.
		if (licenseDeployModel == LicenseDeployModel.VIRTUAL_HOSTED) {
			btnRefresh = new JButton(new RefreshAction(this, resource.getString("btn_lic_manager_refresh")));
			pnlButton.add(btnRefresh, 
					new GridBagConstraints(4, 0, 1, 1, 0, 0, 
							GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
							new Insets(0, 2, 2, 0), 0, 0));
		}

		pnlLicManagement.add(pnlButton, 
				new GridBagConstraints(0, 0, 1, 1, 0, 0, 
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
						new Insets(10, 10, 10, 10), 0, 0));
		
		
		mdlLicManagement = new LicenseRecordsTableModel(ctx, "Lic Manager");
		tsManagement = new TableSorter(mdlLicManagement);
		// The table shows the sorter, so each action converts the selected view row to a model
		// row.
		tblManagement = new CCTable(tsManagement);
		// Single selection fits the actions, each of which works on the one selected record.
		tblManagement.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Handing the header to the sorter lets clicks on column headers change the sort order.
		tsManagement.setTableHeader(tblManagement.getTableHeader());

		JScrollPane tblManagementScrollPane = new JScrollPane(tblManagement);
        tblManagementScrollPane.getViewport().setBackground(Color.WHITE);		

		// Fills row 1 of the management panel below the buttons and grows in both directions.
		pnlLicManagement.add(tblManagementScrollPane, 
			new GridBagConstraints(0, 1, 1, 1, 1, 1, 
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(10, 10, 10, 10), 0, 0));
		
		// license management panel
		add(pnlLicManagement, 
			new GridBagConstraints(0, 2, 2, 1, 1, 1, 
					GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(10, 10, 10, 10), 0, 0));

		pnlLicStatus = new JPanel(new GridBagLayout());
		pnlLicStatus.setBorder(new TitledBorder(resource.getString("tlt_lic_manager_status")));
		pnlLicStatus.setPreferredSize(new Dimension(dialogX - 50, 200));
		pnlLicStatus.setMinimumSize(new Dimension(dialogX - 50, 200));
		txtLicStatus = new JTextArea();
		txtLicStatus.setPreferredSize(new Dimension(dialogX - 90, 90));
		txtLicStatus.setMinimumSize(new Dimension(dialogX - 90, 90));
		JScrollPane spLicStatus = new JScrollPane(txtLicStatus);
		spLicStatus.setPreferredSize(txtLicStatus.getPreferredSize());
		spLicStatus.setMinimumSize(txtLicStatus.getPreferredSize());
		pnlLicStatus.add(spLicStatus, 
				new GridBagConstraints(0, 0, 1, 1, 1, 1, 
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(10, 10, 10, 10), 0, 0));

		// Create buttons panel
		btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
		
		
		// The close button goes into a separate button panel built by GUIUtils. It sits in row 4,
		// spans four columns and is anchored to the east.
		JPanel closePanel = GUIUtils.constructButtonsPane(new Object[] {btnClose}, false);
		
		add(closePanel, 
			new GridBagConstraints(0, 4, 4, 1, 0, 0, 
					GridBagConstraints.EAST, GridBagConstraints.NONE, 
					new Insets(2, 2, 10, 10), 0, 0));
	}
	
	/**
	 * An abstract method corresponding to the action of this pane.
	 */
	@Override
	protected Object execute() {
		
	    // Registered on every execute; hidePaneDelegated removes the listener, so
	    // LicSummaryUpdatedEvent only reaches the pane while it is shown.
	    ctx.getAccess().addEventerListener(this);
		// Loads the data before sorting and selecting, so the sort and the first-row selection
		// apply to fresh rows.
		getLicenseSummary();
		
		// sort the management table by its first column
		tsManagement.setSortingStatus(0, 1);
	
		// to set the first selected row if the license table is not empty
		if(tblManagement.getRowCount() > 0) {
			// Selecting the top sorted row means the row-based actions have a record to act on
			// without a click from the user.
			tblManagement.setRowSelectionInterval(0, 0);
		}
		
		// Always returns TRUE; any failure to read the summary only shows up as hidden or
		// unchanged widgets.
		return Boolean.TRUE;
	}

	/**
	 * the concrete action to be executed.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// Handling an action on the pane itself only resets the option component's cursor to the
		// default arrow.
		ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	public void hidePaneDelegated(){
	    // Removes the listener before the superclass hides the pane, so a hidden pane no longer
	    // reloads on events.
	    ctx.getAccess().removeEventerListener(this);
	    super.hidePaneDelegated();
	}

    /**
     * Sets a column's preferred width to its widest rendered cell plus a margin on each side. For
     * example, cells 80 and 120 pixels wide with margin 2 give 120 + 4 = 124. An empty table gives
     * just 2 * margin. The column model must be a DefaultTableColumnModel or the cast fails, and
     * vColIndex is a view column index.
     */
    public void packColumnNoHeader(JTable table, int vColIndex, int margin) {
        table.getModel();
        DefaultTableColumnModel colModel = (DefaultTableColumnModel)table.getColumnModel();
        TableColumn col = colModel.getColumn(vColIndex);
        int width = 0;

        // Get width of column cells
        Component comp = null;

        TableCellRenderer renderer = null;
        
        // Each cell is rendered through the table's own renderer, unselected and unfocused, and
        // only its preferred width is used.
        for (int r=0; r<table.getRowCount(); r++) {
            
            renderer = table.getCellRenderer(r, vColIndex);
            comp = renderer.getTableCellRendererComponent(
                table, table.getValueAt(r, vColIndex), false, false, r , vColIndex);
            width = Math.max(width, comp.getPreferredSize().width);
        }

        // The margin is added on both sides after the maximum has been found.
        width += 2 * margin;

        // Set the width
        col.setPreferredWidth(width);
    }  
    
    /**
     * Works like packColumnNoHeader but starts from the header's width. For example, a header 90
     * pixels wide over cells of 60 and 70 with margin 2 gives 94. The table must have a header;
     * with no column-specific renderer, the header's default renderer measures it.
     */
    public void packColumn(JTable table, int vColIndex, int margin) {
        table.getModel();
        DefaultTableColumnModel colModel = (DefaultTableColumnModel)table.getColumnModel();
        TableColumn col = colModel.getColumn(vColIndex);
        int width = 0;

        // Get width of column header
        TableCellRenderer renderer = col.getHeaderRenderer();
        // Columns without their own header renderer are measured with the header's default
        // renderer.
        if (renderer == null) {
            renderer = table.getTableHeader().getDefaultRenderer();
        }
        
        Component comp = renderer.getTableCellRendererComponent(
            table, col.getHeaderValue(), false, false, 0, 0);
        width = comp.getPreferredSize().width;

        // Get width of column cells
        for (int r=0; r<table.getRowCount(); r++) {
            
            renderer = table.getCellRenderer(r, vColIndex);
            comp = renderer.getTableCellRendererComponent(
                table, table.getValueAt(r, vColIndex), false, false, r , vColIndex);
            width = Math.max(width, comp.getPreferredSize().width);
        }

        width += 2 * margin;

        // Set the width
        col.setPreferredWidth(width);
    }  

    /**
     * A HideAction whose validate always returns null and whose shouldDisplayMessage is false, so
     * validation never greys it out or reports on it.
     */
    private class CloseAction extends HideAction implements Validator {

        private static final long serialVersionUID = 1L;

        public CloseAction(Component component, String name) {
            super(component, name);
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        public String validate() {
            return null;
        }
    }   
	     
	/**
	 * Reads the license summary from the server and refreshes the host ID, the three summary
	 * fields, the server table and the records table. It clears the selection first, so the
	 * row-based actions cannot keep a row index from before the reload. A null summary only hides
	 * the node-count field; both tables keep their previous contents.
	 */
	private void getLicenseSummary(){
	    // then get the license info
	    LicenseSummaryDTO licSumInfo = ctx.getAccess().getConfigurationAccess().getLicenseSummary();

		// to remove any previous selection
		tblManagement.clearSelection();
		
	    if( licSumInfo != null ){
	        int nodeCount = 0;
	        String nodeCountStr;
	        licSumInfo.getLicensedNodes();
	        
	        // The message gets the used node count and the licensed node count. The licensed count
	        // is turned into a string so a later pass can replace it with the unlimited label.
	        nodeCount = licSumInfo.getLicensedNodes();
	        nodeCountStr = Integer.toString(nodeCount);
	        tfNodeCount.setVisible(true);
	        tfNodeCount.setText(resource.getMessage(
	        		"msg_lic_nodes_in_database", 
	        		new Object[]{licSumInfo.getUsedNodes(), nodeCountStr}));
    		// Each optional field is shown or hidden on every reload, so it follows the latest
    		// summary.
    		if (licSumInfo.isWebServicesApiActivated()) {
    			tfWSAPI.setText(resource.getString("msg_lic_web_service_activated"));
    			tfWSAPI.setVisible(true);
    		} else 
    			tfWSAPI.setVisible(false);
    		
    		if (licSumInfo.isDominionLXActivated()) {
    			tfDLX.setText(resource.getString("msg_lic_dominion_lx_activated"));
    			tfDLX.setVisible(true);
    		} else 
    			tfDLX.setVisible(false);
    		
	        // The server info list is cast to ArrayList, so the summary must return an ArrayList
	        // here.
	        ArrayList licServerInfo = (ArrayList) licSumInfo.getLicenseServerInfos();
	        boolean hosted = ctx.getAccess().getLoginSession().getLicenseDeployModel() 
	        		== LicenseDeployModel.VIRTUAL_HOSTED;
	        // The host ID row is hidden in the hosted model and never shown again by this method.
	        if (hosted) {
	        	// for hosted license, we don't have host ID
	        	tfHostID.setVisible(false);
	        	lblHostID.setVisible(false);
	        }
	        else {
	        	// If several local server infos exist, the last one's host ID wins. If there are
	        	// none, the field keeps its earlier text.
	        	for(Iterator itr=licServerInfo.iterator(); itr.hasNext();){
	        		LicenseServerInfoDTO lsi = (LicenseServerInfoDTO) itr.next();
	        		if( lsi instanceof LocalLicenseServerInfoDTO ){
	        			tfHostID.setText(lsi.getHostId());
	        		}
	        	}
	        }
	        
	 
	        
	        // hasLicense becomes true as soon as the feature list holds any non-null entry. An
	        // empty list leaves it false.
	        List licFeatures = licSumInfo.getFeatureInfos();
	        Iterator featItr = licFeatures.iterator();
	        boolean hasLicense = false;
	        while (featItr.hasNext()) {
	        	CCSGFeatureInfoDTO fi = (CCSGFeatureInfoDTO)featItr.next();
	        	if (fi != null) {
	        		hasLicense = true;
	        	}
	        }
	        
	        // Outside the hosted model, the server table is emptied when no feature is licensed.
	        // The hosted model always shows the server infos.
	        if (!hosted) {
		        if (hasLicense) {
		        	mdlLicSummary.setLicenseServerInfo(licServerInfo);
		        } else {
		        	mdlLicSummary.setLicenseServerInfo(null);
		        }
	        } else {
	        	mdlLicSummary.setLicenseServerInfo(licServerInfo);
	        }
	        // Firing the change also runs the summary model listener, which re-validates the
	        // actions.
	        mdlLicSummary.fireTableDataChanged();

	        // Adjust the width
	        for(int i = 0; i < tblSummary.getColumnCount(); i++) {
	            packColumnNoHeader(tblSummary, i, 2);
	        }
	        	        
	        // Second pass over the features: a checked-out feature whose name contains "UNL"
	        // replaces the licensed count with the unlimited label, while the used count stays.
	        // For example, 12 used of 50 becomes 12 used of the unlimited text.
	        featItr = licFeatures.iterator();
	        while (featItr.hasNext()) {
	        	CCSGFeatureInfoDTO fi = (CCSGFeatureInfoDTO)featItr.next();
	        	if (fi.getCcsgFeature().getFeatureName().contains("UNL") && fi.isCheckedOut()) {
	        		nodeCountStr = resource.getString("lbl_unlimited");
			        tfNodeCount.setText(resource.getMessage(
			        		"msg_lic_nodes_in_database", 
			        		new Object[]{licSumInfo.getUsedNodes(), nodeCountStr}));
	        	}
	        }
	        
	        // Any single OPERATIONAL server makes this true; an empty server list leaves it false.
	        boolean licSeverOperational = false;
	        for (LicenseServerInfoDTO l : (ArrayList<LicenseServerInfoDTO>) licServerInfo) {
	        	if (l.getLicenseServerStatus() == LicenseServerInfoDTO.LicenseServerStatus.OPERATIONAL) {
	        		licSeverOperational = true;
	        		break;
	        	}
	        }
	        
	        // The record model receives the features together with the limited-mode flag, its
	        // reason and whether any server is operational.
	        mdlLicManagement.setFeatureInfo(licFeatures, licSumInfo.isLimitedMode(), 
	        		licSumInfo.getLimitedModeReason(), licSeverOperational);
	        mdlLicManagement.fireTableDataChanged();

	        // Adjust the width
	        for(int i = 0; i < tblManagement.getColumnCount(); i++) {
	            packColumnNoHeader(tblManagement, i, 2);
	        }
	        
	    }
	    else {
	    	// Without a summary only the node count is hidden; the web services and Dominion LX
	    	// fields keep their last state.
	    	tfNodeCount.setVisible(false);
	    } 
	}

	/**
	 * The add-license flow: the EULA dialog, then an upload of the chosen file, then
	 * AddLicenseAction. Validation disables it on evaluation systems.
	 */
	private class AcceptEulaAction extends AbstractAction implements Validator {
	    protected Component component;

        private static final long serialVersionUID = 1L;

        public AcceptEulaAction(Component component, String name) {
	        super(name);
	        this.component = component;
	    }

        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * A non-null result ("fail") marks the action as not allowed while isEvalCcsg is true.
         */
        public String validate() {
        	if (isEvalCcsg) {
        		// not allowed to add license if the current CC-SG is an evaluation version
        		return "fail";
        	}
        	return null;
        }

		@Override
		public void actionPerformed(ActionEvent ae) {
	        // Both fields are cleared so an answer or file from an earlier run cannot carry over
	        // into this one.
	        acceptEula = false;
	        licFile = null;

	        // The dialog gets this pane so it can set acceptEula and licFile.
	        LicenseEULADialog dlg = new LicenseEULADialog(ctx, 
					ctx.getActiveWindow(), (LicenseManagerPane)component, "");

			
			dlg.show();

			// The checks below only make sense once show() has returned after the user is done
			// with the dialog. A declined EULA or a missing file ends the flow without a message.
			if (!acceptEula) {
				return;
			}
			if (licFile == null) {
				return;
			}

            // at this time, the user has accepted EULA and already selected an input file for upload
            final ProgressDialog dialog = new ProgressDialog(ctx,
                    "msg_uploading",
                    "msg_uploading_cont");

            UploadFile upload = null;
            try {
				// The upload runs as a Task through Worker.post, and this method waits for its
				// result. The ProgressDialog is passed to the upload call.
				upload = (UploadFile) Worker.post(new Task() {
				    public Object run() throws Exception {
				        return ctx.getAccess().getUploadAccess().upload(
				            5, licFile,
				                dialog);
				    }
				});
				// A null upload result is reported as an upload error that names the file, and no
				// license is added.
				if (upload == null) {
				        GUIUtils.createMessageDialog(resource.getMessage("msg_lic_upload_error", new Object[]{licFile}) ,
				            JOptionPane.ERROR_MESSAGE, ctx).show();
				}
				else {
		              // to enable the following action we want to cascade and run the execute method
		              new AddLicenseAction(upload).actionPerformed(ae);
				}
			} catch (Exception e) {
				// Any exception from the upload or the add is only printed to standard error, and
				// the user gets no dialog.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Sends an uploaded file to the server as a license and turns the result code into an
	 * information or error dialog, then reloads the tables.
	 */
	private class AddLicenseAction extends CCProgressAction {

	    private final UploadFile uploadFile;

	    public AddLicenseAction(UploadFile uploadFile) {
	        super(LicenseManagerPane.this.ctx, "");
	        this.uploadFile = uploadFile;
	    }


        /**
         * Uses the outer pane's licFile for the file name in messages, so it expects the field to
         * still hold the uploaded file.
         */
        protected Object execute() {
            ctx.setInLicenseOperation(true);
            AddLicenseFileResultDTO retDTO = 
            	ctx.getAccess().getConfigurationAccess().addLicense(this.uploadFile);
        	// Three outcomes give information dialogs. The service-mode-changed variant and a null
        	// result show nothing. Every other code shows an error dialog.
        	if ( retDTO == AddLicenseFileResultDTO.INFO_SUCCESS) {
        		JOptionPane.showMessageDialog(
        				ctx.getOptionComponent(),
        				resource.getString("msg_lic_add_success"), 
        				resource.getString("btn_lic_manager_add"),
        				JOptionPane.INFORMATION_MESSAGE);
        	}
        	else if ( retDTO == AddLicenseFileResultDTO.INFO_FILE_ADDED_PREVIOUSLY_ASSOCIATED_LICENSES_ARE_DELETED) {
        		JOptionPane.showMessageDialog(
        				ctx.getOptionComponent(),
        				resource.getMessage("msg_lic_replaced_pseudo", 
	        				new Object[] {licFile.getName()}), 
	        				resource.getString("btn_lic_manager_add"),
	        				JOptionPane.INFORMATION_MESSAGE);
        	}
        	else if ( retDTO == AddLicenseFileResultDTO.INFO_REPLACED_SERVER_LICENSE_FILE) {
        		JOptionPane.showMessageDialog(
        				ctx.getOptionComponent(),
        				resource.getMessage("msg_lic_replaced_server_lic", 
	        				new Object[] {licFile.getName()}), 
	        				resource.getString("btn_lic_manager_add"),
	        				JOptionPane.INFORMATION_MESSAGE);
        	}
        	else if ( retDTO != AddLicenseFileResultDTO.INFO_FILE_ADDED_PREVIOUSLY_ASSOCIATED_LICENSES_ARE_DELETED_SERVICE_MODE_CHANGED &&
        			  retDTO != null) {
        		String errorMsg = "";
        		// Each known error code has its own resource key. Most messages are given the file
        		// name, but the two server-unreachable cases are not. Any unlisted code falls to
        		// the internal-error message.
        		switch (retDTO) {
        		case ERR_FILE_NAME_TOO_LONG:
    					errorMsg = resource.getMessage("msg_lic_err_file_name_too_long", 
		    					new Object[] {licFile.getName()});
        			break;
        		case ERR_FILE_SIZE_EXCEEDS_LIMIT:
    					errorMsg = resource.getMessage("msg_lic_err_file_size_exceeds_limit", 
		    					new Object[] {licFile.getName()});
        			break;
        		case ERR_NON_MATCHING_PLATFORM_TYPE:
    					errorMsg = resource.getMessage("msg_lic_err_non_matching_platform_type", 
		    					new Object[] {licFile.getName()});
        			break;
        		case ERR_NON_MATCHING_HOSTID:
    					errorMsg = resource.getMessage("msg_lic_err_non_matching_hostid", 
		    					new Object[] {licFile.getName()});
        			break;
        		case ERR_FILE_NOT_COMPATIBLE_WITH_LOCAL_MODEL:
    					errorMsg = resource.getMessage("msg_lic_err_file_not_compatible_with_local_model", 
		    					new Object[] {licFile.getName()});
        			break;
        		case ERR_FILE_EXISTS:
    					errorMsg = resource.getMessage("msg_lic_err_file_exists", 
		    					new Object[] {licFile.getName()});
        			break;
        		case ERR_CANT_WRITE_TO_CCSG_FS:
    					errorMsg = resource.getMessage("msg_lic_err_cant_write_to_ccsg_fs", 
		    					new Object[] {licFile.getName()});
        			break;
        		case ERR_INVALID_FILE:
    					errorMsg = resource.getMessage("msg_lic_err_invalid_file", 
		    					new Object[] {licFile.getName()});
        			break;
        		case ERR_INVALID_SIGNATURE:
    					errorMsg = resource.getMessage("msg_lic_err_invalid_signature", 
		    					new Object[] {licFile.getName()});
        			break;
        		case ERR_VENDOR_DAEMON_NOT_VALID:
    					errorMsg = resource.getMessage("msg_lic_err_vendor_daemon_not_valid", 
		    					new Object[] {licFile.getName()});
        			break;
        		case ERR_FEATURE_VERSION_NOT_SPPORTED:
    					errorMsg = resource.getMessage("msg_lic_err_feature_version_not_supported", 
    		    						new Object[] {licFile.getName()});
        			break;
        		case ERR_HOSTID_VENDOR_LABEL_INVALID:
    					errorMsg = resource.getMessage("msg_lic_err_hostid_vendor_label_invalid", 
		    					new Object[] {licFile.getName()});
        			break;
        		case ERR_FILE_NOT_COMPATIBLE_WITH_HOSTED_MODEL:
    					errorMsg = resource.getMessage("msg_lic_err_file_not_compatible_with_hosted_model", 
		    					new Object[] {licFile.getName()});
        			break;
        		case ERR_FILE_NO_FEATURE_OR_INCREMENT_LINE:
    					errorMsg = resource.getMessage("msg_lic_err_no_feature_or_increment_line", 
		    					new Object[] {licFile.getName()});
        			break;
        		case ERR_SERIAL_NUMBER_MISSING:
    					errorMsg = resource.getMessage("msg_lic_err_serial_number_missing", 
		    					new Object[] {licFile.getName()});
        			break;
        		case ERR_DUPLICATE_FEATURE_WITH_SAME_SERIAL_AND_NAME:
    					errorMsg = resource.getMessage("msg_lic_err_duplicate_feature_with_same_serial_and_name", 
		    					new Object[] {licFile.getName()});
        			break;
        		case ERR_SERVER_UNREACHABLE: {			
    				errorMsg = resource.getString("msg_lic_err_server_unreachable");
    			} break;
        		// This result counts as added, yet it goes through the error path and is shown in
        		// an error dialog.
        		case INFO_FILE_ADDED_LICENSE_SERVER_UNREACHABLE: {			
    				errorMsg = resource.getString("msg_lic_file_added_err_server_unreachable");
    			} break;
        		case ERR_ADD_TO_BACKUP: {			
    				errorMsg = resource.getMessage("msg_lic_err_add_to_backup", 
    						new Object[] {licFile.getName()});
    			} break;
        		case ERR_STANDALONE_ADDON_CANNOT_BE_ADDED_WITH_CLUSTER_BASE: {			
    				errorMsg = resource.getMessage("msg_lic_err_standalone_addon_cannot_be_added_with_cluster_base", 
    						new Object[] {licFile.getName()});
    			} break;
        		case ERR_CLUSTER_ADDON_CANNOT_BE_ADDED_WITH_STANDALONE_BASE: {			
    				errorMsg = resource.getMessage("msg_lic_err_cluster_addon_cannot_be_added_with_standalone_base", 
    						new Object[] {licFile.getName()});
    			} break;
        		case ERR_FEATURENAME_UNKNOWN: {			
    				errorMsg = resource.getMessage("msg_lic_err_featurename_unknown", 
    						new Object[] {licFile.getName()});
    			} break;
        		case ERR_INVALID_CLUSTER_ADDON_BELONGS_TO_DIFFERENT_BASE: {			
    				errorMsg = resource.getMessage("msg_lic_err_invalid_cluster_addon_belongs_to_different_base", 
    						new Object[] {licFile.getName()});
    			} break;
        		case ERR_CANNOT_ADD_ADDON_BEFORE_BASE: {			
    				errorMsg = resource.getMessage("msg_lic_err_cannot_add_addon_before_base", 
    						new Object[] {licFile.getName()});
    			} break;
        		case ERR_CANNOT_ADD_ADDON_TOLEGACY_BASE: {			
    				errorMsg = resource.getMessage("msg_lic_err_cannot_add_addon_tolegacy_base", 
    						new Object[] {licFile.getName()});
    			} break;
        		case ERR_CLUSTER_CANNOT_ADD_OR_REPLACE_WITH_STANDALONE_BASE: {			
    				errorMsg = resource.getMessage("msg_lic_err_cluster_cannot_add_or_replace_with_standalone_base", 
    						new Object[] {licFile.getName()});
    			} break;
	       		default: {			
	    					errorMsg = resource.getMessage("msg_lic_err_internal_error", 
	    							new Object[] {licFile.getName()});
        		} break;
        		}
        		
        		GUIUtils.createMessageDialog(errorMsg,
    	            JOptionPane.ERROR_MESSAGE, ctx).show();
        	}
            // The flag is cleared before performCachedLogoutEvent runs, and the tables are
            // reloaded after both calls, whatever the outcome.
            ctx.setInLicenseOperation(false);
            ctx.performCachedLogoutEvent();
            getLicenseSummary();
            return null;
        }

        @Override
        protected String getStatusMessage() {
            // A null status message.
            return null;
        }
	}
	
	/**
	 * Removal for the hosted model. It does not read the selected row; it passes a
	 * CCSGHostedFeatureDTO of type BASE built from fixed arguments.
	 */
	private class RemoveLicenseVirtualAction extends CCProgressAction implements Validator {
        protected Component component;

        public RemoveLicenseVirtualAction(Component component, String name) {
            super(LicenseManagerPane.this.ctx, name);
            this.component = component;
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Disabled when the summary table has no rows, or when any feature in any record row is
         * checked out. For example, one checked-out feature anywhere in the table greys out the
         * button.
         */
        public String validate() {
        	// grey out the button if the table is empty
        	if(mdlLicSummary.getRowCount() == 0 ) {
        		return "fail";
        	} else {
        		// if there is at least one feature checked out, then we should grey it out
        		int rowCount = mdlLicManagement.getRowCount();
        		for (int loop = 0; loop < rowCount; loop++) {
                    LicenseRecordRow lrr = (LicenseRecordRow)mdlLicManagement.getObjectForRow(loop);
                    for (CCSGFeatureInfoDTO fi : (List<CCSGFeatureInfoDTO>) lrr.licFeatureEntries) {
                        if (fi.isCheckedOut()) {
                        	return "fail";
                        }
                    }
        		}
        	}

        	return null;
        }
        
        

		@Override
        protected String getStatusMessage() {
            return null;
        }

        
		@Override
		protected Object execute() {
            ctx.setInLicenseOperation(true);
            // The shared removal helper shows the success or error dialog for the server's result.
            removeLicenseFile(new CCSGHostedFeatureDTO("", FeatureTypeDTO.BASE, "", 1, false, 1));
            ctx.setInLicenseOperation(false);
            ctx.performCachedLogoutEvent();
            getLicenseSummary();
			return null;
		}
	}
	
	/**
	 * Removal outside the hosted model, working on the selected record row.
	 */
	private class RemoveLicenseAction extends CCProgressAction implements Validator {
        protected Component component;

        public RemoveLicenseAction(Component component, String name) {
            super(LicenseManagerPane.this.ctx, name);
            this.component = component;
        }

        public boolean shouldDisplayMessage() {
            return false;
        }
	
        /**
         * Returns null (enabled) when the selected row has at least one feature that is neither
         * checked out nor legacy. With no selection it returns "fail", and otherwise "". For
         * example, a row holding only a legacy feature and a checked-out one gives "".
         */
        public String validate() {
        	// grey out the button if no row is selected
        	int row = tblManagement.getSelectedRow();
        	if(row == -1) {
        		return "fail";
        	} else {
                // Maps the sorted view row to the model row before reading the record.
                int modelRow = tsManagement.modelIndex(row);
                LicenseRecordRow lrr = (LicenseRecordRow)mdlLicManagement.getObjectForRow(modelRow);

                Iterator itr = lrr.licFeatureEntries.iterator();
                CCSGFeatureInfoDTO fi = null;
                while( itr.hasNext() ) {
                    fi = (CCSGFeatureInfoDTO)itr.next();
                    if (fi.isCheckedOut() || fi.getCcsgFeature() instanceof CCSGLegacyFeatureDTO){
                    	continue;
                    } else {
                    	return null;
                    }
                }
                
                return "";
        	}
	            
	    }

		@Override
        protected String getStatusMessage() {
            return null;
        }

		/**
		 * Expects a selected row, which validate requires before enabling. Only the first feature
		 * that is not checked out is removed, and this loop, unlike validate, does not skip legacy
		 * features.
		 */
		@Override
		protected Object execute() {
            int row = tblManagement.getSelectedRow();
            int modelRow = tsManagement.modelIndex(row);
            LicenseRecordRow lrr = (LicenseRecordRow)mdlLicManagement.getObjectForRow(modelRow);
            
            Iterator itr = lrr.licFeatureEntries.iterator();
            CCSGFeatureInfoDTO fi = null;
            while( itr.hasNext() ){
                fi = (CCSGFeatureInfoDTO)itr.next();
                
                // remove the first UN-CHECKED-OUT feature line
                if (!fi.isCheckedOut()) {
                    // The flag is set only when a matching feature is found, but it is cleared
                    // below in every case.
                    ctx.setInLicenseOperation(true);
                    CCSGFeatureDTO feature = fi.getCcsgFeature();
                    removeLicenseFile(feature);
                    break;
                }
            }
            
            ctx.setInLicenseOperation(false);
            ctx.performCachedLogoutEvent();
            getLicenseSummary();
			return null;
		}
	}
	
	/**
	 * Checks out one feature of the selected record, then refreshes the other parts of the UI that
	 * depend on the feature's name.
	 */
	private class CheckOutAction extends CCProgressAction implements Validator {
        protected Component component;

        public CheckOutAction(Component component, String name) {
            super(LicenseManagerPane.this.ctx, name);
            this.component = component;
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Same enabling rule as RemoveLicenseAction: the selected row needs a feature that is
         * neither checked out nor legacy.
         */
        public String validate() {
        	// grey out the button if no row is selected
        	int row = tblManagement.getSelectedRow();
        	if(row == -1) {
        		return "fail";
        	} else {
                int modelRow = tsManagement.modelIndex(row);
                LicenseRecordRow lrr = (LicenseRecordRow)mdlLicManagement.getObjectForRow(modelRow);
                
                Iterator itr = lrr.licFeatureEntries.iterator();
                CCSGFeatureInfoDTO fi = null;
                while( itr.hasNext() ){
                    fi = (CCSGFeatureInfoDTO)itr.next();
                    if (fi.isCheckedOut()|| fi.getCcsgFeature() instanceof CCSGLegacyFeatureDTO) {
                    	continue;
                    } else {
                    	return null;
                    }
                }
                
                return "";
        	}
	    }
	
        @Override
        protected String getStatusMessage() {
            return null;
        }

		/**
		 * Checks out only the first eligible feature of the selected row; the break after the
		 * result dialog stops the loop. feature stays null when none qualifies, which also skips
		 * the WSAPI and DLX refreshes below.
		 */
		@Override
		protected Object execute() {
            int row = tblManagement.getSelectedRow();
            int modelRow = tsManagement.modelIndex(row);
            LicenseRecordRow lrr = (LicenseRecordRow)mdlLicManagement.getObjectForRow(modelRow);
            
            CCSGFeatureDTO feature = null;
            Iterator itr = lrr.licFeatureEntries.iterator();
            CCSGFeatureInfoDTO fi = null;
            while( itr.hasNext() ){
                fi = (CCSGFeatureInfoDTO)itr.next();
                if (fi.isCheckedOut()|| fi.getCcsgFeature() instanceof CCSGLegacyFeatureDTO) {
                	continue;
                }

                feature = fi.getCcsgFeature();
                
                // check out the first UN-CHECKED-OUT feature line
                ctx.setInLicenseOperation(true);
        		CheckoutFeatureResultDTO retDTO = 
        			ctx.getAccess().getConfigurationAccess().checkoutFeature(fi.getCcsgFeature());
            	if ( retDTO == CheckoutFeatureResultDTO.INFO_SUCCESS) {
            		JOptionPane.showMessageDialog(
            				ctx.getOptionComponent(),
            				resource.getString("msg_lic_checkout_success"), 
            				resource.getString("btn_lic_manager_checkout"),
            				JOptionPane.INFORMATION_MESSAGE);
            	}
            	else if (retDTO != null) {
			        String errorMsg = "";
        			// Known error codes get their own messages, mostly given the feature's name;
        			// any other code shows the internal-error message.
        			switch (retDTO) {
            		case ERR_FEATURE_BUSY:
        					errorMsg = resource.getMessage("msg_lic_err_feature_busy", 
            	    					new Object[] {fi.getCcsgFeature().getFeatureName()});
            			break;
            		case ERR_FEATURE_INVALID:
        					errorMsg = resource.getMessage("msg_lic_err_feature_invalid", 
            	    					new Object[] {fi.getCcsgFeature().getFeatureName()});
            			break;
        			case ERR_ONLY_ONE_COUNT_OF_FEATURE_CAN_BE_CHECKED_OUT:
        					errorMsg = resource.getMessage("msg_lic_err_only_one_count_of_feature_checkout_allowed", 
        	    					new Object[] {fi.getCcsgFeature().getFeatureName()});
        				break;
        			case ERR_SERVER_UNREACHABLE: {			
        				errorMsg = resource.getString("msg_lic_err_server_unreachable");
        			} break;
            		default:
        				errorMsg = resource.getMessage("msg_lic_err_internal_error", 
        					new Object[] {fi.getCcsgFeature().getFeatureName()});
            		}
        			
        			GUIUtils.createMessageDialog(errorMsg,
        	            JOptionPane.ERROR_MESSAGE, ctx).show();

            	}
            	else {
    				GUIUtils.createMessageDialog(resource.getMessage("msg_lic_err_internal_error", 
        					new Object[] {fi.getCcsgFeature().getFeatureName()}),
        	            JOptionPane.ERROR_MESSAGE, ctx).show();        		
            	}
                break;
            }
            ctx.setInLicenseOperation(false);
            ctx.performCachedLogoutEvent();
            getLicenseSummary();
            // After a WSAPI check-out, the context's license summary and the menu are refreshed. A
            // DLX check-out refreshes the main pane instead. A name containing both substrings
            // gets both refreshes.
            if (feature != null && feature.getFeatureName().contains("WSAPI")) {
            	ctx.refreshLicenseSummary();
            	ctx.getMenu().update();
            }
            if (feature != null && feature.getFeatureName().contains("DLX")) {
            	ctx.refreshLicenseSummary();
            	ctx.getMainPane().refresh();
            }
			return null;
		}
	}

	/**
	 * Only built in the hosted model. It asks the server to refresh the feature list and then
	 * reloads the tables.
	 */
	private class RefreshAction extends CCProgressAction implements Validator {
        protected Component component;

        public RefreshAction(Component component, String name) {
            super(LicenseManagerPane.this.ctx, name);
            this.component = component;
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Disabled only when the summary table is empty; no row selection is needed.
         */
        public String validate() {
        	// grey out the button if the table is empty
        	if(mdlLicSummary.getRowCount() == 0 ) {
        		return "fail";
        	}

        	return null;
        }

		@Override
        protected String getStatusMessage() {
            // Unlike the other actions, refresh supplies a status message for its progress
            // display.
            return resource.getString("msg_lic_progress_refresh");
        }

		@Override
		protected Object execute() {
            ctx.setInLicenseOperation(true);
            ctx.getAccess().getConfigurationAccess().refreshFeatureList();
            ctx.setInLicenseOperation(false);
            ctx.performCachedLogoutEvent();
            getLicenseSummary();
			return null;
		}
	}

	/**
	 * Checks in one checked-out feature of the selected record, the reverse of CheckOutAction.
	 */
	private class CheckInAction extends CCProgressAction implements Validator {
        protected Component component;

        public CheckInAction(Component component, String name) {
            super(LicenseManagerPane.this.ctx, name);
            this.component = component;
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Enabled only when the selected row has a feature that is checked out and not legacy. No
         * selection and no such feature both return "", which is non-null like the "fail" used
         * elsewhere.
         */
        public String validate() {
        	// grey out the button if no row is selected
        	int row = tblManagement.getSelectedRow();
        	if(row == -1 ) {
        		return "";
        	} else {
                int modelRow = tsManagement.modelIndex(row);
                LicenseRecordRow lrr = (LicenseRecordRow)mdlLicManagement.getObjectForRow(modelRow);
                
                Iterator itr = lrr.licFeatureEntries.iterator();
                CCSGFeatureInfoDTO fi = null;
                while( itr.hasNext() ){
                    fi = (CCSGFeatureInfoDTO)itr.next();
                    if (fi.isCheckedOut()&& !(fi.getCcsgFeature() instanceof CCSGLegacyFeatureDTO)) {
                    	return null;
                    } 
                }
                
                return "";
        	}
        }

		/**
		 * Checks in the first checked-out, non-legacy feature of the selected row, shows the
		 * result and stops. feature stays null when none qualifies.
		 */
		@Override
		protected Object execute() {
            int row = tblManagement.getSelectedRow();
            int modelRow = tsManagement.modelIndex(row);
            LicenseRecordRow lrr = (LicenseRecordRow)mdlLicManagement.getObjectForRow(modelRow);
            
            CCSGFeatureDTO feature = null;
            Iterator itr = lrr.licFeatureEntries.iterator();
            CCSGFeatureInfoDTO fi = null;
            while( itr.hasNext() ){
                fi = (CCSGFeatureInfoDTO)itr.next();
                if (!fi.isCheckedOut()|| fi.getCcsgFeature() instanceof CCSGLegacyFeatureDTO) {
                	continue;
                }
                
                feature = fi.getCcsgFeature();
                
                // check in the first CHECKED-OUT feature line
                ctx.setInLicenseOperation(true);
        		CheckinFeatureResultDTO retDTO = 
        			ctx.getAccess().getConfigurationAccess().checkinFeature(fi.getCcsgFeature());
            	if ( retDTO == CheckinFeatureResultDTO.INFO_SUCCESS) {
            		JOptionPane.showMessageDialog(
            				ctx.getOptionComponent(),
            				resource.getString("msg_lic_checkin_success"), 
            				resource.getString("btn_lic_manager_checkin"),
            				JOptionPane.INFORMATION_MESSAGE);
            	}
            	else if ( retDTO != null) {
			        String errorMsg = "";
        			// Each known check-in error has its own resource key, mostly given the
        			// feature's name; other codes fall to the internal-error message.
        			switch (retDTO) {
            		case ERR_FEATURE_NOT_CHECKED_OUT:
        					errorMsg = resource.getMessage("msg_lic_err_feature_not_checked_out", 
            	    					new Object[] {fi.getCcsgFeature().getFeatureName()});
            			break;
            		case ERR_CHECKIN_PUTS_BELOW_CAPACITY:
        					errorMsg = resource.getMessage("msg_lic_err_checkin_puts_below_capacity", 
            	    					new Object[] {fi.getCcsgFeature().getFeatureName()});              		
            			break;
            		case ERR_WSAPICONFIGS_EXISTING:
        					errorMsg = resource.getMessage("msg_lic_err_checkin_wsapi_with_clients", 
            	    					new Object[] {fi.getCcsgFeature().getFeatureName()});              		
            			break;
            		case ERR_DLXDEVICES_EXISTING:
        					errorMsg = resource.getMessage("msg_lic_err_checkin_dlx_with_lxdevices", 
            	    					new Object[] {fi.getCcsgFeature().getFeatureName()});              		
            			break;
            		case ERR_FEATURE_INVALID:
        					errorMsg = resource.getMessage("msg_lic_err_feature_invalid", 
            	    					new Object[] {fi.getCcsgFeature().getFeatureName()});
            			break;
            		case ERR_SERVER_UNREACHABLE: {			
        				errorMsg = resource.getString("msg_lic_err_server_unreachable");
        			} break;
    				case ERR_CANNOT_CHECKIN_STANDALONE_LICENSE_WHEN_RUNNING_AS_CLUSTER: {			
    					errorMsg = resource.getMessage("msg_lic_err_cannot_checkin_standalone_license_when_running_as_cluster", 
    							new Object[] {fi.getCcsgFeature().getFeatureName()});
    				} break;
            		default:
        				errorMsg = resource.getMessage("msg_lic_err_internal_error", 
            					new Object[] {fi.getCcsgFeature().getFeatureName()});
            		}
        			
        			GUIUtils.createMessageDialog(errorMsg,
        	            JOptionPane.ERROR_MESSAGE, ctx).show();

            	}
            	else {
    				GUIUtils.createMessageDialog(resource.getMessage("msg_lic_err_internal_error", 
        					new Object[] {fi.getCcsgFeature().getFeatureName()}),
        	            JOptionPane.ERROR_MESSAGE, ctx).show();        		
            	}
                break;
            }
            ctx.setInLicenseOperation(false);
            ctx.performCachedLogoutEvent();
            getLicenseSummary();
            // A WSAPI check-in refreshes the license summary and the menu. A DLX check-in
            // refreshes the summary and the device cache's appliance type, where a DLX check-out
            // refreshes the main pane.
            if (feature != null && feature.getFeatureName().contains("WSAPI")) {
            	ctx.refreshLicenseSummary();
            	ctx.getMenu().update();
            }
            if (feature != null && feature.getFeatureName().contains("DLX")) {
            	ctx.refreshLicenseSummary();
            	ctx.getDevicesPortsCache().refreshApplianceType();
            }
			return null;
		}

        @Override
        protected String getStatusMessage() {
            return null;
        }

	}
		
	/**
	 * Removes the license file of the given feature on the server and tells the user the
	 * outcome, as the add, check-out and check-in actions do.
	 */
	private void removeLicenseFile(CCSGFeatureDTO feature) {
		RemoveLicenseFileResultDTO retDTO = ctx.getAccess().getConfigurationAccess().removeLicense(feature);
		// A successful removal shows an information dialog and returns early, so only failures
		// reach the error mapping below.
		if (retDTO == RemoveLicenseFileResultDTO.INFO_SUCCESS) {
			JOptionPane.showMessageDialog(
					ctx.getOptionComponent(),
					resource.getString("msg_lic_remove_success"), 
					resource.getString("btn_lic_manager_remove"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String errorMsg;
		if (retDTO == RemoveLicenseFileResultDTO.ERR_FEATURES_CHECKED_OUT) {
			errorMsg = resource.getMessage("msg_lic_err_features_checked_out", new Object[] {feature.getFeatureName()});
		} else if (retDTO == RemoveLicenseFileResultDTO.ERR_NOSUCH_FILE) {
			errorMsg = resource.getMessage("msg_lic_err_nosuch_file", new Object[] {feature.getFeatureName()});
		} else if (retDTO == RemoveLicenseFileResultDTO.ERR_DELETE_FROM_BACKUP) {
			errorMsg = resource.getMessage("msg_lic_err_delete_from_backup", new Object[] {feature.getFeatureName()});
		} else if (retDTO == RemoveLicenseFileResultDTO.ERR_CANNOT_REMOVE_STANDALONE_LICENSE_WHEN_RUNNING_AS_CLUSTER) {
			errorMsg = resource.getMessage("msg_lic_err_cannot_remove_standalone_license_when_running_as_cluster", new Object[] {feature.getFeatureName()});
		} else if (retDTO == RemoveLicenseFileResultDTO.ERR_SERVER_UNREACHABLE) {
			errorMsg = resource.getString("msg_lic_err_server_unreachable");
		} else {
			errorMsg = resource.getMessage("msg_lic_err_internal_error", new Object[] {feature.getFeatureName()});
		}
		GUIUtils.createMessageDialog(errorMsg,
	            JOptionPane.ERROR_MESSAGE, ctx).show();
	}

	/**
	 * Opens a single-file chooser in the working directory and returns the chosen file, or null if
	 * the user cancels or the dialog fails.
	 */
	private File selectFile() {
		JFileChooser chooser = new JFileChooser("./");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		FileFilter ff = new FileFilter() {

			@Override
			public boolean accept(File file) {
				// The filter returns true for directories and for every file alike, so no file
				// type is filtered out.
				if (file.isDirectory()) {
					return true;
				}
				// accept any file
				return true;
			}

			@Override
			public String getDescription() {
				return "";
			}

		};
		chooser.setFileFilter(ff);

        int state = chooser.showOpenDialog(ctx.getOptionComponent());
        // Any result other than approve, such as cancel or an error, returns null.
        if (state != JFileChooser.APPROVE_OPTION) {
            return null;
        }

        return chooser.getSelectedFile();
	}

    @Override
    public void eventReceived(CCEvent ev) {
        // Every other event type is ignored; a license summary update reloads the whole pane from
        // the server.
        if (ev instanceof LicSummaryUpdatedEvent) {
            getLicenseSummary();
        }
    }


}
