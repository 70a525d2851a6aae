/*
 * Orders interface-to-port mappings by a label that joins the appliance type name, when one is
 * present, with the interface short name. The labels are compared with HierComparator.
 */
package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;

public class InterfaceToPortAndApplianceMappingComparator extends CCComparator {

	public InterfaceToPortAndApplianceMappingComparator(int mode) {
		super(HierComparator.getInstance());
	}

	@Override
	protected String getValueForObject(Object obj) {
		StringBuffer txt = new StringBuffer( 30 );
		InterfaceToPortAndApplianceMapping mapping = (InterfaceToPortAndApplianceMapping)obj;
		// With an appliance type named X and interface eth0 the label is "X : eth0". Without a
		// type the label is just "eth0".
		if ( mapping.getApplianceType() != null ){
			txt.append(mapping.getApplianceType().getName());
			txt.append(" : ");
		}
		txt.append(mapping.getInterfaceType().getInterfaceShortName());
		return txt.toString();
	}

}
