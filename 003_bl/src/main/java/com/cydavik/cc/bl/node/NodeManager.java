package com.cydavik.cc.bl.node;

import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.node.exceptions.DuplicateInterfaceException;
import com.cydavik.cc.bl.node.exceptions.DuplicateNodeException;
import com.cydavik.cc.bl.node.exceptions.InterfaceActiveException;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfaceTypePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Business contract for nodes and their interfaces, plus per-user favorites and recents, service
 * accounts, notes, and location and contact details. Most collections and maps are raw types, so
 * the element types are fixed only by each method's documentation, and callers must cast. Methods
 * that take a CommandExecutorContext are the ones documented as limiting results to the appliance
 * groups the context carries. The overloads without a context declare no permission exception, so
 * no access check is part of their signature. Keep this interface and NodeManagerLocal in step,
 * because the local view takes every method from here.
 */
public interface NodeManager {

	/**
	 * Name of properties that are only populated via an LDAP lookup.
	 * The name is the property name. The value of the properties is
	 * the entity ID.
	 */
	public static final String ENTITY_ID_ATTRIBUTE = "entity_id";

	/**
	 * Add a new node to the database. If a node with the name provided already exists
	 * a DuplicateNodeException exception is thrown. Any interface specified will 
	 * also be added to the database as well. The NodePK generated is returned to the caller.
	 * 
	 * @param node the Node object encapsulating the information about the node
	 * 
	 * @return the NodePK object that uniquely identifies the Node in the 
	 * persistent store.
	 * @throws DuplicateNodeException a node with the same name was already 
	 * present in the database and therefore, this Node cannot be added.
	 * @see Node 
     * @see NodePK
     * @see InterfacePK
	 */
	public NodePK addNode(Node node) throws DuplicateNodeException;

	/**
	 * Fetches a node through the caller's context. The two checked exceptions keep two outcomes
	 * apart: a node that does not exist, and a node that exists but lies outside what the context
	 * may access. Callers that show errors to users rely on this, so do not merge them into one
	 * failure. Use getNodeByName or getAllNodes where no context is at hand; those declare no
	 * permission check.
	 */
	public Node getNode(CommandExecutorContext ctx, NodePK nodePK) throws PermissionOnNodeDeniedException, NodeNotFoundException;
	
	/**
	 * Looks a node up by name alone, with no context, so its signature carries no permission
	 * check. No checked exception is declared, so a missing name is not reported through one.
	 * Names are not guaranteed unique: getDuplicatedNodesPKs returns every node sharing a name,
	 * and getUniqueNodeName exists to build a free one. With duplicates present, this single
	 * result cannot stand for all of them.
	 */
	public Node getNodeByName(String nodeName);
	
	/**
	 * Returns the node's interfaces as a raw Collection. NodeDatabaseHelper declares the same
	 * lookup as returning a Set, but this signature promises only a Collection. Callers should not
	 * depend on set semantics or on any order unless they convert the result themselves.
	 */
	public Collection getInterfacesForNode(NodePK nodePK);

	/**
	 * Updates the node with the Node specified. The NodePK is not modified by this operation so
	 * the NodePK in the argument cannot be retrieved by the caller outside of a transaction.
	 *  
	 * @param node the Node object encapsulating the information about the node
	 * 
	 * @throws DuplicateNodeException、NodeNotFoundException 
	 * @see Node 
	 * @see NodePK
	 */
	public void updateNode(Node node) throws DuplicateNodeException, NodeNotFoundException;

	/**
	 * Updates the node with the Node specified. The NodePK is not modified by this operation so
	 * the NodePK in the argument cannot be retrieved by the caller outside of a transaction.
	 *  
	 * @param node the Node object encapsulating the information about the node
	 * @param updateInterfaces true if node interfaces should be updated and false otherwise.
	 * 
	 * @throws DuplicateNodeException、NodeNotFoundException 
	 * @see Node 
	 * @see NodePK
	 */
	public void updateNode(Node node, boolean updateInterfaces) throws DuplicateNodeException, NodeNotFoundException;

	/**
	 * Updates the node with the default interface specified in the argument.
	 *  
	 * @param nodePK the node's primary key.
	 * @param defaultInterfacePK the default interface associated with the node.
	 * @exception NodeNotFoundException
	 * @see Node 
	 * @see NodePK
	 */
	public void updateNodeDefaultInterface(NodePK nodePK, InterfacePK defaultInterfacePK) throws NodeNotFoundException;

