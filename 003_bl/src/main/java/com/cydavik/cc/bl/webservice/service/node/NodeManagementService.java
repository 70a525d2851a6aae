/*
 * Remote web service contract for managed nodes. It covers looking up access methods by node or
 * interface, building URLs for interfaces and for an SG client, listing a user's nodes, renaming a
 * node, and reading or changing its power state. Every call except the two SG URL lookups takes
 * the acting user's name first; those two take only the SG object ID.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException;
import com.cydavik.cc.bl.webservice.service.node.objects.AccessMethod;
import com.cydavik.cc.bl.webservice.service.node.objects.NodeData;
import com.cydavik.cc.bl.webservice.service.node.objects.NodePowerStatus;
import com.cydavik.cc.bl.webservice.service.node.objects.URLObject;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface NodeManagementService extends Remote
{
    public AccessMethod[] getAccessMethodsForNode (String userName, 
                                                   String objectID)
        throws RemoteException, NodeManagementException;
    
    public AccessMethod[] getAccessMethodsForNodeByInterfaceID (String userName, 
    															String interfaceObjectID)
		throws RemoteException, NodeManagementException;
    
    /**
     * Here the URL is chosen by the node's object ID plus an interface object ID.
     */
    public URLObject getInterfaceURL (String userName, 
                                   String objectID,
                                   String interfaceObjectID)
        throws RemoteException, NodeManagementException;
    
    public URLObject getCCSGAppletURL (String sgObjectID)
    	throws RemoteException, NodeManagementException;
    
    public URLObject getCCSGHTMLClientURL (String sgObjectID)
	    throws RemoteException, NodeManagementException;
    
    public NodeData[] getNodesForUser (String userName)
        throws RemoteException, NodeManagementException;
    
    public boolean renameNode (String userName,
                               String objectID,
                               String newName)
        throws RemoteException, NodeManagementException;

    /**
     * Takes the outlet IDs together with the power action, a delay and a reason string; the
     * boolean reports the outcome.
     */
    public boolean setNodePower (String userName,
                                 String objectID,
                                 String[] outletIds,
                                 String powerAction,
                                 Integer delay,
                                 String reason)
        throws RemoteException, NodeManagementException;
    
    public NodePowerStatus getNodePower (String userName,
    		                             String objectID)
	throws RemoteException, NodeManagementException;
}
