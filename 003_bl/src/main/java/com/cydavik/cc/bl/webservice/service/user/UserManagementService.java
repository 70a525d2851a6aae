/*
 * Declares the remote operations for reading, adding, editing and deleting users and for changing
 * their group membership, each keyed by a session ID. Users travel as CCSGUser objects; the
 * boolean results report the outcome, and failures surface as UserManagementException or
 * RemoteException. UserManagementServiceRemote repeats these same seven signatures for the EJB
 * remote view.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException;
import com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface is used for managing user data on the client-facing side service object on the server
 *
 */
public interface UserManagementService extends Remote {
	public CCSGUser getUser ( String sessionID, String username ) throws RemoteException, UserManagementException;
	
	public CCSGUser[] getAllUsers ( String sessionID ) throws RemoteException, UserManagementException;
	
	public boolean addUser ( String sessionID, CCSGUser user ) throws RemoteException, UserManagementException;
	
	public boolean editUser ( String sessionID, CCSGUser user ) throws RemoteException, UserManagementException;
	
	public boolean deleteUser ( String sessionID, String username ) throws RemoteException, UserManagementException;
	
	/**
	 * The groups array lets one call add the user to several groups at once.
	 */
	public boolean addUserToGroup ( String sessionID, String username, String[] groups ) throws RemoteException, UserManagementException;
	
	public boolean deleteUserFromGroup ( String sessionID, String username, String[] groups ) throws RemoteException, UserManagementException;
}
