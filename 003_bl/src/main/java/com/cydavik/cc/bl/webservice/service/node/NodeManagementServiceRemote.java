/*
 * EJB remote view of node management with the same operation names as the web service contract. It
 * covers access methods by node or interface, interface and SG client URLs, listing and renaming
 * nodes, and power control.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException;
import com.cydavik.cc.bl.webservice.service.node.objects.AccessMethod;
import com.cydavik.cc.bl.webservice.service.node.objects.NodeData;
import com.cydavik.cc.bl.webservice.service.node.objects.NodePowerStatus;
import com.cydavik.cc.bl.webservice.service.node.objects.URLObject;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface NodeManagementServiceRemote extends EJBObject
{
    public AccessMethod[] getAccessMethodsForNode (String userName, 
                                                   String objectID)
        throws RemoteException, NodeManagementException;
    
    public AccessMethod[] getAccessMethodsForNodeByInterfaceID (String userName, 
    															String interfaceObjectID)
		throws RemoteException, NodeManagementException;
    
    /**
     * In this view the URL request is shaped by a sign-on type and a new-URL flag, both passed as
     * strings, rather than by an interface object ID.
     */
    public URLObject getInterfaceURL (String userName, 
                                   String objectID,
                                   String signOnType,
                                   String newURLFlag)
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
     * Power targets are given here as power supply IDs, with the action, delay and reason as in
     * the web service contract.
     */
    public boolean setNodePower (String userName,
                                 String objectID,
                                 String[] powerSupplyIds,
                                 String powerAction,
                                 Integer delay,
                                 String reason)
        throws RemoteException, NodeManagementException;
    
    /**
     * Returns a NodePowerStatus for the node named by objectID, on behalf of userName.
     */
    public NodePowerStatus getNodePower (String userName,
    		                             String objectID)
	throws RemoteException, NodeManagementException;
}
