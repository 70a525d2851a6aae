package com.cydavik.cc.bl.node;

import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfaceTypePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

import java.util.Collection;
import java.util.Set;

/**
 * Represents helper methods for database access that are used by
 * the node manager. 
 */
public interface NodeDatabaseHelper {
	/** ID of a node. */
	public static final String NODE_ID = "nodePK.id";
	/** ID of an interface type. */
	public static final String INTERFACE_TYPE_ID = "type.primaryKey.id";
	/** ID of a port. */
	public static final String INTERFACE_PORT_ID = "portPK.id";
	/** Host address of a network interface. */
	public static final String INTERFACE_HOST_ADDRESS_ATTRIBUTE =
		"hostAddress";

	/**
	 * Get all interfaces of a specific type for a specific node.
	 * 
	 * @param nodePK The primary key of the node the interfaces should
	 * be returned for.
	 * @param interfaceTypePK The primary key of the interface type.
	 * @return Collection of <code>Interface</code> objects.
	 * @throws NodeManagerException Database error.
	 */
    public Collection getNodeInterfacesByType(NodePK nodePK, InterfaceTypePK interfaceTypePK)
    	throws NodeManagerException;
    
	/**
	 * Add the interface to the database.
	 * 
	 * @param nodeInterface The <code>Interface</code> object to add.
	 */
	public void addInterface(Interface nodeInterface);
	
	/**
	 * Update the interface.
	 * 
	 * @param nodeInterface <code>Interface</code> object to update.
	 * @throws InterfaceNotFoundException The interface was not found
	 * in the database.
	 */
	public void updateInterface(Interface nodeInterface)
		throws InterfaceNotFoundException;
	
	/**
	 * Get the interface by its primary key from the database.
	 * 
	 * @param interfacePK The primary key.
	 * @return <code>Interface</code> object.
	 * @throws InterfaceNotFoundException The interface was not found
	 * in the database.
	 */
	public Interface getInterface(InterfacePK interfacePK)
		throws InterfaceNotFoundException;
	
	/**
	 * Get all interfaces of a specific node from the database.
	 * 
	 * @param nodePK The primary key of the node object the interfaces should 
	 * be returned for.
	 * @return Set of <code>Interface</code> objects.
	 */
	public Set getInterfacesForNode(NodePK nodePK);
	
	/**
	 * Delete the interface from the database.
	 * 
	 * @param interfacePK Primary key of the interface.
	 * @throws InterfaceNotFoundException The interface was not found
	 * in the database.
	 */
	public void deleteInterface(InterfacePK interfacePK) 
		throws InterfaceNotFoundException;
	
	/**
	 * Get all interfaces from the database.
	 * 
	 * @return Collection of <code>Interface</code> objects.
	 */
	public Collection getAllNodeInterfaces();
	
	/**
	 * Get all interfaces for a specific device (node) from the 
	 * database.
	 * 
	 * @param appliancePK Primary key of the device (node)
	 * @return Collection of <code>Interface</code> objects.
	 */
	public Collection getApplianceInterfaces(AppliancePK appliancePK);
	
	/**
	 * Get the interface connected to the port with the specified
	 * primary key.
	 * 
	 * @param portPK Primary key of the port.
	 * @return <code>Interface</code> object.
	 */
	public Interface getInterfaceByPortPk(PortPK portPK);
	
	/**
	 * Get all my interfaces (network, web service, etc.)
	 * for the port with the specific ID.
	 * 
	 * @param portId Id of the port to get the interfaces for.
	 * @return Array of <code>Interface</code> objects.
	 */
	public Object[] getInterfacesByPortId(String portId);
	
	/**
	 * Get all the interface IDs that use this IP address.
	 * 
	 * @param ipAddress The IP address.
	 * @return Array of interface IDs.
	 */
	public int[] getInterfaceIdsByIp(String ipAddress);
	
	/**
	 * Get all interfaces that have a specific property and the value matches the provided one.
	 * 
	 * @return List of Interface or an empty List if no interface matches the property and value.
	 */
	public Collection getInterfacesByProperty(String propertyName, String propertyValue);
	
	/**
	 * Set the global lock for all updates and adds for an entire object hierarchy.
	 * 
	 * @param val True if the lock is set. False otherwise.
	 */
	void lockUpdates(boolean val);
}
