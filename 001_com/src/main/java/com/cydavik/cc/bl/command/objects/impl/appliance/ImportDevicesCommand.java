package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.io.Serializable;
import java.util.Collection;

/**
 * Command carrying devices, ports, blades and categories to import together.
 */
public class ImportDevicesCommand extends AbstractCommand {

	private static final long serialVersionUID = -857376863414515917L;
	/**
	 * Collections are raw and kept as given, without copying; any may be null.
	 */
	protected Collection devices;
	protected Collection ports;
	protected Collection blades;
	protected Collection categories;
	
	/**
	 * Opaque Serializable value the command carries; this class never reads it.
	 */
	private Serializable state;
	
	/**
	 * State starts null and is set separately.
	 */
	public ImportDevicesCommand(Collection devices, Collection ports, Collection blades, Collection categories) {
		this.devices = devices;
		this.ports = ports;
		this.blades = blades;
		this.categories = categories;
	}

	/**
	 * @return Returns the devices.
	 */
	public Collection getDevices() {
		return devices;
	}

	/**
	 * @param devices The devices to set.
	 */
	public void setDevices(Collection devices) {
		this.devices = devices;
	}

	/**
	 * @return Returns the ports.
	 */
	public Collection getPorts() {
		return ports;
	}

	/**
	 * @param ports The ports to set.
	 */
	public void setPorts(Collection ports) {
		this.ports = ports;
	}

	/**
	 * @return Returns the blades.
	 */
	public Collection getBlades() {
		return blades;
	}

	/**
	 * @param blades The blades to set.
	 */
	public void setBlades(Collection blades) {
		this.blades = blades;
	}

	/**
	 * @return Returns the categories.
	 */
	public Collection getCategories() {
		return categories;
	}

	/**
	 * @param categories The categories to set.
	 */
	public void setCategories(Collection categories) {
		this.categories = categories;
	}
	
	public void setState(Serializable state) {
		this.state = state;
	}
	
	public Serializable getState() {
		return state;
	}

}
