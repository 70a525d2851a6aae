/*
 * Gives UI code one object for node, interface, video group, note, location, service account and
 * bulk import work, with each public call turned into a backend command. Most methods follow one
 * pattern: write a debug line through the shared Access object, build one command object from the
 * arguments, pass it to Access.invokeCommand, and test the runtime type of the returned
 * CommandResult. On the expected type the method unwraps the data. On any other type it returns
 * null, false or an error string, so callers must check for these. A table filled in the
 * constructor maps method names to fully qualified command class names, and
 * hasPermissionOverMethod uses it to ask Access about permission before a call. The
 * connection-parameter methods also pass an AsynchronousExecutionListener and turn cancellation,
 * and for two of them failure, into exceptions.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.AddNotesCommand;
import com.cydavik.cc.bl.command.objects.impl.DeleteNotesCommand;
import com.cydavik.cc.bl.command.objects.impl.GetLocationContactsCommand;
import com.cydavik.cc.bl.command.objects.impl.GetLocationContactsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.GetNotesCommand;
import com.cydavik.cc.bl.command.objects.impl.GetNotesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.BooleanCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.GetServiceAccountsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.connection.CloseConnectionCommand;
import com.cydavik.cc.bl.command.objects.impl.node.AddInterfacesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.AddNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.AddVideoGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.node.BulkCopyNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.DeleteInterfaceCommand;
import com.cydavik.cc.bl.command.objects.impl.node.DeleteNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.DeleteVideoGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllInterfaceTypesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllInterfacesForNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllNodeElementsCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllNodesDataCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetAuditMessagesForNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetDuplicatedNodesPKsCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInBandInterfaceConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceBookmarkURLCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceStatusAndAvailabilityCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceToPortAndApplianceMappingCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfacesWithIpCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeAllDataCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeByEntityIDCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeByPortPKCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodesByPKsCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodesCountsWithSameNameCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodesInitialDataCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetOutOfBandInterfaceConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetVideoGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetVideoGroupConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetWebBrowserInterfaceConnectionIDCommand;
import com.cydavik.cc.bl.command.objects.impl.node.ImportNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.IsInterfaceWithIpExistsCommand;
import com.cydavik.cc.bl.command.objects.impl.node.IsNodeExistCommand;
import com.cydavik.cc.bl.command.objects.impl.node.SetInterfacesPowerStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.node.UpdateInterfaceCommand;
import com.cydavik.cc.bl.command.objects.impl.node.UpdateNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.UpdateVideoGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.AddInterfacesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.AddNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.AddVideoGroupCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.BulkCopyNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllInterfaceTypesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllInterfacesForNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllNodeElementsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllNodesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllNodesDataCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAuditMessagesForNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetDuplicatedNodesPKsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceBookmarkURLCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceConnectionUrlCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceStatusAndAvailabilityCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceToPortAndApplianceMappingCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfacesWithIpCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeAllDataCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeByNameCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodesByPKsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodesCountsWithSameNameCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodesInitialDataCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetVideoGroupCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetVideoGroupConnectionUrlCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetWebBrowserInterfaceConnectionIDCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.ImportNodesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.InterfaceConnectionFailedCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.SetInterfacesPowerStatusCommandResult;
import com.cydavik.cc.bl.command.objects.impl.serviceaccounts.GetServiceAccountsCommand;
import com.cydavik.cc.bl.command.objects.impl.serviceaccounts.UpdateServiceAccountsCommand;
import com.cydavik.cc.bl.command.objects.impl.system.result.CancelAsynchronousProcessCommandResult;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.CatElement;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.DracKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.DracPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IPMIInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IloKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IloPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IntegrityILO2PowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.OOBKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.OOBSerialInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.PowerIQInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.PowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RDPInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RsaKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RsaPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.SSHInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.TelnetInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.UCSKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.VNCInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.WebInterface;
import com.cydavik.cc.bl.objects.dto.node.NodeAllData;
import com.cydavik.cc.bl.objects.dto.node.NodesInitialData;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.node.StatusAndAvailability;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.VideoGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.ui.connection.dto.InterfaceConnectionParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements SecurityAccess so callers can ask, by method name, whether the current permissions
 * allow an operation before calling it; the answer comes from the name table and Access, not from
 * the methods themselves.
 */
public class NodeAccess implements SecurityAccess
{
    /**
     * Package of the node command classes. It is joined with simple class names to build the table
     * values, so "GetNodeCommand" becomes
     * "com.cydavik.cc.bl.command.objects.impl.node.GetNodeCommand".
     */
    protected static final String PREFIX = "com.cydavik.cc.bl.command.objects.impl.node.";
    
    /**
     * Shared gateway set once by the constructor: every method here sends its command through it
     * and writes debug output through its debug member, so it must not be null.
     */
    protected Access access = null;

    /**
     * Raw map from a method-name string to a fully qualified command class name string; it is
     * filled in the constructor and only read afterwards, by hasPermissionOverMethod.
     */
    protected Map methodToCommand = null;

