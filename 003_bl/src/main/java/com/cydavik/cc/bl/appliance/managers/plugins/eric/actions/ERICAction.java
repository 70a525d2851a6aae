package com.cydavik.cc.bl.appliance.managers.plugins.eric.actions;

import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

import java.io.IOException;

/**
 * This class is responsible for communication between Command Center and
 * ERIC device.
 */
public class ERICAction extends RDMAction{
	

	/**
	 * Constructs an ERICAction object with the specified parameters.
	 * 
	 * @param rdmAppliance The appliance with which we are to communicate.
	 * @param useGeneratedUserNameAndPassword Whether or not to use a server generated username and password.
	 */
	public ERICAction(Appliance rdmAppliance, boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
		// All setup is inherited, so the connection rules of RDMAction apply unchanged;
		// construction can fail with IOException or ApplicationException before any exchange with
		// the device.
		super(rdmAppliance, useGeneratedUserNameAndPassword);
	}
	
}
