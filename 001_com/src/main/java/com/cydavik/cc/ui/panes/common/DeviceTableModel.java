/*
 * A read-only table model over a raw list of DeviceProperties, with four columns: type, name, IP
 * or hostname, and a localized yes/no for whether all ports are configured. Headers and yes/no
 * texts come from the context's resource bundle. The model starts empty. setDeviceProperties swaps
 * the list reference without firing change events, so a table showing this model is not told about
 * the new rows.
 */
package com.cydavik.cc.ui.panes.common;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.guidedsetup.DeviceProperties;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DeviceTableModel extends AbstractTableModel {
	
	private CCResourceBundle resource;
	
	/**
	 * A raw list; getValueAt casts each element to DeviceProperties, so any other element type
	 * throws ClassCastException there.
	 */
	private List lstDeviceProperties;
	
	public DeviceTableModel(CCContext ctx) {
		resource = ctx.getResourceBundle();
		
		lstDeviceProperties = new ArrayList();
	}

	@Override
	public int getRowCount() {
		return lstDeviceProperties.size();
	}

	@Override
	public int getColumnCount() {
		// Must match the column cases 0 to 3 in getColumnName and getValueAt.
		return 4;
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
			return resource.getString("th_guided_setup_all_ports_configured");
		}
		
		// Any index outside 0 to 3 gives a null header.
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
			// The boolean is shown as the localized btn_yes or btn_no text, not as a checkbox
			// value.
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