	/**
	 * Deletes all the interfaces associated with the node and then deletes the node.
	 * 
	 * @param ctx
	 * @param nodePK the Primary key of the node to delete.
	 * @param deleteOOB true should be passed if node's OOB interfaces should be deleted as well and false otherwise.
	 * @param deleteActive deletes active interfaces as well
	 * @throws NodeNotFoundException
	 * @see Node 
	 * @see NodePK
	 */
	public void deleteNode(
			CommandExecutorContext ctx, NodePK nodePK, boolean deleteOOB, boolean deleteActive) throws NodeNotFoundException;
	
	/**
	 * Deletes all the interfaces associated with the node and then deletes the node.
	 * A transaction is already required before this method is called.
	 *
	 * @param nodePK the Primary key of the node to delete.
	 * @param deleteOOB true should be passed if node's OOB interfaces should be deleted as well and false otherwise.
	 * @param deleteActive deletes active interfaces as well
	 * @throws NodeNotFoundException
	 * @see Node 
	 * @see NodePK
	 */
	public void deleteNodeRequiredTransaction(
			NodePK nodePK, boolean deleteOOB, boolean deleteActive) throws NodeNotFoundException;

	/**
	 * Get all nodes in the database. An empty array of nodes is returned if no nodes
	 * were found.
	 * 
	 * @return all the nodes persisted in the database.
	 */
	public Collection getAllNodes();

	/**
	 * Add the interface to node. If the interface name specified conflicts
	 * with any association with the node, a DuplicateInterfaceException is thrown.
	 * The interfacePK generated is returned to the caller.  
	 * 
	 * @param iface the Interface object encapsulating the information about the interface.
	 * @return the InterfacePK object that uniquely identifies the Interface in the persistent store.
	 * @throws DuplicateInterfaceException - interface name is conflicting.
	 * @throws NodeManagerException - database error
	 * @see InterfaceType
	 * @see Interface 
	 * @see InterfacePK
	 */
	public InterfacePK addInterface(Interface iface) throws DuplicateInterfaceException, NodeManagerException;

	/**
	 * Get the interface with the specified primary key.
	 * 
	 * @param ctx contains applianceGroupPKs to which the results are being restricted.
	 * @param interfacePK the primary key of the interface to retrieve.
	 * @return interface corresponding to the specified primary key.
	 * @throws InterfaceNotFoundException - interface could not be found corresponding to the request
	 * @throws PermissionOnNodeDeniedException 
	 * @throws NodeNotFoundException 
	 */
	public Interface getInterface(CommandExecutorContext ctx, InterfacePK interfacePK) 
		throws InterfaceNotFoundException, PermissionOnNodeDeniedException, NodeNotFoundException;
	
	/**
	 * Get all interface types in the database (current->not active only, 
	 * legacy->all). The names of all elements is added to the String array.
	 * 
	 * @return all the interface types persisted in the database.
	 * @see InterfaceType
	 */
	public Collection getAllNodeInterfaceTypes(final boolean currentOnly);

	/**
	 * Maps an interface class name, given as a string, to its InterfaceType. The final modifier on
	 * the parameter has no effect on implementations or callers. Unlike getAllNodeInterfaceTypes,
	 * this takes no currentOnly flag, so its signature does not separate current types from legacy
	 * ones.
	 */
	public InterfaceType getInterfaceTypeByInterfaceClass(final String interfaceClass);
	
	/**
	 * Get all the interfaces in the database.
	 * 
	 * @return all the interfaces persisted in the database.
	 */
	public Collection getAllNodeInterfaces();

	/**
	 * Updates the interface with the interface specified.  
	 * 
	 * @param ctx
	 * @param iface the Interface object encapsulating the information about the interface.
	 * @throws InterfaceNotFoundException - interface was not found corresponding to the request
	 * @throws InterfaceActiveException - interface is active and could not be updated.
	 * @see Interface 
	 */
	public void updateInterface(CommandExecutorContext ctx, Interface iface) throws InterfaceNotFoundException, InterfaceActiveException;

