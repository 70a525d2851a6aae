/*
 * Serves a read-only, five-column Swing table of license server entries with no column headers.
 * Each row is one LicenseServerInfoDTO. getValueAt chooses each column's content by checking
 * whether the entry is a HostedLicenseServerInfoDTO: hosted entries get the server label, address
 * and port, and other entries get the local label, comments and an empty port. It also turns the
 * status into an ok or error message. Rows arrive through setLicenseServerInfo, and copyModel
 * builds a separate model holding the same entries.
 */
package com.cydavik.cc.ui.panes.setup.license;

import com.cydavik.cc.bl.objects.dto.configuration.license.HostedLicenseServerInfoDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseServerInfoDTO;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class LicenseSummaryTableModel extends AbstractTableModel {
	
	private CCContext ctx;	
	private CCResourceBundle resource;
	/**
	 * Elements are cast to LicenseServerInfoDTO when read; the field can become null through
	 * setLicenseServerInfo, and getRowCount reports that as zero rows.
	 */
	private ArrayList licenseRecords;
	private int firstRecordId = -1;
	private int position;
	private boolean hasNext;
	private int itemsCount;
	private String loggerName;


	public LicenseSummaryTableModel(CCContext ctx, String loggerName) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.loggerName = loggerName;
		licenseRecords = new ArrayList();
	}

	
	public void clear() {
		// Neither this method nor setLicenseServerInfo fires a table event, so a view shows the
		// change only after the caller notifies it.
		licenseRecords.clear();
		hasNext = false;
	}

	/**
	 * Replaces the current records with the specified license server entries.
	 * 
	 * @param LicServerInfo List with LicenseServerInfoDTO objects.
	 */
	public void setLicenseServerInfo(ArrayList LicServerInfo) {
		// The caller's list is kept as is, not copied, so later changes the caller makes to that
		// list alter the table's rows.
		licenseRecords = LicServerInfo;
	}
	
	public int getColumnCount() {
		return 5;
	}

	
	public int getRowCount() {
		if (licenseRecords == null) {
			return 0;
		}
		return licenseRecords.size();
	}

	
	public Object getValueAt(int row, int col) {
		// A row index at or past the list size fails in ArrayList.get.
		LicenseServerInfoDTO info = (LicenseServerInfoDTO)licenseRecords.get(row);
		switch (col) {
		case 0:
			if (info instanceof HostedLicenseServerInfoDTO)
				return resource.getString("msg_lic_summary_server");
			else
				return resource.getString("msg_lic_summary_local");
		case 1:
			if (info instanceof HostedLicenseServerInfoDTO)
				return ((HostedLicenseServerInfoDTO)info).getServerAddress();
			else
				return info.getComments();
			
		case 2:
			return info.getHostId();
		case 3:
			// Only hosted entries have a port; local entries yield null, which a default renderer
			// shows as an empty cell.
			if (info instanceof HostedLicenseServerInfoDTO)
				return ((HostedLicenseServerInfoDTO)info).getPortNo();
			else
				return null;
			
		case 4:
			// Any status other than OPERATIONAL, including null, shows the error message.
			if (info.getLicenseServerStatus() == LicenseServerInfoDTO.LicenseServerStatus.OPERATIONAL)
				return resource.getString("msg_lic_summary_ok");
			else
				return resource.getString("msg_lic_summary_error");
			}
		// Column indexes outside 0 to 4 produce null.
		return null;
	}
	
	public Class getColumnClass(int columnIndex) {
		return super.getColumnClass(columnIndex);
	}
	
	public boolean isCellEditable(int row, int col) {
		return false;
	}


	public Object getObjectForRow(int row) {
		return licenseRecords.get(row);
	}


	/**
	 * This count is independent of getRowCount and only holds what setItemsCount last stored.
	 */
	public int getItemsCount() {
		return this.itemsCount;
	}
	
	public void setItemsCount(int itemsCount) {
		this.itemsCount = itemsCount;
	}
	
	public LicenseSummaryTableModel copyModel() {
		LicenseSummaryTableModel newModel = new LicenseSummaryTableModel(ctx, loggerName);
		
		newModel.hasNext = this.hasNext;
		newModel.resource = this.resource;
		newModel.firstRecordId = this.firstRecordId;
		// The copy gets its own list filled with the same DTO objects, so clearing one model
		// leaves the other's rows in place.
		newModel.licenseRecords.addAll(this.licenseRecords);
		
		return newModel;
	}


	/*
	 * Column headers are not shown for this table.
	 */
	@Override
	public String getColumnName(int col) {
		return null;
	}	
}
