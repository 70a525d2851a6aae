/*
 * EJB remote component interface carrying the same seven user operations as UserManagementService,
 * for clients that obtain it through UserManagementServiceHome.create. It extends EJBObject rather
 * than that interface, so the two signature lists are not tied together by the compiler and must
 * be kept in step by hand.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException;
import com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * <code>UserManagementService</code> remote interface
 *
 */
public interface UserManagementServiceRemote extends EJBObject {
	public CCSGUser getUser ( String sessionID, String username ) throws RemoteException, UserManagementException;
	
	public CCSGUser[] getAllUsers ( String sessionID ) throws RemoteException, UserManagementException;
	
	public boolean addUser ( String sessionID, CCSGUser user ) throws RemoteException, UserManagementException;
	
	public boolean editUser ( String sessionID, CCSGUser user ) throws RemoteException, UserManagementException;
	
	public boolean deleteUser ( String sessionID, String username ) throws RemoteException, UserManagementException;
	
	public boolean addUserToGroup ( String sessionID, String username, String[] groups ) throws RemoteException, UserManagementException;
	
	/**
	 * Takes the same arguments as addUserToGroup, with the groups array naming each group the user
	 * is to leave.
	 */
	public boolean deleteUserFromGroup ( String sessionID, String username, String[] groups ) throws RemoteException, UserManagementException;

}