	/**
	 * Deletes the interface specified by the interfacePK.
	 * 
	 * @param ctx
	 * @param interfacePK the primary key of the interface to delete.
	 * @param deleteNode should be true if node should be deleted when the last interface from node is deleted and false otherwise.
	 * @param deleteActive deletes active port interface as well if possible
	 * @throws InterfaceNotFoundException - interface was not found corresponding to the request
	 * @throws PermissionOnNodeDeniedException - interface belongs to a node which user cannot access.
	 * @throws NodeNotFoundException 
	 * @see Interface 
	 * @see InterfacePK
	 */
	public void deleteInterface(CommandExecutorContext ctx, InterfacePK interfacePK, boolean deleteNode, boolean deleteActive) 
	throws InterfaceNotFoundException, PermissionOnNodeDeniedException, NodeNotFoundException;
	
	/**
	 * Gets the interface to port mapping information.
	 * 
	 * @param ctx: Command Executing Context object 
	 * @return Collection of interface to port and appliance mappings
	 * @see Interface 
	 * @see InterfacePK
	 */
	public Collection getInterfaceToPortAndApplianceMapping(CommandExecutorContext ctx);
	
	/**
	 * Gets the connection URL to the node specified by the interface.  A connection URL is a method 
	 * to connect to the interface connected to the node.  For network interfaces this will be telnet, 
	 * rlogin and such. For web service interfaces it will be in the format of http(s)://address:port.  
	 * Optionally session data for the HTTP interface may be passed.
	 * 
	 * @param ctx: CommandExecutorContext
	 * @param interfacePK - interface primary key.
	 * @param dnsAddress IP address or host name
	 * @param dnsPort Port for DNS
	 * @param connectionType type of the connection to use (e.g. SSH, TELNET, etc). This parameter 
	 * is irrelevant for web service interfaces.
	 * @param sessionData the HTTP session data to use if necessary.
	 * @return connection URL
	 * @exception NodeManagerException
	 * @see Interface 
	 * @see InterfacePK
	 */    
	public String getInterfaceConnectionURL(CommandExecutorContext ctx,
											InterfacePK interfacePK, 
											String connectionType, 
											Map sessionData, 
											String dnsAddress, 
											String dnsPort) 
		throws NodeManagerException;
	
	/**
	 * Gets the connection URL to the node specified by the interface.  A connection URL is a method 
	 * to connect to the interface connected to the node.  For network interfaces this will be telnet, 
	 * rlogin and such. For web service interfaces it will be in the format of http(s)://address:port.  
	 * Optionally session data for the HTTP interface may be passed.
	 * 
	 * @param ctx: CommandExecutorContext
	 * @param iface The Interface.
	 * @param dnsAddress IP address or host name
	 * @param dnsPort Port for DNS
	 * @param connectionType type of the connection to use (e.g. SSH, TELNET, etc). This parameter 
	 * is irrelevant for web service interfaces.
	 * @param sessionData the HTTP session data to use if necessary.
	 * @return connection URL
	 * @exception NodeManagerException
	 * @see Interface 
	 */    
	public String getInterfaceConnectionURL(CommandExecutorContext ctx,
											Interface iface, 
											String connectionType, 
											Map sessionData, 
											String dnsAddress, 
											String dnsPort) 
		throws NodeManagerException;
	
    /**
     * Gets a set of all out-of-band interface objects linked to the node specified by the interface. 
     * @return A map with:
     * 		<node pk, collection of interface pks>
     */
    public Map getNodePkToInterfacePksMap();
	
	/**
	 * Adds a new node to the set of nodes that are designated as FAVORITES for the 
	 * user. If the node is a member of other groups where the user belongs, the 
	 * node is added to the GROUP FAVORITES group as well.
	 * 
	 * @param node the NodePK of the node to add into the favorites group.
	 * @param user the UserPK of the user the node needs to be added for.
	 * @throws NodeManagerException the database operation failed. The exception 
	 * wraps the underlying DataAccessException exception.
	 * @see NodePK
	 * @see UserPK
	 */
	public void addFavoriteNode(NodePK node, UserPK user) throws NodeManagerException;
	
	/**
	 * Updates a set of nodes to the set of nodes that are designated as FAVORITES for the 
	 * user. Only the NAME and SORT ORDER fields of the favorite records are updated by this
	 * operation. Updates are performed on the provided nodePKs only (other local users favorites
	 * are not updated). GROUP FAVORITE records for any other user are also not updated.
	 * If a node being updated does not already have a favorite record for the corresponding
	 * user, it is silently ignored and a new favorite is not created.
	 * 
	 * @param nodes a collection of NodePK of the nodes being updated.
	 * @param user the UserPK of the user the node needs to be added for.
	 * @throws NodeManagerException the database operation failed. The exception 
	 * wraps the underlying DataAccessException exception.
	 * @see NodePK
	 * @see UserPK
	 */
	public void updateFavoriteNodes(Collection nodes, UserPK user) throws NodeManagerException;
	
