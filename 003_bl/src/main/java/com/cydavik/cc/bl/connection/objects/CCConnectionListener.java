/*
 * Callback contract for CCConnection lifecycle events, with a before and an after hook around each
 * of create, open and close. Create hooks get only the connection, while open and close hooks also
 * receive the connection's attribute map; any hook may throw ConnectionManagerException.
 */
package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;

import java.util.Map;

/**
 * Interface listening to CCConnection events
 */

public interface CCConnectionListener
{
	public void beforeConnectionCreate(CCConnection connection) throws ConnectionManagerException;
	public void afterConnectionCreate(CCConnection connection) throws ConnectionManagerException;
	public void beforeConnectionClose(CCConnection connection, Map connectionAttributes)
			throws ConnectionManagerException;
	public void afterConnectionClose(CCConnection connection, Map connectionAttributes)
			throws ConnectionManagerException;
	public void beforeConnectionOpen(CCConnection connection, Map connectionAttributes)
			throws ConnectionManagerException;
	public void afterConnectionOpen(CCConnection connection, Map connectionAttributes)
			throws ConnectionManagerException;
}
