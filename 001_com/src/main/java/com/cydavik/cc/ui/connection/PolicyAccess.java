/*
 * Exposes appliance policy operations to the UI by turning each call into a command from the
 * appliancepolicy command package. Every operation logs through access.debug, builds its command
 * from the arguments, runs it with access.invokeCommand, and unwraps the result only when it has
 * the expected result type, otherwise returning null or false. Reads return a policy or a
 * collection of policies; writes report success as a boolean or by returning the policy passed in.
 * hasPermissionOverMethod answers whether a method may be called by mapping its name, through a
 * table built in the constructor, to a command class name and asking access about that name.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.AddAppliancePolicyCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.AddAppliancePolicyToUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.DeleteAppliancePolicyCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.GetAllAppliancePoliciesCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.GetAllAppliancePoliciesForUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.GetAppliancePolicyByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.GetAppliancePolicyCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.GetPoliciesForApplianceGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.GetPoliciesForNodeGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.RemoveAppliancePolicyFromUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.UpdateAppliancePolicyCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result.AddAppliancePolicyCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result.GetAllAppliancePoliciesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result.GetAllAppliancePoliciesForUserGroupCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result.GetAppliancePolicyByNameCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result.GetAppliancePolicyCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result.GetPoliciesForApplianceGroupCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result.GetPoliciesForNodeGroupCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PolicyAccess implements SecurityAccess {
	/**
	 * Package of the command classes; joined with a simple class name it gives the fully qualified
	 * name that hasPermissionOverMethod hands to access.hasPermission.
	 */
	private static final String PREFIX = "com.cydavik.cc.bl.command.objects.impl.appliancepolicy.";
	/**
	 * Shared by every call: supplies the debug logger, runs commands through invokeCommand and
	 * answers permission checks.
	 */
	private Access access;
	/**
	 * Raw map from a public method name of this class to the fully qualified name of the command
	 * that method runs; filled only in the constructor and read only by hasPermissionOverMethod.
	 */
	private Map methodToCommand; 
	
	/**
	 * Protected, so instances come from code in this package or from subclasses, which pass in the
	 * shared Access.
	 */
	protected PolicyAccess(final Access access)
	{		
		this.access = access;
		
		// Keys are matched as exact strings against the name a caller passes to
		// hasPermissionOverMethod, so renaming a public method without renaming its key makes that
		// check return false.
		methodToCommand = new HashMap();
		methodToCommand.put("getAllAppliancePolicies", PREFIX+"GetAllAppliancePoliciesCommand");
		methodToCommand.put("getAppliancePolicy", PREFIX+"GetAppliancePolicyCommand");
		methodToCommand.put("addAppliancePolicy", PREFIX+"AddAppliancePolicyCommand");
		// The key follows the method name while the value names the command actually built, so
		// editAppliancePolicy is checked against UpdateAppliancePolicyCommand.
		methodToCommand.put("editAppliancePolicy", PREFIX+"UpdateAppliancePolicyCommand");
		methodToCommand.put("deleteAppliancePolicy", PREFIX+"DeleteAppliancePolicyCommand");
		methodToCommand.put("getAppliancePolicyByName", PREFIX+"GetAppliancePolicyByNameCommand");
		methodToCommand.put("getAppliancePoliciesForUserGroup", PREFIX+"GetAllAppliancePoliciesForUserGroupCommand");
		methodToCommand.put("addAppliancePolicyToUserGroup", PREFIX+"AddAppliancePolicyToUserGroupCommand");
		// The key keeps the method's own name, removeAppliancePolicyToUserGroup, although the
		// command it maps to is RemoveAppliancePolicyFromUserGroupCommand.
		methodToCommand.put("removeAppliancePolicyToUserGroup", PREFIX+"RemoveAppliancePolicyFromUserGroupCommand");		
		// No method of this class is named getPoliciesForPortGroup; getPoliciesForNodeGroup has its
		// own entry below.
		methodToCommand.put("getPoliciesForPortGroup", PREFIX+"GetPoliciesForPortGroupCommand");
		methodToCommand.put("getPoliciesForNodeGroup", PREFIX+"GetPoliciesForNodeGroupCommand");
		methodToCommand.put("getPoliciesForApplianceGroup", PREFIX+"GetPoliciesForApplianceGroupCommand");
	}
	
	public Collection getPoliciesForNodeGroup(final NodeGroupPK nodeGroupPK)
	{
		// getId is called on the argument, so a null key throws NullPointerException here before
		// any command is built.
		access.debug.printDebug("[PolicyAccess][getPoliciesForNodeGroup][group : "+nodeGroupPK.getId());
		
		GetPoliciesForNodeGroupCommand cmd = new GetPoliciesForNodeGroupCommand(nodeGroupPK);
		
		CommandResult cmdRes = this.access.invokeCommand(cmd);
		
		// instanceof is false for null as well as for any other result type, so both fall through
		// to null.
		if(cmdRes instanceof GetPoliciesForNodeGroupCommandResult)
		{
			return ((GetPoliciesForNodeGroupCommandResult)cmdRes).getPolicies();
		}
		
		// Null stands for every outcome other than the expected result, so callers must check for
		// it before iterating.
		return null;
	}	
	
	public Collection getPoliciesForApplianceGroup(final ApplianceGroupPK applianceGroupPk)
	{
		access.debug.printDebug("[PolicyAccess][getPoliciesForApplianceGroup][group : "+applianceGroupPk.getId());
		
		GetPoliciesForApplianceGroupCommand cmd = new GetPoliciesForApplianceGroupCommand(applianceGroupPk);
		CommandResult cmdRes = this.access.invokeCommand(cmd);
				
		if(cmdRes instanceof GetPoliciesForApplianceGroupCommandResult)
		{
			return ((GetPoliciesForApplianceGroupCommandResult)cmdRes).getPolicies();
		}
		
		return null;
	}
	
	/**
	 * The flag is passed to the command unchanged; this method applies no filtering of its own.
	 */
	public Collection getAllAppliancePolicies(boolean includeSuperUserPolicy)
	{
		access.debug.printDebug("[PolicyAccess][GetAllAppliancePolicies][Getting]");
		
		GetAllAppliancePoliciesCommand cmd = new GetAllAppliancePoliciesCommand(includeSuperUserPolicy);
		CommandResult cmdRes = this.access.invokeCommand(cmd);
				
		if(cmdRes instanceof GetAllAppliancePoliciesCommandResult)
		{
			return ((GetAllAppliancePoliciesCommandResult)cmdRes).getAppliancePolices();
		}
		
		return null;
	}
	
	public AppliancePolicy getAppliancePolicy(final AppliancePolicyPK policyPk)
	{
		access.debug.printDebug("[PolicyAccess][GetAppliancePolicy][PK]: " + policyPk.getId());
		
		GetAppliancePolicyCommand cmd = new GetAppliancePolicyCommand(policyPk);
		
		CommandResult cmdRes = this.access.invokeCommand(cmd);
		
		if(cmdRes instanceof GetAppliancePolicyCommandResult)
		{
			return ((GetAppliancePolicyCommandResult)cmdRes).getPolicy();
		}
		
		return null;
	}
	
	public boolean addAppliancePolicy(final AppliancePolicy policy)
	{
		access.debug.printDebug("[PolicyAccess][AddAppliancePolicy][Name]: " + policy.getPolicyName());
		
		AddAppliancePolicyCommand cmd = new AddAppliancePolicyCommand(policy);
		
		CommandResult cmdRes = this.access.invokeCommand(cmd);
		
		// Two result types count as success: a plain SuccessCommandResult or an
		// AddAppliancePolicyCommandResult, whose contents are not read; anything else, including
		// null, gives false.
		if(cmdRes instanceof SuccessCommandResult)
		{
			return true;
		}
		
		if(cmdRes instanceof AddAppliancePolicyCommandResult)
		{
			return true;
		}
		
		return false;
	}
	
	public AppliancePolicy editAppliancePolicy(final AppliancePolicy policy)
	{
		access.debug.printDebug("[PolicyAccess][EditAppliancePolicy][Name]: " + policy.getPolicyName());
						
		UpdateAppliancePolicyCommand cmd = new UpdateAppliancePolicyCommand(policy);
			
		CommandResult cmdRes = this.access.invokeCommand(cmd);
				
		if(cmdRes instanceof SuccessCommandResult)
		{
			// Success returns the same object that was passed in, not a copy read back after the
			// update.
			return policy;
		}
			
		return null;
	}
	
	public AppliancePolicy deleteAppliancePolicy(final AppliancePolicy policy)
	{
		// The policy's primary key must be an AppliancePolicyPK; any other type throws
		// ClassCastException, and a null policy throws NullPointerException.
		AppliancePolicyPK policyPk = (AppliancePolicyPK)policy.getPrimaryKey();
		
		access.debug.printDebug("[PolicyAccess][DeleteAppliancePolicy][PK]: " + policyPk.getId());
		
		DeleteAppliancePolicyCommand cmd = new DeleteAppliancePolicyCommand(policyPk);
		
		CommandResult cmdRes = this.access.invokeCommand(cmd);
		
		if(cmdRes instanceof SuccessCommandResult)
		{
			return policy;
		}
		
		return null;
	}
	
	public AppliancePolicy getAppliancePolicyByName(String name)
	{
		access.debug.printDebug("[PolicyAccess][GetAppliancePolicyByName][Name]: " + name);
		
		GetAppliancePolicyByNameCommand cmd = new GetAppliancePolicyByNameCommand(name);
		
		CommandResult cmdRes = this.access.invokeCommand(cmd);
		
		if(cmdRes instanceof GetAppliancePolicyByNameCommandResult)
		{
			return ((GetAppliancePolicyByNameCommandResult)cmdRes).getAppliancePolicy();
		}
		
		return null;
	}
	
	public Collection getAppliancePoliciesForUserGroup(UserGroupPK userGroupPk)
	{
		// The key is joined into the message by string concatenation, so a null userGroupPk logs
		// as null instead of throwing, unlike the getId calls in other methods.
		access.debug.printDebug("[PolicyAccess][GetAppliancePoliciesForUserGroup][PK]: " + userGroupPk);
		
		GetAllAppliancePoliciesForUserGroupCommand cmd = new GetAllAppliancePoliciesForUserGroupCommand(userGroupPk);
		
		CommandResult cmdRes = this.access.invokeCommand(cmd);
		
		if(cmdRes instanceof GetAllAppliancePoliciesForUserGroupCommandResult)
		{
			return ((GetAllAppliancePoliciesForUserGroupCommandResult)cmdRes).getAppliancePolicies();
		}
				
		return null;
	}
	
	public boolean addAppliancePolicyToUserGroup(UserGroupPK userGroupPk, AppliancePolicyPK policyPk)
	{
		access.debug.printDebug("[PolicyAccess][AddAppliancePolicyToUserGroup][UserGroupPK]: " + userGroupPk);
		access.debug.printDebug("[PolicyAccess][AddAppliancePolicyToUserGroup][PolicyPK]: " + policyPk);
						
		// The command takes the policy key first and the user group key second, the reverse of
		// this method's parameter order.
		AddAppliancePolicyToUserGroupCommand cmd = new AddAppliancePolicyToUserGroupCommand(policyPk, userGroupPk);
		CommandResult cmdRes = this.access.invokeCommand(cmd);
				
		if(cmdRes instanceof SuccessCommandResult)
		{
			return true;
		}
			
		return false;
	}
	
	public boolean removeAppliancePolicyToUserGroup(UserGroupPK userGroupPk, AppliancePolicyPK policyPk)
	{
		access.debug.printDebug("[PolicyAccess][RemoveAppliancePolicyToUserGroup][UserGroupPK]: " + userGroupPk);
		access.debug.printDebug("[PolicyAccess][RemoveAppliancePolicyToUserGroup][PolicyPK]: " + policyPk);
						
		// Same argument order as the add command: policy key, then user group key.
		RemoveAppliancePolicyFromUserGroupCommand cmd = new RemoveAppliancePolicyFromUserGroupCommand(policyPk, userGroupPk);
		CommandResult cmdRes = this.access.invokeCommand(cmd);
						
		if(cmdRes instanceof SuccessCommandResult)
		{
			return true;
		}
					
		return false;
	}

	/**
	 * @see SecurityAccess#hasPermissionOverMethod(String)
	 */	
	public boolean hasPermissionOverMethod(String method)
	{
		// Worked example: "getPoliciesForNodeGroup" maps to PREFIX +
		// "GetPoliciesForNodeGroupCommand", so the permission check asks about
		// com.cydavik.cc.bl.command.objects.impl.appliancepolicy.GetPoliciesForNodeGroupCommand.
		String claz = (String)methodToCommand.get(method);
		
		if(claz == null)
		{
			// A name with no entry, including null or a misspelled method name, is refused without
			// consulting access.
			return false;
		}
		
		return access.hasPermission(claz);
	}
}
