/*
 * Bundles four collections of imported items, devices, ports, blades and categories, into one
 * command. Each getter hands back the same reference that the constructor or the matching setter
 * stored.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

/**
 * Command instance for ALL implementations to import all devices from the appliance
 * 
 *
 */
public class ImportDevicesCommand extends AbstractCommand
{
	private static final long serialVersionUID = -857376863414515917L;
	
	protected Collection devices;
	protected Collection ports;
	protected Collection blades;
	protected Collection categories;
	
	/**
	 * Stores the collections as given, without copying them or checking for null, so a null
	 * argument stays null and later changes by the caller stay visible.
	 */
	public ImportDevicesCommand(Collection devices, Collection ports, Collection blades, Collection categories)
	{
		super();
		this.devices = devices;
		this.ports = ports;
		this.blades = blades;
		this.categories = categories;
	}
	public Collection getDevices()
	{
		return devices;
	}
	public void setDevices(Collection devices)
	{
		this.devices = devices;
	}
	public Collection getPorts()
	{
		return ports;
	}
	public void setPorts(Collection ports)
	{
		this.ports = ports;
	}
	public Collection getBlades()
	{
		return blades;
	}
	public void setBlades(Collection blades)
	{
		this.blades = blades;
	}
	public Collection getCategories()
	{
		return categories;
	}
	public void setCategories(Collection categories)
	{
		this.categories = categories;
	}

	
}
