/*
 * The same read-only device table as DeviceTableModel, with five columns: an IPv6 column is
 * inserted at index 3, and the ports-configured column moves to index 4. Rows come from a raw list
 * of DeviceProperties read by index, and headers and yes/no texts come from the resource bundle.
 * The model starts empty. setDeviceProperties replaces the list reference without firing any table
 * change event.
 */
package com.cydavik.cc.ui.panes.common;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.guidedsetup.DeviceProperties;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DeviceV6TableModel extends AbstractTableModel {
	
	private CCResourceBundle resource;
	
	/**
	 * A raw list; getValueAt casts each element to DeviceProperties, so any other element type
	 * throws ClassCastException.
	 */
	private List lstDeviceProperties;
	
	public DeviceV6TableModel(CCContext ctx) {
		resource = ctx.getResourceBundle();		
		lstDeviceProperties = new ArrayList();
	}

	@Override
	public int getRowCount() {
		return lstDeviceProperties.size();
	}

	@Override
	public int getColumnCount() {
		// Must match the cases 0 to 4 in getColumnName and getValueAt.
		return 5;
	}

	public String  getColumnName(int column) {
		switch (column) {
		case 0:
			return resource.getString("th_guided_setup_device_type");
		case 1:
			return resource.getString("th_guided_setup_device_name");
		case 2:
			return resource.getString("th_guided_setup_ip_hostname");
		case 3:
			return resource.getString("th_guided_setup_ipaddress_v6");
		case 4:
			return resource.getString("th_guided_setup_all_ports_configured");
		}
		
		// Any index outside 0 to 4 gives a null header.
		return null;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		DeviceProperties deviceProperties = (DeviceProperties) lstDeviceProperties.get(rowIndex);
		
		switch (columnIndex) {
		case 0:
			return deviceProperties.getType();
		case 1:
			return deviceProperties.getName();
		case 2:
			return deviceProperties.getIP();
		case 3:
			return deviceProperties.getIPv6();
		case 4:
			// Shown as the localized btn_yes or btn_no text.
			if(deviceProperties.isPortsConfigured()) 
				return resource.getString("btn_yes");
			else return resource.getString("btn_no");
		}
		
		return null;
	}

	public void setDeviceProperties(List lstDeviceProperties) {
		
		// Stored by reference and not copied. A null list makes getRowCount throw a
		// NullPointerException.
		this.lstDeviceProperties = lstDeviceProperties;
	}

	
}
