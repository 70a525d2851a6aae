/*
 * Builds the table-cell text for an interface mapping: the appliance type name plus " : " when one
 * is set, then the interface short name. Other objects use toString, and null gives an empty cell.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class InterfaceToPortAndApplianceMappingTableCellRenderer extends
		DefaultTableCellRenderer {

	private static final long serialVersionUID = 2546896876943850622L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object obj,
			boolean sel, boolean hasFocus, int row, int column) {
		
		// The capacity of 30 is only the starting size; the buffer grows to fit longer names.
		StringBuffer txt = new StringBuffer(30);
		
		if (obj instanceof InterfaceToPortAndApplianceMapping) {
			InterfaceToPortAndApplianceMapping map = (InterfaceToPortAndApplianceMapping) obj;
			if (map.getApplianceType()!=null) {
				txt.append(map.getApplianceType().getName());
				txt.append(" : ");
			}
			txt.append(map.getInterfaceType().getInterfaceShortName());
		} else if (obj!=null){
			txt.append(obj.toString());
		}
		
		return super.getTableCellRendererComponent(table, txt.toString(), sel, hasFocus, row, column);
	}

}
