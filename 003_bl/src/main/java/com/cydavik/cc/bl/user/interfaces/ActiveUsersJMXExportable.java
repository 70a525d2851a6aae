package com.cydavik.cc.bl.user.interfaces;

import com.cydavik.cc.bl.user.objects.CCLoginID;

import java.util.Collection;
import java.util.Map;

/**
 * This interface defines operations exposed by a JMX MBean managing active or
 * inactive users. This interface must be implemented by its associated MBean accordingly
 *
 */
public interface ActiveUsersJMXExportable {
	/**
	 * Returns a collection of IDs of active users.
	 * 
	 * @return a collection of IDs of active users.
	 */
	public Collection getActiveUserIds();
	
	/**
	 * Returns a map of active users. The keys are user ids of the active users. The values are a collection
	 * of CCLoginInfo objects for this user.
	 * 
	 * @return a map of active users.
	 */
	public Map getActiveUsers();

	/**
	 * Returns an array of usernames of active users.
	 * 
	 * @return an array of usernames of active users.
	 */
	public String[] getActiveUsernames();
	
	/**
	 * Returns a collection of CCLoginInfo objects for a user with userId
	 * 
	 * @param userId user id of the user
	 * @return a collection of CCLoginInfo objects for a user with userId
	 */
	public Collection getActiveUserInfos(CCLoginID userId);
	
	/**
	 * Generates a string from an active users object
	 * 
	 * @return a string representing an active users object
	 */
	public String toString();
	
	/**
	 * Returns a collection of user ids depending on activeFlag
	 * 
	 * @param activeFlag true - return active users, false - return inactive users
	 * @return a collection of user ids depending on activeFlag
	 */
	public Collection getActiveUserIds(Boolean activeFlag);
	
	/**
	 * Returns a map of users depending on activeFlag
	 * 
	 * @param activeFlag true - return active users, false - return inactive users
	 * @return a map of users depending on activeFlag
	 */
	public Map getActiveUsers(Boolean activeFlag);
	
	/**
	 * Returns an array of usernames depending on activeFlag
	 * 
	 * @param activeFlag true - return active users, false - return inactive users
	 * @return an array of usernames depending on activeFlag
	 */
	public String[] getActiveUsernames(Boolean activeFlag);
	
	/**
	 * Returns a collection of user information depending on activeFlag
	 * 
	 * @param id active user object - the CCLoginID parameter
	 * @param activeFlag true - return active users, false - return inactive users
	 * @return a collection of user information depending on activeFlag
	 */
	public Collection getActiveUserInfos(CCLoginID id, Boolean activeFlag);
	
	/**
	 * Generates a string from active/inactive depending on activeFlag users object 
	 * 
	 * @param activeFlag true - return active users object string, false - return inactive users object string
	 * @return a string from active/inactive depending on activeFlag users object
	 */
	public String toString(Boolean activeFlag);
	
	/**
	 * Returns a count of active users in the system
	 * 
	 * @return a count of active users
	 */
	public int getActiveUsersCount();
	
	/**
	 * Returns a count of active/inactive users depending on activeFlag
	 * 
	 * @param activeFlag true - return active user counts, false - return inactive user counts
	 * @return a count of active/inactive users depending on activeFlag
	 */
	public int getActiveUsersCount(Boolean activeFlag);
	
	/**
	 * Returns count of all active sessions of all active users in the system
	 * 
	 * @return count of all active sessions of all active users in the system
	 */
	public int getActiveSessionsCount();
	
	/**
	 * Returns count of all active/inactive sessions depending on activeFlag of all active users in the system
	 * 
	 * @param activeFlag true - return active user count, false - return inactive user count
	 * @return count of all active/inactive sessions depending on activeFlag of all active users in the system
	 */
	public int getActiveSessionsCount(Boolean activeFlag);
	
	/**
	 * Returns count of active user sessions for a particular user
	 * 
	 * @param id active user object - the CCLoginID parameter
	 * @return count of active user sessions for a particular user
	 */
	public int getActiveSessionsCountForUser(CCLoginID id);

	/**
	 * Returns a count of active/inactive user sessions depending on activeFlag for a particular user 
	 * 
	 * @param userId active user object - the CCLoginID parameter 
	 * @param activeFlag true - return active user count, false - return inactive user count
	 * @return a count of active/inactive user sessions depending on activeFlag for a particular user
	 */
	public int getActiveSessionsCountForUser(CCLoginID userId, Boolean activeFlag);
}
