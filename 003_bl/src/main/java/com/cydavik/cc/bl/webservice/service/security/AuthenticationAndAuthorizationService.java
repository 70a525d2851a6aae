package com.cydavik.cc.bl.webservice.service.security;

import com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This is the interface that is exposed to the NOC Authentication/Authorization Service
 * clients
 *
 */
public interface AuthenticationAndAuthorizationService extends Remote {
    /** User is authenticated and the user groups it belongs to are returned.*/
    public String[] authenticate(final String username, final String password) throws RemoteException, AuthenticationAndAuthorizationException;    
    /** Signs the user on and returns the session id */
    public String signOn(final String username, final String password) throws RemoteException, AuthenticationAndAuthorizationException;    
    /** Signs the user off and returns the boolean status of the operation */
    public boolean signOff(final String username, final String sessionID) throws RemoteException, AuthenticationAndAuthorizationException;
    
    /**
     * Returns the number of entries for user groups
     */
    public int getAllUserGroupsCount() throws RemoteException, AuthenticationAndAuthorizationException;

    /**
     * Returns the user groups list.
     */
    public String[] getAllUserGroups(final int offset, final int limit) throws RemoteException, AuthenticationAndAuthorizationException;
}
