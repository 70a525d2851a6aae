/*
 * Renders appliances in a list by name, adding their type in parentheses when a type map is
 * supplied. Null shows as blank and other values use toString. The text is then styled by the
 * standard list renderer.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;

import java.awt.Component;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ApplianceListCellRenderer extends DefaultListCellRenderer {
    /** The appliance to appliance type mapping. */
	private Map applianceTypes = null;
    
	/**
	 * Without a map, only appliance names are shown.
	 */
	public ApplianceListCellRenderer() {
		
	}
	/**
	 * The map is kept by reference, so later changes to it show up on the next repaint.
	 */
	public ApplianceListCellRenderer(Map applianceTypes) {
		this.applianceTypes = applianceTypes;
	}
    
	@Override
	public Component getListCellRendererComponent(JList list,
			Object obj,
			int row,
			boolean sel,
			boolean hasFocus) {
		
		// Null input leaves this buffer empty, so null renders as blank text.
		StringBuffer txt=new StringBuffer(30);		
		
		if (obj instanceof Appliance) {
			txt.append(((Appliance)obj).getName());
			
			if(applianceTypes != null) {
				// The lookup is keyed by the Appliance itself; a missing entry or a null type
				// leaves the bare name. For example, an appliance "router" typed "Gateway" shows
				// as "router (Gateway)".
				ApplianceType type = (ApplianceType) applianceTypes.get((Appliance) obj);				
				if(type != null) {
					txt.append(" (").append(type.getName()).append(")"); //$NON-NLS-1$
				}
			}
			
		} else if (obj != null) {
			txt.append(obj.toString());
		}
		
		return super.getListCellRendererComponent(list, 
				txt.toString(), 
				row, sel, hasFocus);
	}
}
