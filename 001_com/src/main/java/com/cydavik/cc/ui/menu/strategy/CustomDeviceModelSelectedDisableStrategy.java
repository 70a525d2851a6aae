package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.ui.CCContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This menu invoker will disable the menu option if the device's model is one of the optional parameters.
 * 
 * Different individual or multiple models can be passed as parameters (param #2) 
 * 
 */
public class CustomDeviceModelSelectedDisableStrategy extends DefaultMenuStrategy {

	private static final String PARAM_TYPE = "model";

	private List allowedDeviceModels = new ArrayList();
	
	public CustomDeviceModelSelectedDisableStrategy(CCContext ctx) {
		super(ctx);
	}

	/**
	 * Each "model" parameter adds one entry, so several models can be listed. A selected device
	 * matching any of them is disabled.
	 */
	public void setParameter(String name, String value) {
		if (PARAM_TYPE.equals(name)) {
			allowedDeviceModels.add(value);
		}
		
	}

	/**
	 * Check if the selected device is in allowedDeviceModels. If it is, return false.
	 * Otherwise, return true.
	 * 
	 */
	public boolean shouldEnable() {
		Appliance device = ctx.getMainPane().getSelectedDevice();
		
		String model = null;
		// With no selected device, the item is disabled.
		if (device == null) {
			return false;
		} 
		
		// Only DominionKX2 devices have a model read. Other devices keep null, match no entry and
		// stay enabled.
		if(device instanceof DominionKX2) {
			model = ((DominionKX2)device).getModel();
		}
		for (Iterator ite = allowedDeviceModels.iterator();ite.hasNext();) {
			if (((String)ite.next()).equals(model)) {
				return false;
			}
		}

		return true;
	}

}