	/**
	 * Deletes a collection of FAVORITE nodes for a user. A check is made if the node is 
	 * associated with more than one user group and the NODE is deleted as a GROUP FAVORITE
	 * only if no other groups are associated with the node.
	 * If no favorite node records exist for the collection of nodes, the method returns 
	 * silently success and does not throw an exception.
	 * 
	 * @param node the collection of NodePKs of the nodes to delete from the favorites group.
	 * @param user the UserPK of the user the nodes need to be deleted for.
	 * @throws NodeManagerException the database operation failed. The exception 
	 * wraps the underlying DataAccessException exception.
	 * @see NodePK
	 * @see UserPK
	 */
	public void deleteFavoriteNodes(Collection node, UserPK user) throws NodeManagerException;
	
	/**
	 * Returns all the favorite nodes for the user. If no favorites exist for
	 * the user, an empty array of nodes is returned.
	 * 
	 * @param user the UserPk of the user whose favorites are being retrieved.
	 * @return all favorite nodes persisted in the database for the user.
	 * @see UserPK
	 */
	public Collection getFavoriteNodes(UserPK user) throws NodeManagerException;

	/**
	 * Adds a new node to the set of nodes that are designated as RECENTS for the 
	 * user. If a node exists in the recents table it is re-added so that it is 
	 * placed at the end of the list of recent nodes.
	 * 
	 * @param node the NodePK of the node to add into the recent group.
	 * @param user the UserPK of the user the node needs to be added for.
	 * @throws NodeManagerException the database operation failed. The exception 
	 * wraps the underlying DataAccessException exception.
	 * @see NodePK
	 * @see UserPK
	 */
	public void addRecentNode(NodePK node, UserPK user, Date timeStamp) throws NodeManagerException;

	/**
	 * Clears all entries from the recent nodes for the user
	 *  
	 * @param user the UserPK of the user the node needs to be added for.
	 * @throws NodeManagerException the database operation failed. The exception 
	 * wraps the underlying DataAccessException exception.
	 */
	public void clearRecentNodes(UserPK user) throws NodeManagerException;

	/**
	 * Returns all the recent nodes for the user. If no recents exist for
	 * the user, an empty array of nodes is returned.
	 *  
	 * @param user the UserPk of the user whose recents are being retrieved.
	 * @return all recent nodes persisted in the database for the user.
	 * @see UserPK
	 */
	public Collection getRecentNodes(UserPK user) throws NodeManagerException;

	/**
	 * Returns unique node name. A check is made against the 
	 * object in the database and if the name already exists then 
	 * this routine tries to build a unique name for the node and
	 * checks if the new name is unique.
	 * 
	 * @param name node name to check.
	 * @return unique node name.
	 */
	public String getUniqueNodeName(String name);

	/**
	 * Associates a port with a device.
	 * 
	 * @param port port to connect.
	 * @param serialNumber serial number of the device.
	 * 
	 * @return prtID, devicePK, nodePK, devName
	 * @see Node
	 */
	public String[] assignPortToNode(
		Port port, String serialNumber, boolean checkForActiveUsers);

	/**
	 * Overload of assignPortToNode that adds the disablePortEmergencyDiscovery flag. It returns
	 * the same positional String array documented on the shorter overload: port ID, device PK,
	 * node PK and device name, in that order. Callers read the result by index, so both overloads
	 * must keep this order and length. Keep the two variants in step when either one changes.
	 */
	public String[] assignPortToNode(
		Port port, String serialNumber, boolean checkForActiveUsers, boolean disablePortEmergencyDiscovery);
	
    /**
     * Gets a set of all out-of-band interface objects linked to the port specified by the port. 
     * @return A map with:
     * 		<port pk, collection of interface pks>
     */
    public Map getPortPkToOobInterfacePkMap();
	
    /**
     * Gets a set of all out-of-band interface objects linked to the port specified by the port. 
     * @return A map with:
     * 		<node pk, collection of interface pks>
     */
    public Map getInterfacePkToOOBPortPkMap();
    
