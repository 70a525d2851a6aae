/*
 * Renders port keys in a list by looking up the port name, and the name of its associated port, in
 * the shared ports cache. Null shows as blank, and other values use toString.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.main.services.AppliancePortsCache;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class AssociablePortListCellRenderer extends DefaultListCellRenderer {
	
	/**
	 * Must be non-null whenever a PortPK is rendered, since it is dereferenced without a check.
	 */
	private AppliancePortsCache devicePortsCache;
	
	public AssociablePortListCellRenderer(AppliancePortsCache devicePortsCache) {
		this.devicePortsCache = devicePortsCache;
	}
	
	@Override
	public Component getListCellRendererComponent(JList list,
			Object obj,
			int row,
			boolean sel,
			boolean hasFocus) {
		
		String txt=null;
		
		if (obj==null) {
			txt = ""; 
		} else if (obj instanceof PortPK) { 
			PortPK portPK = (PortPK)obj;
			
			String portName=null;
			
			portName = devicePortsCache.getPortName(portPK);
			String assocPortName = devicePortsCache.getAssocPortName(portPK);
			
			// No associated port leaves the bare name; otherwise, for example, "Port1 (Port7)".
			if (assocPortName==null) {
				txt = portName;
			} else {
				txt = portName + " (" + assocPortName + ")"; 
			}
			
		} else {
			txt = obj.toString();
		}
		
		return super.getListCellRendererComponent(list, txt, row, sel, hasFocus);
	}
}
