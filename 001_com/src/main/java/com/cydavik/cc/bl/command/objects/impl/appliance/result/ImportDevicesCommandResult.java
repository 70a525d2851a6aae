/*
 * Returns the outcome of a device import as four separate collections, for devices, ports, blades
 * and categories, plus the list of error messages. All of them are held by reference and exposed
 * through plain getters and setters.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.ImportDTOCommandResult;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;

import java.util.Collection;
import java.util.List;

public class ImportDevicesCommandResult extends ImportDTOCommandResult {
	private static final long serialVersionUID = -2341459143430335292L;
	
	protected Collection devices;
	protected Collection ports;
	protected Collection blades;
	protected Collection categories;
	
	public ImportDevicesCommandResult(Collection importedDevices, 
									  Collection importedPorts, 
									  Collection importedBlades, 
									  Collection importedCategories, 
									  List<ErrorMessage> errors) {
		this.devices = importedDevices;
		this.ports = importedPorts;
		this.blades = importedBlades;
		this.categories = importedCategories;
		// The errors field is inherited from ImportDTOCommandResult.
		this.errors = errors;
	}
	
	/**
	 * Makes a shallow copy: the new result shares the same collections and error list as the
	 * original, so a change to their contents through one shows in the other.
	 */
	public ImportDevicesCommandResult(ImportDevicesCommandResult copy) {
		this.devices = copy.devices;
		this.ports = copy.ports;
		this.blades = copy.blades;
		this.categories = copy.categories;
		this.errors = copy.errors;
	}
	
	public Collection getDevices() {
		return devices;
	}
	public void setDevices(Collection devices) {
		this.devices = devices;
	}
	
	public Collection getPorts() {
		return ports;
	}
	public void setPorts(Collection ports) {
		this.ports = ports;
	}

	public Collection getBlades() {
		return blades;
	}
	public void setBlades(Collection blades) {
		this.blades = blades;
	}
	public Collection getCategories() {
		return categories;
	}
	public void setCategories(Collection categories) {
		this.categories = categories;
	}
	

}
