/*
 * Shows an interface mapping in a list as the appliance type's name and " : ", then the interface
 * short name; with no appliance type only the short name shows, and null becomes an empty string.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class InterfaceToPortAndApplianceMappingListCellRenderer extends
		DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object obj,
			int row, boolean sel, boolean hasFocus) {
		StringBuffer txt = new StringBuffer(30);
		
		if (obj instanceof InterfaceToPortAndApplianceMapping) {
			InterfaceToPortAndApplianceMapping map = (InterfaceToPortAndApplianceMapping) obj;
			if (map.getApplianceType()!=null) {
				txt.append(map.getApplianceType().getName());
				txt.append(" : ");
			}
			// The interface type must be non-null here; appliance "X" and interface "eth" render
			// as "X : eth".
			txt.append(map.getInterfaceType().getInterfaceShortName());
		} else if (obj!=null){
			txt.append(obj.toString());
		}
		
		return super.getListCellRendererComponent(list, txt.toString() , row, sel, hasFocus);
	}
}