    /**
     * Protected, so instances are made from this package or a subclass. It stores the gateway
     * first and then builds the permission table, so both are ready before any public method runs.
     */
    protected NodeAccess(Access access)
    {
        this.access = access;
        
        // Keys are unique; a second put with the same key would silently replace the earlier class
        // name.
        this.methodToCommand = new HashMap();
        // Each key is the exact text a caller passes to hasPermissionOverMethod, and each value is
        // the class name handed to Access.hasPermission; an operation that needs a permission
        // check must get an entry here.
        this.methodToCommand.put("getAllNodes", PREFIX + "GetAllNodesCommand");
        this.methodToCommand.put("getNode", PREFIX + "GetNodeCommand");
        this.methodToCommand.put("getAllNodeElements", PREFIX + "GetAllNodeElementsCommand");
        this.methodToCommand.put("addNode", PREFIX + "AddNodeCommand");
        this.methodToCommand.put("updateNode", PREFIX + "UpdateNodeCommand");
        this.methodToCommand.put("deleteNode", PREFIX + "DeleteNodeCommand");
        // The value is split over two lines, but the result is still PREFIX followed by the simple
        // command class name.
        this.methodToCommand.put("getInterfaceToPortAndApplianceMapping",
                                 PREFIX + "GetInterfaceToPortAndApplianceMappingCommand");
        this.methodToCommand.put("getNodesInitialData", PREFIX + "GetNodesInitialDataCommand");
        this.methodToCommand.put("getInterfaceStatusAndAvailability",
                                 PREFIX + "GetInterfaceStatusAndAvailabilityCommand");
        this.methodToCommand.put("getAllInterfacesForNode", PREFIX
                + "GetAllInterfacesForNodeCommand");
        this.methodToCommand.put("setInterfacesPowerStatus", PREFIX + "SetInterfacesPowerStatusCommand");
        // Keys are free strings compared only by hasPermissionOverMethod, so a caller asking about
        // the in-band connection must pass exactly "getInBandInterfaceConnectionURL".
        this.methodToCommand.put("getInBandInterfaceConnectionURL", PREFIX + "GetInBandInterfaceConnectionUrlCommand");
        this.methodToCommand.put("getOutOfBandInterfaceConnectionURL", PREFIX + "GetOutOfBandInterfaceConnectionUrlCommand");
		this.methodToCommand.put("updateInterface", PREFIX + "UpdateInterfaceCommand");
		this.methodToCommand.put("deleteInterface", PREFIX + "DeleteInterfaceCommand");
        // The key "bulkCopy" maps to BulkCopyNodeCommand, so key and command class name need not
        // share a stem.
        this.methodToCommand.put("bulkCopy", PREFIX + "BulkCopyNodeCommand");
        this.methodToCommand.put("getNodesByPKs", PREFIX + "GetNodesByPKsCommand");
        this.methodToCommand.put("getAllNodesData", PREFIX + "GetAllNodesDataCommand");
        this.methodToCommand.put("getAllInterfaceTypes", PREFIX + "GetAllInterfaceTypesCommand");
        // getAllVideoGroup builds this same command class but has no key of its own, so
        // hasPermissionOverMethod("getAllVideoGroup") returns false while "getVideoGroup" is sent
        // to Access.
        this.methodToCommand.put("getVideoGroup", PREFIX + "GetVideoGroupCommand");
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.connection.SecurityAccess#hasPermissionOverMethod(java.lang.String)
     */
    @Override
    public boolean hasPermissionOverMethod(final String method)
    {
        // The cast is needed because the map is raw. A null method argument is just looked up as a
        // key, and HashMap allows that.
        String claz = (String) this.methodToCommand.get(method);
        // Any name not in the table is denied without asking Access. For example,
        // hasPermissionOverMethod("getNodeByName") returns false, because that method has no
        // entry.
        if (claz == null) {
            return false;
        }
        // The decision is left to Access, which receives the fully qualified command class name,
        // not the method name.
        return this.access.hasPermission(claz);
    }

    /**
     * Devide the nodes in the collection into two collaections;Controllable and NonControllable
     */
    public DividedNodes getAllNodes()
    {
        // The log line carries no arguments; it only marks that the call started.
        access.debug.printDebug("[NodeAccess][GetAllNodes]: ");
        
        // No user name is set on the command. Setting one is the only thing getAllNodesForUser
        // does differently.
        final GetAllNodesCommand cmd = new GetAllNodesCommand();
        
        // Any result other than GetAllNodesCommandResult, such as an error result, makes the
        // method return null, not an empty DividedNodes.
        final CommandResult cmdRes = access.invokeCommand(cmd);
        if(cmdRes instanceof GetAllNodesCommandResult){
        	final GetAllNodesCommandResult realResult=(GetAllNodesCommandResult)cmdRes;
        	// A new holder is built on each call, and its two public fields are filled straight
        	// from the result's getters.
        	final DividedNodes nodes=new DividedNodes();
        	// Controllable nodes go to collControl and viewable nodes to collView, so both groups
        	// reach the caller apart, unlike getAllNodesForUser.
        	nodes.collControl=realResult.getControllableNodes();
        	nodes.collView=realResult.getViewableNodes();
        	return nodes;
        }else{
        	return null;
        }
    }
    
    /**
     * Get the controllable and viewable nodes of the given user as one set.
     */
    public Set getAllNodesForUser(final String userName)
    {
    	// The set is created before the command runs. Because it is a HashSet, a node returned as
    	// both controllable and viewable appears only once, going by the nodes' equals and
    	// hashCode.
    	final Set allNodes=new HashSet();
        // The log label is the same text getAllNodes writes.
        access.debug.printDebug("[NodeAccess][GetAllNodes]: ");
        
        final GetAllNodesCommand cmd = new GetAllNodesCommand();
        // The given user name goes on the command, and this is the only difference from the
        // command built in getAllNodes.
        cmd.setUserName(userName);
        final CommandResult cmdRes = access.invokeCommand(cmd);
        if(cmdRes instanceof GetAllNodesCommandResult){
        	final GetAllNodesCommandResult realResult=(GetAllNodesCommandResult)cmdRes;
        	// Both collections from the result must be non-null here, because HashSet.addAll
        	// throws NullPointerException on a null argument.
        	allNodes.addAll(realResult.getControllableNodes());
        	allNodes.addAll(realResult.getViewableNodes());
        	return allNodes;
        }else{
        	// On a failed command the method returns null, not the empty set created above.
        	return null;
        }
    }

    /**
     * Get all the interface types.
     */
    public Collection getAllInterfaceTypes(boolean visible)
    {
        access.debug.printDebug("[NodeAccess][GetAllInterfaceTypes]: ");

        final GetAllInterfaceTypesCommand cmd = new GetAllInterfaceTypesCommand();
        // The visible flag is passed to the command unchanged; which types it keeps is up to the
        // command.
        cmd.setVisible( visible );
        final CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetAllInterfaceTypesCommandResult) {
            final GetAllInterfaceTypesCommandResult realResult = (GetAllInterfaceTypesCommandResult) cmdRes;
            // The collection from the result is returned as it is; null means the command gave
            // back some other result type.
            return realResult.getInterfaceTypes();
        } else {
            return null;
        }
    }
    