	/**
	 * Retrieves the APPLIANCE primary key which contains this out of band interface. 
	 * 
	 * @param iface the OOBInterface whose container appliance is being sought.
	 * @return the APPLIANCE's primary key which contains this OOB interface.
	 * @see AppliancePK
	 */
	public AppliancePK getInterfaceAppliancePk(OutOfBandInterface iface);
	
	/**
	 * 
	 * Retrieves NODEs that have an interface on an APPLIANCE.
     * @param ctx - CommandExecutorContext
	 * @param pk - APPLIANCE primary key
	 * @return Collection<NodePk>
	 * @see AppliancePK
	 */
	public Collection getApplianceNodes(CommandExecutorContext ctx, AppliancePK pk);

	/**
	 * Gets all the interfaces for a APPLIANCE which contains the port passed as parameter. 
	 *  appliance contains this port. 
	 *  
	 * @param pk The APPLIANCEPK whose interfaces are being sought
	 * @return the Collection of interface pk corresponding to an APPLIANCEPK 
	 * @see AppliancePK
	 */
	public Collection getApplianceInterfaces(AppliancePK pk);

	/**
	 * Gets the Primary Key object for the NODE Object associated with the 
	 * port being supplied as a parameter.
	 *  
	 * @param ppk the port for which the NODE is being sought.
	 * @return the NODEPK object associated with the port being sought.
	 * @see NodePK
	 * @see Port 
	 */
	public NodePK getNodePkByPortPk(PortPK ppk);
	
	/**
	 * Creates a power interface for the outlet port specified in the parameter. 
	 * 
	 * @param outletPort the outlet port for which the power interface needs to 
	 * be created.
	 * @throws NodeManagerException could not create the interface. This could be due to the
	 * fact that the outlet does not contain any PDU associated with it or the database
	 * operation failed. 
	 * @see PowerControlInterface
	 */
	public void createPowerControlInterface(OutletPort outletPort, PortPK devicePK) throws NodeManagerException;
	
	/**
	 * Deletes the power interface associated with the outlet port specified in the parameter.
	 * 
	 * @param outletPort the port associated with the power interface which needs to 
	 * be deleted. 
	 * @throws NodeManagerException could not delete the outlet. This could be due to the
	 * fact that there is no power interface associated with the outlet provided or the database
	 * operation failed. 
	 * @see PowerControlInterface
	 */
	public void deletePowerControlInterface(OutletPort outletPort) throws NodeManagerException;

	/**
	 * Get all the interface IDs that use this IP address.
	 * 
	 * @param ipAddress The IP address.
	 * @return Array of interface IDs.
	 */
	public int[] getInterfaceIdsByIp(String ipAddress);

	/**
	 * Get nodes for a specific appliance group.
	 * 
	 * @param ctx contains applianceGroupPKs to which the results are being restricted.
	 * @param applianceGroupPK The primary key of the appliance group.
	 * @return Collection of <code>Node</code> objects.
	 */
	public Collection getNodesForApplianceGroup(
		CommandExecutorContext ctx, ApplianceGroupPK applianceGroupPK);

	/**
	 * Get nodes for a specific interface type.
	 * 
	 * @param ctx contains applianceGroupPKs to which the results are being restricted.
	 * @param interfaceTypePK The primary key of the interface type.
	 * @return Collection of <code>Node</code> objects.
	 */
	public Collection getNodesForInterfaceType(
		CommandExecutorContext ctx, InterfaceTypePK interfaceTypePK);
	
	/**
	 * Sets the power status of the node which are associated with the interface whose primary key is passed in.
	 * 
	 * @param ctx contains applianceGroupPKs to which the results are being restricted.
	 * @param iface interface on the node where power needs to be turned on/off.
	 * @param pcAction action to perform on the node which is associated with the interface specified.
	 * @throws NodeManagerException
	 */
	public void setPowerStatus(CommandExecutorContext ctx, 
			InterfacePK iface, PowerControlOperation pcAction) throws NodeManagerException;

	/**
	 * Sets the power status of the node where the interface is associated with the interface whose primary key is passed in.
	 * 
	 * @param ctx contains applianceGroupPKs to which the results are being restricted.
	 * @param iface interface on the node where power needs to be turned on/off.
	 * @param action action to perform on the node which is associated with the interface specified.
	 * @param checkPowerStatus in case of on/off the power status will be checked and the action 
	 * will be performed accordingly
	 * @param defaultAction in case of on/off and powerStatus is on the defaultAction will be performed
	 *                      and viceversa
	 * @throws NodeManagerException
	 */
	public void setPowerStatus(CommandExecutorContext ctx,
			InterfacePK iface, PowerControlOperation action,
			boolean checkPowerStatus, PowerControlOperation defaultAction) throws NodeManagerException;

