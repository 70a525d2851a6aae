package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.ImportUsersCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.ImportUsersCommandResult;
import com.cydavik.cc.bl.event.objects.appliancepolicy.AddAppliancePolicyToUserGroupEvent;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.event.objects.system.CCFileTransferOperationEvent;
import com.cydavik.cc.bl.event.objects.user.AddUserEvent;
import com.cydavik.cc.bl.event.objects.usergroup.AddUserGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.AddUserToGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.SetCommandGroupsToUserGroupEvent;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.users.AdModule;
import com.cydavik.cc.bl.objects.dto.bulkimport.users.Member;
import com.cydavik.cc.bl.objects.dto.bulkimport.users.Permission;
import com.cydavik.cc.bl.objects.dto.bulkimport.users.Policy;
import com.cydavik.cc.bl.objects.dto.bulkimport.users.User;
import com.cydavik.cc.bl.objects.dto.bulkimport.users.UserGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.objects.persistable.user.UserOption;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserOptionPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * Executor that imports user groups, permissions, policies, AD modules, users and
 * group memberships from a parsed CSV file into the database. Records that already
 * exist are skipped and counted as duplicates; failing records are skipped and the
 * import continues.
 */
public class ImportUsersCommandExecutor extends AbstractCommandExecutor
{
	/**
	 * Name passed to the audit trail messages at the start and end of the import.
	 */
	public static final String USER				= "User";
	
	/** user manager bean */
	private UserManager userManager;
	/** policy manager bean */
	private PolicyManager policyManager;
	/** AAS manager bean */
	private AASManager aasManager;

	/**
	 * These counters and the error list are fields, not locals, because the helper methods update
	 * them too. They are reset at the start of every executeImpl run.
	 */
	private Integer importFailed;
	private Integer importSuccessed;
	private Integer duplicateRecords;
	
	/** error message collection; severity 0 marks a duplicate, 1 a failed record */
	private Collection errors;
	
	
	/**
	 * Constructor.
	 */
	public ImportUsersCommandExecutor() 
	{
		userManager = BeanHelper.getUserManager();
		policyManager = BeanHelper.getPolicyManager();
		aasManager = BeanHelper.getAASManager();
	}
	
