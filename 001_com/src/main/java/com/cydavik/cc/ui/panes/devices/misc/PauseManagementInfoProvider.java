package com.cydavik.cc.ui.panes.devices.misc;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Interface responsible for providing the information
 * for pause management feature.
 */
public interface PauseManagementInfoProvider {
	/**
	 * Returns the appliance key to manage
	 */
	AppliancePK getAppliancePK();
	
	/**
	 * Returns a flag whether the user has forced the pause 
	 * management.  Forcing the pause management means that no login
	 * information to the dominion is required. 
	 */
	boolean shouldForce();
	
	/**
	 * Gets called when the pause command returns a message.
	 * This method must update the user interface accordingly.
	 * @param message The actual message.
	 * @return Whether the dominion is really paused.
	 */
	boolean onCommandComplete(String message);
}
