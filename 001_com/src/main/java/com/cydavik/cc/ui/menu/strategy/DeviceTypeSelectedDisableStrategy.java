/*
 * Enables the menu entry when a device is selected whose key is not of any configured type; with
 * no device selected it is disabled. setParameter loads the types by class name before checks run.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The menu option is disable if an object of the given type is selected in the
 * main pane.
 *
 */
public class DeviceTypeSelectedDisableStrategy extends DefaultMenuStrategy {

	private static final String PARAM_TYPE = "type";
	
	private List allowedDeviceTypes = new ArrayList();
	
	public DeviceTypeSelectedDisableStrategy(CCContext ctx) {
		super(ctx);
	}

	/*
	 * @see com.cydavik.cc.ui.menu.strategy.DefaultMenuStrategy#setParameter(java.lang.String, java.lang.String)
	 */
	@Override
	public void setParameter(String name, String value) {
		if (PARAM_TYPE.equals(name)){
			try {
				// A name that fails to load is logged and skipped, so it excludes nothing.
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
			// Subclasses of a configured key type also disable the entry; with no types
			// configured, any selected device enables it.
			if(typeClazz.isAssignableFrom(devicePk.getClass())){
				return false;
			}
		}
		
		return true;
	}

}