	/**
	 * Get an interface that has this property.
	 * 
	 * @return List of Interface objects.
	 */
	public Collection getInterfacesByProperty(String propertyName, String propertyValue) throws NodeManagerException;
	
	/**
	 * Retrieves the interfacePK associated with this interface id.
	 * 
	 * @param interfaceId
	 * @return InterfacePK 
	 * @throws InterfaceNotFoundException 
	 */
	public InterfacePK getInterfacePK(Integer interfaceId) throws InterfaceNotFoundException;
	
	/**
	 * Retrieves the nodePK associated with this interface primary key.
	 * 
	 * @param interfacePK
	 * @return NodePK
	 * @throws PermissionOnNodeDeniedException 
	 * @throws NodeNotFoundException 
	 */
	public NodePK getInterfaceNodePk(CommandExecutorContext ctx,
			InterfacePK interfacePK) throws PermissionOnNodeDeniedException, NodeNotFoundException;
	/**
	 * Gets the power status of the node power control interface.
	 * 
	 * @param ctx contains entityId to use when connecting to the node
	 * @param intfPK primary key of the interface for which the power status needs to be retrieved.
	 * @throws NodeManagerException
	 * 
	 * @return boolean true when power status is on and false if off
	 */
	public boolean getPowerStatus(CommandExecutorContext ctx,
			PowerControlInterfacePK intfPK) throws NodeManagerException;
	
	/**
	 * Gets the power status of the node power control interface.
	 * 
	 * @param ctx contains entityId to use when connecting to the node
	 * @param iface interface on the node for which the power status needs to be retrieved.
	 * @throws NodeManagerException
	 * 
	 * @return boolean true when power status is on and false if off
	 */
	public boolean getPowerStatus(CommandExecutorContext ctx,
			PowerControlInterface iface) throws NodeManagerException;

	/**
	 * Gets the connect URL for the interface with the given id.
	 * 
	 * @param intId
	 * @return
	 * @throws NodeManagerException
	 */
	public String getInterfaceConnectURL(Integer intId) throws NodeManagerException;
	
	/**
	 * Retrieves the bookmark URL for cc interface based on the app-param controlling if domain
	 * name or ip address is used.
	 * @param ctx
	 * @param intPK
	 * @return
	 */
	public String getInterfaceBookmarkURL(CommandExecutorContext ctx, InterfacePK intPK);
	
	/**
	 * Gets all the nodes that have the same getNodeName() as the parameter passed in.
	 * @param nodeName nodeName to match
	 * @return A list of NodePK's representing all the Nodes with the same nodeName 
	 * */
	public List getDuplicatedNodesPKs(String nodeName);

	/**
	 * Gets the number of added nodes for the list of ports passed. 
	 * @param ports A list of portPKs
	 * 
	 * Returns map <PortPK, integer>
	 */
	public Map getNumberOfNodesWithSameNameForPorts(Collection ports) throws NodeManagerException;
 
	/**
	 * Get the interface connected to the port with the specified primary key.
	 * 
	 * @param portPK Primary key of the port.
	 * @return <code>Interface</code> object.
	 */
	public Interface getInterfaceByPortPk(PortPK portPK);
 
	/**
	 * Get the power interface connected to the port with the specified primary key.
	 * 
	 * @param portPK Primary key of the port.
	 * @return <code>Interface</code> object.
	 */
	public Interface getPowerInterfaceByPortPk(PortPK portPK);

	 /**
	 * Get all my interfaces (network, web service, etc.)
	 * for the port with the specific ID.
	 * 
	 * @param portId Id of the port to get the interfaces for.
	 * @return Array of <code>Interface</code> objects.
	 */
	public Object[] getInterfacesByPortId(String portId);
	
	/**
	 * Recalculates the multiplicity indexes of the nodes.
	 */
	public void updateNodesMultiplicityIndexes() throws NodeManagerException;

	/**
	 * Gets the nodes that are currently locked.
	 */
	public Collection getLockedNodes(CommandExecutorContext cntx) throws NodeManagerException; 
	
