package com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.actions;

import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

import java.io.IOException;

/**
 * Implementation of the action to communicate and issue commands to a KSX Device
 * @see RDMAction
 */
public class DominionKSXAction extends RDMAction {
	
	/**
	 * Receive buffer that bytesArrived appends to. Subclasses read prompts from it and cut
	 * consumed text off its front.
	 */
	protected String bytes = "";

	/**
	 * Bitmask used to strip the high bit from the received chars.
	 */
	private static final byte CONTROL_MASK = 0x7f;
	

	/**
	 * Constructs an action to connect an Dominion KSX
	 * @param targetAppliance target appliance to connect to
	 * @param useGeneratedUserNameAndPassword set if the populated username and password shall be used.
	 * @throws IOException 
	 * @throws ApplicationException 
	 */
	public DominionKSXAction(Appliance targetAppliance, boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
		super(targetAppliance, useGeneratedUserNameAndPassword);
	}
	
	/**
	 * queries the type of the action (here: "Dominon KSX")
	 */
	protected String getTopologyType() {
		return "Dominon KSX";
	}
	
	/**
	 * handle the data arrived from the device
	 */
	protected void bytesArrived(final int length, final byte[] deviceBuffer) {

		for (int i = 0; i < length; i++) {
			deviceBuffer[i] &= CONTROL_MASK;
		}
    	
		// Decodes with the platform default charset; after masking, every value is in 0 to 127.
		bytes += new String(deviceBuffer, 0, length);
	}
}
