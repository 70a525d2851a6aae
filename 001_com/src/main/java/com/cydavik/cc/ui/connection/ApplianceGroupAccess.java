/*
 * Turns each appliance-group operation into a command object, sends it through the shared Access
 * via invokeCommand, and unwraps the reply only when it has the expected result type. Any other
 * reply becomes null for lookups and edits, or false for add and delete. The constructor fills a
 * map from public method names to fully qualified command class names. hasPermissionOverMethod
 * uses that map to ask Access whether the current user may run the command behind a method.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.AddApplianceGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.DeleteApplianceGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.GetAllApplianceGroupsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.GetAllAppliancePKByRuleCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.GetAllAppliancePKInApplianceGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.GetApplianceGroupByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.GetApplianceGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.GetApplianceGroupsForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.GetApplianceToApplianceGroupRelationsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.UpdateApplianceGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.result.GetAllApplianceGroupsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.result.GetAllAppliancePKByRuleCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.result.GetAllAppliancePKInApplianceGroupCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.result.GetApplianceGroupCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancegroup.result.GetApplianceToApplianceGroupRelationsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.result.GetGroupsForUserCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.GetDeviceGroupDataReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetDeviceGroupDataReportCommandResult;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceToApplianceGroupRelation;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides the facade for the Access to a specific domain. This
 * class allows it user to use the BL without the complicated interface to 
 * the remoting services.
 */
public class ApplianceGroupAccess implements SecurityAccess {

	/**
	 * Package of the appliance-group commands. It is joined to simple class names to build the
	 * permission keys, so it must match the package that the imported command classes live in.
	 */
	private static final String PREFIX = "com.cydavik.cc.bl.command.objects.impl.appliancegroup.";
	/**
	 * Shared connection used by every method, both for debug output and for sending commands. It
	 * is set once in the constructor and never replaced.
	 */
	private Access access;
	/**
	 * Keys are this class's method names and values are command class names, for example
	 * "addApplianceGroup" maps to PREFIX + "AddApplianceGroupCommand". Only the methods listed in
	 * the constructor are present, so getAllApplianceGroupsWithUserGroups has no entry.
	 */
	private Map methodToCommand;
 
	protected ApplianceGroupAccess(Access access) {
		this.access = access;

		// Keys must match the public method names exactly, because hasPermissionOverMethod looks
		// them up by the string a caller passes. The editApplianceGroup key maps to
		// UpdateApplianceGroupCommand, so key and command names need not match.
		methodToCommand = new HashMap();
		methodToCommand.put("getAllApplianceGroups",            PREFIX+"GetAllApplianceGroupsCommand");
		methodToCommand.put("getApplianceGroupsForUser",        PREFIX+"GetApplianceGroupsForUserCommand");
		methodToCommand.put("getApplianceGroup",                PREFIX+"GetApplianceGroupCommand");
		methodToCommand.put("getApplianceGroupByName",          PREFIX+"GetApplianceGroupByNameCommand");
                methodToCommand.put("addApplianceGroup",                PREFIX+"AddApplianceGroupCommand");
                methodToCommand.put("editApplianceGroup",               PREFIX+"UpdateApplianceGroupCommand");
                methodToCommand.put("deleteApplianceGroup",             PREFIX+"DeleteApplianceGroupCommand");
                methodToCommand.put("getAppliancePKByApplianceGroup",   PREFIX+"GetAllAppliancePKInApplianceGroupCommand");
                methodToCommand.put("getApplianceToApplianceGroupRelations", PREFIX+"GetApplianceToApplianceGroupRelationsCommand");
		methodToCommand.put("getAppliancePKByRule",             PREFIX+"GetAllAppliancePKByRuleCommand");
	}

        /**
         * Get all the appliance groups.
         * @return Collection - Set of ApplianceGroup
         */
	@SuppressWarnings("unchecked")
	public Collection getAllApplianceGroups() {
		access.debug.printDebug("[ApplianceGroupAccess][GetAllApplianceGroups][]: ");
		GetAllApplianceGroupsCommand cmd = new GetAllApplianceGroupsCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		// The instanceof test also yields false for a null reply, so a failed or unexpected result
		// gives null rather than a ClassCastException.
		if (cmdRes instanceof GetAllApplianceGroupsCommandResult) {
			return ((GetAllApplianceGroupsCommandResult)cmdRes).getAllApplianceGroups();
		} else {
			return null;
		}
	}

