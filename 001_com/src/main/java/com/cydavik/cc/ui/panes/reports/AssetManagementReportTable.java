/*
 * Shows device records for the asset management report in a sortable Swing table. The constructor
 * reads the session's IPv6 flag once. It picks either a six-column model or an eight-column model
 * that splits the address into host name, IPv4 and IPv6 columns. That model is wrapped in a
 * TableSorter, which becomes the table's own model, so row indices seen by the view must be mapped
 * back through the sorter before they reach the device list. setData replaces the list held by the
 * inner model and fires a change. prepareRenderer colours cells red, with explanatory tooltips,
 * from per-row flags.
 */
package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.reports.AssetManagementPane.DeviceData;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.CCTable;
import com.cydavik.cc.ui.utils.table.AllowHistoryTable;
import com.cydavik.cc.ui.utils.table.TableSorter;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

public class AssetManagementReportTable extends CCTable  implements AllowHistoryTable {
	
	private CCContext ctx;
	private CCResourceBundle resource;
	
	/**
	 * Unsorted model that owns the device list; getData, getRecords, getObjectForRow and
	 * prepareRenderer all read through it rather than through the sorter.
	 */
	private AssetManagementReportTableModel realModel;
	private TableSorter sorter;
	
	public AssetManagementReportTable(CCContext ctx) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();

		boolean v6Enabled = ctx.getAccess().getLoginSession().isIpv6Enabled();
		
		// The choice is fixed at construction; a later change to the session flag does not swap
		// the model.
		realModel = v6Enabled ? new AssetManagementReportTableIPv6Model()
				: new AssetManagementReportTableModel();
		
