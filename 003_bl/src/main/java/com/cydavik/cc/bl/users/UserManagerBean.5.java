package com.cydavik.cc.bl.users;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.event.EventGroup;
import com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.UserOption;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserOptionPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.users.exceptions.UserGroupNotFoundException;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.users.exceptions.UserOptionNotFoundException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class UserManagerBean implements SessionBean, UserManager {
	private SessionContext mySessionCtx;
	protected Logger logger;
	protected AuditTrailLogger auditTrailLogger;


	@Override
	public void setCommandGroupsForUserGroup(CommandExecutorContext ctx,
			UserGroupPK userGroupPK, Collection commandGroupPKs)
			throws UserManagerException {
		// Loaded before the removal so a missing group fails before anything is deleted, and so
		// its name is at hand for the audit entry.
		UserGroup group = getUserGroup(ctx, userGroupPK);

		try {
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();

			queryParams.put("userGroupId", userGroupPK.getId());
			//first remove all public command groups related to this user group
			query.executeQuery("REMOVE_ALL_PUBLIC_COMMAND_GROUPS_FROM_USER_GROUP", queryParams);

			//now add command group to usergroup relationship for each command group to be added to user group
			StringBuffer commandGroupNamesBuffer = new StringBuffer();
			Iterator i = commandGroupPKs.iterator();
			while (i.hasNext()) {
				CommandGroupPK commandGroupPK = (CommandGroupPK)i.next();
				addCommandGroupToUserGroup(ctx, commandGroupPK, userGroupPK);
				commandGroupNamesBuffer.append(commandGroupPK.getName());
				// Names are joined with ", " and no trailing separator, for example "A, B".
				if (i.hasNext()) {
					commandGroupNamesBuffer.append(", ");
				}
			}

			if (auditTrailLogger.isEnabledFor(Level.INFO)) {
				// Audit failures are only logged so they never roll back the change already made.
				try {
					auditTrailLogger.info(MessageCode.USERGROUP_PRIVILEGES_MODIFIED,
						new Object[]{ctx.getLoggedUserName(), commandGroupNamesBuffer.toString(), group.getName()});
				}
				catch(Exception ex) {
					logger.warn(ex);
				}
			}
		}
		catch (UserManagerException e){
			// Any failure after the removal marks the transaction for rollback, so the old command
			// groups are not lost.
			mySessionCtx.setRollbackOnly();
			throw e;
		}
		catch(QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		}
	}


	@Override
	public void addUserToGroup(CommandExecutorContext ctx, UserPK userPK, UserGroupPK userGroupPK) throws UserManagerException {
		try {
			//users cannot be added to the CC Super-User group
			if("CC Super-User".equals(getUserGroup(ctx, userGroupPK).getName())){
				throw new UserManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_ADD_USER_SUPER_USER_GROUP"));
			}
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();

			queryParams.put("username", userPK.getUid());
			queryParams.put("groupid", userGroupPK.getId());

			QueryResult queryResult = query.executeQuery("ADD_USER_TO_USERGROUP", queryParams);

			// Zero updated rows is reported as group not found, though the user may be missing
			// instead.
			if (queryResult.getUpdatedRows() == 0) {
				throw new UserGroupNotFoundException(
					CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_ADD_USER_USER_GROUP",
							new String[] {userPK.getUid(), userGroupPK.getId().toString()}));
			}

			if (auditTrailLogger.isEnabledFor(Level.INFO)) {
				try {
					// The group is read again only for the audit message; any failure here is
					// logged and does not undo the add.
					UserGroup userGroup = getUserGroup(ctx, userGroupPK);
					auditTrailLogger.info(MessageCode.USER_ADDED_TO_USERGROUP,
						new Object[] {userPK.getUid(), userGroup.getName()});
				}
				catch(Exception ex) {
					logger.warn(ex);
				}
			}
		}
		catch(QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		}
	}

	/**
	 * Validation only, changes nothing: throws on the first user who is either in the CC
	 * Super-User group or whose only group is groupPK, so removal would leave the user in no
	 * group.
	 */
	public void canDeleteUsersFromGroup(CommandExecutorContext ctx, UserGroupPK groupPK, Collection usersToDeletePks) throws UserManagerException{
		UserPK userPK            = null;
		Collection usrGroupIDs   = null;
		//Checking whether removing a user from Super user group or from a group he belongs to just a single group
		Iterator iter = usersToDeletePks.iterator();
		while(iter.hasNext()){
			userPK = (UserPK)iter.next();
			//users cannot be removed from the CC Super-User group
			if("CC Super-User".equals(getUserGroup(ctx, groupPK).getName())){
				throw new UserManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_REMOVE_USER_FROM_SUPER_USER_GROUP"));
			}
			usrGroupIDs = this.getAllUserGroupsUserBelongsTo(ctx, userPK);
			// Relies on group ids being Integer; a user in one other group, or several groups,
			// passes.
			if( usrGroupIDs.size() == 1 && ((Integer)usrGroupIDs.iterator().next()).equals(groupPK.getId())) {
				throw new UserManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_REMOVE_USER_BELONGING_TO_SINGLE_GROUP"));
			}
		}
	}



	@Override
	public void deleteUserFromGroup(CommandExecutorContext ctx, UserPK userPK, UserGroupPK userGroupPK) throws UserManagerException {
		try {
			//users cannot be removed from the CC Super-User group
			if("CC Super-User".equals(getUserGroup(ctx, userGroupPK).getName())){
				throw new UserManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_REMOVE_USER_FROM_SUPER_USER_GROUP"));
			}

			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();

			queryParams.put("username", userPK.getUid());
			queryParams.put("groupid", userGroupPK.getId());

			QueryResult queryResult = query.executeQuery("DELETE_USER_FROM_USERGROUP", queryParams);

			if (queryResult.getUpdatedRows() == 0) {
				throw new UserGroupNotFoundException(
						CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_REMOVE_USER_USER_GROUP",
								new String[] {userPK.getUid(), userGroupPK.getId().toString()}));
			}

			if (auditTrailLogger.isEnabledFor(Level.INFO)) {
				try {
					UserGroup userGroup = getUserGroup(ctx, userGroupPK);
					auditTrailLogger.info(MessageCode.USER_DELETED_FROM_USERGROUP,
							new String[] {userPK.getUid(), userGroup.getName()});
				}
				catch(Exception ex) {
					logger.warn(ex);
				}
			}
		}
		catch(QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		}
	}

	//returns list of UserGroupsId
	public Collection getAllUserGroupsUserBelongsTo(CommandExecutorContext ctx, UserPK userPK) throws UserManagerException,EJBException {
		try {
			// get handle to query manager
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			QueryResultRow row;

			// Returns group ids as Integer; an unknown user yields an empty list, not an error.
			ArrayList groups = new ArrayList();
			queryParams.put("username", userPK.getUid());
			QueryResult queryResult = query.executeQuery("GET_ALL_USERGROUPS_USER_BELONGS_TO", queryParams);
			if (!queryResult.getResultRows().isEmpty()) {
				Iterator i = queryResult.getResultRows().iterator();
				while(i.hasNext()) {
					row = (QueryResultRow)i.next();
					Integer groupId = (Integer)row.getColumnValue("groupId");
					groups.add(groupId);
				}
			}
			return groups;

		} catch(QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		}
	}

	public void addUserToUserGroups(CommandExecutorContext ctx, Collection userGroups, UserPK userPk) throws UserManagerException, EJBException
	{
		try {
			// Null or empty means nothing to add and is not an error.
			if (userGroups == null || userGroups.isEmpty()) {
				return;
			}

			Iterator i = userGroups.iterator();
			while (i.hasNext()) {
				Integer groupId = (Integer)i.next();
	 			addUserToGroup(ctx, userPk, new UserGroupPK(groupId));
			}
		} catch (Exception e) {
			// Any failure, including the super-user refusal, rolls back the adds already done in
			// this call and is rewrapped as UserManagerException.
			if (!mySessionCtx.getRollbackOnly()) {
				mySessionCtx.setRollbackOnly();
			}
			throw new UserManagerException(e);
		}
	}

	//Remove user from all UserGroups the user belongs to.
	public void removeUserFromAllUserGroups(CommandExecutorContext ctx, UserPK userPK) throws UserManagerException, EJBException
	{
		try {
			// The full list is read before deleting, so deleting while iterating does not affect
			// it.
			Collection userGroups = getAllUserGroupsUserBelongsTo(ctx, userPK);
			if (!userGroups.isEmpty()) {
				Iterator i = userGroups.iterator();
				while (i.hasNext()) {
					Integer groupId = (Integer)i.next();
					// If the user is in CC Super-User this throws, and the whole removal fails;
					// unlike addUserToUserGroups no rollback is set here, although inner query
					// failures still set it.
					deleteUserFromGroup(ctx, userPK, new UserGroupPK(groupId));
				}
			}

			if (logger.isEnabledFor(Level.INFO)) {
				logger.info(
						CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.users.UserManagerBean.LOG_USER_REMOED_FROM_ALL_USER_GROUPS",
								new String[] { userPK.getUid() })
						);
			}
		} catch (Exception e) {
			// Every exception, even a UserManagerException, is wrapped again.
			throw new UserManagerException(e);
		}
	}

	//retrieve all available options for a user; with false if corresponding option is not in DB
	// options found in DB are added with their stored value
	// the remaining option names are added with value false
	@Override
	public Collection getUserOptions(String username) throws UserManagerException {
		try {
			ArrayList result = new ArrayList();

			// get handle to query manager
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			QueryResultRow row;
			Collection allNotInDDUserOptions = null;

			// This collection is changed below by remove, so it must be a fresh mutable collection
			// on every call.
			allNotInDDUserOptions = DBUtil.UserOption.getAllOptionNames();

			queryParams.put("username", username);
			QueryResult queryResult = query.executeQuery("GET_USER_OPTIONS", queryParams);

			if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				Iterator iterator = queryResult.getResultRows().iterator();
				while (iterator.hasNext()) {
					row = (QueryResultRow)iterator.next();
					String optionName  = (String)row.getColumnValue("optionName");
					String userName = (String)row.getColumnValue("username");
					Boolean optionValue = (Boolean)row.getColumnValue("optionValue");
					result.add(new UserOption(new UserOptionPK(userName, optionName), optionValue));
					// Options found in the DB are removed from the list of all names, so only
					// missing names get the default false below.
					allNotInDDUserOptions.remove(optionName);
				}
			}

			if (!allNotInDDUserOptions.isEmpty()) {
				Iterator i = allNotInDDUserOptions.iterator();
				while (i.hasNext()) {
					String optionName = (String)i.next();
					// Defaults use the username argument, while stored options use the username
					// read from the row.
					result.add(new UserOption(new UserOptionPK(username, optionName), new Boolean(false)));
				}
			}

			return result;
		} catch(QueryException e) {
			throw new UserManagerException(e);
		}
	}


	@Override
	public void setUserOptions(UserPK userPK, Collection userOptions, boolean isAudit) throws UserManagerException {
		try {
			// Null means no change; each option is written separately, so one failure rolls back
			// the whole set.
			if (userOptions == null) {
				return;
			}

			Iterator i = userOptions.iterator();
			while (i.hasNext()) {
				setUserOption(userPK, (UserOption)i.next(), isAudit);
			}
		} catch (UserManagerException e){
			mySessionCtx.setRollbackOnly();
			throw e;
		}
	}


	@Override
	public UserOption getUserOption(UserOptionPK optionPK) throws UserManagerException {
		try {
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			QueryResultRow row;

			queryParams.put("username", optionPK.getUid());
			queryParams.put("optionName", optionPK.getOptionName());

			QueryResult queryResult = query.executeQuery("GET_USER_OPTION", queryParams);

			// A missing option raises UserOptionNotFoundException, which setUserOption uses to
			// choose insert over update.
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				throw new UserOptionNotFoundException(
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER_OPTION",
						new String[] {optionPK.getOptionName(), optionPK.getUid()}));
			}
			// Only the first row is used if the query returns several.
			row = (QueryResultRow)queryResult.getResultRows().iterator().next();
			String optionName  = (String)row.getColumnValue("optionName");
			String userName = (String)row.getColumnValue("username");
			Boolean optionValue = (Boolean)row.getColumnValue("optionValue");

			return new UserOption(new UserOptionPK(userName, optionName), optionValue);

		} catch(QueryException e) {
			throw new UserManagerException(e);
		}
	}


	@Override
	public void setUserOption(UserPK userPK, UserOption option, boolean isAudit) throws UserManagerException {
		try {
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();

			queryParams.put("username", userPK.getUid());
			queryParams.put("optionName", ((UserOptionPK) option.getPrimaryKey()).getOptionName());
			queryParams.put("optionValue", option.getOptionValue());

			String queryName = null;
			try {
				((UserOptionPK) option.getPrimaryKey()).setUid(userPK.getUid());
				// The lookup only chooses between update and insert; its result is discarded.
				getUserOption((UserOptionPK) option.getPrimaryKey());
				queryName = "UPDATE_USER_OPTION";
			} catch(UserOptionNotFoundException e) {
				//user option does not exist so run query for adding it
				queryName ="ADD_USER_OPTION";
			}
			//if no rows are updated an exception is thrown
			QueryResult result = query.executeQuery(queryName, queryParams);
			// Zero updated rows means neither insert nor update took effect; the transaction is
			// rolled back.
			if (result.getUpdatedRows() == 0) {
				mySessionCtx.setRollbackOnly();
				throw new UserManagerException(
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_SET_USER_OPTION",
						new String[] {((UserOptionPK) option.getPrimaryKey()).getOptionName(), userPK.getUid()}));
			}

			// Unlike other audit calls this is not guarded or wrapped, so a logging failure fails
			// the write.
			if(isAudit)
				auditTrailLogger.info(MessageCode.USER_PROFILE_MODIFIED,
					new Object[]{userPK.getUid()});

		} catch(QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		}
	}

	public Collection getAllUsersData(CommandExecutorContext ctx, boolean filterExternalUsers, boolean filterNonPublicCommandGroupsAndEventGroups)
	throws UserManagerException {
		try {
			ArrayList result = new ArrayList();
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			QueryResultRow row;

			QueryResult queryResult = query.executeQuery("GET_ALL_USERS_DATA", queryParams);
			Iterator iter = queryResult.getResultRows().iterator();
            // Each row becomes one UserData; external users are skipped only when
            // filterExternalUsers is set and the column is non-null and true.
            while(iter.hasNext()) {
            	row = (QueryResultRow) iter.next();

            	Boolean isExternal = (Boolean)row.getColumnValue("isExternalUser");
	    		if(filterExternalUsers && isExternal != null && isExternal)
	    			continue;

            	UserData userData = new UserData();
	    		userData.setName((String)row.getColumnValue("name"));
	    		userData.setEnabled((Boolean)row.getColumnValue("enabled"));
				userData.setPasswordChangeDate((Date)row.getColumnValue("passwordChangeDate"));
				ConfigManager configManager = BeanHelper.getConfigManager();
				try{
					// The config property is re-read for every user row; a ConfigManagerException
					// or EJBException is only printed, leaving the default expiration period unset
					// for that user, while a non-numeric value throws NumberFormatException out of
					// this method.
					userData.setDefaultPasswordExpirationPeriod(new Integer(configManager.getProperty("STRONG_PASSWORD_EXPIRATION_FREQUENCY")));
				}
				catch(ConfigManagerException e){
					e.printStackTrace();
				}catch(EJBException e){
					e.printStackTrace();
				}
				userData.setPasswordExpirationPeriod((Integer)row.getColumnValue("passwordExpirationPeriod"));
				userData.setFullName((String)row.getColumnValue("fullName"));
				userData.setPhoneNumber((String)row.getColumnValue("phoneNumber"));
				userData.setEmailAddress((String)row.getColumnValue("emailAddress"));
				userData.setChangeUserPasswordPeriodically((Boolean)row.getColumnValue("isChangePassPeriodically"));
				userData.setForceChangePassword((Boolean)row.getColumnValue("isForceChangePassword"));
				Object pass = row.getColumnValue("pass");
				// A null password column marks the user as remote, meaning authenticated
				// elsewhere; any non-null value, even empty, marks the user as local.
				if (pass == null) {
					userData.setRemote(true);
				}
				else {
					userData.setRemote(false);
				}

				StringBuffer sbGroups = new StringBuffer();
				StringBuffer sbCommands = new StringBuffer();
				StringBuffer sbEvents = new StringBuffer();

				Collection groups = getAllUserGroupsUserBelongsTo(ctx, new UserPK(userData.getName()));
				ArrayList commandsNames = new ArrayList();
				ArrayList eventsNames = new ArrayList();
				ArrayList userGroupList = new ArrayList();
				Iterator ite = groups.iterator();
				Integer groupPk = null;
				while(ite.hasNext()) {
					groupPk = (Integer)ite.next();
					UserGroup curGroup = getUserGroupInfo(ctx, new UserGroupPK(groupPk), filterNonPublicCommandGroupsAndEventGroups);
					sbGroups.append(curGroup.getName());
					userGroupList.add(curGroup.getName());

					//adding commands to user data taking care of duplications
					if(curGroup.getCommandsName() != null && !curGroup.getCommandsName().equals("")) {
						String commandsName = curGroup.getCommandsName();
						// Group command names are split on "; " exactly, so a name containing that
						// sequence is split into two entries.
						String strCom[] = commandsName.split("; ");
						// Duplicates are found by a linear scan with compareTo, keeping first-seen
						// order; for two groups with "A; B" and "B; C" the result is "A; B; C".
						for (int i = 0; i < strCom.length; i++) {
							boolean duplComCheck = false;
							Iterator exIter = commandsNames.iterator();
							while(exIter.hasNext()){
								String strCommand = (String) exIter.next();
								if (strCommand.compareTo(strCom[i]) == 0) {
									duplComCheck = true;
									break;
								}
							}
							if (!duplComCheck) commandsNames.add(strCom[i]);
						}
					}
					//adding events to user data taking care of duplications
					if(!filterNonPublicCommandGroupsAndEventGroups) {
						Collection colEventGroups = getEventGroupsForUserGroup(ctx, new UserGroupPK(groupPk));
						Iterator eventGrIter = colEventGroups.iterator();
						while (eventGrIter.hasNext()){
							String tempEventName = (((EventGroupPK)(((EventGroup)eventGrIter.next()).getPrimaryKey()))).getName();
							boolean duplEvCheck = false;
							Iterator exIter = eventsNames.iterator();
							while(exIter.hasNext()){
								String strEvent = (String) exIter.next();
								if (strEvent.compareTo(tempEventName) == 0) {
									duplEvCheck = true;
									break;
								}
							}
							if (!duplEvCheck)
								eventsNames.add(tempEventName);
						}
					}
					if (ite.hasNext()) sbGroups.append("; ");
				}
				//join the collected command names
				Iterator commIter = commandsNames.iterator();
				while(commIter.hasNext()){
					String command = (String)commIter.next();
					sbCommands.append(command);
					if (commIter.hasNext()) sbCommands.append("; ");
				}
				//join the collected event names
				if(!filterNonPublicCommandGroupsAndEventGroups) {
					Iterator evIter = eventsNames.iterator();
					while(evIter.hasNext()){
						String event = (String)evIter.next();
						sbEvents.append(event);
						// Events are joined with ", " while groups and commands use "; ", so the
						// three strings cannot be parsed the same way.
						if (evIter.hasNext()) sbEvents.append(", ");
					}
				}
	    		userData.setUserGroups(sbGroups.toString());
	    		userData.setCommandsName(sbCommands.toString());
	    		userData.setEventsName(sbEvents.toString());
	    		userData.setUserGroupList(userGroupList);
	    		result.add(userData);
			}
			return result;
		} catch(QueryException e) {
			throw new UserManagerException(e);
		}
	}


}
