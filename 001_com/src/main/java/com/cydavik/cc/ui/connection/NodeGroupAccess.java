/*
 * Gives the UI layer node-group operations by turning each call into a command object, running it
 * through the shared Access, and extracting the payload from the result type that call expects.
 * Every operation follows one pattern: log via access.debug, build the command from the arguments,
 * invoke it, then inspect the result. A result of the expected type yields its payload, true, or
 * the passed group; any other result yields null or false. Reads of groups, member node keys, view
 * data, power interfaces and relations share this path, as do add, edit and delete. Through the
 * SecurityAccess interface, hasPermissionOverMethod maps a public method name to its command class
 * name and asks Access whether that command is permitted.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.AddNodeGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.DeleteNodeGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetAllNodeGroupsCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetAllNodePKInNodeGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetAllNodesByRuleCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupToPowerInterfacesRelationCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupViewDataCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeGroupsForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetNodeToNodeGroupRelationsCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.GetPowerInterfacesForNodeGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.UpdateNodeGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetAllNodeGroupsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetAllNodePKInNodeGroupCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetAllNodesByRuleCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetGroupsForUserCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetNodeGroupCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetNodeGroupToPowerInterfacesRelationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetNodeGroupViewDataCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetNodeToNodeGroupRelationsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetPowerInterfacesForNodeGroupCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.GetNodeGroupDataReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetNodeGroupDataReportCommandResult;
import com.cydavik.cc.bl.objects.dto.node.NodeToNodeGroupRelation;
import com.cydavik.cc.bl.objects.dto.node.NodeViewData;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class NodeGroupAccess implements SecurityAccess {
    /**
     * This prefix and the suffixes in the constructor are plain strings, not tied to the imports.
     * A renamed or moved command class needs its map entry updated by hand, or the permission
     * check asks about a name that no longer matches.
     */
    private static final String PREFIX = "com.cydavik.cc.bl.command.objects.impl.nodegroup."; 
    
    private Access access;
    
    /**
     * This raw map has public method names as keys and fully qualified command class names as
     * values. hasPermissionOverMethod casts each value back to String, so only String values may
     * be stored here.
     */
    private Map methodToCommand;
    
    protected NodeGroupAccess(Access access) {
        this.access = access;
        // Thirteen method names are registered. getAllNodeGroupsWithUserGroups has no entry, so a
        // permission check for that name returns false.
        methodToCommand = new HashMap();
        methodToCommand.put("getAllNodeGroups" , PREFIX + "GetAllNodeGroupsCommand");
        methodToCommand.put("getNodeGroupsForUser" , PREFIX + "GetNodeGroupsForUserCommand");
        methodToCommand.put("getNodeToNodeGroupRelations" , PREFIX + "GetNodeToNodeGroupRelationsCommand");
        methodToCommand.put("getNodeGroup" , PREFIX + "GetNodeGroupCommand");        
        methodToCommand.put("getNodeGroupByName" , PREFIX + "GetNodeGroupByNameCommand");        
        methodToCommand.put("addNodeGroup", PREFIX + "AddNodeGroupCommand");    
        // The key and the command name differ here: the edit method's permission is checked
        // against UpdateNodeGroupCommand.
        methodToCommand.put("editNodeGroup", PREFIX + "UpdateNodeGroupCommand");           
        methodToCommand.put("deleteNodeGroup" , PREFIX + "DeleteNodeGroupCommand");     
        // The key must follow the public method name, not the command name. For example,
        // getNodePKByNodeGroup is checked against GetAllNodePKInNodeGroupCommand.
        methodToCommand.put("getNodePKByNodeGroup" , PREFIX + "GetAllNodePKInNodeGroupCommand");
        methodToCommand.put("getNodesViewDataForNodeGroup" , PREFIX + "GetNodeGroupViewDataCommand");
        methodToCommand.put("getPowerInterfacesForNodeGroup" , PREFIX + "GetPowerInterfacesForNodeGroupCommand"); 
        methodToCommand.put("getNodeGroupToPowerInterfacesRelation" , PREFIX + "GetNodeGroupToPowerInterfacesRelationCommand");
        methodToCommand.put("getAllNodesByRule", PREFIX + "GetAllNodesByRuleCommand");
    }

    public Collection getAllNodeGroups() {
        access.debug.printDebug("[NodeGroupAccess][GetAllNodeGroups][]: "); 
        GetAllNodeGroupsCommand cmd = new GetAllNodeGroupsCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        // A null or differently typed result returns null, which the caller has to treat as
        // failure.
        if (cmdRes instanceof GetAllNodeGroupsCommandResult) {
            return ((GetAllNodeGroupsCommandResult)cmdRes).getAllNodeGroups();
        } else {
            return null;
        } 
    }
    
    public Collection getAllNodeGroupsWithUserGroups() {
        access.debug.printDebug("[NodeGroupAccess][GetAllNodeGroups][]: "); 
        // This method uses the report command from the report package rather than a node-group
        // command, and returns that command's report data collection.
        GetNodeGroupDataReportCommand cmd = new GetNodeGroupDataReportCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetNodeGroupDataReportCommandResult) {
            return ((GetNodeGroupDataReportCommandResult)cmdRes).getReportData();
        } else {
            return null;
        } 
    }

    public Collection getNodeGroupsForUser(boolean includeAllNodesGroup) {
        access.debug.printDebug("[NodeGroupAccess][GetNodeGroupsForUser][]: "); 
        // The flag is passed to the command as given; this method does no filtering of the
        // returned groups itself.
        GetNodeGroupsForUserCommand cmd = new GetNodeGroupsForUserCommand(includeAllNodesGroup);
        CommandResult cmdRes = access.invokeCommand(cmd);
        // The expected result type is GetGroupsForUserCommandResult, whose name does not mirror
        // the command's name.
        if (cmdRes instanceof GetGroupsForUserCommandResult) {
            return ((GetGroupsForUserCommandResult)cmdRes).getGroupsData();
        } else {
            return null;
        } 
    }
    
    /**
     * Returns the relation between nodes and node groups.
     */
    public NodeToNodeGroupRelation getNodeToNodeGroupRelations(){
        access.debug.printDebug("[NodeGroupAccess][GetNodeToNodeGroupRelations][]: "); 
        GetNodeToNodeGroupRelationsCommand cmd = new GetNodeToNodeGroupRelationsCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetNodeToNodeGroupRelationsCommandResult) {
            return ((GetNodeToNodeGroupRelationsCommandResult)cmdRes).getRelation();
        } else {
            return null;
        } 
    }
    
    public NodeGroup getNodeGroup(NodeGroupPK groupPk){
        // groupPk.getId() is read for the log before the command exists, so a null key throws
        // NullPointerException.
        access.debug.printDebug("[NodeGroupAccess][GetNodeGroup][PK]: "+groupPk.getId()); 
        GetNodeGroupCommand cmd = new GetNodeGroupCommand(groupPk);        
            CommandResult cmdRes = access.invokeCommand(cmd);
            if (cmdRes instanceof GetNodeGroupCommandResult) {
                return ((GetNodeGroupCommandResult)cmdRes).getNodeGroup();
            } else {
                return null;
            } 
    }
    
    public NodeGroup getNodeGroupByName(String name){
        access.debug.printDebug("[NodeGroupAccess][GetNodeGroupByName][Name]: "+name); 
        GetNodeGroupByNameCommand cmd = new GetNodeGroupByNameCommand(name);        
            CommandResult cmdRes = access.invokeCommand(cmd);
            // Lookup by name expects the same GetNodeGroupCommandResult type as lookup by key, so
            // both methods unpack their result the same way.
            if (cmdRes instanceof GetNodeGroupCommandResult) {
                return ((GetNodeGroupCommandResult)cmdRes).getNodeGroup();
            } else {
                return null;
            } 
    }
    
    public boolean addNodeGroup(NodeGroup group){
        // group.getName() is read first, so a null group throws before any command is invoked.
        access.debug.printDebug("[NodeGroupAccess][AddNodeGroup][Name]: "+group.getName()); 
        AddNodeGroupCommand cmd = new AddNodeGroupCommand(group);        
            CommandResult cmdRes = access.invokeCommand(cmd);
            // Only a SuccessCommandResult means success. This method returns a flag, not the
            // stored group.
            if (cmdRes instanceof SuccessCommandResult) {
                return true;
            } 
            return false;  
    }
    
    public NodeGroup editNodeGroup(NodeGroup group){
        access.debug.printDebug("[NodeGroupAccess][EditNodeGroup][Name]: "+group.getName()); 
        UpdateNodeGroupCommand cmd = new UpdateNodeGroupCommand(group);        
            CommandResult cmdRes = access.invokeCommand(cmd);
            // On success, the same group instance the caller passed in is returned, not one read
            // back after the update. Any other result returns null.
            if (cmdRes instanceof SuccessCommandResult) {
                return group;
            } 
            return null;  
    }
    
    public boolean deleteNodeGroup(NodeGroup group){
        // The cast expects the group's primary key to be a NodeGroupPK, and another key type
        // throws ClassCastException. A null key passes the cast but fails on getId() in the next
        // line.
        NodeGroupPK groupPk = (NodeGroupPK)(group.getPrimaryKey());
        access.debug.printDebug("[NodeGroupAccess][DeleteNodeGroup][PK]: "+groupPk.getId()); 
        DeleteNodeGroupCommand cmd = new DeleteNodeGroupCommand(groupPk);        
            CommandResult cmdRes = access.invokeCommand(cmd);
            if (cmdRes instanceof SuccessCommandResult) {
                return true;
            } 
            return false;   
    }

    /**
     * Returns the primary keys of the nodes in the group rather than the node objects themselves.
     */
    public Collection getNodePKByNodeGroup(NodeGroupPK groupPk){
        access.debug.printDebug("[NodeGroupAccess][getNodePKByNodeGroup][PK]: "+groupPk.getId()); 
        GetAllNodePKInNodeGroupCommand cmd = new GetAllNodePKInNodeGroupCommand(groupPk);        
            CommandResult cmdRes = access.invokeCommand(cmd);
            if (cmdRes instanceof GetAllNodePKInNodeGroupCommandResult) {
                return ((GetAllNodePKInNodeGroupCommandResult)cmdRes).getNodesPKInNodeGroup();
            } else {
                return null;
            } 
    }

    public NodeViewData[] getAllNodesByRule(Rule rule){
        access.debug.printDebug("[NodeGroupAccess][getNodePKByRule]"); 
        // The rule goes straight to the command. Nothing in this method dereferences it, so a null
        // rule is not rejected here.
        GetAllNodesByRuleCommand cmd = new GetAllNodesByRuleCommand(rule);        
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetAllNodesByRuleCommandResult) {
            return ((GetAllNodesByRuleCommandResult)cmdRes).getViewData();
        } else {
            return null;
        }         
    }

    public NodeViewData[] getNodesViewDataForNodeGroup(NodeGroupPK groupPk){
        access.debug.printDebug("[NodeGroupAccess][getNodesViewDataForNodeGroup][PK]: "+groupPk.getId()); 
        GetNodeGroupViewDataCommand cmd = new GetNodeGroupViewDataCommand(groupPk);        
            CommandResult cmdRes = access.invokeCommand(cmd);
            if (cmdRes instanceof GetNodeGroupViewDataCommandResult) {
                // The view data comes back as an array, or null when the result has another type.
                return ((GetNodeGroupViewDataCommandResult)cmdRes).getNodesViewData();
            } else {
                return null;
            } 
    }
       
    public Collection getPowerInterfacesForNodeGroup(NodeGroupPK groupPk){
        access.debug.printDebug("[NodeGroupAccess][getPowerInterfacesForNodeGroup][PK]: "+groupPk.getId()); 
        GetPowerInterfacesForNodeGroupCommand cmd = new GetPowerInterfacesForNodeGroupCommand(groupPk);        
            CommandResult cmdRes = access.invokeCommand(cmd);
            if (cmdRes instanceof GetPowerInterfacesForNodeGroupCommandResult) {
                // The accessor on the result supplies the collection as is; this method neither
                // copies nor filters it.
                return ((GetPowerInterfacesForNodeGroupCommandResult)cmdRes).getPowerInterfacesDetailes();
            } else {
                return null;
            } 
    }
    
    /**
     * Takes no arguments and covers every group at once. The map it returns comes from the
     * result's getNodeGroupPkToPowerInterfacesDetails, or is null when the result has another
     * type.
     */
    public Map getNodeGroupToPowerInterfacesRelation(){
        access.debug.printDebug("[NodeGroupAccess][getPowerInterfacesForNodeGroup]:"); 
        GetNodeGroupToPowerInterfacesRelationCommand cmd = new GetNodeGroupToPowerInterfacesRelationCommand();        
            CommandResult cmdRes = access.invokeCommand(cmd);
            if (cmdRes instanceof GetNodeGroupToPowerInterfacesRelationCommandResult) {
                return ((GetNodeGroupToPowerInterfacesRelationCommandResult)cmdRes).getNodeGroupPkToPowerInterfacesDetails();
            } else {
                return null;
            } 
    }
    
    
    /**
     * has permission on specified method ?
     */
    @Override
    public boolean hasPermissionOverMethod(String method) {
        // The raw map needs a cast. An unregistered name yields null and is denied without asking
        // Access: "getAllNodeGroupsWithUserGroups" returns false, while "editNodeGroup" asks
        // Access about PREFIX + "UpdateNodeGroupCommand".
        String commandClass = (String)methodToCommand.get(method);
        if (commandClass == null) {
            return false;
        }
        return access.hasPermission(commandClass);
    }

}