		sorter = new TableSorter(realModel);
		setModel(sorter);		
		// Giving the sorter the header lets clicks on column titles change the sort order.
		sorter.setTableHeader(getTableHeader());
	}
	
	public Component prepareRenderer(TableCellRenderer renderer,int rowIndex, int vColIndex) {
		Component component;
		component = super.prepareRenderer(renderer,rowIndex,vColIndex);
		String colName = getColumnName(vColIndex);

		// The row index from the view is in sorted order, while the flag lookups below index the
		// unsorted list, so the row is translated first.
		int realRowIndex = sorter.modelIndex(rowIndex);
		boolean dirty = false;
		
		// JTable.getColumn looks the column up by identifier, here the localized header text,
		// which both models return for column 0.
		int nameCmnIdx = getColumn(resource.getString("th_device_name")).getModelIndex();
				
		// Branches compare by localized header text, so they work in either model although the
		// version column is at index 4 in one and 3 in the other.
		if (resource.getString("th_device_name").equals(colName)) {
			if (realModel.isApplianceUnavailable(realRowIndex) ) {
				component.setForeground(Color.red);
				((JComponent)component).setToolTipText((String) getValueAt(rowIndex, nameCmnIdx) + ": " + resource.getString("msg_report_appliance_unavailable"));
				dirty = true;
			} 
		}  else if (resource.getString("th_version").equals(colName) ) {
			if ( !realModel.isFirmwareSupported(realRowIndex) ) {
				component.setForeground(Color.red);
				((JComponent)component).setToolTipText((String) getValueAt(rowIndex, nameCmnIdx) + ": " + resource.getString("msg_report_firmware_not_supported"));
				dirty = true;
			}
		}
		
		// Swing reuses the same renderer component for many cells, so without resetting the
		// foreground and tooltip a red colour or warning tooltip would carry over to unrelated
		// cells.
		if ( !dirty){
			component.setForeground(getForeground());
			String cellContent = (String)getValueAt(rowIndex, vColIndex);
			
			((JComponent)component).setToolTipText(((cellContent != null) && (cellContent.trim().length() != 0)) 
					? cellContent 
							: null);
		}
		
		return component;
	}
	
	@Override
	public List getData() {
		// The ArrayList copy means callers can change the returned list without changing the rows
		// shown.
		return new ArrayList(realModel.getListDeviceData());
	}
	
	@SuppressWarnings("unchecked")
	public void setData(List lstData) {
		// A null or empty list leaves the table empty; the change event is fired in every case so
		// the view repaints.
		realModel.clear();
		if (lstData != null && !lstData.isEmpty())  
			realModel.addAll(lstData);
		realModel.fireTableDataChanged();
	}
	
	/**
	 * Counts every row in the model; the sorter only reorders, so this equals the visible row
	 * count.
	 */
	public int getDataSize(){
		return realModel.getRowCount();
	}
	
	private class AssetManagementReportTableModel extends ViewTableModel {
		
		/**
		 * Protected so the IPv6 subclass and the outer getRecords can read the list directly.
		 */
		protected List lstDeviceData;

		public AssetManagementReportTableModel(){
			lstDeviceData = new ArrayList();
		}

		public int getColumnCount() {
			return 6;
		}

		public int getRowCount() {
			if (lstDeviceData == null) return 0;
			return lstDeviceData.size();
		}

		public Object getValueAt(int row, int col) {
			DeviceData dd = (DeviceData) lstDeviceData.get(row);
			switch (col){
			case 0: return dd.getName();
			case 1:
				// Type and trimmed model are joined by one space, e.g. type "A" with model " 2 "
				// gives "A 2"; a blank or null model leaves the type alone.
				StringBuffer sbType = new StringBuffer(dd.getType());
				if (dd.getModel() != null && dd.getModel().trim().length() > 0){
					sbType.append(" ");
					sbType.append(dd.getModel().trim());
				}
				return sbType.toString();
			case 2: return dd.getEncryption();
			case 3: return dd.getIp();
			case 4: 
				// A null firmware value is shown as an empty cell instead of null.
				if(dd.getFirmware() != null){
					return dd.getFirmware();
				} else {
					return "";
				}
			case 5: return dd.getSerialNumber();
			default: break;
			}
			// Any column outside 0 to 5 yields null.
			return null;
		}

		public String getColumnName(int col) {
			switch (col){
			case 0: return resource.getString("th_device_name");
			case 1: return resource.getString("th_device_type");
			case 2: return resource.getString("th_encryption");
			case 3: return resource.getString("th_device_ip_hostname");
			case 4: return resource.getString("th_version");
			case 5: return resource.getString("th_serial_number");
			}
			return "";
		}

		@Override
		public Object getObjectForRow(int row) {
			return lstDeviceData.get(row);
		}

		
		@SuppressWarnings("unchecked")
		public void clear() {
			lstDeviceData.clear();	
		}
		
		@SuppressWarnings("unchecked")
		public void addAll(Collection coll) {
			lstDeviceData.addAll(coll);
		}
				
		public boolean isManagementStopped(int rowIndex){
			DeviceData dd = (DeviceData) lstDeviceData.get(rowIndex);
			// A null Boolean is treated as false.
			if ( dd.getIsManagementStopped() != null &&  dd.getIsManagementStopped() )  
				return true;
			return false;
		}
		
		public boolean isApplianceUnavailable(int rowIndex){
			DeviceData dd = (DeviceData) lstDeviceData.get(rowIndex);
			return dd.isAvailable();
		}
		
		public boolean isFirmwareSupported(int rowIndex) {
			DeviceData dd = (DeviceData) lstDeviceData.get(rowIndex);
			return dd.isFirmwareSupported();
		}
		
		/**
		 * Returns the live list, not a copy.
		 */
		public List getListDeviceData() {
			return lstDeviceData;
		}	
	}

	@SuppressWarnings("unchecked")
	private class AssetManagementReportTableIPv6Model extends AssetManagementReportTableModel {

		public int getColumnCount() {
			return 8;
		}
		
		public Object getValueAt(int row, int col) {
			DeviceData dd = (DeviceData) lstDeviceData.get(row);
			switch (col){
			case 0: return dd.getName();
			case 1:
				StringBuffer sbType = new StringBuffer(dd.getType());
				if (dd.getModel() != null && dd.getModel().trim().length() > 0){
					sbType.append(" ");
					sbType.append(dd.getModel().trim());
				}
				return sbType.toString();
			case 2:
				return dd.getEncryption();
			case 3:
				if (dd.getFirmware() != null)
					return dd.getFirmware();
				return "";
			case 4: return dd.getSerialNumber();
			case 5: return dd.getHostName();
			case 6: return dd.getIPv4Address();
			case 7: return dd.getIPv6Address();
			default: break;
			}
			return null;
		}

		public String getColumnName(int col) {
			switch (col){
			case 0: return resource.getString("th_device_name");
			case 1: return resource.getString("th_device_type");
			case 2: return resource.getString("th_encryption");
			case 3: return resource.getString("th_version");
			case 4: return resource.getString("th_serial_number");
			case 5: return resource.getString("th_device_hostname");
			case 6: return resource.getString("th_device_ip");
			case 7: return resource.getString("th_device_ipv6");
			}
			return "";
		}

	}
	


	
	public Collection getRecords() {
		// Unlike getData, this hands out the model's live list.
		return realModel.lstDeviceData;
	}
	
	public Object getObjectForRow(int row) {
		return realModel.getObjectForRow(row);
	}

	public void cancelSorting() {
		// Clearing first resets every column, then columns 0 and 1 are both given sorting status
		// 1.
		sorter.cancelSorting();
		sorter.setSortingStatus(0, 1);
		sorter.setSortingStatus(1, 1);
	}

	
}