	/**
	 * Updates the name of the interface attached to the given port.
	 */
	public void updateInerfaceNameForPort(Port port);
	
	/**
	 * get a list of all node interfaces from the same APPLIANCE
	 * as the nodePk specified
	 * if the nodPK specified is not of the specified appliance PK then this method
	 * will throw an exception. 
	 * @param nodePK
	 * @param appliancePK
	 * @return Set of nodePK having the same APPLIANCEPK
	 * @throws NodeManagerException 
	 */
	 public Collection getNodeInterfacesFromSameDevice(NodePK nodePK,
             AppliancePK appliancePK) throws NodeManagerException;
	/**
         * get a list of all interfaces from the same APPLIANCE
         * as the appliancePK specified
         * @param appliancePK
         * @return Set of nodePK having the same APPLIANCEPK
         * @throws NodeManagerException 
	 */
	public Collection getInterfacesFromSameDevice(AppliancePK appliancePK) throws NodeManagerException;

	/**
	 * get a list of all node interfaces from the same APPLIANCE 
	 * as the specified APPLIANCEPK.
	 * @param appliancePK
	 * @return
	 * @throws NodeManagerException 
	 */
	public Collection getInterfacesFromDevice(AppliancePK appliancePK) throws NodeManagerException;

	/**
	 * check to see if there is an active user is iinterafcePK or any other interface on the same APPLIANCE.
	 * @param interfacePK
	 * @return
	 */
    public boolean checkConnectedUsersForInterface(InterfacePK interfacePK) throws ConnectionManagerException;

    /**
     * Get the node based on entityID
     * @param entityId
     * @return Node
     */
    public Node getNodeByEntityID(String entityId) throws NodeManagerException;
    
    /**
     * Adds a list of service accounts.
     * @param serviceAccounts
     * @return true if the service accounts were added false otherwise
     */
	public boolean addServiceAccounts(List<ServiceAccountEntry> serviceAccounts);

    /**
     * Updates a list of service accounts.
     * @param serviceAccounts
     * @return true if the service accounts were update false otherwise
     */
	public boolean updateServiceAccounts(List<ServiceAccountEntry> serviceAccounts);

	/**
	 * Retrieves the list of service accounts.
	 * @return
	 */
	public List<ServiceAccountEntry> getServiceAccounts();
	
	/**
	 * Retrieves a service account by name
	 * @param accountName
	 * @return ServiceAccountEntry or null if no record is found.
	 */
	public ServiceAccountEntry getServiceAccountByName(String accountName)throws NodeManagerException;
	
	/**
	 * Deletes a list of service accounts.
	 * @param serviceAccounts
	 * @return
	 */
	public boolean deleteServiceAccounts(List<ServiceAccountEntry> serviceAccounts);

	/**
	 * Retrieves the virtual node pk which is associated with the
	 * appliancePK.
	 * 
	 * @param ctx
	 * @param appliancePk
	 * @return
	 * @throws NodeManagerException
	 */
	public NodePK getVirtualNodePKForAppliance(CommandExecutorContext ctx,
			AppliancePK appliancePk) throws NodeManagerException ;

	/**
	 * Returns a map of interfaces appliance PK as key and an array of strings
	 * which represent configured interface protocols.  
	 * @param ctx
	 * @param applianceIdsCollection
	 * @return
	 * @throws NodeManagerException 
	 */
	public Map getConfiguredInterfaceTypesForVirtualMachines(CommandExecutorContext ctx,
			Collection applianceIdsCollection) throws NodeManagerException;
	
	/**
	 * Returns the audit messages for the node between the given dates.
	 * @param nodePK
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws NodeManagerException
	 */
	public ArrayList<Object[]> getAuditMessagesForNode(NodePK nodePK, Date startDate, Date endDate) throws NodeManagerException;
	
	/**
	 * Get the notes as a vector of strings for the object specified by its type and id.
	 * @param objectType The object type. It must be 3 for NEs and 9 for FEs.
	 * @param objectId The object id. This is the node id for NEs and the node LOCATION id for FEs.
	 * @return The notes as a vector of Strings. 
	 * @throws NodeManagerException 
	 */
	public ArrayList<String> getNotes(Integer objectType, Integer objectId) throws NodeManagerException;
	