	/**
	 * The phases run in a fixed order: groups, then permissions, policies, AD modules, users and
	 * finally memberships. Each later phase looks its group up by name in the database, so it only
	 * sees groups that already existed or were created in phase 1. Users must be created in phase
	 * 5 before phase 6 can add them to further groups.
	 */
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception
	{
		// Audit trail logging.
		auditTrailLogger.info(MessageCode.IMPORT_CSVFILE_STARTED, new Object[]{ USER });			

		ImportUsersCommand iaCmd = (ImportUsersCommand)cmd;

		// These lists collect only the records that were really written. Their sizes add up to the
		// success count at the end.
		Collection importedUserGroups = new ArrayList();
		Collection importedMembers = new ArrayList();
		Collection importedUsers = new ArrayList();
		Collection importedPermissions = new ArrayList();
		Collection importedPolicies = new ArrayList();
		Collection importedAdModules = new ArrayList();
		
		// error message collection
		errors = new ArrayList();
		
		// result statistics data
		importFailed = 0;
		importSuccessed = 0;
		duplicateRecords = 0;
		
		// get information transfer object list from the command
		Collection userGroups = iaCmd.getUserGroups();
		Collection members = iaCmd.getMembers();
		Collection users = iaCmd.getUsers();
		Collection permissions = iaCmd.getPermissions();
		Collection policies = iaCmd.getPolicies();
		Collection adModules = iaCmd.getAdModules();

		// record the users to notify about the security changes
		Set userNamesToNotify = new HashSet();
		
		// import user group section (Phase -- 1)
		for(Iterator userGroupsIterator = userGroups.iterator(); userGroupsIterator.hasNext();)
		{
			UserGroup userGroupDTO = (UserGroup) userGroupsIterator.next();
			
			com.cydavik.cc.bl.objects.persistable.user.UserGroup userGroup = null;
			// A lookup exception is taken to mean the group does not exist yet. Unlike
			// findUserGroup, nothing is counted here.
			try
			{
				// find to see if the same name user group is in the database
				userGroup = userManager.getUserGroupByName( ctx, userGroupDTO.getGroupName() );
			}
			catch(UserManagerException ex )
			{
				// ignore this exception, meaning the user group is not in the database
			}
			
			// if the user group is in the database, skip the user group
			if( userGroup != null )
			{
				// skip the user group and continue
				errors.add( new ErrorMessage( userGroupDTO.getLineNumber(), 
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_GROUP_EXISTS", new String[]{userGroupDTO.getGroupName()}), 
						0) );
				
				// increase the duplicated users record number by 1
				duplicateRecords++;
				if(logger.isEnabledFor(Level.WARN))
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_GROUP_EXISTS", new String[]{userGroupDTO.getGroupName()}));
				
				continue;
			}
			
			// if the user group has no policy, skip the user group
			boolean foundPolicy = false;
			// A new group needs at least one policy row naming it and an existing policy.
			// findPolicy counts and reports any lookup exception, so one such row can add a
			// failure here and again in phase 3.
			Iterator itePolicy = policies.iterator();
			while (itePolicy.hasNext()) {
				Policy policy = (Policy) itePolicy.next();
				if (policy.getGroupName().equals(userGroupDTO.getGroupName())
						&& findPolicy(policy.getPolicy(), policy.getLineNumber()) != null)
				{
					foundPolicy = true;
					break;
				}
			}
			if (!foundPolicy) {
				// skip the user group and continue
				errors.add( new ErrorMessage( userGroupDTO.getLineNumber(), 
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_GROUP_NO_POLICY", new String[]{userGroupDTO.getGroupName()}), 
						1) );

				// increase the failed record number by 1
				importFailed++;
				if(logger.isEnabledFor(Level.WARN))
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_GROUP_NO_POLICY", new String[]{userGroupDTO.getGroupName()}));

				continue;
			}
			
			UserGroupPK userGroupPK = null;
			try
			{
				// User group is null mean, we can add one user group
				userGroup = new com.cydavik.cc.bl.objects.persistable.user.UserGroup();
				userGroup.setName( userGroupDTO.getGroupName() );
				userGroup.setDescription( userGroupDTO.getDescription() );
				userGroup.setIsSessionLimited(userGroupDTO.getIsSessionLimited());
				userGroup.setSessionLimit(userGroupDTO.getSessionLimit());
				
				// add the default user group attributes if we need
				if( userGroup.getIsSessionLimited() == null )
				{
					userGroup.setIsSessionLimited( false );
				}
				
				if( userGroup.getSessionLimit() == null )
				{
					userGroup.setSessionLimit( 2 );
				}
				
				// add the user group to database
				userGroupPK = userManager.addUserGroup( ctx, userGroup );
				importedUserGroups.add( userGroupDTO );
				
				// notify that the user group was added
				AddUserGroupEvent event = new AddUserGroupEvent( userGroupPK );
				sendEvent( event );
			}
			catch( Exception e )
			{
				e.printStackTrace();
				
				// increase the failed record number by 1
				importFailed = importFailed + 1;
				
				// error message
				errors.add( new ErrorMessage( userGroupDTO.getLineNumber(), e.getMessage(), 1) );
				if(logger.isEnabledFor(Level.WARN))
				logger.warn(e.getMessage());			
				
				continue;
			}

			// new Group has been created. If we don't have ANY permission set then we should add default ones
			boolean foundPermission = false;
			// The default command groups are applied only when no permission row names this group
			// at all. Otherwise phase 2 sets the groups from the CSV flags.
			Iterator itePermission = permissions.iterator();
			while( itePermission.hasNext() )
			{
				Permission permission = (Permission)itePermission.next();
				if( permission.getGroupName().equals( userGroupDTO.getGroupName() ) )
				{
					foundPermission = true;
					break;
				}
			}
			if( !foundPermission ) {
				// add the default command group
				Collection defaultCommandGroupPKs = new ArrayList(); 
				CommandGroupPK ibaAccessCommandGroupPK = new CommandGroupPK( "Node In-band Access" );
				defaultCommandGroupPKs.add(ibaAccessCommandGroupPK);
				CommandGroupPK oobAccessCommandGroupPK = new CommandGroupPK( "Node Out-of-band Access" );
				defaultCommandGroupPKs.add(oobAccessCommandGroupPK);
				
				userManager.setCommandGroupsForUserGroup(getContext(), userGroupPK, defaultCommandGroupPKs);
				
				// notify that the command groups were set for the user group
				SetCommandGroupsToUserGroupEvent commandGroupEvent = new SetCommandGroupsToUserGroupEvent(userGroupPK, defaultCommandGroupPKs);
				sendEvent(commandGroupEvent);
			}
		}
		
		// import permissions and add to user group (Phase -- 2)
		for(Iterator itePermissionsDTO = permissions.iterator(); itePermissionsDTO.hasNext();)
		{
			Permission permissionsDTO = (Permission) itePermissionsDTO.next();
			// findUserGroup counts a failure for every row whose group lookup throws. One bad
			// group name therefore fails each row that refers to it.
			com.cydavik.cc.bl.objects.persistable.user.UserGroup userGroupDB = findUserGroup(permissionsDTO.getGroupName(), permissionsDTO.getLineNumber());
			
			if (userGroupDB != null)
			{
				// find permission
				Collection commandGroupPKs = findPermission(permissionsDTO, (UserGroupPK) userGroupDB.getPrimaryKey());
				
				// findPermission returns null when the requested set equals the stored one
				// (counted as a duplicate) or when the lookup failed (counted as a failure).
				// Either way it has already done its own counting.
				if( commandGroupPKs != null )	//become null if it is duplicate
				{
					// add permission to group
					userManager.setCommandGroupsForUserGroup( getContext(), (UserGroupPK)userGroupDB.getPrimaryKey(), commandGroupPKs );
					importedPermissions.add( permissionsDTO );
					
					// notify that the command groups were set for the user group
					SetCommandGroupsToUserGroupEvent commandGroupEvent = new SetCommandGroupsToUserGroupEvent( (UserGroupPK)userGroupDB.getPrimaryKey(), commandGroupPKs );
					sendEvent( commandGroupEvent );					
				}
			}
		}
		
		// import policies and add to user group (Phase -- 3)
		for(Iterator itePolicy = policies.iterator(); itePolicy.hasNext();)
		{
			Policy policy = (Policy) itePolicy.next();
			com.cydavik.cc.bl.objects.persistable.user.UserGroup userGroupDB = findUserGroup(policy.getGroupName(), policy.getLineNumber());
			if (userGroupDB != null)
			{
				// find the policy
				AppliancePolicy applianPolicy = findPolicy(policy.getPolicy(), policy.getLineNumber());
				if (applianPolicy != null)
				{
					AppliancePolicyPK policyPK = (AppliancePolicyPK)applianPolicy.getPrimaryKey();
					UserGroupPK userGroupPK = (UserGroupPK) userGroupDB.getPrimaryKey();

					// find the policy in user group
					if( !findPolicyInUserGroup(policy.getPolicy(), policy.getGroupName(), userGroupPK, policy.getLineNumber()) )
					{
						try {
							// add policy to user group
							this.policyManager.addPolicyToUserGroup( getContext(), policyPK, userGroupPK );
							importedPolicies.add( policy );

							// collect the users to notify about the changes
							Collection tmpUserNamesToNotify = this.userManager.getAllUserNameRelatedWith(
									getContext(),
									policyPK );
							userNamesToNotify.addAll(tmpUserNamesToNotify);

							sendEvent(
								new AddAppliancePolicyToUserGroupEvent( 
									policyPK, 
									userGroupPK, 
									(String [])tmpUserNamesToNotify.toArray(new String[]{})));
						} catch( Exception e ) {
							e.printStackTrace();

							// increase the failed record number by 1
							importFailed = importFailed + 1;

							// error message
							errors.add( new ErrorMessage( policy.getLineNumber(),
									e.getMessage(), 1) );
							if(logger.isEnabledFor(Level.WARN)) {
								logger.warn(e.getMessage());			
							}
						}
					}
				}
			}
		}

		// Import AD modules and add to user group (Phase --4)
		for(Iterator iteAdModule = adModules.iterator(); iteAdModule.hasNext();)
		{
			AdModule adModule = (AdModule) iteAdModule.next();
			com.cydavik.cc.bl.objects.persistable.user.UserGroup userGroupDB = findUserGroup(adModule.getGroupName(), adModule.getLineNumber());
			if (userGroupDB != null)
			{
				// find the AD module
				JaasPolicyModule jassPolicyModule = findAdModule(adModule.getAdModule(), adModule.getLineNumber());
				// findAdModule has already counted and reported a module that is not found. Here
				// the row is just skipped.
				if (jassPolicyModule == null) {
					continue;
				}

				// Check if this AD module is already in the given user group.
				if (!findAdModuleInUserGroup(                               
						adModule.getAdModule(),
						adModule.getGroupName(),
						(UserGroupPK) userGroupDB.getPrimaryKey(),
						adModule.getLineNumber())
				) {
					JaasPolicyModulePK modulePK = (JaasPolicyModulePK) jassPolicyModule.getPrimaryKey();
					try {
						// associate the AD module with the user group
						this.userManager.associateAAModuleWithUserGroup( 
								modulePK,
								(UserGroupPK) userGroupDB.getPrimaryKey() );
						importedAdModules.add( adModule );
					} catch( Exception e ) {
						e.printStackTrace();

						// increase the failed record number by 1
						importFailed = importFailed + 1;

						// error message
						errors.add( new ErrorMessage( adModule.getLineNumber(),
								e.getMessage(), 1) );
						if(logger.isEnabledFor(Level.WARN)) {
							logger.warn(e.getMessage());			
						}
					}
				}
			}
		}
		
		// import user accounts (Phase -- 5)
		for(Iterator usersIterator = users.iterator(); usersIterator.hasNext();)
		{
			User userDTO = (User) usersIterator.next();
			
			com.cydavik.cc.bl.objects.persistable.user.UserGroup userGroupDB = findUserGroup(userDTO.getGroupName(), userDTO.getLineNumber());
			if (userGroupDB != null)
			{
				// check if the user in the database or not
				UserPK userPK = findUser(userDTO.getUserName());
				if (userPK != null)
				{
					// increase the duplicated users record number by 1
					duplicateRecords = duplicateRecords + 1;
					
					// error message
					errors.add( new ErrorMessage( userDTO.getLineNumber(), 
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_EXISTS", new String[]{userDTO.getUserName()}), 
							0) );
					if(logger.isEnabledFor(Level.WARN))
					logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_EXISTS", new String[]{userDTO.getUserName()}));
					
					continue;
				}
				
				// creat a new user object
				com.cydavik.cc.bl.objects.persistable.user.User user = new com.cydavik.cc.bl.objects.persistable.user.User();
				
				// set all attributes of the user object
				user.setPrimaryKey( new UserPK(userDTO.getUserName()) );
				// Password and expiration are set only for locally authenticated users. A remotely
				// authenticated user gets neither.
				if( !userDTO.getRemoteAuthentication() ) 
				{
					user.setPassword( userDTO.getPassword() );
					user.setPasswordExpirationPeriod( userDTO.getExpirationPeriod() );
				}
				user.setEnabled( userDTO.getLoginEnabled() );
				user.setFullName( userDTO.getUserFullName() );
				user.setEmailAddress( userDTO.getEmail() );
				user.setPhoneNumber( userDTO.getPhoneNumber() );
				// Only UserManagerException is caught here. Any other exception from this block
				// leaves executeImpl.
				try
				{
					// add the user to the database
					userManager.addUser( ctx, user, (UserGroupPK)userGroupDB.getPrimaryKey() );
					// The user counts as imported once addUser succeeds, even if the option or
					// event steps below later throw.
					importedUsers.add( userDTO );
					
					// Configure the user password options for new created user.
					Boolean passNextLogin = true;
					// the periodic password change flag is taken from the CSV input
					Boolean passPeriodically = userDTO.getForceChangePassword(); 

					// We had created the user, we should have it's primary key.
					UserPK userPK2 = (UserPK)user.getPrimaryKey();
            
					// Create the user options for the newly created user.
					UserOptionPK optionNextLoginPK = new UserOptionPK(
							userPK2.getUid(),
							"CHANGE_USER_PASSWORD_NEXT_LOGIN");
					UserOption optionNextLogin = new UserOption(
							optionNextLoginPK,
							passNextLogin);
            
					UserOptionPK optionPeriodicallyPK = new UserOptionPK(
							userPK2.getUid(),
							"CHANGE_USER_PASSWORD_PERIODICALLY");
					UserOption optionPeriodically = new UserOption(
							optionPeriodicallyPK,
							passPeriodically);
            
					// Add options to the newly created user.
					Collection userOptions = new ArrayList();
					userOptions.add(optionNextLogin);
					userOptions.add(optionPeriodically);
					// The option list holds exactly these two entries for a new user.
					userManager.setUserOptions(userPK2, userOptions, true);
					
            		// Send an event to notify that an end user has been added.
					AddUserEvent auEvent = new AddUserEvent(
							userPK2.getUid(),
							getLoggedUserName());
					
					sendEvent(auEvent);
            
					// Add the user record to the user group, which the user was added.
					AddUserToGroupEvent augEvent = new AddUserToGroupEvent( userPK2,
							(UserGroupPK)userGroupDB.getPrimaryKey());
					
					augEvent.setUserGroupName(userGroupDB.getName());
            
					// Fire event to notify that an user has been added to user group.
					sendEvent(augEvent);
					
				}
				catch( UserManagerException e )
				{
					// increase the failed record number by 1
					importFailed = importFailed + 1;
					
					// error message
					errors.add( new ErrorMessage( userDTO.getLineNumber(), e.getMessage(), 1) );
					if(logger.isEnabledFor(Level.WARN))
					logger.warn(e.getMessage());			
				}
			}
		}
		
		// import users and add to user group (Phase -- 6)
		boolean foundUser = false;
		for(Iterator membersIterator = members.iterator(); membersIterator.hasNext();)
		{
			Member memberDTO = (Member) membersIterator.next();
			com.cydavik.cc.bl.objects.persistable.user.UserGroup userGroupDB =  findUserGroup(memberDTO.getGroupName(), memberDTO.getLineNumber());

			if (userGroupDB != null)
			{
				// add user to group
				UserPK addUserPK = findUser(memberDTO.getUserName());

				// Unlike phase 5, a missing user here is a failure, because a membership needs an
				// existing account.
				if (addUserPK != null)
				{
					UserGroupPK groupPK = (UserGroupPK) userGroupDB.getPrimaryKey();

					// As with policies, a true result covers both a duplicate and a failed check.
					// Both are already counted.
					if( !findUserInUserGroup(memberDTO.getUserName(), memberDTO.getGroupName(), groupPK, memberDTO.getLineNumber()) ) 
					{
						try
						{
							userManager.addUserToGroup( getContext(), addUserPK, groupPK );
							importedMembers.add( memberDTO );
							
							// notify that the user was added to the group
							AddUserToGroupEvent event = new AddUserToGroupEvent( addUserPK, groupPK );
							event.setUserGroupName(userGroupDB.getName());
							sendEvent( event );
							
							// notify the security change for the user
			                CCSecurityUpdatedEvent evtSecurityUpdated = new CCSecurityUpdatedEvent( addUserPK.getUid(), true );
							sendEvent( evtSecurityUpdated );
						}
						catch( UserManagerException e )
						{
							// increase the failed record number by 1
							importFailed = importFailed + 1;
							
							// error message
							errors.add( new ErrorMessage( memberDTO.getLineNumber(), e.getMessage(), 1) );
							if(logger.isEnabledFor(Level.WARN))
							logger.warn(e.getMessage());			
						}
					}
				}
				else 
				{
					// increase the failed record number by 1
					importFailed = importFailed + 1;
					
					// error message
					errors.add( new ErrorMessage( memberDTO.getLineNumber(), 
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_NAME_NOT_FOUND", new String[]{memberDTO.getUserName()}), 
							1) );
					if(logger.isEnabledFor(Level.WARN))
					logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_NAME_NOT_FOUND", new String[]{memberDTO.getUserName()}));					
				}
			}
		}
		// Success counts written records of all six kinds. Duplicates and failures are tracked
		// separately in duplicateRecords and importFailed. Example: 2 groups, 3 users and 1
		// membership give 6.
		importSuccessed = importedUserGroups.size() + importedUsers.size() + importedMembers.size() + importedPermissions.size() + importedPolicies.size() + importedAdModules.size();

		// only start the file transfer operation when something was imported
		if( importSuccessed.intValue() > 0 ) {
			CCFileTransferOperationEvent imex = new CCFileTransferOperationEvent( "Users", 2, getLoggedUserName());
			sendEvent(imex);
		}

        // Audit trail logging.
        auditTrailLogger.info(MessageCode.IMPORT_CSVFILE_COMPLETED, new Object[]{
        		USER, 
                importSuccessed.toString(), 
                importFailed.toString(), 
                duplicateRecords.toString()});			

		return new ImportUsersCommandResult( importedUserGroups, 
											 importedPermissions, 
				                             importedPolicies,
				                             importedAdModules,
											 importedMembers, 
											 importedUsers,
											 errors );
	}
	