    /**
     * Get the device group report data for all appliance groups.
     * @return Collection - Report data
     */
    @SuppressWarnings("unchecked")
    public Collection getAllApplianceGroupsWithUserGroups() {
        // This logs the same tag as getAllApplianceGroups, so debug output does not tell the two
        // calls apart.
        access.debug.printDebug("[ApplianceGroupAccess][GetAllApplianceGroups][]: ");
        GetDeviceGroupDataReportCommand cmd = new GetDeviceGroupDataReportCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        // This sends a report command rather than an appliance-group command and returns that
        // report's data collection.
        if (cmdRes instanceof GetDeviceGroupDataReportCommandResult) {
            return ((GetDeviceGroupDataReportCommandResult)cmdRes).getReportData();
        } else {
            return null;
        }
    }
    
    /**
     * Get collection of Appliance Groups for the current user.
     * @return Collection - Groups data
     */
    @SuppressWarnings("unchecked")
    public Collection getApplianceGroupsForUser() {
            access.debug.printDebug("[ApplianceGroupAccess][GetApplianceGroupsForUser][]: ");
            GetApplianceGroupsForUserCommand cmd = new GetApplianceGroupsForUserCommand();
            CommandResult cmdRes = access.invokeCommand(cmd);
            // The reply is checked against GetGroupsForUserCommandResult from the nodegroup result
            // package, not an appliance-group result type.
            if (cmdRes instanceof GetGroupsForUserCommandResult) {
                    return ((GetGroupsForUserCommandResult)cmdRes).getGroupsData();
            } else {
                    return null;
            }
    }
    
        /**
         * Get a specific appliance group.
         * @param groupPk ApplianceGroupPK
         * @return ApplianceGroup
         */
	@SuppressWarnings("unchecked")
	public ApplianceGroup getApplianceGroup(ApplianceGroupPK groupPk) {
		// groupPk is dereferenced for logging before the command is built, so a null key throws
		// NullPointerException and no command is sent.
		access.debug.printDebug("[ApplianceGroupAccess][GetApplianceGroup][PK]: " + groupPk.getId());
		GetApplianceGroupCommand cmd = new GetApplianceGroupCommand(groupPk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof GetApplianceGroupCommandResult) {
			return ((GetApplianceGroupCommandResult)cmdRes).getApplianceGroup();
		} else {
			return null;
		}
	}

	/**
         * Get a specific appliance group from its name.
         * @param name String
         * @return ApplianceGroup
         */
	@SuppressWarnings("unchecked")
	public ApplianceGroup getApplianceGroupByName(String name) {
		access.debug.printDebug("[ApplianceGroupAccess][GetApplianceGroupByName][Name]: " + name);
		GetApplianceGroupByNameCommand cmd = new GetApplianceGroupByNameCommand(name);
		CommandResult cmdRes = access.invokeCommand(cmd);
		// A lookup by name yields the same result type as a lookup by key. Any other reply,
		// including null, gives null.
		if (cmdRes instanceof GetApplianceGroupCommandResult) {
			return ((GetApplianceGroupCommandResult)cmdRes).getApplianceGroup();
		} else {
			return null;
		}
	}

       /**
        * Add an appliance group.
        * @param group ApplianceGroup - The group to add
        * @return boolean - Whether or not the add was successful
        */
       @SuppressWarnings("unchecked")
       public boolean addApplianceGroup(ApplianceGroup group) {
               // group.getName() is called for logging, so group must be non-null.
               access.debug.printDebug("[ApplianceGroupAccess][AddApplianceGroup][Name]: " + group.getName());
               AddApplianceGroupCommand cmd = new AddApplianceGroupCommand(group);
               CommandResult cmdRes = access.invokeCommand(cmd);
               // Success is judged only by the reply being a SuccessCommandResult. Any other
               // result type or a null reply returns false, and no detail about the cause is
               // passed on.
               if (cmdRes instanceof SuccessCommandResult) {
                       return true;
               } else {
                       return false;
               }
       }

       /**
        * Update an existing Appliance Group.
     * @param group ApplianceGroup
     * @return ApplianceGroup - The updated group
        */
       @SuppressWarnings("unchecked")
       public ApplianceGroup editApplianceGroup(ApplianceGroup group) {
               access.debug.printDebug("[ApplianceGroupAccess][EditApplianceGroup][Name]: " + group.getName());
               UpdateApplianceGroupCommand cmd = new UpdateApplianceGroupCommand(group);
               CommandResult cmdRes = access.invokeCommand(cmd);
               // On success the caller's own group object is returned, not an object read back
               // from the result. On any other reply the return is null.
               if (cmdRes instanceof SuccessCommandResult) {
                       return group;
               } else {
                       return null;
               }
       }

