/*
 * Enables the entry when the selected device, or the selected port's device, is running, available
 * and has a key of a configured type. setParameter loads the types by class name, so it must run
 * before shouldEnable.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The menu option is enabled if a device of the given type, or a port of such a
 * device, is selected in the main pane and the device is available.
 *
 */
public class DeviceTypeOrPortSelectedEnableStrategy extends DefaultMenuStrategy {

	private static final String PARAM_TYPE = "type";
	
	/**
	 * Empty until a "type" parameter loads a class; while it is empty, shouldEnable always returns
	 * false.
	 */
	private List allowedDeviceTypes = new ArrayList();
	
	public DeviceTypeOrPortSelectedEnableStrategy(CCContext ctx) {
		super(ctx);
	}

	/*
	 * @see com.cydavik.cc.ui.menu.strategy.DefaultMenuStrategy#setParameter(java.lang.String, java.lang.String)
	 */
	@Override
	public void setParameter(String name, String value) {
		if (PARAM_TYPE.equals(name)){
			try {
				// A name that fails to load is logged at debug level and skipped.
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
		PortPK portPK = ctx.getMainPane().getDevicesPane().getSelectedPortPk();
		
		boolean deviceSelectedWithPause = false;
		
		// A directly selected device wins; the port is used only when no device is selected.
		if(devicePk == null && portPK != null){
			devicePk = ctx.getDevicesPortsCache().getAppliancePK(portPK);
		}
		
		if (devicePk==null) return false;
		Boolean isDevicePaused = ctx.getDevicesPortsCache().isApplianceStopped(devicePk);
		if (!isDevicePaused &&	!ctx.getDevicePortsMonitor().isApplianceUnavailable(devicePk)) {
			deviceSelectedWithPause = true;
		}
		
		
		
		Iterator ite = allowedDeviceTypes.iterator();
		while(ite.hasNext()){
			Class typeClazz = (Class)ite.next();
			// Compares against the key's class, so subclasses of a configured key type match too.
			if(typeClazz.isAssignableFrom(devicePk.getClass())){
				return deviceSelectedWithPause;
			}
		}
		
		return false;
	}

}
