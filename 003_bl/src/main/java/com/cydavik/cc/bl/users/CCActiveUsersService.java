package com.cydavik.cc.bl.users;

import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.users.exceptions.CCActiveUsersException;

import java.util.Collection;
import java.util.Map;

/**
 * Business view of the active-user registry. Every lookup failure is reported as
 * CCActiveUsersException rather than a naming error.
 */
public interface CCActiveUsersService {
	/**
	 * register an active user.
	 */
	public void registerActiveUser(CCLoginID aLoginID, CCLoginInfo aLoginInfo, CCSessionID sessionID)
	throws CCActiveUsersException;
	
	/**
	 * delete an active user; this will remove a specific login connection.
	 */
	public void deregisterActiveUser(CCLoginID aLoginID, CCLoginInfo aLoginInfo)
	throws CCActiveUsersException;
	
	/**
	 * get collection of active user ids - instances of CCLoginID type
	 */
	public Collection getActiveUserIds() throws CCActiveUsersException;
	
	/**
	 * get active user logins/logged on times for one login id
	 * @param aLoginID		instance of CCLoginID type
	 * @return				Collection of CCLoginInfo instances
	 */
	public Collection getActiveUserInfos(CCLoginID aLoginID) 
	throws CCActiveUsersException;
	
	/**
	 * get active users - map with the LoginID as key; values
	 * is a collection of LoginInfo items
	 */
	public Map getActiveUsers() throws CCActiveUsersException;
	
	/**
	 * get total active users count
	 */
	public int getActiveUsersCount() throws CCActiveUsersException;
	
	/**
	 * get total active sessions count
	 */
	public int getActiveSessionsCount() throws CCActiveUsersException;
	
	/**
	 * get the active sessions count for a user
	 */
	public int getActiveSessionsCountForUser(CCLoginID aLoginID) 
	throws CCActiveUsersException;
	
	/**
	 * Looks up which login ID owns the given login info.
	 */
	public CCLoginID getLoginIDFromInfo(CCLoginInfo aLoginInfo) throws CCActiveUsersException;

}
