/*
 * Enables the menu entry only when a device is selected whose key class is, or extends, one of the
 * types configured through setParameter. Types are loaded by class name, so parameters must be set
 * before the first check.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The menu option is enabled if an object of the given type is selected in the
 * main pane.
 *
 */
public class DeviceTypeSelectedEnableStrategy extends DefaultMenuStrategy {

	private static final String PARAM_TYPE = "type";
	
	/**
	 * Stays empty until a "type" parameter loads; while it is empty the entry is never enabled.
	 */
	private List allowedDeviceTypes = new ArrayList();
	
	public DeviceTypeSelectedEnableStrategy(CCContext ctx) {
		super(ctx);
	}

	/*
	 * @see com.cydavik.cc.ui.menu.strategy.DefaultMenuStrategy#setParameter(java.lang.String, java.lang.String)
	 */
	@Override
	public void setParameter(String name, String value) {
		if (PARAM_TYPE.equals(name)){
			try {
				// Uses this class's loader; a name it can't find is logged at debug level and
				// skipped.
				Class typeClazz = this.getClass().getClassLoader().loadClass(value);
				allowedDeviceTypes.add(typeClazz);
			} catch (ClassNotFoundException e) {
				ctx.getLog().debug(e);
			}
		}
	}
	
	/*
	 * @see com.cydavik.cc.ui.menu.strategy.DefaultMenuStrategy#shouldEnable()
	 */
	@Override
	public boolean shouldEnable(){
		
		AppliancePK devicePk = ctx.getMainPane().getDevicesPane().getSelectedDevicePk();
		if (devicePk==null) return false;
		
		Iterator ite = allowedDeviceTypes.iterator();
		while(ite.hasNext()){
			Class typeClazz = (Class)ite.next();
			if(typeClazz.isAssignableFrom(devicePk.getClass())){
				return true;
			}
		}
		
		return false;
	}

}