	/**
	 * Find user group.
	 * @param groupName The group name.
	 * @param lineNumber The line number.
	 * @return com.cydavik.cc.bl.objects.persistable.user.UserGroup the user group.
	 */
	private com.cydavik.cc.bl.objects.persistable.user.UserGroup findUserGroup(String groupName, int lineNumber)
	{
		// Returns null only when the lookup throws. In that case one failure is counted against
		// the given line number. Callers skip the row on null without counting again.
		com.cydavik.cc.bl.objects.persistable.user.UserGroup userGroupDB = null;
		
		try
		{
			userGroupDB = userManager.getUserGroupByName( ctx, groupName );
	        
		}
		catch( Exception e )
		{
			// increase the failed record number by 1
			importFailed = importFailed + 1;
			
			// error message
			errors.add( new ErrorMessage( lineNumber, 
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_GROUP_NAME_NOT_FOUND", new String[]{groupName}), 
					1) );
			if(logger.isEnabledFor(Level.WARN))
			logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_GROUP_NAME_NOT_FOUND", new String[]{groupName}));			
		}
		
		return userGroupDB;
	}
	
	/**
	 * Find policy.
	 * @param policy The policy name.
	 * @param lineNumber The line number.
	 * @return AppliancePolicy The policy.
	 */
	private AppliancePolicy findPolicy(String policy, int lineNumber)
	{
		// Returns null and counts a failure with the exception's message when the lookup throws.
		// Phase 1 and phase 3 both call this, so one row may be reported twice.
		AppliancePolicy applianPolicy;
		try
		{
			applianPolicy = policyManager.getPolicyByName( ctx, policy );
		}
		catch( Exception e ) 
		{
			e.printStackTrace();
			
			// increase the failed record number by 1
			importFailed = importFailed + 1;
			
			// error message
			errors.add( new ErrorMessage( lineNumber, e.getMessage(), 1) );
			
			if(logger.isEnabledFor(Level.WARN))
			logger.warn(e.getMessage());			
			
			applianPolicy = null;
		}
		
		return applianPolicy;
	}
	
