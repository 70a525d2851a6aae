/*
 * Declares the remote interface clients use to get access methods for a target, to get URLs for
 * the applet or a port connection, to report discovered targets and to list the targets of a
 * session's user. Every method declares RemoteException, as java.rmi.Remote requires of remote
 * methods. Each also declares TargetManagementException for service failures. Every method except
 * processDiscoveredTarget takes a session ID as its first argument.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.cydavik.cc.bl.webservice.common.noc.TargetDevice;
import com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException;
import com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod;
import com.cydavik.cc.bl.webservice.service.target.objects.TargetData;
import com.cydavik.cc.bl.webservice.service.target.objects.URLObject;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TargetManagementService extends Remote{
    public AccessMethod[] getAccessMethodsForTarget( String sessionID,
                                                     String targetName ) throws TargetManagementException, RemoteException;


    public AccessMethod[] getAccessMethodsForTargetByCydavikPortID( String sessionID, String cydavikPortID )
            throws RemoteException, TargetManagementException;

    /**
     * Three other access-method lookups surround this one, and all four return the same
     * AccessMethod array type; they differ only in the key used to find the target.
     */
    public AccessMethod[] getAccessMethodsForTargetByPortName (String sessionID, String portName)
        throws RemoteException, TargetManagementException;

    public AccessMethod[] getAccessMethodsForTargetByDeviceAndPortName(String sessionID, String deviceName, String portName)
        throws RemoteException, TargetManagementException;

    public URLObject getCCSGAppletURL(String sessionID) throws RemoteException, TargetManagementException;

    public URLObject getPortConnectionURL(String sessionID, String targetName, String interfaceName,
	    String applicationName) throws RemoteException, TargetManagementException;


    /**
     * This is the only method here without a session ID. Its boolean result is the sole success
     * signal apart from the declared exceptions.
     */
    public boolean processDiscoveredTarget (TargetDevice target) throws RemoteException, TargetManagementException;
    
    /**
     * Get Targets for user with the given session.
     */
    public TargetData[] getTargetsForUser(String sessionId) throws RemoteException, TargetManagementException;
}