    /**
     * Get Interface to port and appliance mapping.
     */
    public Collection getInterfaceToPortAndApplianceMapping() {

        access.debug.printDebug("[NodeAccess][GetInterfaceToPortAndApplianceMapping]: ");

        // The command takes no arguments, so it asks for the full mapping rather than one
        // interface's.
        final GetInterfaceToPortAndApplianceMappingCommand cmd = new GetInterfaceToPortAndApplianceMappingCommand();
        
        final CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetInterfaceToPortAndApplianceMappingCommandResult) {
            final GetInterfaceToPortAndApplianceMappingCommandResult realResult = (GetInterfaceToPortAndApplianceMappingCommandResult) cmdRes;
            // Only the mappings collection is handed back; the rest of the result is dropped.
            return realResult.getMappings();
        } else {
            return null;
        }
    }

    /**
     * The main method to get node from the Backend
     */
    public Node getNode(NodePK nodePk) {
        // Convenience overload that always passes checkSecurity = false.
        return getNode(nodePk, false);
    }
    
	/**
	 * The main method to get node from the Backend, checking security
	 * @param nodePK (PK ID of the node)
	 * @return Node object, null if operation not successful
	 */
	public Node getNode(NodePK nodePK, boolean checkSecurity) {
		// nodePK.getId() is read for the log, so a null key throws NullPointerException before any
		// command is sent.
		access.debug.printDebug("[NodeAccess][getNode][ID]: "+nodePK.getId());
		access.debug.printDebug("[NodeAccess][getNode][CS]: "+checkSecurity);
		
		// The security flag goes to the command, which decides what it means.
		final GetNodeCommand cmd = new GetNodeCommand(nodePK, checkSecurity);
		final CommandResult cmdRes = access.invokeCommand(cmd);

		// A null return can mean the command failed, or that it succeeded and its result held no
		// node; the caller cannot tell which.
		if(cmdRes instanceof GetNodeCommandResult)
			return ((GetNodeCommandResult)cmdRes).getNode();
		else
			return null;
	}

	/**
	 * Retrieve the node object(s) from the backend based on the unique name
	 * @param name (node name)
	 * @return Node object
	 */
	public Node getNodeByName(String name){
		access.debug.printDebug("[getNodeByName][name][ID]: " + name);
		
		// The name goes to the command as it is; matching rules such as case are the command's
		// concern.
		final GetNodeByNameCommand cmd = new GetNodeByNameCommand(name);
		final CommandResult cmdRes = access.invokeCommand(cmd);
		
		// Only a GetNodeByNameCommandResult is unwrapped; any other result gives null.
		if(cmdRes instanceof GetNodeByNameCommandResult)
			return ((GetNodeByNameCommandResult)cmdRes).getNode();
		else
			return null;
	}
	
	/**
	 * Retrieve the node objects from the Backend based on the PKs specified
	 * @param nodePKs (node IDs, collection)
	 * @return GetNodesByPKsCommandResult object. Will be null if not successful.
	 */
	public GetNodesByPKsCommandResult getNodesByPKs(Collection nodePKs) {
		// The whole collection is joined into the debug text through its toString.
		access.debug.printDebug("[getNodesByPKs][" + nodePKs + "]");
		
		// The collection of keys goes to the command unchanged.
		final GetNodesByPKsCommand cmd = new GetNodesByPKsCommand(nodePKs);		
		final CommandResult cmdRes = access.invokeCommand(cmd);

		// Unlike most lookups here, the whole result object is returned, and the caller reads the
		// nodes from it.
		if(cmdRes instanceof GetNodesByPKsCommandResult) {
			return ((GetNodesByPKsCommandResult)cmdRes);
		}
		else {
			return null;
		}
	}

    /**
     * Get all the elements of a node.
     */
    public Collection getAllNodeElements(NodePK nodePK) {

        // nodePK must be non-null, because getId() is called for the log before the command is
        // built.
        access.debug.printDebug("[NodeAccess][GetAllNodeElements][PK]: " + nodePK.getId());

        final GetAllNodeElementsCommand cmd = new GetAllNodeElementsCommand(nodePK);

        final CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetAllNodeElementsCommandResult) {
            final GetAllNodeElementsCommandResult realResult = (GetAllNodeElementsCommandResult) cmdRes;
            // Only the elements collection from the result is returned.
            return realResult.getElements();
        } else {
            return null;
        }
    }

    /**
     * The main method to add nodes to the Backend
     */
    public Node addNode(Node node, Collection elements, Collection interfaces, Map interfacePairs,
            Interface defaultInterface, LocationContactsDetails locationContactsDetails, ArrayList<String> lstNotes) {
        
        // node.getName() is called for the log, so a null node throws NullPointerException.
        access.debug.printDebug("[NodeAccess][AddNode][Name]: " + node.getName());

        // All seven arguments, including the notes list, go to one command, so the node, its
        // elements, interfaces, default interface, location data and notes are sent together in
        // one call.
        final AddNodeCommand cmd = new AddNodeCommand(node, elements, interfaces, interfacePairs, defaultInterface, locationContactsDetails, lstNotes);

        final CommandResult cmdRes = access.invokeCommand(cmd);
        // On success the caller's own node object is changed. It gets the primary key from the
        // result, and that same instance is returned. On failure null is returned and the node
        // keeps its old key.
        if (cmdRes instanceof AddNodeCommandResult) {
            final AddNodeCommandResult result = (AddNodeCommandResult) cmdRes;
            // now retrieve the new id and add it to the node in the ui
            node.setPrimaryKey(result.getNodePK());
            // The returned reference is the argument itself, not a new node from the backend.
            return node;
        } else {
            return null;
        }
    }
    /**
     * Update a node in the Backend
     */
    public boolean updateNode(Node node, Collection elements, Collection interfaces, Map interfacePairs,
            Interface defaultInterface, LocationContactsDetails locationContactsDetails) {
        
        // node.getPrimaryKey() is read for the log, so node must be non-null.
        access.debug.printDebug("[NodeAccess][UpdateNode][PK]: " + node.getPrimaryKey());

        // Same argument list as addNode without the notes list; notes are handled separately by
        // addNotes and deleteNotes.
        final UpdateNodeCommand cmd = new UpdateNodeCommand(node, elements, interfaces, interfacePairs, defaultInterface, locationContactsDetails);

        final CommandResult cmdRes = access.invokeCommand(cmd);
        // Only SuccessCommandResult counts as success. Any other result type becomes false, with
        // no detail passed on.
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
	 * Clone the node specified by nodePK object
	 * @param nodePK (PK of the node)
	 * @param nodePKs collection of NodePKs objects(NodePK list)
	 * @param isCopyAssociations (Copy the associations if true and vice-versa)
	 * @param cloneAssociations collection of CloneAssociations objects (Contains clone associations target nodes PK and name)
	 * @param isCopyLocation (Copy the location if true and vice-versa)
	 * @param isCopyContacts (Copy the contacts if true and vice-versa)
	 * @param locationContactDetails (Specifies the location of clone nodes)
	 * @return BulkCopyNodeCommandResult if successful, null otherwise.
	*/
   public BulkCopyNodeCommandResult bulkCopy(NodePK nodePK, ArrayList<NodePK> nodePKs, boolean isCopyAssociations, Collection cloneAssociations, 
		   boolean isCopyLocation, boolean isCopyContacts, LocationContactsDetails locationContactDetails) {
	   // The debug line relies on the key's toString and does not dereference it, so a null key
	   // logs as "null".
	   access.debug.printDebug("[NodeAccess][BulkCopyNode][PK]: " + nodePK);

	   // The command is built from the target key list, the association, location and contact
	   // flags, the clone associations and the location details.
	   final BulkCopyNodeCommand cmd = new BulkCopyNodeCommand(nodePKs, isCopyAssociations, cloneAssociations, isCopyLocation, isCopyContacts, locationContactDetails);
	   final CommandResult cmdRes = access.invokeCommand(cmd);

	   // The whole result is returned so the caller can read what the copy produced; null means
	   // another result type came back.
	   if (cmdRes instanceof BulkCopyNodeCommandResult) {
		   return (BulkCopyNodeCommandResult) cmdRes;
	   } else {
		   return null;
	   }
   }    

    /**
     * The main method to add interfaces to the Backend
     */
    public Collection addInterfacesToNode(NodePK nodePk, Collection interfaces, Map interacePairs) {
        
        // The key is logged through string joining, so a null key does not throw here.
        access.debug.printDebug("[NodeAccess][addInterfacesToNode][PK]: " + nodePk);
        // interfaces.size() is called, so the interfaces collection must be non-null.
        access.debug.printDebug("[NodeAccess][addInterfacesToNode][interfaces.size]: " + interfaces.size());

        // The pairs map is passed as given; its contents are read only by the command.
        final AddInterfacesCommand cmd = new AddInterfacesCommand(nodePk, interfaces, interacePairs);

        final CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof AddInterfacesCommandResult) {
            final AddInterfacesCommandResult result = (AddInterfacesCommandResult) cmdRes;
            // The method returns the interfaces collection carried by the result, not the one
            // passed in.
            return result.getInterfaces();
        } else {
            return null;
        }
    }
    
	/**
	 * Update an interface
	 * @param intface (interface to be updated)
	 * @param doUpdateAssociatedPort (Update the port associated here if true and vice-versa)
	 * @param associatedPort (associated port to the interface. if doUpdateAssociatedPort=true)
	 * @return True if successful, false otherwise.
	 */
	public boolean updateInterface(Interface intface, Port associatedPort, boolean doUpdateAssociatedPort) {
		// intface.getInterfaceName() is called for the log, so intface must be non-null.
		access.debug.printDebug("[NodeAccess][updateInterface][intefcacePK]: " + intface.getInterfaceName());

		// The port and its flag are passed together. associatedPort matters only when
		// doUpdateAssociatedPort is true, so it may be null otherwise.
		final UpdateInterfaceCommand cmd = new UpdateInterfaceCommand(intface, associatedPort, doUpdateAssociatedPort);
		final CommandResult cmdRes = access.invokeCommand(cmd);

		// Only SuccessCommandResult returns true.
		if (cmdRes instanceof SuccessCommandResult)
			return true;
		else
			return false;
	}

	/**
	 * Sends a whole list of interfaces in one command, using UpdateInterfaceCommand's list
	 * constructor, and gives one true/false for the whole batch rather than one per interface.
	 */
	public boolean updateInterfaces( final List lstInterfaces ) {
		access.debug.printDebug("[NodeAccess][updateInterfaces]");

		// Builds the same command class as updateInterface, so any permission check keyed on
		// "updateInterface" names the same class.
		final UpdateInterfaceCommand cmd = new UpdateInterfaceCommand(lstInterfaces);
		final CommandResult cmdRes = access.invokeCommand(cmd);

		if (cmdRes instanceof SuccessCommandResult)
			return true;
		else
			return false;
	}
	
	/**
	 * Deletes the interface object from the backend.
	 * @param interfacePK (interface PK given as path)
	 * @return True if successful, false otherwise.
	 */
	public boolean deleteInterface(InterfacePK interfacePK) {
		// The log line holds no key value, so a null interfacePK is not caught here.
		access.debug.printDebug("[NodeAccess][deleteInterface][intefcacePK]: ");

		// The key goes straight to the command; whether a missing interface counts as success is
		// up to the command.
		final DeleteInterfaceCommand cmd = new DeleteInterfaceCommand(interfacePK);

		final CommandResult cmdRes = access.invokeCommand(cmd);

		// Any result other than SuccessCommandResult gives false.
		if(cmdRes instanceof SuccessCommandResult)
			return true;
		else
			return false;
	}

    /**
     * Retrieve the interface object from the backend.
     * @param interfacePk (interface PK given as path)
     * @return Interface object referred by path.
     */
    public Interface getInterface(InterfacePK interfacePk) {

        access.debug.printDebug("[NodeAccess][GetInterface][PK]: " + interfacePk);

        // Only the key goes to the command.
        final GetInterfaceCommand cmd = new GetInterfaceCommand(interfacePk);

        final CommandResult cmdRes = access.invokeCommand(cmd);
        // A null return can mean a failed command or a result holding no interface.
        if (cmdRes instanceof GetInterfaceCommandResult) {
            return ((GetInterfaceCommandResult) cmdRes).getInterface();
        } else {
            return null;
        }
    }

    /**
     * Retrieve the NodesInitialData transfer object from the backend.
     * @return NodesInitialData, or null if not successful.
     */
    public NodesInitialData getNodesInitialData() {
        
        access.debug.printDebug("[NodeAccess][GetNodesInitialData]: ");

        // The command has no arguments; the NodesInitialData bundle comes whole from the result.
        final GetNodesInitialDataCommand cmd = new GetNodesInitialDataCommand();

        final CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetNodesInitialDataCommandResult) {
            final GetNodesInitialDataCommandResult result =
                (GetNodesInitialDataCommandResult) cmdRes;
            // The result's getNodesInitialData() value is returned as it is.
            return result.getNodesInitialData();
        } else {
            return null;
        }
    }
    
    /**
     * Unlike getNodesInitialData it returns a typed Collection<NodeAllData>, taken from the
     * result's getNodeAllData().
     */
    public Collection<NodeAllData> getNodeAllData() {
        
        access.debug.printDebug("[NodeAccess][getNodeAllData]: ");

        // No filter is given to the command.
        final GetNodeAllDataCommand cmd = new GetNodeAllDataCommand();

        final CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetNodeAllDataCommandResult) {
            final GetNodeAllDataCommandResult result =
                (GetNodeAllDataCommandResult) cmdRes;
            return result.getNodeAllData();
        } else {
            return null;
        }
    }

    /**
     * This method deletes the node specified by the nodePk from the backend.
     * @param nodePk node primary key.
     * @return true if successful, false otherwise.
     */
    public boolean deleteNode(NodePK nodePk) {
        // nodePk.getId() is read for the log, so a null key throws before the delete is sent.
        access.debug.printDebug("[NodeAccess][DeleteNode][ID]: " + nodePk.getId());

        final DeleteNodeCommand cmd = new DeleteNodeCommand(nodePk);

        final CommandResult cmdRes = access.invokeCommand(cmd);

        // Only SuccessCommandResult gives true; any other result, including an error result, gives
        // false.
        if (cmdRes instanceof SuccessCommandResult)
            return true;
        else
            return false;
    }

    /**
     * Returns the interfaces of one node, or null when the command gives back another result type.
     */
    public Collection getAllInterfacesForNode(NodePK nodePK) {

        // getId() is called on nodePK, so it must be non-null.
        access.debug.printDebug("[NodeAccess][GetAllInterfacesForNode][PK]: " + nodePK.getId());

        final GetAllInterfacesForNodeCommand cmd = new GetAllInterfacesForNodeCommand(nodePK);

        final CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetAllInterfacesForNodeCommandResult) {
            // The interfaces collection is unwrapped straight from the result.
            return ((GetAllInterfacesForNodeCommandResult) cmdRes).getInterfaces();
        } else {
            return null;
        }
    }

    /**
     * Has three outcomes: connection parameters on success, an exception on cancellation or
     * failure, and null for any other result. Callers must handle both null and the checked
     * Exception this method declares.
     */
    public InterfaceConnectionParameters getOutOfBandInterfaceConnectionParameters( InterfacePK interfacePK,
                                                                                    String ccHostAddress,
                                                                                    Map startupParameters,
                                                                                    String osName,
                                                                                    String browserName,
                                                                                    AsynchronousExecutionListener listener,
                                                                                    String auditMessage,
                                                                                    String displayId) throws Exception {

        // The key is logged through its toString; the label text differs from the method name.
        access.debug.printDebug("[NodeAccess][GetInterfaceConnectionURL][PK]: " + interfacePK);

        // The variable has the general connection-URL command type while the object is the
        // out-of-band subclass, so the same result handling applies to any command of that type.
        final GetInterfaceConnectionUrlCommand cmd = new GetOutOfBandInterfaceConnectionUrlCommand( interfacePK,
                                                                                                    ccHostAddress,
                                                                                                    startupParameters,
                                                                                                    osName,
                                                                                                    browserName,
                                                                                                    auditMessage,
                                                                                                    displayId );
        
        // This two-argument invokeCommand also passes the listener; the in-band and video group
        // methods do the same.
        final CommandResult cmdRes = access.invokeCommand(cmd, listener);
        if (cmdRes instanceof GetInterfaceConnectionUrlCommandResult) {
            final GetInterfaceConnectionUrlCommandResult result = (GetInterfaceConnectionUrlCommandResult) cmdRes;
            // Copies eight values into a new parameters object. The in-band variant copies only
            // the first five, leaving proxy mode, AKC prefix and cookie flag unset.
            final InterfaceConnectionParameters params = new InterfaceConnectionParameters();
            params.setConnectionUrl(result.getConnectionUrl());
            params.setApplicationType(result.getApplicationType());
            params.setApplication(result.getApplication());
            params.setSessionId(result.getSessionId());
            params.setConnectionId(result.getConnectionId());
            params.setProxyMode(result.getProxyMode());
            params.setAkcUrlPrefix(result.getAkcUrlPrefix());
            params.setUseCookieForAkc(result.getUseCookieForAkc());
            return params;
        } else if (cmdRes instanceof CancelAsynchronousProcessCommandResult) {
            // Cancellation becomes an OperationCanceledException that wraps the cancel result, so
            // callers can tell it apart from a null return.
            throw new OperationCanceledException((CancelAsynchronousProcessCommandResult) cmdRes);
        } else if (cmdRes instanceof InterfaceConnectionFailedCommandResult) {
        	// The failure text must be non-null, since contains() is called on it next.
        	String error = ((InterfaceConnectionFailedCommandResult)cmdRes).getThrowableAsString();
        	// A plain substring test on one fixed message. Failure text holding "Connection
        	// Denied: Exceeds the allotted number of sessions for the KVM switch" raises
        	// KVMSessionLimitHitException; any other wording falls to the generic Exception
        	// branch.
        	if (error.contains("Connection Denied: Exceeds the allotted number of sessions for the KVM switch")) {
        		throw new KVMSessionLimitHitException(((InterfaceConnectionFailedCommandResult)cmdRes).getThrowableAsString());
        	} else {
        		// Other connection failures become a plain Exception whose message is the
        		// backend's throwable text.
        		throw new Exception(((InterfaceConnectionFailedCommandResult)cmdRes).getThrowableAsString());
        	}
        } else {
            // Any result type not tested above ends here as null.
            return null;
        }
    }

    /**
     * Convenience overload: it passes a null Interface object, so the command gets only the key to
     * identify the interface.
     */
    public InterfaceConnectionParameters getInBandInterfaceConnectionParameters( InterfacePK interfacePK,
                                                                                 	String ccHostAddress,
                                                                                 	Map startupParameters,
                                                                                 	String osName,
                                                                                 	String browserName,
                                                                                 	AsynchronousExecutionListener listener,
                                                                                 	String auditMessage) {
    	return this.getInBandInterfaceConnectionParameters(null,
    			interfacePK,
    			ccHostAddress,
    			startupParameters,
    			osName,
    			browserName,
    			listener,
    			auditMessage);
    }
    /**
     * Declares no checked exceptions, so the OperationCanceledException it may throw must be
     * unchecked for this to compile. Callers still have to expect it.
     */
    public InterfaceConnectionParameters getInBandInterfaceConnectionParameters( Interface intface, InterfacePK interfacePK,
                                                                                 String ccHostAddress,
                                                                                 Map startupParameters,
                                                                                 String osName,
                                                                                 String browserName,
                                                                                 AsynchronousExecutionListener listener,
                                                                                 String auditMessage) {

        // interfacePK is only joined into the text, so null is logged as "null".
        access.debug.printDebug("[NodeAccess][GetInBandInterfaceConnectionUrlCommand][PK]: " + interfacePK);

        // Unlike the out-of-band command, no display id is passed.
        final GetInterfaceConnectionUrlCommand cmd = new GetInBandInterfaceConnectionUrlCommand(interfacePK,
                ccHostAddress,
                startupParameters,
                osName,
                browserName,
                auditMessage);

        // The interface object is set after construction and may be null, as the first overload
        // passes.
        cmd.setIntface(intface);
        final CommandResult cmdRes = access.invokeCommand(cmd, listener);
        // Only five values are copied; proxy mode, AKC prefix and cookie flag stay at the defaults
        // of InterfaceConnectionParameters.
        if (cmdRes instanceof GetInterfaceConnectionUrlCommandResult) {
            final GetInterfaceConnectionUrlCommandResult result = (GetInterfaceConnectionUrlCommandResult) cmdRes;
            final InterfaceConnectionParameters params = new InterfaceConnectionParameters();
            params.setConnectionUrl(result.getConnectionUrl());
            params.setApplicationType(result.getApplicationType());
            params.setApplication(result.getApplication());
            params.setSessionId(result.getSessionId());
            params.setConnectionId(result.getConnectionId());
            return params;
        } else if (cmdRes instanceof CancelAsynchronousProcessCommandResult) {
            // Cancellation throws, as in the out-of-band method.
            throw new OperationCanceledException((CancelAsynchronousProcessCommandResult) cmdRes);
        } else {
            // There is no InterfaceConnectionFailedCommandResult branch here, so a connection
            // failure reaches this line and returns null instead of throwing.
            return null;
        }
    }

    /**
     * Checks whether a node with specified name already exists inside database.
     * @param nodeName node name.
     * @return a List of duplicated nodes pks or null if error occurs.
     */
    public List getDuplicatedNodesPKs(String nodeName) {
        access.debug.printDebug("[NodeAccess][GetDuplicatedNodesPKs][NodeName]: " + nodeName);

        // The node name goes to the command unchanged.
        final GetDuplicatedNodesPKsCommand cmd = new GetDuplicatedNodesPKsCommand(nodeName);

        final CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetDuplicatedNodesPKsCommandResult) {
            // The list of keys comes from the result; an empty list and null mean different
            // things, since null marks a failed command.
            return ((GetDuplicatedNodesPKsCommandResult) cmdRes).getNodePKs();
        } else {
            return null;
        }
    }

    /**
     * Counts the nodes having the same name, per port.
     * @param portPKs port primary keys.
     * @return a Map of port pk to nodes count or null if error occurs.
     */
    public Map getNodesCountWithSameName(Collection portPKs) {
        // portPKs.size() is called, so a null collection throws NullPointerException.
        access.debug.printDebug("[NodeAccess][GetNodesCountWithSameName][portPKs.size]: " + portPKs.size());

        final GetNodesCountsWithSameNameCommand cmd = new GetNodesCountsWithSameNameCommand( portPKs );

        final CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetNodesCountsWithSameNameCommandResult) {
            // Returns the result's map from port key to count; null only when another result type
            // comes back.
            return ((GetNodesCountsWithSameNameCommandResult) cmdRes).getPortPkToNodesCount();
        } else {
            return null;
        }
    }

    /**
     * Checks whether a node with specified name already exists inside database.
     * @param nodeName node name.
     * @return true if node exists, false otherwise or will be null if exception occurs.
     */
    public Boolean isNodeExists(String nodeName) {
        access.debug.printDebug("[NodeAccess][IsNodeExists][NodeName]: " + nodeName);

        // Only the name goes to the command.
        final IsNodeExistCommand cmd = new IsNodeExistCommand(nodeName);

        final CommandResult cmdRes = access.invokeCommand(cmd);
        // Three outcomes: the result's isSuccess value as TRUE or FALSE, or null for any other
        // result type. Callers must null-check before unboxing.
        if (cmdRes instanceof BooleanCommandResult) {
            return (Boolean) ((BooleanCommandResult)cmdRes).isSuccess();
        } else {
            return null;
        }
    }

    /**
     * Checks whether a interface with specified ip address exists.
     * @param  ip interface ip.
     * @return true if ip exists, false otherwise or will be null if exception occurs.
     */
    public Boolean isInterfaceWithIpExists(String ip) {
        access.debug.printDebug("[NodeAccess][IsInterfaceWithIpExists][ip]: " + ip);

        // The ip text goes to the command as given; no format check is done here.
        final IsInterfaceWithIpExistsCommand cmd = new IsInterfaceWithIpExistsCommand(ip);

        final CommandResult cmdRes = access.invokeCommand(cmd);
        // Same three outcomes as isNodeExists: TRUE, FALSE or null.
        if (cmdRes instanceof BooleanCommandResult) {
            return (Boolean) ((BooleanCommandResult)cmdRes).isSuccess();
        } else {
            return null;
        }
    }
    
    /**
     * Retrieves interface  list  with specified ip address.
     * @param  ip interface ip.
     * @return List of interfaces with specified ip.
     */
    public List getInterfacesWithIp(String ip) {
        access.debug.printDebug("[NodeAccess][getInterfacesWithIp][ip]: " + ip);

        // Unlike isInterfaceWithIpExists, this returns the matching interfaces rather than a
        // yes/no answer.
        final GetInterfacesWithIpCommand cmd = new GetInterfacesWithIpCommand(ip);
       
        final CommandResult cmdRes = access.invokeCommand(cmd); 
        
        if (cmdRes instanceof GetInterfacesWithIpCommandResult) {
        	// The list from the result is returned; null means the command failed.
        	return ((GetInterfacesWithIpCommandResult) cmdRes).getInterfaces();
        } else {
            return null;
        }
    }
    
    /**
     * Get the interface bookmark url
     * @param ifacePK (primary key of the interface)
     * @return URL 0f interface if successful, null otherwise
     */
    public String getInterfaceBookmarkURL( InterfacePK ifacePK ) {
        access.debug.printDebug("[PortAccess][GetPortBookmarkURL][AAP]: " + ifacePK);

        // Only the interface key goes to the command.
        final GetInterfaceBookmarkURLCommand cmd = new GetInterfaceBookmarkURLCommand( ifacePK );
        final CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetInterfaceBookmarkURLCommandResult) {
            // Returns the URL string held in the result's connectionURL value.
            return ((GetInterfaceBookmarkURLCommandResult) cmdRes).getConnectionURL();
        } else {
            return null;
        }
    }
    
    /**
     * Get the web browser interface connection ID
     * @param ifacePK (Interface PK)
     * @return Integer interface connection id
     */
    public Integer getWebBrowserInterfaceConnectionID(InterfacePK ifacePK) {
        access.debug.printDebug("[PortAccess][getWebBrowserInterfaceConnectionID]:");

        // Only the interface key is sent.
        final GetWebBrowserInterfaceConnectionIDCommand cmd = new GetWebBrowserInterfaceConnectionIDCommand(ifacePK);
        final CommandResult cmdRes = this.access.invokeCommand(cmd);
        if (cmdRes instanceof GetWebBrowserInterfaceConnectionIDCommandResult) {
            // Returns the Integer from the result, so a null return can come from a failed command
            // or from a result without an id.
            return ((GetWebBrowserInterfaceConnectionIDCommandResult) cmdRes).getConnectionID();
        } else {
            return null;
        }
    }
    
    /**
     * Set the power status of the given interfaces.
     *
     * @param interfacePKs List of interface Primary keys.
     * @param powerControlOperation the power operation to perform.
     * @param sequnceInterval interval between the interfaces.
     * @return id of the power operation, null if not successful.
     */
    public Integer setInterfacesPowerStatus(List interfacePKs, PowerControlOperation powerControlOperation, Integer sequnceInterval ) {

        // interfacePKs.size() is called, so the list must be non-null.
        access.debug.printDebug("[NodeAccess][SetInterfacesPowerStatus][NodeName][interfacePKs.size()]: " + interfacePKs.size());
        // The operation is logged through its toString.
        access.debug.printDebug("[NodeAccess][SetInterfacesPowerStatus][NodeName][operation]: " + powerControlOperation);
        // The interval is passed as an Integer, so null goes to the command unchanged.
        SetInterfacesPowerStatusCommand cmd = new SetInterfacesPowerStatusCommand(interfacePKs, powerControlOperation, sequnceInterval);

        final CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SetInterfacesPowerStatusCommandResult) {
            // Gives back the operation id from the result rather than a success flag; null means
            // the command did not return SetInterfacesPowerStatusCommandResult.
            return ((SetInterfacesPowerStatusCommandResult) cmdRes).getPowerOperationId();
        } else {
            return null;
        }
    }

    /**
     * Get the status and availability of an interface.
     *
     * @param intface interface
     * @return status and availability of the interface, null if not successful.
     */
    public StatusAndAvailability getInterfaceStatusAndAvailability(Interface intface) {

        // intface.getInterfaceName() is called, so intface must be non-null.
        access.debug.printDebug("[NodeAccess][getInterfaceStatusAndAvailability][InterfaceName]: " + intface.getInterfaceName());
        GetInterfaceStatusAndAvailabilityCommand cmd = new GetInterfaceStatusAndAvailabilityCommand(intface);

        final CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetInterfaceStatusAndAvailabilityCommandResult) {
            GetInterfaceStatusAndAvailabilityCommandResult saRes = (GetInterfaceStatusAndAvailabilityCommandResult) cmdRes;
            // A new StatusAndAvailability is built from the result's status and availability
            // values, so the caller gets a plain pair and not the command result.
            return new StatusAndAvailability( saRes.getStatus(), saRes.getAvailability() );
        } else {
            return null;
        }
    }

    /**
     * Closes an open connection.
     *
     * @param connectionId connection id.
     * @return true if every thing is successful, false otherwise.
     */
    public boolean closeConnection(CCConnectionID connectionId) {
        access.debug.printDebug("[NodeAccess][closeConnection][connecitonId]: " + connectionId);

        // Only the connection id is given; the other three constructor arguments are null.
        final CloseConnectionCommand cmd = new CloseConnectionCommand(connectionId, null, null, null);

        // True only when the result is a SuccessCommandResult; any other type is false.
        return access.invokeCommand(cmd) instanceof SuccessCommandResult;
    }
    
    /**
     * Get all the NodeData.
     */
    public Collection getAllNodesData() {

        access.debug.printDebug("[NodeAccess][GetAllNodesData]: ");

        // The command takes no arguments.
        final GetAllNodesDataCommand cmd = new GetAllNodesDataCommand();
        final CommandResult cmdRes = access.invokeCommand(cmd);
        
        if (cmdRes instanceof GetAllNodesDataCommandResult) {
            final GetAllNodesDataCommandResult realResult = (GetAllNodesDataCommandResult) cmdRes;
            // Returns the result's getInfo() collection as it is.
            return realResult.getInfo();
        } else {
            return null;
        }

    }

    
    /**
     * Holds the viewable and the controllable nodes.
     */
    public static class DividedNodes{
    	/**
    	 * Filled only by getAllNodes, from the result's viewable nodes; null in a holder built
    	 * elsewhere and never filled.
    	 */
    	public Collection collView;
    	/**
    	 * Filled by getAllNodes from the result's controllable nodes. Public and mutable, like
    	 * collView.
    	 */
    	public Collection collControl;
    }
    
    /**
     * Update the ServiceAccounts passed in the argument
     * @param lstServiceAccountsForAddEntries, list of passed ServiceAccountEntry to be added.  Can be null for add operation
     * @param lstServiceAccountsForUpdateEntries, list of passed ServiceAccountEntry to be updated.   Can be null for update operation
     * @param lstServiceAccountsForDeleteEntries, list of passed ServiceAccountEntry to be removed.   Can be null for delete operation
     * @return NULL is everything executed correctly, FALSE if there is an error   
     */
    public Boolean updateServiceAccounts(List <ServiceAccountEntry> lstServiceAccountsForAddEntries, 
    									 List <ServiceAccountEntry> lstServiceAccountsForUpdateEntries, 
    									 List <ServiceAccountEntry> lstServiceAccountsForDeleteEntries) {
        access.debug.printDebug("[NodeAccess][updateServiceAccounts]");

        // When all three lists are null the method returns null without sending a command. That is
        // the same value as success, so "nothing to do" and "done" look alike to the caller.
        if((lstServiceAccountsForAddEntries == null) && (lstServiceAccountsForUpdateEntries == null) && (lstServiceAccountsForDeleteEntries == null)) {
        	return null;
        }
        
        // Any one or two of the lists may be null; they go to one command, so adds, updates and
        // deletes are sent in a single call.
        final UpdateServiceAccountsCommand cmd = new UpdateServiceAccountsCommand(lstServiceAccountsForAddEntries, lstServiceAccountsForUpdateEntries, lstServiceAccountsForDeleteEntries);
        final CommandResult cmdRes = access.invokeCommand(cmd);

        // Success gives null and anything else gives FALSE; this method never returns TRUE.
        if (cmdRes instanceof SuccessCommandResult) {
            return null;
        } else {
            return Boolean.FALSE;
        }
    }
    

    /**
     * Retrieve the ServiceAccounts
     * @return List of <ServiceAccountEntry>, the information will be NULL if not found or an error occurred 
     */
    public List <ServiceAccountEntry> getServiceAccountsList() {
        access.debug.printDebug("[NodeAccess][getServiceAccountsList]");

        // The command takes no arguments and asks for all service accounts.
        final GetServiceAccountsCommand cmd = new GetServiceAccountsCommand();
        final CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof GetServiceAccountsCommandResult) {
            // The list comes from the result; null means the command gave back another result
            // type.
            return ((GetServiceAccountsCommandResult) cmdRes).getServiceAccounts();
        } else {
            return null;
        }
    }
    
    /**
     * Get all the audit messages for a node.
     */
    
	public ArrayList<String> getAuditMessagesForNode(NodePK nodePK) {
		access.debug.printDebug("[NodeAccess][getServiceAccountsList]");
		
		// Only the node key goes to the command.
		final GetAuditMessagesForNodeCommand cmd = new GetAuditMessagesForNodeCommand(nodePK);
		final CommandResult cmdRes = access.invokeCommand(cmd);
		
		// Returns the result's list of audit messages, or null for any other result type.
		if(cmdRes instanceof GetAuditMessagesForNodeCommandResult)
			return ((GetAuditMessagesForNodeCommandResult)cmdRes).getAuditMessagesList();
		else
			return null;
	}
    /**
     * Get all the Notes messages for a node.
     */
    
	public ArrayList<String> getNotes(NodePK nodePK, AppliancePK devicePK) {
		access.debug.printDebug("[NodeAccess][getNotesList]");
		
		// Both the node key and the appliance key go to the command; how it uses each one is its
		// own concern.
		final GetNotesCommand cmd = new GetNotesCommand(nodePK, devicePK);
		final CommandResult cmdRes = access.invokeCommand(cmd);
		
		// Null means failure; an empty list, if the result holds one, means no notes.
		if(cmdRes instanceof GetNotesCommandResult)
			return ((GetNotesCommandResult)cmdRes).getNotesList();
		else
			return null;
	}

    /**
     * Add a Note to a node.
     */
	
	public Boolean addNotes(String note, NodePK nodePK, AppliancePK devicePK) {
	    access.debug.printDebug("[NodeAccess][addNote]");
	    
	    // The note text and both keys go to one command.
	    final AddNotesCommand cmd = new AddNotesCommand(note, nodePK, devicePK);
	    final CommandResult cmdRes = access.invokeCommand(cmd);
	    
	    // Returns a Boolean object that is TRUE or FALSE and never null, unlike isNodeExists.
	    if(cmdRes instanceof SuccessCommandResult)
	        return Boolean.TRUE;
	    else
	        return Boolean.FALSE;
	}

    /**
     * Delete the notes of a node.
     */
	
	public Boolean deleteNotes(final NodePK nodePK, final AppliancePK devicePK){
	    access.debug.printDebug("[NodeAccess][deleteNote]");
        
	    // Takes no note text, so it removes notes by node and appliance keys, not by content.
	    final DeleteNotesCommand cmd = new DeleteNotesCommand(nodePK, devicePK);
	    final CommandResult cmdRes = access.invokeCommand(cmd);
	    
        // Only SuccessCommandResult gives TRUE.
        if(cmdRes instanceof SuccessCommandResult)
            return Boolean.TRUE;
        else
            return Boolean.FALSE;
	}
	
    /**
     * Getting Location and Contact information of a Node from the Backend
     */
	
	public LocationContactsDetails getLocationContacts(NodePK nodePK, AppliancePK devicePK){
	    access.debug.printDebug("[NodeAccess][deleteNote]");
	    
        // Uses the same pair of node and appliance keys as the notes methods.
        final GetLocationContactsCommand cmd = new GetLocationContactsCommand(nodePK, devicePK);
        final CommandResult cmdRes = access.invokeCommand(cmd);
        
        // The location and contact details are unwrapped from the result; null means another
        // result type came back.
        if(cmdRes instanceof GetLocationContactsCommandResult)
            return ((GetLocationContactsCommandResult)cmdRes).getLocationContactsDetails();
        else
            return null;
	}


	/**
	 * Get the node by the PortPK
	 * @param pk
	 * @return Node object or null base on the results
	 */
	public Node getNodeByPortPK(PortPK pk) {
		access.debug.printDebug("[NodeAccess][getNodeByPortPK]");
        // The port key goes to the command as given.
        final GetNodeByPortPKCommand cmd = new GetNodeByPortPKCommand(pk);
        final CommandResult cmdRes = access.invokeCommand(cmd);
        
        // The result is tested for GetNodeCommandResult, the same type getNode uses, so this
        // lookup shares that unwrapping.
        if(cmdRes instanceof GetNodeCommandResult)
            return ((GetNodeCommandResult)cmdRes).getNode();
        else
            return null;
	}
	
	/**
	 * Looks up a node by an entity id string and unwraps it the same way as getNode and
	 * getNodeByPortPK.
	 */
	public Node getNodeByEntityID(String entityID) {
		access.debug.printDebug("[NodeAccess][getNodeByEntityID]");
        // The id string goes to the command unchanged.
        final GetNodeByEntityIDCommand cmd = new GetNodeByEntityIDCommand(entityID);
        final CommandResult cmdRes = access.invokeCommand(cmd);
        
        // Returns null for any result type other than GetNodeCommandResult.
        if(cmdRes instanceof GetNodeCommandResult)
            return ((GetNodeCommandResult)cmdRes).getNode();
        else
            return null;
	}
	
    /**
     * Import nodes and interfaces to the back end .
     */
    public ImportedNodeData importNodes( Collection<com.cydavik.cc.bl.objects.dto.bulkimport.nodes.Node> collNodes,
                        Collection<OOBKVMInterface> collKvmInterfaces,
                        Collection<OOBSerialInterface> collSerialInterfaces,
                        Collection<RDPInterface> collRdpInterfaces,
                        Collection<SSHInterface> collSSHInterfaces,
                        Collection<TelnetInterface> collTelnetInterfaces,
                        Collection<VNCInterface> collVncInterfaces,
                        Collection<WebInterface> collWebInterfaces,
                        Collection<DracKVMInterface> collDracKVMInterfaces,
                        Collection<DracPowerInterface> collDracPowerInterfaces,
                        Collection<IloKVMInterface> collIloKVMInterfaces,
                        Collection<IloPowerInterface> collIloPowerInterfaces,
                        Collection<IntegrityILO2PowerInterface> collIntILO2PowerInterfaces,
                        Collection<RsaKVMInterface> collRsaKVMInterfaces,
                        Collection<RsaPowerInterface> collRsaPowerInterfaces,
                        Collection<IPMIInterface> collIpmiInterfaces,
                        Collection<PowerInterface> collPowerInterfaces,
                        Collection<PowerIQInterface> collPowerIQInterfaces,
                        Collection<UCSKVMInterface> collUCSKVMInterfaces,
                        Collection<CatElement> collCatElementInterfaces){

        // Writes no debug line. The twenty collections go to the command in the order of this
        // method's parameters; their generic types let the compiler catch most swapped arguments.
        final ImportNodesCommand inc = new ImportNodesCommand(  collNodes,
                                                                collKvmInterfaces,
                                                                collSerialInterfaces,
                                                                collRdpInterfaces,
                                                                collSSHInterfaces,
                                                                collTelnetInterfaces,
                                                                collVncInterfaces,
                                                                collWebInterfaces,
                                                                collDracKVMInterfaces,
                                                                collDracPowerInterfaces,
                                                                collIloKVMInterfaces,
                                                                collIloPowerInterfaces,
                                                                collIntILO2PowerInterfaces,
                                                                collRsaKVMInterfaces,
                                                                collRsaPowerInterfaces,
                                                                collIpmiInterfaces,
                                                                collPowerInterfaces,
                                                                collPowerIQInterfaces,
                                                                collUCSKVMInterfaces,
                                                                collCatElementInterfaces);

        // A single command carries the whole import, so the method makes one call whatever the
        // number of nodes and interfaces.
        final CommandResult cmdRes = access.invokeCommand(inc);
        if (cmdRes instanceof ImportNodesCommandResult) {
            final ImportNodesCommandResult result = (ImportNodesCommandResult) cmdRes;
            // A new holder is filled field by field from the result's getters; the power, PowerIQ
            // and IPMI fields are assigned in a different order than the parameters, which does
            // not matter because each is named.
            ImportedNodeData iData = new ImportedNodeData();
            iData.collNodes = result.getCollNodes();
            iData.collKvmInterfaces = result.getCollKvmInterfaces();
            iData.collSerialInterfaces = result.getCollSerialInterfaces();
            iData.collRdpInterfaces = result.getCollRdpInterfaces();
            iData.collSSHInterfaces = result.getCollSSHInterfaces();
            iData.collTelnetInterfaces = result.getCollTelnetInterfaces();
            iData.collVncInterfaces = result.getCollVncInterfaces();
            iData.collWebInterfaces = result.getCollWebInterfaces();
            iData.collDracKVMInterfaces = result.getCollDracKVMInterfaces();
            iData.collDracPowerInterfaces = result.getCollDracPowerInterfaces();
            iData.collIloKVMInterfaces = result.getCollIloKVMInterfaces();
            iData.collIloPowerInterfaces = result.getCollIloPowerInterfaces();
            iData.collIntILO2PowerInterfaces = result.getCollIntILO2PowerInterfaces();
            iData.collRsaKVMInterfaces = result.getCollRsaKVMInterfaces();
            iData.collRsaPowerInterfaces = result.getCollRsaPowerInterfaces(); 
            iData.collPowerInterfaces = result.getCollPowerInterfaces(); 
            iData.collPowerIQInterfaces = result.getCollPowerIQInterfaces(); 
            iData.collIpmiInterfaces = result.getCollIpmiInterfaces(); 
            iData.collUCSKVMInterfaces = result.getCollUCSKVMInterfaces(); 
            iData.collCatElementInterfaces = result.getCollCatElementInterfaces(); 
            // The errors from the result are kept next to the imported collections, so callers
            // should check collErrors as well as a null return.
            iData.collErrors = result.getErrors();
            return iData;
        } else {
            // A null return means the command gave back something other than
            // ImportNodesCommandResult, and then no error list is available.
            return null;
        }
    }

    /**
     * Plain holder with public fields that only importNodes fills; every field is null until
     * assigned.
     */
    public static class ImportedNodeData { 
        /**
         * The bulk import Node type is written with its full name because the persistable Node is
         * already imported under the simple name.
         */
        public Collection<com.cydavik.cc.bl.objects.dto.bulkimport.nodes.Node> collNodes;
        public Collection<OOBKVMInterface> collKvmInterfaces;
        public Collection<OOBSerialInterface> collSerialInterfaces;
        public Collection collRdpInterfaces;
        public Collection<SSHInterface> collSSHInterfaces;
        public Collection<TelnetInterface> collTelnetInterfaces;
        public Collection<VNCInterface> collVncInterfaces;
        public Collection<WebInterface> collWebInterfaces;
        public Collection<DracKVMInterface> collDracKVMInterfaces;
        public Collection<DracPowerInterface> collDracPowerInterfaces;
        public Collection<IloKVMInterface> collIloKVMInterfaces;
        public Collection<IloPowerInterface> collIloPowerInterfaces;
        public Collection<IntegrityILO2PowerInterface> collIntILO2PowerInterfaces;
        public Collection<RsaKVMInterface> collRsaKVMInterfaces;
        public Collection<RsaPowerInterface> collRsaPowerInterfaces;
        public Collection<IPMIInterface> collIpmiInterfaces;
        public Collection<PowerInterface> collPowerInterfaces;
        public Collection<PowerIQInterface> collPowerIQInterfaces;
        public Collection<UCSKVMInterface> collUCSKVMInterfaces;
        public Collection<CatElement> collCatElementInterfaces;
        /**
         * The error messages from the import result.
         */
        public Collection<ErrorMessage> collErrors;
    }
    
    /**
     * Follows the out-of-band connection method: parameters on success, OperationCanceledException
     * on cancellation, KVMSessionLimitHitException or Exception on failure, null otherwise.
     */
    public InterfaceConnectionParameters getVideoGroupConnectionParameters( NodePK nodePK,
                                                                                    String ccHostAddress,
                                                                                    String osName,
                                                                                    String browserName,
                                                                                    AsynchronousExecutionListener listener,
                                                                                    String auditMessage,
                                                                                    String displayId) throws Exception {

        // nodePK is only joined into the text, so null does not throw here.
        access.debug.printDebug("[NodeAccess][GetVideoGroupConnectionURL][PK]: " + nodePK);

        // The first constructor argument is null, and no startup parameters are passed; the node
        // reaches the command only through the setter called next.
        final GetVideoGroupConnectionUrlCommand cmd = new GetVideoGroupConnectionUrlCommand( null,
                                                                                             ccHostAddress,
                                                                                             osName,
                                                                                             browserName,
                                                                                             auditMessage,
                                                                                             displayId );
        
        // This must run before invokeCommand, or the command goes out without its primary node
        // key.
        cmd.setPrimaryNodePK(nodePK);
        
        // The listener goes with the command, as in the interface connection methods.
        final CommandResult cmdRes = access.invokeCommand(cmd, listener);
        if (cmdRes instanceof GetVideoGroupConnectionUrlCommandResult) {
            final GetVideoGroupConnectionUrlCommandResult result = (GetVideoGroupConnectionUrlCommandResult) cmdRes;
            // The same eight values as the out-of-band method are copied, including proxy mode and
            // the AKC settings.
            final InterfaceConnectionParameters params = new InterfaceConnectionParameters();
            params.setConnectionUrl(result.getConnectionUrl());
            params.setApplicationType(result.getApplicationType());
            params.setApplication(result.getApplication());
            params.setSessionId(result.getSessionId());
            params.setConnectionId(result.getConnectionId());
            params.setProxyMode(result.getProxyMode());
            params.setAkcUrlPrefix(result.getAkcUrlPrefix());
            params.setUseCookieForAkc(result.getUseCookieForAkc());
            return params;
        } else if (cmdRes instanceof CancelAsynchronousProcessCommandResult) {
            // Cancellation is wrapped in OperationCanceledException.
            throw new OperationCanceledException((CancelAsynchronousProcessCommandResult) cmdRes);
        } else if (cmdRes instanceof InterfaceConnectionFailedCommandResult) {
        	// Must be non-null, because contains() is called on it.
        	String error = ((InterfaceConnectionFailedCommandResult)cmdRes).getThrowableAsString();
        	// Same fixed-text test as the out-of-band method: a session-limit message gives
        	// KVMSessionLimitHitException and any other failure gives a plain Exception.
        	if (error.contains("Connection Denied: Exceeds the allotted number of sessions for the KVM switch")) {
        		throw new KVMSessionLimitHitException(((InterfaceConnectionFailedCommandResult)cmdRes).getThrowableAsString());
        	} else {
        		throw new Exception(((InterfaceConnectionFailedCommandResult)cmdRes).getThrowableAsString());
        	}
        } else {
            // Any other result type gives null.
            return null;
        }
    }
    
    /**
     * Get all Video Group object(s).
     */
    public Collection<VideoGroup> getAllVideoGroup() {

        access.debug.printDebug("[NodeAccess][getAllVideoGroup]: ");

        // The no-argument command form asks for every video group.
        final GetVideoGroupCommand cmd = new GetVideoGroupCommand();
        final CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof GetVideoGroupCommandResult) {
            final GetVideoGroupCommandResult result = (GetVideoGroupCommandResult) cmdRes;
            // The whole collection from the result is returned.
            return result.getVideoGroups();
        } else {
            return null;
        }
    }
    
    /**
     * Get the Video Group of a node; null if there is none.
     */
    public VideoGroup getVideoGroup(final NodePK nodePK) {

        access.debug.printDebug("[NodeAccess][getVideoGroup]: ");

        // The node-key constructor asks only for the video groups of this node.
        final GetVideoGroupCommand cmd = new GetVideoGroupCommand(nodePK);
        final CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof GetVideoGroupCommandResult) {
            final GetVideoGroupCommandResult result = (GetVideoGroupCommandResult) cmdRes;
            VideoGroup vg = null;
            // Takes only the first group in iteration order; any others are ignored.
            try {
            	// An empty collection throws NoSuchElementException and a null collection throws
            	// NullPointerException. Both are caught below, so the method returns null.
            	vg = result.getVideoGroups().iterator().next();
            } catch (Exception e) {
            	
            }
            // Null here means the command succeeded but gave no group, or an exception was
            // swallowed above.
            return vg;
        } else {
            return null;
        }
    }

    public VideoGroup addVideoGroup(VideoGroup videoGroup) {

        access.debug.printDebug("[NodeAccess][addVideoGroup]: ");

        // The caller's group object goes into the command.
        final AddVideoGroupCommand cmd = new AddVideoGroupCommand(videoGroup);

        final CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof AddVideoGroupCommandResult) {
            final AddVideoGroupCommandResult result = (AddVideoGroupCommandResult) cmdRes;
            // Returns the group object carried by the result, which may be a different instance
            // from the argument.
            return result.getVideoGroup();
        } else {
            return null;
        }
    }
        
    /**
     * Returns null on success and a message on failure, so callers test for null, not for true.
     */
    public String updateVideoGroup(VideoGroup videoGroup) {
        
        access.debug.printDebug("[NodeAccess][UpdateVideoGroupCommand]: ");

        final UpdateVideoGroupCommand cmd = new UpdateVideoGroupCommand(videoGroup);
        final CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult) {
            return null;
        } else if (cmdRes instanceof ErrorCommandResult) {
            // For an ErrorCommandResult the backend's message is passed through.
            return ((ErrorCommandResult)cmdRes).getMessage();
        } else {
            // Any other result type gives this fixed text, so the caller always gets a non-null
            // string for a failure that is not an ErrorCommandResult.
            return "Fail to update Video Group.";
        }
    }
    
    /**
     * Same return convention as updateVideoGroup: null on success, else a message.
     */
    public String deleteVideoGroup(VideoGroup videoGroup) {
        
        access.debug.printDebug("[NodeAccess][DeleteVideoGroupCommand]: ");

        // The whole group object goes to the command, not only a key.
        final DeleteVideoGroupCommand cmd = new DeleteVideoGroupCommand(videoGroup);
        final CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult) {
            return null;
        } else if (cmdRes instanceof ErrorCommandResult) {
            // The backend's error message is returned for an ErrorCommandResult.
            return ((ErrorCommandResult)cmdRes).getMessage();
        } else {
            // Fixed text for any other non-success result.
            return "Fail to delete Video Group.";
        }
    }
}