	/**
	 * Find policy in user group or not.
	 * @param policyName The policy name.
	 * @param groupName The group name.
	 * @param groupPK The user group primary key.
	 * @param lineNumber The line number.
	 * @return boolean find the policy (true) or not (false).
	 */
	private boolean findPolicyInUserGroup(String policyName, String groupName, UserGroupPK groupPK, int lineNumber) 
	{
		// Returns true when the policy is already in the group (one duplicate, severity 0) or when
		// the check throws (one failure, severity 1). Returns false only when the policy is
		// absent, so true always means the caller should skip the row.
		try
		{
			// get the policies in user group
			Collection groupPolicies = policyManager.findAllPoliciesForUserGroup( ctx, groupPK );

			// find the policy in the users group
			for (Iterator iter = groupPolicies.iterator(); iter.hasNext();)
			{
				AppliancePolicy policy = (AppliancePolicy) iter.next();
				if (policyName.equals(policy.getPolicyName()))
				{
					// increase the duplicate users record number by 1
					duplicateRecords = duplicateRecords + 1;
					
					// error message
					errors.add( new ErrorMessage( lineNumber, 
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_POLICY_ALREADY_IN_USER_GROUP", new String[]{policyName, groupName}), 
							0) );
					
					if(logger.isEnabledFor(Level.WARN))
					logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_POLICY_ALREADY_IN_USER_GROUP", new String[]{policyName, groupName}));			
					
					return true;
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			
			// increase the failed number by 1
			importFailed = importFailed + 1;
			
			// error message
			errors.add( new ErrorMessage( lineNumber, e.getMessage(), 1) );
			
			if(logger.isEnabledFor(Level.WARN))
			logger.warn(e.getMessage());			
			
			return true;
		}
		
		return false;
	}

	/**
	 * Find an AD module.  Doesn't check if it is associated with any group.
	 * @param adModule The AD module.
	 * @param lineNumber The line number of this module in the file.
	 * @return JaasPolicyModule AD module object.
	 */
	private JaasPolicyModule findAdModule(String adModule, int lineNumber)
	{
		// A null result covers both an exception and a module that does not exist. Both are
		// counted as one failure with the not-found message.
		JaasPolicyModule jassPolicyModule = null;
		try
		{
			jassPolicyModule = aasManager.getModule( adModule );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			jassPolicyModule = null;
		}

		// Did we find the AD module?
		if( jassPolicyModule == null )
		{
			// increase the failed record number by 1
			importFailed = importFailed + 1;

			// Found an error, report it.
			errors.add( new ErrorMessage( lineNumber,
					CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_ADMODULE_NOT_FOUND",
							new String[]{adModule}),
							1) );
			if(logger.isEnabledFor(Level.WARN)) {
				logger.warn(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_ADMODULE_NOT_FOUND",
						new String[]{adModule}));
			}			
		}

		return jassPolicyModule;
	}

