/*
 * Gives the UI layer neighborhood operations by wrapping each request in a command object, handing
 * it to the shared Access instance for execution, and unpacking the CommandResult that comes back.
 * Each operation follows the same path: log through access.debug, build one command from the
 * arguments, call access.invokeCommand, then test the result's runtime type. The expected result
 * type yields its payload or true. Any other result yields null or false, so a caller cannot tell
 * a failed command from an empty answer. A map from these public method names to command class
 * names lets hasPermissionOverMethod ask Access whether the command behind a method may be run.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.AddNeighborhoodCommand;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.CheckNeighborhoodMembershipCommand;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.DeleteNeighborhoodCommand;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.GetNeighborDetailsCommand;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.GetNeighborhoodCommand;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.RefreshNeighborsCommand;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.SendUpdateCommand;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.result.CheckNeighborhoodMembershipCommandResult;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.result.GetNeighborDetailsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.result.GetNeighborhoodCommandResult;
import com.cydavik.cc.bl.command.objects.impl.neighborhood.result.RefreshNeighborsCommandResult;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;
import com.cydavik.cc.bl.objects.dto.neighborhood.NeighborsInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class NeighborhoodAccess {
    /**
     * Command class names are built by appending a simple class name to this string. Nothing ties
     * it to the imports, so if a command class is renamed or moved, this prefix and the map
     * entries must be updated by hand.
     */
    private static final String PREFIX =
        "com.cydavik.cc.bl.command.objects.impl.neighborhood.";
    
    private Access access;

    /**
     * Keys are the exact public method names of this class, and values are the command class names
     * passed to access.hasPermission. The map is filled once in the constructor and not changed
     * afterward.
     */
    private Map<String, String> methodToCommand;

    /**
     * The given Access is kept for every later call and dereferenced by each method, so it must
     * not be null.
     */
    protected NeighborhoodAccess(Access access) {
        this.access = access;
        methodToCommand = new HashMap<String, String>();
        methodToCommand.put(
            "getNeighborDetails", PREFIX + "GetNeighborDetailsCommand");
        methodToCommand.put(
            "createNeighborhood", PREFIX + "AddNeighborhoodCommand");
        methodToCommand.put(
                "getNeighborhood", PREFIX + "GetNeighborhoodCommand");
        methodToCommand.put("sendUpdate", PREFIX + "SendUpdateCommand");
        methodToCommand.put(
                "refreshNeighbors", PREFIX + "RefreshNeighborsCommand");
        methodToCommand.put(
            "deleteNeighborhood", PREFIX + "DeleteNeighborhoodCommand");
        methodToCommand.put(
            "isActiveNeighborhoodMember", PREFIX + "CheckNeighborhoodMembershipCommand");
    }

    /**
     * has permission on specified method ?
     */
    public boolean hasPermissionOverMethod(String method) {
        // The lookup is case-sensitive on the method name: "getNeighborhood" finds PREFIX +
        // "GetNeighborhoodCommand", while "GetNeighborhood" or an unregistered name finds nothing.
        String commandClass = methodToCommand.get(method);
        // An unregistered name is denied without asking Access.
        if (commandClass == null) {
            return false;
        }
        return access.hasPermission(commandClass);
    }

    
    public NeighborsInfo getNeighborDetails(
        Collection<String> addresses, boolean addBackupsSeparately) {
        access.debug.printDebug("[NeighborhoodAccess][GetNeighborDetails]: "); 
        GetNeighborDetailsCommand cmd = 
            new GetNeighborDetailsCommand(addresses, addBackupsSeparately);
        CommandResult cmdRes = access.invokeCommand(cmd);
        // Any other result, including null, fails the instanceof test and yields null.
        if (cmdRes instanceof GetNeighborDetailsCommandResult) {
            GetNeighborDetailsCommandResult realResult = (GetNeighborDetailsCommandResult)cmdRes;
            return realResult.getNeighborsInfo();
        } else {
            return null;
        }    
    }    
    
    public boolean createNeighborhood(String neighborhoodName, String neighborHoodVersion, Collection neighbors) {
        access.debug.printDebug("[NeighborhoodAccess][CreateNeighborhood][Name]: "+neighborhoodName); 
        AddNeighborhoodCommand cmd = new AddNeighborhoodCommand(neighborhoodName, neighborHoodVersion, neighbors);
        CommandResult cmdRes = access.invokeCommand(cmd);
        // Only a SuccessCommandResult counts as success. Any other result type, including null,
        // returns false.
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }
    
    public Neighborhood getNeighborhood() {
        access.debug.printDebug("[NeighborhoodAccess][GetNeighborhood]: "); 
        GetNeighborhoodCommand cmd = new GetNeighborhoodCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetNeighborhoodCommandResult) {
            GetNeighborhoodCommandResult realResult = (GetNeighborhoodCommandResult)cmdRes;
            return realResult.getNeighborhood();
        } else {
            return null;
        }
    }
    
    public boolean sendUpdate(Neighborhood neighborhood) {
        // neighborhood.getName() runs before the command is built, so a null neighborhood throws
        // NullPointerException here.
        access.debug.printDebug("[NeighborhoodAccess][SendUpdate][Neighborhood]: "+neighborhood.getName()); 
        SendUpdateCommand cmd = new SendUpdateCommand(neighborhood);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }
    }
    
    public NeighborsInfo refreshNeighbors(Collection neighbors) {
        // Calling size() means a null collection throws before any command is sent.
        access.debug.printDebug("[NeighborhoodAccess][refreshNeighbors][Size]: "+neighbors.size()); 
        RefreshNeighborsCommand cmd = new RefreshNeighborsCommand(neighbors);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof RefreshNeighborsCommandResult) {
            RefreshNeighborsCommandResult realResult = (RefreshNeighborsCommandResult)cmdRes;
            return realResult.getNeighborsInfo();
        } else {
            return null;
        }
    }
    
    public boolean deleteNeighborhood() {
        access.debug.printDebug("[NeighborhoodAccess][DeleteNeighborhood]"); 
        DeleteNeighborhoodCommand cmd = new DeleteNeighborhoodCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult) {
            return true;
        } else {
            return false;
        }    
    }
    /**
     * Check if this device is an active neighborhood member.
     */
    public boolean isActiveNeighborhoodMember() {
        access.debug.printDebug("[NeighborhoodAccess][IsNeighborhoodMember]"); 
        CheckNeighborhoodMembershipCommand cmd = new CheckNeighborhoodMembershipCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof CheckNeighborhoodMembershipCommandResult) {
            // The membership flag comes from the result. Any other result type is treated as not
            // being a member.
            return ((CheckNeighborhoodMembershipCommandResult)cmdRes).isActiveNeighbor();
        } else {
            return false;
        }    
    }
    
}
