/*
 * Imports a batch of user groups, opening one user transaction per group, so a failure rolls back
 * only that group while groups handled earlier stay committed. For a name that already exists, the
 * group is only linked to the command's module. Otherwise the group is created, given two fixed
 * command groups, linked to the module and given the policies mapped to its name. User names
 * related to the granted policies are gathered across the batch for one security-updated event.
 * Names of failed groups are gathered into the exception raised at the end.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.ImportLDAPUserGroupsCommand;
import com.cydavik.cc.bl.event.objects.appliancepolicy.AddAppliancePolicyToUserGroupEvent;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.event.objects.usergroup.AddUserGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.SetCommandGroupsToUserGroupEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserGroupNotFoundException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ImportLDAPUserGroupsCommandExecutor extends AbstractCommandExecutor {

	/**
	 * This group is never imported, even when a group of that name already exists. It is matched
	 * by equality against incoming names and by substring search in the failure list.
	 */
	private static final String CC_SUPER_USER_GROUP = "CC Super-User";
	
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		ImportLDAPUserGroupsCommand cmd = (ImportLDAPUserGroupsCommand)command;
		Collection groups = cmd.getGroups();
		// Keyed by group name. Each value is a collection of AppliancePolicyPK that is attached
		// only when that group is newly created.
		Map groupsToPolicies = cmd.getUserGroupNamesToPolicies();
		UserManager userManager = BeanHelper.getUserManager();
		PolicyManager policyManager = BeanHelper.getPolicyManager();
		// These three values live across the whole loop. Because userNamesToNotify is a set, a
		// user related to several granted policies appears once in the final event.
		int errorCount = 0; 
		StringBuffer errorBuffer = new StringBuffer();
		Set userNamesToNotify = new HashSet();
		Iterator groupsIterator = groups.iterator();
		while( groupsIterator.hasNext() )
		{
			UserGroup group = (UserGroup)groupsIterator.next();
			JaasPolicyModulePK modulePK = cmd.getModulePK();
			//set default login attributes
			if (group.getIsSessionLimited() == null)
				group.setIsSessionLimited(false);
			// Only null values are replaced, so settings that arrive filled in are kept. A group
			// with neither setting is stored as not session-limited with a limit of 2.
			if (group.getSessionLimit() == null)
				group.setSessionLimit(2);
			
			//start transaction			
			this.ctx.getEJBSessionContext().getUserTransaction().begin();
			// Stays null when the lookup throws UserGroupNotFoundException, which sends control to
			// the create branch below.
			UserGroup dbGroup = null;
			
			// Everything from the lookup to the commit sits in this try, so any exception rolls
			// back only this group and the loop continues with the next one.
			try
			{
				try
				{
					dbGroup = userManager.getUserGroupByName(ctx, group.getName());
				}catch( UserGroupNotFoundException ue)
				{
					//do not worry if not found exception
				}
				
				//not permit to import CC Super-User group
				if( CC_SUPER_USER_GROUP.equals( group.getName() ) )
					throw new Exception( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.usergroup.ImportLDAPUserGroupsCommandExecutor.EXCEPTION_UNABLE_TO_IMPORT_CC_SUPER_USER_GROUP"));
				
				// An existing group is only linked to the module. Its command groups, policies and
				// login settings are left as they are.
				if( dbGroup != null )
				{
					//user group is already created by previous AAModule.
					userManager.associateAAModuleWithUserGroup(modulePK, (UserGroupPK)dbGroup.getPrimaryKey() );
					
				}else
				{//group is not in the system so add it
						
						UserGroupPK userGroupPK = userManager.addUserGroup(getContext(), group);
						//send event
						AddUserGroupEvent event = new AddUserGroupEvent( userGroupPK );
						this.sendEvent( event );
						
						//the groups that are imported have the inband and outband group privileges
						if( userGroupPK != null )
						{
							//set default command groups
							Collection commandGroupPKs = new ArrayList();
							// Every newly created group gets exactly these two command groups,
							// identified by name.
							CommandGroupPK inbandCommandGroupPK = new CommandGroupPK( "Node In-band Access" );
							CommandGroupPK oobandCommandGroupPK = new CommandGroupPK( "Node Out-of-band Access" );
							commandGroupPKs.add( inbandCommandGroupPK ); commandGroupPKs.add( oobandCommandGroupPK );
							userManager.setCommandGroupsForUserGroup(getContext(), userGroupPK, commandGroupPKs );
							
							//send event - priviledges added
							SetCommandGroupsToUserGroupEvent commandGroupEvent = new SetCommandGroupsToUserGroupEvent( userGroupPK, commandGroupPKs );
							this.sendEvent(commandGroupEvent);
						}
						
						//associate AAModule with User Group
						userManager.associateAAModuleWithUserGroup(modulePK, userGroupPK );
					
						//add Appliance Policies to imported User Group
						Collection policies = (Collection)groupsToPolicies.get(group.getName() );
						// A name with no entry in the map, or with an empty collection, gets no
						// policies.
						if( policies != null && policies.size()>0 )
						{
							Iterator policiesIterator = policies.iterator();
							while( policiesIterator.hasNext() )
							{
								AppliancePolicyPK policyPK = (AppliancePolicyPK)policiesIterator.next();
								policyManager.addPolicyToUserGroup(getContext(), policyPK, userGroupPK);
								
								// Users are fetched after the policy is added. The same list is
								// merged into the batch-wide set and also sent with this policy's
								// event.
								Collection tmpUserNamesToNotify = userManager.getAllUserNameRelatedWith(getContext(), policyPK);
								userNamesToNotify.addAll( tmpUserNamesToNotify); //collect user name to notify
								//send event
								AddAppliancePolicyToUserGroupEvent addAppliancePolicyToUserGroupEvent = new AddAppliancePolicyToUserGroupEvent(policyPK, 
										userGroupPK, (String[])tmpUserNamesToNotify.toArray(new String[0]) );
								this.sendEvent( addAppliancePolicyToUserGroupEvent );
								
							}
						}
				
				}
				//commit transaction
				this.ctx.getEJBSessionContext().getUserTransaction().commit();
			}catch(Exception e )
			{
				e.printStackTrace();
				try
				{
					// A failure during rollback is swallowed so that the remaining groups are
					// still processed.
					this.ctx.getEJBSessionContext().getUserTransaction().rollback();
				}catch(Exception ee)
				{
				}
				// Each failed name is appended with a trailing separator. For example, two
				// failures leave "A, B, ".
				errorCount++;
				errorBuffer.append( group.getName()+", " );
			}
		}
		
		if( errorCount > 0 )
		{
			// On partial success, for example 1 of 3 groups failing, the security event is still
			// sent before the exception. When every group failed, no event is sent.
			if( errorCount < groups.size() )
			{//there is some thing imported 
				//send security changed event
				CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent(userNamesToNotify, false);
				sendEvent(securityEvent);
			}
			//throw error
			String errorMsg = "";
			// Deletes from the last comma to the end, turning "A, B, " into "A, B".
			errorBuffer.delete( errorBuffer.lastIndexOf(","), errorBuffer.length() ) ;
			// If the super-user name appears in the failure list, its dedicated message replaces
			// the list, so other failed names are not reported.
			if( errorCount > 0 && errorBuffer.indexOf(CC_SUPER_USER_GROUP)>=0 )
			{
				errorMsg = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.usergroup.ImportLDAPUserGroupsCommandExecutor.EXCEPTION_UNABLE_TO_IMPORT_CC_SUPER_USER_GROUP");
			}else
			{
				errorMsg = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.usergroup.ImportLDAPUserGroupsCommandExecutor.EXCEPTION_WHILE_IMPORTING_LDAP_USER_GROUPS", new Object[] {errorBuffer.toString()} );
			}
			throw new Exception( errorMsg );
		}
		
		// This is reached only with no failures, so the check just requires a non-empty batch. An
		// empty batch sends no event and still returns success.
		if( errorCount < groups.size() )
		{//every group imported, send security changed event
			CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent(userNamesToNotify, false);
			sendEvent(securityEvent);
		}
		
		return new SuccessCommandResult();
	}	
	
	
	
}
