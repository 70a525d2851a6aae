/*
 * Loads the cross-product compatibility matrix from the appliance access layer and shows it as a
 * firmware table and an application table. initComponents builds the layout in a single GridBag
 * column, rows 1 to 7, and must run before postExecute, because it creates the firmware model and
 * both tables. execute fetches the command result. postExecute filters the firmware items into the
 * pane's list, which the firmware model reads directly. It then installs a new software model
 * built from the same result and sizes both tables to their row counts.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetCrossProductCompabilityMatrixCommandResult;
import com.cydavik.cc.bl.objects.dto.appliance.CrossProductFirmwareCompabilityMatrix;
import com.cydavik.cc.bl.objects.dto.application.CrossProductSoftwareCompabilityMatrix;
import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseSummaryDTO;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.JLink;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.groupheader.ColumnGroup;
import com.cydavik.cc.ui.utils.groupheader.GroupableTableHeader;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class CrossCompatibilityMatrixPane extends CCActionPane {

	private JTable tblFirmwareMatrix;
	private JTable tblSoftwareMatrix;
	/**
	 * Filtered firmware rows, replaced on each postExecute; while null the firmware model reports
	 * zero rows.
	 */
	private List lstCompabilityItems;
	private FirmwareCompabilityMatrixTableModel firmwareCompabilityMatrixTableModel;
	
	public CrossCompatibilityMatrixPane(CCContext ctx) {
		super(ctx);
		putClientProperty("help_page", "crossCompatibilityMatrix.html");
	}

	@Override
	public void initComponents() {
		firmwareCompabilityMatrixTableModel = new FirmwareCompabilityMatrixTableModel();
		tblFirmwareMatrix = new CCTable(firmwareCompabilityMatrixTableModel);
		tblFirmwareMatrix.putClientProperty("help_page", "crossCompatibilityMatrix.html#deviceTable");
		
		JTableHeader tblHdrFirmwareMatrix = tblFirmwareMatrix.getTableHeader();
		
		tblHdrFirmwareMatrix.setFont(tblHdrFirmwareMatrix.getFont().deriveFont(Font.BOLD));

		JScrollPane jspFirmwareMatrix = new JScrollPane(tblFirmwareMatrix); 
							
		JLabel lblDevice = new JLabel(resource.getString("fld_device"));
		
		
		// The groupable header spans columns 1 and 2 with one group title above them; it is
		// installed in place of the table's default header.
		GroupableTableHeader header = new GroupableTableHeader(tblFirmwareMatrix.getColumnModel());
		header.setFont(tblHdrFirmwareMatrix.getFont().deriveFont(Font.BOLD));
		
        TableColumnModel columns = tblFirmwareMatrix.getColumnModel();
        
        ColumnGroup columnGroup = new ColumnGroup(resource.getString("fld_firmware_versions"));
        columnGroup.add(columns.getColumn(1));
        columnGroup.add(columns.getColumn(2));
        header.addGroup( columnGroup );
        header.setDepth(1);
        
        tblFirmwareMatrix.setTableHeader(header);
		
		lblDevice.setFont(lblDevice.getFont().deriveFont(Font.BOLD));
		// Components go down rows 1 to 7 of column 0: the device label, the firmware table, the
		// application label, the software table, the online note, the link and the buttons.
		add(lblDevice, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		add(jspFirmwareMatrix, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		// Starts with no model; postExecute sets one once the result has arrived.
		tblSoftwareMatrix = new CCTable();
		tblSoftwareMatrix.putClientProperty("help_page", "crossCompatibilityMatrix.html#softwareTable");
		JTableHeader tblHdrSoftwareMatrix = tblSoftwareMatrix.getTableHeader();
		tblHdrSoftwareMatrix.setFont(tblHdrSoftwareMatrix.getFont().deriveFont(Font.BOLD));

		JScrollPane jspSoftwareMatrix = new JScrollPane(tblSoftwareMatrix);	
		
		JLabel lblApplication = new JLabel(resource.getString("fld_application"));
		lblApplication.setFont(lblApplication.getFont().deriveFont(Font.BOLD));
		add(lblApplication, new GridBagConstraints(0, 3, 1, 1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(22, 2, 2, 2), 0, 0));
		
		add(jspSoftwareMatrix, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		add(new JLabel(resource.getString("lbl_cross_compatibility_matrix_online")),
			new GridBagConstraints(0, 5, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(18, 2, 2, 2), 0, 0));
		
		JLink crossMatrixLink = new JLink(resource.getString("url_cross_product_comptibility_matrix_name"));
		crossMatrixLink.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				try {
					// Opens the target URL in a new window; an IOException is only printed, so the
					// user sees no error.
					ctx.openWindowWithURL(resource.getString("url_cross_product_comptibility_matrix_target"),
							"_blank");
				} catch (IOException exc) {
					exc.printStackTrace();
				}
			}
		});
		crossMatrixLink.putClientProperty("help_page", "crossCompatibilityMatrix.html#crossMatrixLink");
		
		add(crossMatrixLink, new GridBagConstraints(0, 6, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(12, 2, 12, 2), 0, 0));
		
		JButton btnCancel = new JButton(new HideAction(this, resource.getString("btn_cancel")));
		btnCancel.putClientProperty("help_page", "crossCompatibilityMatrix.html#closeButton");
		JPanel pnlButtons = GUIUtils.constructButtonsPane( new Object[]{ btnCancel}, false);
		
		// The only vertical weight of 1.0 sits on this row, so extra height goes here and the
		// buttons sit at the bottom right.
		add(pnlButtons, new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE, new Insets(2, 0, 4, 5), 0, 0));
	}

	@Override
	public String getTitle() {
		return resource.getString("main_cross_compatibility_matrix");
	}

	@Override
	protected Object execute() {
		// The returned command result is handed to postExecute.
		return ctx.getAccess().getApplianceAccess().getCrossProductCompabilityMatrix(); 
	}

	@Override
	protected void postExecute(Object obj) {
		
		// A null result shows the server error message and returns before shouldShowPanel is set.
		if (obj == null) {
			GUIUtils.showServerErrorMessage(ctx);
			return;
		}
		
		GetCrossProductCompabilityMatrixCommandResult compabilityMatrixCommandResult = (GetCrossProductCompabilityMatrixCommandResult) obj;
		CrossProductFirmwareCompabilityMatrix firmwareCompabilityMatrix = compabilityMatrixCommandResult.getFirmwareMatrix();
		CrossProductSoftwareCompabilityMatrix softwareCompabilityMatrix = compabilityMatrixCommandResult.getSoftwareMatrix();
		
		List allCompabilityItems = firmwareCompabilityMatrix.getCompabilityItems();
		lstCompabilityItems = new ArrayList();
		
		// A missing license summary counts the same as LX not being activated.
		boolean isLxLicenseActived = false;
		LicenseSummaryDTO licSumInfo = ctx.getLicenseSummary();
		if(licSumInfo != null) {
			if(licSumInfo.isDominionLXActivated())
				isLxLicenseActived = true;
		}
		
		// LX entries are always hidden, LX2 entries only without an activated LX license
		Iterator ite = allCompabilityItems.iterator();
		while(ite.hasNext()){
			CrossProductFirmwareCompabilityMatrix.CompabilityItem item = (CrossProductFirmwareCompabilityMatrix.CompabilityItem)ite.next();
			// Null items and items with no device type are dropped, so the equals calls below
			// never run on null.
			if(item == null || item.getDeviceType() == null) {
				continue;
					
			}
			String deviceType = item.getDeviceType();
			if(deviceType.equals("Dominion LX")
				|| (!isLxLicenseActived
					&& deviceType.equals("Dominion LX2"))){
				continue;
			}
			lstCompabilityItems.add(item);
		}
		
		// Fired after the list is rebuilt, because the model holds no data of its own and reads
		// lstCompabilityItems on each call.
		firmwareCompabilityMatrixTableModel.fireTableDataChanged();
		
		// Each result gets a new software model, so earlier rows are never merged with the new
		// ones.
		SoftwareCompabilityMatrixTableModel softwareCompabilityMatrixTableModel = new SoftwareCompabilityMatrixTableModel(softwareCompabilityMatrix);		
		tblSoftwareMatrix.setModel(softwareCompabilityMatrixTableModel);
		softwareCompabilityMatrixTableModel.fireTableDataChanged();
		
		// Viewport height is row count times row height, e.g. 4 rows of 16 pixels give 64 pixels,
		// so the table shows every row without a vertical scrollbar; width is kept as it was.
		tblFirmwareMatrix.setPreferredScrollableViewportSize(new Dimension(
				(int) tblFirmwareMatrix.getPreferredScrollableViewportSize().getWidth(),
				(tblFirmwareMatrix.getRowCount() * tblFirmwareMatrix.getRowHeight())));
		tblSoftwareMatrix.setPreferredScrollableViewportSize(new Dimension(
				(int) tblSoftwareMatrix.getPreferredScrollableViewportSize().getWidth(),
				(tblSoftwareMatrix.getRowCount() * tblSoftwareMatrix.getRowHeight())));
		
		// Set before calling the superclass postExecute.
		shouldShowPanel = true;
		super.postExecute(obj);
	}
	
	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_load_firmware_matrix");
	}

	public void actionPerformed(ActionEvent ae) {
		
	}

	/**
	 * Has no list of its own; it reads the outer pane's filtered list.
	 */
	private class FirmwareCompabilityMatrixTableModel extends AbstractTableModel {
		
		public FirmwareCompabilityMatrixTableModel() {
			
		}
		
		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return resource.getString("fld_compatibility_matrix_device_type");
			case 1:
				return resource.getString("fld_current_firmware");
			case 2:
				return resource.getString("fld_previous_firmware");
			}
			return "";
		}

		@Override
		public int getRowCount() {
			if (lstCompabilityItems == null)
				return 0;
			return lstCompabilityItems.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Out-of-range requests and a missing list give an empty string rather than an
			// exception.
			if (lstCompabilityItems == null || lstCompabilityItems.size() < rowIndex) {
				return "";
			}
			CrossProductFirmwareCompabilityMatrix.CompabilityItem compabilityItem = 
					(CrossProductFirmwareCompabilityMatrix.CompabilityItem)lstCompabilityItems.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return compabilityItem.getDeviceType();
			case 1:
				// Column 1 is titled "current" and shows getMaxFirmwareVersion, the newest. Column 2,
				// titled "previous", shows getMinFirmwareVersion.
				return compabilityItem.getMaxFirmwareVersion();
			case 2:
				return compabilityItem.getMinFirmwareVersion();
			}
			return "";
		}
	}
	
	private class SoftwareCompabilityMatrixTableModel extends AbstractTableModel {

		/**
		 * Shadows the outer pane's field of the same name; this one holds the unfiltered
		 * application items.
		 */
		private List lstCompabilityItems;
		
		public SoftwareCompabilityMatrixTableModel(CrossProductSoftwareCompabilityMatrix softwareCompabilityMatrix) {
			lstCompabilityItems = softwareCompabilityMatrix.getCompabilityItems();
		}
		
		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return resource.getString("fld_compatibility_matrix_application_name");
			case 1:
				return resource.getString("fld_compatibility_matrix_version");
			}
			return "";
		}

		@Override
		public int getRowCount() {
			return this.lstCompabilityItems.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			CrossProductSoftwareCompabilityMatrix.CompabilityItem compabilityItem = 
					(CrossProductSoftwareCompabilityMatrix.CompabilityItem)lstCompabilityItems.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return compabilityItem.getApplicationName();
			case 1:
				return compabilityItem.getApplicationVersion();
			}
			return "";
		}
	}
	
	/**
	 * Returns the constant 1; every component added in initComponents sits at gridx 0.
	 */
	public int getColumnsCount() {
		return 1;
	}
	
}