	/**
	 * Clear the notes for the object specified by the object id and type.
	 * @param objectType The object type. It must be 3 for NEs and 9 for FEs.
	 * @param objectId The object id. This is the node id for NEs and the node LOCATION id for FEs.
	 * @return true upon success.
	 * @throws NodeManagerException
	 */
	public boolean deleteNotes(Integer objectType, Integer objectId) throws NodeManagerException;
	
	/**
	 * Add a note to the object specified by its type and id.
	 * @param objectType The object type. It must be 3 for NEs and 9 for FEs.
	 * @param objectId The object id. This is the node id for NEs and the node LOCATION id for FEs.
	 * @param note The note to add.
	 * @return true upon success.
	 * @throws NodeManagerException
	 */
	public boolean addNotes(CommandExecutorContext ctx, String note, Integer objectType, Integer objectId) throws NodeManagerException;

	/**
	 * Add notes to the object specified by its type and id.
	 * @param objectType The object type. It must be 3 for NEs and 9 for FEs.
	 * @param objectId The object id. This is the node id for NEs and the node LOCATION id for FEs.
	 * @param notes The notes to add.
	 * @return true upon success.
	 * @throws NodeManagerException
	 */
	public boolean addNotes(CommandExecutorContext ctx, ArrayList<String> notes, Integer objectType, Integer objectId) throws NodeManagerException;
	
	/**
	 * Get the Location and Contacts details for a specific node location.
	 * 
	 * @param objectType Integer representing the type of the node. It should be 3 for the
	 * 		  network equipment and 9 for the facilities equipment.
	 * @param objectId Integer representing the id of the node. It should be the node id
	 * 		  for the network equipment and the node location id for the facility equipment.
	 * @return LocationContacts details object representing the as equipment location and contact details. 
	 * @throws NodeManagerException 
	 */
	public LocationContactsDetails getLocationContacts(Integer objectType, Integer objectId) throws NodeManagerException;
	
	/**
	 * Update the location and contacts details associated with the node.
	 * 
	 * @param objectType Integer representing the type of the node. It should be 3 for the
	 * 		  network equipment and 9 for the facilities equipment.
	 * @param objectId Integer representing the id of the node. It should be the node id
	 * 		  for the network equipment and the node location id for the facility equipment.
	 * @param details LocationContacts representing the user account information.
	 * @return true upon success
	 * @throws NodeManagerException 
	 */
	public boolean updateLocationContacts(Integer objectType, Integer objectId, LocationContactsDetails details) throws NodeManagerException;

	/**
	 * Update the location portion only for the details associated with the 
	 * node. 
	 * 
	 * @param objectType Integer representing the type of the node. It should be 3 for the
	 * 		  network equipment and 9 for the facilities equipment.
	 * @param objectId Integer representing the id of the node. It should be the node id
	 * 		  for the network equipment and the node location id for the facility equipment.
	 * @param details LocationContacts representing the user account information.
	 * @return true upon success
	 * @throws NodeManagerException 
	 */
	public boolean updateLocation(Integer objectType, Integer objectId, LocationContactsDetails details) throws NodeManagerException;

	/**
	 * Update the contacts portion only for the details associated with the 
	 * node. 
	 * 
	 * @param objectType Integer representing the type of the node. It should be 3 for the
	 * 		  network equipment and 9 for the facilities equipment.
	 * @param objectId Integer representing the id of the node. It should be the node id
	 * 		  for the network equipment and the node location id for the facility equipment.
	 * @param details LocationContacts representing the user account information.
	 * @return true upon success
	 * @throws NodeManagerException 
	 */
	public boolean updateContacts(Integer objectType, Integer objectId, LocationContactsDetails details) throws NodeManagerException;
	
	/**
	 * Add the location and contacts details associated with the node.
	 * 
	 * @param objectType Integer representing the type of the node. It should be 3 for the
	 * 		  network equipment and 9 for the facilities equipment.
	 * @param objectId Integer representing the id of the node. It should be the node id
	 * 		  for the network equipment and the node location id for the facility equipment.
	 * @param details LocationContacts representing the user account information.
	 * @return true upon success
	 * @throws NodeManagerException 
	 */
	public boolean addLocationContacts(Integer objectType, Integer objectId, LocationContactsDetails details) throws NodeManagerException;
	
	/**
	 * @param interfacePk
	 * @return CydavikPortId
	 */
	public String getCydavikPortIdByInterfacePK(InterfacePK interfacePk);
}
