/*
 * Command carrying what is needed to open the client summary page of one virtual machine. It holds
 * the server and machine keys, the host address, and the client's operating system and browser
 * names. All five values are fixed at construction, and no setters exist.
 */
package com.cydavik.cc.bl.command.objects.impl.virtualization;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;

/**
 * Asks for the connection to the VI client summary page of a virtual machine.
 */
public class ConnectToViClientSummaryPageCommand extends AbstractCommand {

	private static final long serialVersionUID = 652165527339972843L;

	/**
	 * The fields are protected, so subclasses and classes in this package can change them directly
	 * despite the missing setters.
	 */
	protected VMwareServerAppliancePK virtualServerPK;
	protected VMwareVirtualMachinePK virtualMachinePK;
	/**
	 * Stored exactly as passed; no format check is made here.
	 */
	protected String ccHostAddress;
	/**
	 * The operating system and browser names describe the client side and are kept as plain
	 * strings.
	 */
	protected String osName;
	protected String browserName;

	/**
	 * Parameter order matters for the three String parameters: the host address, then the
	 * operating system name, then the browser name. Swapping them still compiles.
	 */
	public ConnectToViClientSummaryPageCommand(VMwareServerAppliancePK virtualServerPK, VMwareVirtualMachinePK virtualMachinePK, String ccHostAddress, String osName, String browserName) {
		super();
		this.virtualServerPK = virtualServerPK;
		this.virtualMachinePK = virtualMachinePK;
		this.ccHostAddress = ccHostAddress;
		this.osName = osName;
		this.browserName = browserName;
	}

	public VMwareServerAppliancePK getVirtualServerPK() {
		return virtualServerPK;
	}

	public VMwareVirtualMachinePK getVirtualMachinePK() {
		return virtualMachinePK;
	}

	public String getCcHostAddress() {
		return ccHostAddress;
	}

	public String getOsName() {
		return osName;
	}

	public String getBrowserName() {
		return browserName;
	}
}