	/**
	 * Find an AD module and a given user group combination.
	 * @param adModuleName AD module name.
	 * @param groupName user group name.
	 * @param groupPK The user group primary key.
	 * @param lineNumber The line number.
	 * @return boolean find the AD module in the user group (true) or not (false).
	 */
	private boolean findAdModuleInUserGroup(String adModuleName, String groupName, UserGroupPK groupPK, int lineNumber) 
	{
		// This follows the same rule as findPolicyInUserGroup. True means duplicate or failed
		// check, already counted; false means the module may be associated.
		try
		{
			// Get the AD modules already associated with the user group.
			Collection groupAdModules = this.userManager.getAAModulesForUserGroup( groupPK );

			// find this AD module in the associated modules.
			for (Iterator iter = groupAdModules.iterator(); iter.hasNext();)
			{
				JaasPolicyModule adModule = (JaasPolicyModule) iter.next();
				if (adModuleName.equals(adModule.getModuleName()))
				{
					// increase the duplicate users record number by 1
					duplicateRecords = duplicateRecords + 1;

					// error message
					errors.add( new ErrorMessage( lineNumber, 
							CommandCenterCoreMessages.getString(
									"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_ADMODULE_ALREADY_IN_USER_GROUP",
									new String[]{adModuleName, groupName}), 
									0) );

					if(logger.isEnabledFor(Level.WARN))
					logger.warn(CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_ADMODULE_ALREADY_IN_USER_GROUP",
							new String[]{adModuleName, groupName}));			

					return true;
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();

			// increase the failed number by 1
			importFailed = importFailed + 1;

			// error message
			errors.add( new ErrorMessage( lineNumber, e.getMessage(), 1) );

			if(logger.isEnabledFor(Level.WARN))
			logger.warn(e.getMessage());			

			return true;
		}

		return false;
	}

	/**
	 * Find permission list
	 * @param permission the permission flag DTO
	 * @param groupPK The user group primary key.
	 * @return the command group array list, or null if unchanged or on error
	 */
	private Collection findPermission(Permission permission, UserGroupPK groupPK)
	{
		// command groups requested by the permission flags
		Collection commandGroupPKs = new ArrayList();
		// Each flag sets one bit, and the existing groups are mapped onto the same bits. Comparing
		// the two masks decides whether anything changes. Example: setup plus in-band access gives
		// 0x1 | 0x20 = 0x21. If the group already holds exactly those two, oldPermission is also
		// 0x21 and the row is a duplicate.
		long newPermission = 0;
		long oldPermission = 0;

		if( permission.getSetup() )
		{
			CommandGroupPK setupCommandGroupPK = new CommandGroupPK( "CC Setup And Control" );
			commandGroupPKs.add(setupCommandGroupPK);
			newPermission |= 0x1L;
		}

		if( permission.getConfigUpgrade() )
		{
			CommandGroupPK configCommandGroupPK = new CommandGroupPK( "Device Configuration And Upgrade Management" );
			commandGroupPKs.add(configCommandGroupPK);
			newPermission |= 0x2L;
		}

		if( permission.getDevicePortNodeMnt() )
		{
			CommandGroupPK deviceMntCommandGroupPK = new CommandGroupPK( "Device, Port and Node Management" );
			commandGroupPKs.add(deviceMntCommandGroupPK);
			newPermission |= 0x4L;
		}

		if( permission.getUserMnt() )
		{
			CommandGroupPK userMntCommandGroupPK = new CommandGroupPK( "User Management" );
			commandGroupPKs.add(userMntCommandGroupPK);
			newPermission |= 0x8L;
		}

		if( permission.getUserSecurity() )
		{
			CommandGroupPK userSecurityCommandGroupPK = new CommandGroupPK( "User Security Management" );
			commandGroupPKs.add(userSecurityCommandGroupPK);
			newPermission |= 0x10L;
		}

		if( permission.getIbaAccess() )
		{
			CommandGroupPK ibaAccessCommandGroupPK = new CommandGroupPK( "Node In-band Access" );
			commandGroupPKs.add(ibaAccessCommandGroupPK);
			newPermission |= 0x20L;
		}

		if( permission.getOobAccess() )
		{
			CommandGroupPK oobAccessCommandGroupPK = new CommandGroupPK( "Node Out-of-band Access" );
			commandGroupPKs.add(oobAccessCommandGroupPK);
			newPermission |= 0x40L;

		}

		if( permission.getPowerControl() )
		{
			CommandGroupPK powerCommandGroupPK = new CommandGroupPK( "Node Power Control" );
			commandGroupPKs.add(powerCommandGroupPK);
			newPermission |= 0x80L;
		}

		// validate the user group table to see if we have DUPLICATED permission or not
		String privilegeName;
		CommandGroup commandPrivilege;
		try
		{
			// get the exist permissions for user group
			Collection existPermissions = userManager.getCommandGroupsForUserGroup( ctx, groupPK, true );
			for(Iterator priviIter = existPermissions.iterator(); priviIter.hasNext();)
			{
				commandPrivilege = (CommandGroup) priviIter.next();
				privilegeName = ((CommandGroupPK)commandPrivilege.getPrimaryKey()).getName();
				if( privilegeName != null && privilegeName.contains( "CC Setup And Control") )
				{
					oldPermission |= 0x1L;
				}
				else if( privilegeName != null && privilegeName.contains( "Device Configuration And Upgrade Management") )
				{
					oldPermission |= 0x2L;
				}
				else if( privilegeName != null && privilegeName.contains( "Device, Port and Node Management") )
				{
					oldPermission |= 0x4L;
				}
				else if( privilegeName != null && privilegeName.contains( "User Management") )
				{
					oldPermission |= 0x8L;
				}
				else if( privilegeName != null && privilegeName.contains( "User Security Management") )
				{
					oldPermission |= 0x10L;
				}
				else if( privilegeName != null && privilegeName.contains( "Node In-band Access") )
				{
					oldPermission |= 0x20L;
				}
				else if( privilegeName != null && privilegeName.contains( "Node Out-of-band Access") )
				{
					oldPermission |= 0x40L;
				}
				else if( privilegeName != null && privilegeName.contains( "Node Power Control") )
				{
					oldPermission |= 0x80L;
				}
			}

			System.out.println("newP= " + newPermission + ", oldP = " + oldPermission );

			// Any difference, added or removed, returns the full requested set. The caller then
			// replaces the group's command groups with it.
			if( newPermission != oldPermission )
			{
				return commandGroupPKs;
			}

			// increase the duplicated record number by 1
			duplicateRecords = duplicateRecords + 1;

			// error message
			errors.add( new ErrorMessage( permission.getLineNumber(), 
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_PRIVILEGE_ALREADY_IN_USER_GROUP", new String[]{permission.getGroupName()}), 
					0) );

			if(logger.isEnabledFor(Level.WARN))
			logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_PRIVILEGE_ALREADY_IN_USER_GROUP", new String[]{permission.getGroupName()}));			
		}
		catch( Exception e )
		{
			e.printStackTrace();

			// increase the failed record number by 1
			importFailed = importFailed + 1;

			// error message
			errors.add( new ErrorMessage( permission.getLineNumber(), e.getMessage(), 1) );

			if(logger.isEnabledFor(Level.WARN))
			logger.warn(e.getMessage());			

			return null;
		}

		// Reached only after a duplicate was recorded above.
		return null;
	}


	/**
	 * Find user.
	 * @param userName The user name.
	 * @return userPK The user primary key.
	 */
	private UserPK findUser(String userName)
	{
		// Any exception is swallowed and treated as "not found". Matching is an exact,
		// case-sensitive comparison of the user id.
		try
		{
			// get all user primary keys in database
			Vector allUserPKs = new Vector( userManager.getAllUserPrimaryKeys( ctx, false ) );
			UserPK userPK;
			for(Iterator iterAllUsers = allUserPKs.iterator(); iterAllUsers.hasNext();)
			{
				userPK = (UserPK) iterAllUsers.next();
				if( userName.equals( userPK.getUid() ) )
				{
					return userPK;
				}
			}
		}
		catch( Exception e )
		{
			// ignore
		}

		return null;
	}


	/**
	 * Find the user and the user in user group or not.
	 * @param userName The user name.
	 * @param groupName The group name.
	 * @param groupPK The user group primary key.
	 * @param lineNumber The line number.
	 * @return boolean find the user in the user group (true) or not (false).
	 */
	private boolean findUserInUserGroup( String userName, String groupName, UserGroupPK groupPK, int lineNumber )
	{
		// True means the user is already a member (one duplicate) or the membership check threw
		// (one failure). False means the user may be added.
		try
		{
			// get the all users in user group
			Vector usersInGroupPks = new Vector( userManager.getAllUserPrimaryKeysInGroup( groupPK, false ) );
			UserPK userPK;
			for(Iterator iter = usersInGroupPks.iterator(); iter.hasNext();)
			{
				userPK = (UserPK) iter.next();
				if( userName.equals( userPK.getUid() ) )
				{
					// increase the duplicated user number by 1
					duplicateRecords = duplicateRecords + 1;
					
					// error message
					errors.add( new ErrorMessage( lineNumber, 
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_ALREADY_IN_USER_GROUP", new String[]{userName, groupName}), 
							0) );
			
					if(logger.isEnabledFor(Level.WARN))
					logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_ALREADY_IN_USER_GROUP", new String[]{userName, groupName}));			
					
					return true;
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			
			// increase the failed number by 1
			importFailed = importFailed + 1;
			
			// error message
			errors.add( new ErrorMessage( lineNumber, e.getMessage(), 1) );
			
			if(logger.isEnabledFor(Level.WARN))
			logger.warn(e.getMessage());			
			
			return true;
		}
		
		return false;
	}
}
