package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the appliances of a device type that the logged user may view or control.
 */
public class GetApplianceByDeviceTypeCommand extends AbstractCommand {

	private static final long serialVersionUID = 191651398383444884L;

	protected String className;
	/**
	 * Boxed and not set by the constructor, so it stays null unless setSynchronizeFirmware is
	 * called.
	 */
	protected Boolean synchronizeFirmware;

	public GetApplianceByDeviceTypeCommand(String className) {
		super();
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	public Boolean getSynchronizeFirmware() {
		return synchronizeFirmware;
	}

	public void setSynchronizeFirmware(Boolean synchronizeFirmware) {
		this.synchronizeFirmware = synchronizeFirmware;
	}
}