       /**
        * Delete an appliance group.
        * @param group ApplianceGroup
        * @return boolean - Whether or not the delete was successful
        */
       @SuppressWarnings("unchecked")
       public boolean deleteApplianceGroup(ApplianceGroup group) {
               // The primary key is cast to ApplianceGroupPK. A key of another type throws
               // ClassCastException, and a null key throws NullPointerException on the next line,
               // before any command is sent.
               ApplianceGroupPK groupPk =(ApplianceGroupPK) group.getPrimaryKey();
               access.debug.printDebug("[ApplianceGroupAccess][DeleteApplianceGroup][PK]: " + groupPk.getId());
               DeleteApplianceGroupCommand cmd = new DeleteApplianceGroupCommand(groupPk);
               CommandResult cmdRes = access.invokeCommand(cmd);
               if (cmdRes instanceof SuccessCommandResult) {
                       return true;
               } else {
                       return false;
               }
       }

       /**
        * Get appliances pk by a given appliance group 
        * @param groupPk ApplianceGroupPK
        * @return Collection of appliance pk
        */
       @SuppressWarnings("unchecked")
       public Collection getAppliancePKByApplianceGroup(ApplianceGroupPK groupPk) {
               // groupPk must be non-null, because getId() is called for logging before the
               // command is sent.
               access.debug.printDebug("[ApplianceGroupAccess][GetAppliancePKByApplianceGroup][PK]: " + groupPk.getId());
               GetAllAppliancePKInApplianceGroupCommand cmd = new GetAllAppliancePKInApplianceGroupCommand(groupPk);
               CommandResult cmdRes = access.invokeCommand(cmd);
               if (cmdRes instanceof GetAllAppliancePKInApplianceGroupCommandResult) {
                       return ((GetAllAppliancePKInApplianceGroupCommandResult)cmdRes).getAppliancesPKInApplianceGroup();
               } else {
                       return null;
               }
       }
    
       /**
        * Return Appliance pk by a given Rule 
        * @param rule com.cydavik.cc.bl.appliance.security.rule.objects.Rule
        * @return Collection of appliance pk
        */
	@SuppressWarnings("unchecked")
	public Collection getAppliancePKByRule(Rule rule) {
		// Unlike the other methods, the argument is not logged, so a null rule reaches the command
		// unchanged.
		access.debug.printDebug("[ApplianceGroupAccess][GetAppliancePKByRule]");
		GetAllAppliancePKByRuleCommand cmd = new GetAllAppliancePKByRuleCommand(rule);
		CommandResult cmdRes = access.invokeCommand(cmd);
		// The collection comes from getAppliancePKs on the result. Any other reply, including
		// null, gives null.
		if (cmdRes instanceof GetAllAppliancePKByRuleCommandResult) {
			return ((GetAllAppliancePKByRuleCommandResult)cmdRes).getAppliancePKs();
		} else {
			return null;
		}
	}

	/**
	 * Checks if the current user has permission to the given method.
	 * @param method
	 * @return false if the method is unknown
	 */
	@Override
	public boolean hasPermissionOverMethod(String method) {
		// A method name that is not a key, or a null name, gets null from the map. For example,
		// "getAllApplianceGroupsWithUserGroups" has no entry.
		String claz = (String)methodToCommand.get(method);
		// Unknown methods are refused without asking Access.
		if (claz == null) return false;
		// The permission check is keyed by the mapped command class name. For example,
		// "deleteApplianceGroup" asks about PREFIX + "DeleteApplianceGroupCommand".
		return access.hasPermission(claz);
	}

    /**
     * Get relations of Appliances to ApplianceGroups
     * @return ApplianceToApplianceGroupRelation object
     */
    public ApplianceToApplianceGroupRelation getApplianceToApplianceGroupRelations() {
        // This method reaches the shared connection through this.access. It is the same field the
        // other methods use without the prefix.
        this.access.debug.printDebug("[ApplianceGroupAccess][GetApplianceToApplianceGroupRelations][]: ");
        GetApplianceToApplianceGroupRelationsCommand cmd = new GetApplianceToApplianceGroupRelationsCommand();
        CommandResult cmdRes = this.access.invokeCommand(cmd);
        // The command takes no arguments. A reply that is missing or of another type returns null
        // rather than an empty relation object.
        if(cmdRes instanceof GetApplianceToApplianceGroupRelationsCommandResult) {
            return ((GetApplianceToApplianceGroupRelationsCommandResult)cmdRes).getRelation();
        }
        else {
            return null;
        }
    }

}
