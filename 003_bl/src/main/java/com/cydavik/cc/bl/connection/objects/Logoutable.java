package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.node.exceptions.NodeManagerException;

/**
 * Something logged in to a target device that must log out when its connection closes.
 */
public interface Logoutable {

	/**
	 * Throws NodeManagerException when leaving the device fails.
	 */
	public void logout() throws NodeManagerException;
}
