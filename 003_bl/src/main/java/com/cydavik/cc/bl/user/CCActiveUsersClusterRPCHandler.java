package com.cydavik.cc.bl.user;

import com.cydavik.cc.bl.user.objects.CCLoginID;

import java.util.Collection;
import java.util.Map;

/**
 * Target registered with the HA partition for cluster RPC; every call is forwarded unchanged to
 * the local active users object.
 */
public class CCActiveUsersClusterRPCHandler {

	private CCActiveUsersObject delegate;


	public CCActiveUsersClusterRPCHandler(CCActiveUsersObject delegate) {
		this.delegate = delegate;
	}


	/**
	 * Get the active user infos for the given login id
	 */
	public Collection getActiveUserInfos(CCLoginID loginID)
	{
		return delegate.getActiveUserInfos(loginID);
	}
	/**
	 * Get an array of active usernames
	 * @return array of String items, containing the usernames online at server
	 */
	public String[] getActiveUsernames()
	{
		return delegate.getActiveUsernames();
	}

	/**
	 * Get all active session data
	 */
	public Map getActiveUsers()
	{
		return delegate.getActiveUsers();
	}

	/**
	 * Get user ids
	 */
	public Collection getActiveUserIds()
	{
		return delegate.getActiveUserIds();
	}

	/**
	 * Get the number of active users
	 */
	public int getActiveUsersCount()
	{
		return delegate.getActiveUsersCount();
	}

	/**
	 * Get the number of active sessions for a certain login id
	 */
	public int getActiveSessionsCountForUser(CCLoginID loginID)
	{
		return delegate.getActiveSessionsCountForUser(loginID);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Forwards to the delegate, so the handler reports itself the same way as the object it
		// wraps.
		return delegate.toString();
	}

}
