/*
 * Shows PowerControlOperation values in a list as localized labels, looked up in the resource
 * bundle taken from the context at construction. Each of the five listed operations maps to its
 * own cmb_power key. Null values, values that are not operations, and operations not listed all
 * get an empty label.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class PowerOperationListCellRenerer extends DefaultListCellRenderer {

	private CCResourceBundle resource;
	
	public PowerOperationListCellRenerer(CCContext ctx) {
		resource = ctx.getResourceBundle();
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object obj, int index, boolean isSelected, boolean cellHasFocus) {

		String 	txt = "";
		
		if (obj instanceof PowerControlOperation) {
			// Each constant is tested with equals in turn; for example POWER_CYCLE resolves to the
			// text stored under cmb_power_cycle.
			if (PowerControlOperation.POWER_ON.equals(obj)) {
				txt = resource.getString("cmb_power_on");
			}
			else if (PowerControlOperation.POWER_OFF.equals(obj)) {
				txt = resource.getString("cmb_power_off");
			}
			else if (PowerControlOperation.POWER_CYCLE.equals(obj)) {
				txt = resource.getString("cmb_power_cycle");
			}
			else if (PowerControlOperation.POWER_GRACEFUL_OFF.equals(obj)) {
				txt = resource.getString("cmb_power_graceful_off");
			}
			else if (PowerControlOperation.POWER_SUSPEND.equals(obj)) {
				txt = resource.getString("cmb_power_suspend");
			}
		}
				
		return super.getListCellRendererComponent(list, txt, index, isSelected, cellHasFocus);
	}

}
