package com.cydavik.cc.ui.panes.devices.misc;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Interface responsible for providing the information
 * for resume management feature.
 */
public interface ResumeManagementInfoProvider {
	/**
	 * Returns the appliance key to manage
	 */
	AppliancePK getAppliancePK();
	
	/**
	 * Returns the username to send to the server
	 */
	String getUsername();
	
	/**
	 * Returns the password to send to the server
	 */
	char[] getPassword();
	
	/**
	 * Gets called when the resume command returns a message.
	 * This method must update the user interface accordingly.
	 * @param message The actual message.
	 * @return Whether the dominion is really resumed.
	 */
	boolean onCommandComplete(boolean message);
}
