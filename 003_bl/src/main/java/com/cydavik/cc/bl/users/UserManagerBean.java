package com.cydavik.cc.bl.users;

import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.configuration.exceptions.ConfigurationPropertyNotFoundException;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.user.RemoteUser;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserOption;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserOptionPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.ErrorCode;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.users.exceptions.UserAlreadyExistsException;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.users.exceptions.UserNotFoundException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.PasswordUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import org.apache.log4j.Logger;

public class UserManagerBean implements SessionBean, UserManager {
	private static final long serialVersionUID = 3257004371517518649L;
	private SessionContext mySessionCtx;
	
	private static final int PASSWORD_MAX_LENGTH = 16;
	private static final int PASSWORD_MIN_LENGTH = 6;
	private static final int USERNAME_MAX_LENGTH = 64;
	private static final int USERNAME_MIN_LENGTH = 4;
	private static final int STRONG_PASSWORD_MIN_LENGTH = 8;
	/**
	 * Number of characters compared against the username when checking a strong password.
	 */
	private static final int STRONG_PASSWORD_NUM_CHARS_TO_CHECK_WITH_USERNAME = 4;
	private static final double MIX_PERIOD_FOR_NEXT_CHANGE_OF_PASSWORD = 0.0;
	private static final int DEFAULT_HISTORY_DEPTH = 5;
	/**
	 * The super user keeps no password history. Other users keep DEFAULT_HISTORY_DEPTH entries.
	 */
	private static final int SUPER_USER_PASSWORD_HISTORY_DEPTH = 0;
	private static final String STRONG_PASSWORD_PUNCTUATIONAL_SYMBOLS = ".,;:?!\'\"-()";
	public static final String FULL_ADMIN_RIGHTS = "Full Administrative Rights";
	
	protected Logger logger;
	protected AuditTrailLogger auditTrailLogger;
	protected ErrorLogger errorLogger;
	
	/**
	 * Adds a user and puts them in a group as one unit. The group is looked up first, so a missing
	 * group fails before any user row is written. Any UserManagerException rolls back the whole
	 * transaction, including a user row already inserted.
	 */
	public void addUser(CommandExecutorContext ctx, User user, UserGroupPK userGroupPK) throws UserManagerException
	{
		
		try
		{
			// first check if group exists
			// it will additionally return a userGroup
			// in case the state changes later we can use it
			getUserGroup(ctx, userGroupPK);
			
			// add user first
			addUser(ctx, user);
			
			// then add user to group
			addUserToGroup(ctx, (UserPK)user.getPrimaryKey(), userGroupPK);
		}
		catch (UserManagerException ume)
		{
			// The private addUser may already have marked the transaction for rollback, so it is
			// set here only if not already set. The exception is rethrown unchanged so callers see
			// the original cause.
			if (mySessionCtx.getRollbackOnly() == false)
			{
				mySessionCtx.setRollbackOnly();
			}
			throw ume;
		}	
	}
	
	// add a new user
	private void addUser(CommandExecutorContext ctx, User user) 
		throws UserManagerException
	{
		if( null != user.getPassword() )
			checkUsername(user.getUid());
		
		
		try
		{
			// first check if user exists 
			UserPK userPK = (UserPK)user.getPrimaryKey();
			try
			{
				// getUser throws UserNotFoundException when no row matches, and that exception is
				// the signal that the name is free. A successful return means the user already
				// exists.
				getUser(ctx, userPK);
				
				errorLogger.error(MessageCode.USER_ADDED_FAILED, ErrorCode.USER_ALREADY_EXIST, new Object[]{ userPK.getUid() });
				throw new UserAlreadyExistsException(
						CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_EXISTS",
							new String[] { userPK.getUid() }
						)
					);			
			}
			catch (UserNotFoundException ignored)
			{
				// if the user doesn't exist then it's okay
			}
			
			ConfigManager config = BeanHelper.getConfigManager();
			// then add user
			if( null != user.getPassword() ) {
				try {	
					String strongPasswordCheckFlag = config.getProperty("STRONG_PASSWORD_CHECK");
					if (strongPasswordCheckFlag != null && Boolean.valueOf(strongPasswordCheckFlag)) {
						checkStrongUserPassword((UserPK)user.getPrimaryKey(), user.getPassword(), null);
					}
					else {
						checkPassword(user.getPassword());
					}
				} catch (ConfigurationPropertyNotFoundException e) {
					logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.LOG_ADD_USER_CAN_NOT_FIND_CONFIGURATION_PROPERTY"),e);
					// if the property is not found check a constraint anyway
					checkPassword(user.getPassword());
					
				} catch (ConfigManagerException e) {
					throw new UserManagerException(e);
				}
			}
			
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			queryParams.put("name",  userPK.getUid());
			// For a remote user, the password, history-form password and expiration period are all
			// stored as null. passwordChangeDate below is null as well.
			if( null == user.getPassword() )
			{
				queryParams.put("password", null);
				queryParams.put("lowerCasePassword", null);
				queryParams.put("passwordExpirationPeriod", null);
			}
			else
			{
				checkPassword(user.getPassword());
					
				try {	
					String strongPasswordCheckFlag = config.getProperty("STRONG_PASSWORD_CHECK");
					if (strongPasswordCheckFlag != null && Boolean.valueOf(strongPasswordCheckFlag)) {
						checkStrongUserPassword((UserPK)userPK, user.getPassword(), null);
					}
				} catch (ConfigurationPropertyNotFoundException e) {
					// Just do nothing
					
				} catch (ConfigManagerException e) {
					throw new UserManagerException(e);
				}
				
				// Two encrypted forms are stored: the password itself, and the form built by
				// createHistoryPassword. The second is kept in the lowerCasePassword column.
				queryParams.put("password", PasswordUtil.encryptPassword( user.getPassword()));
				queryParams.put("lowerCasePassword", PasswordUtil.encryptPassword(createHistoryPassword( user.getPassword()) ));
				queryParams.put("passwordExpirationPeriod",user.getPasswordExpirationPeriod() );

			}

			queryParams.put("passwordChangeDate", user.getPassword() == null ? null : getNowAsTimestamp());
			queryParams.put("enabled",user.isEnabled());
			queryParams.put("fullName", user.getFullName());
			queryParams.put("phoneNumber", user.getPhoneNumber());
			queryParams.put("emailAddress", user.getEmailAddress());
			query.executeQuery("ADD_USER", queryParams);
			
			auditTrailLogger.info(MessageCode.USER_ADDED, new Object[]{userPK.getUid()});
		}
		catch (UserManagerException e)
		{
			// Both validation failures and query failures mark the transaction rollback-only, so
			// the ADD_USER insert is never committed on error.
			mySessionCtx.setRollbackOnly();
			throw e;
		}
		catch (QueryException e)
		{
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		}
		
	}
	
	/**
	 * Creates the local record for an externally authenticated user, then flags it with the
	 * IS_EXTERNAL option. Directory settings are saved only when both the SID and the
	 * distinguished name are given; the primary group id may still be null.
	 */
	public void addLDAPUser(CommandExecutorContext ctx, User user, String userSID, String userDistinguishedName, String userPrimaryGroupID) 
		throws UserManagerException
	{
		try
		{	
			addUser(ctx, user);
			
			UserPK userPK = (UserPK)user.getPrimaryKey();
			// Fails with UserNotFoundException if the row just added cannot be read back, which
			// rolls back the insert.
			getUser(ctx, userPK);
			
			// mark the user as external to ease the checking
			setUserOption(userPK, new UserOption(new UserOptionPK(userPK.getUid(), "IS_EXTERNAL"), true), false);

			Map settings;
			
			if( null!=userSID && null!=userDistinguishedName )
			{
				settings = new HashMap();
				settings.put("adSID", userSID);
				settings.put("adDistinguishedName", userDistinguishedName);
				settings.put("adPrimaryGroupID", userPrimaryGroupID);
				
				saveUserSettings(userPK.getUid(), settings, true);
			}
			
		}
		
		catch (UserManagerException ume)
		{
			if (mySessionCtx.getRollbackOnly() == false)
			{
				mySessionCtx.setRollbackOnly();
			}
			throw ume;
		}	
	}

	/**
	 * Returns null when no user has this SID. If several match, the first row returned is used.
	 */
	public UserPK getLDAPUserBySID(CommandExecutorContext ctx, User user, String userSID) 
	throws UserManagerException		
	{
		try {
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			queryParams.put("adSID",  userSID);

			QueryResult queryResult = 
				query.executeQuery("GET_LDAP_USER_BY_SID", queryParams);
			
			if (queryResult.getResultRows().isEmpty()) {
				return null;
			}
				
			// use the first record that is returned
			QueryResultRow row = (QueryResultRow)queryResult.getResultRows().iterator().next();
			String username = (String)row.getColumnValue("username");
			UserPK userPK = new UserPK(username);

			return userPK;

		} catch (QueryException e) {
			throw new UserManagerException(e);
		}
		
	}

	// doubles every apostrophe in the given word
	private String escapeApostrophe(String word)
	{
		StringBuffer result = new StringBuffer();
		
		char apostrophe = '\'';
		char[] wordToChars = word.toCharArray();

		for(int i = 0; i < wordToChars.length; ++i)
		{
			char current = wordToChars[i];
			
			if(current == apostrophe)
			{
				result.append(apostrophe);
			}
			result.append(current);
		}
		
		return result.toString();
	}
	
	/**
	 * The super user can never be deleted. Zero updated rows means no such user and raises
	 * UserNotFoundException. The user's category custom views are removed only after the row is
	 * gone; any failure rolls back both steps.
	 */
	public void deleteUser(CommandExecutorContext ctx, UserPK userPK) throws UserManagerException, CustomViewException
	{
		try
		{
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			
			//check if this is the super user
			if( null!= userPK && getSuperUserName().equals(userPK.getUid())){
				throw new UserManagerException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_DELETE_SUPER_USER_NOT_ALLOWED"));
			}
			
			queryParams.put("name", userPK.getUid());
			
			QueryResult queryResult = query.executeQuery("DELETE_USER", queryParams);
			if (queryResult.getUpdatedRows() == 0)
			{
				throw new UserNotFoundException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER",
						new String[] { userPK.getUid() }
					));
			}
			
			deleteAllUserCategoryCustomViews(ctx, userPK);
			
			auditTrailLogger.info(MessageCode.USER_DELETED, new Object[]{userPK.getUid()});
		}
		catch (CustomViewException e)
		{
			mySessionCtx.setRollbackOnly();
			throw e;
		}
		catch (QueryException e)
		{
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		}
	}

	public void deleteAllExternalUsers() throws UserManagerException {
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();
			queryManager.executeQuery("DELETE_ALL_EXTERNAL_USERS");	
		
		} catch (QueryException qe) {
			throw new UserManagerException(qe);
		}
	}

	/**
	 * When escapeExternalUsersButAD is true, a name of the form user@server is left out if server
	 * is the name of an authentication module whose type is neither AD nor DB. Names without '@',
	 * and names starting with '@' (index 0), are always kept.
	 */
	public Collection getAllUserPrimaryKeys(CommandExecutorContext ctx, boolean escapeExternalUsersButAD) throws UserManagerException
	{
		try
		{
			QueryManager query = BeanHelper.getQueryManager();
			
			ArrayList allUserPKs = new ArrayList();
			QueryResult queryResult = query.executeQuery("GET_ALL_USER_NAMES");
			
			// This holds module names, not type names, because they are matched against the text
			// after '@' in each user name.
			Collection modulesForEscape = new ArrayList();
			if(escapeExternalUsersButAD)
			{
				AASManager aasManager = BeanHelper.getAASManager();
				
				Collection modules = aasManager.getAllModules();
				Iterator iterator = modules.iterator();
				while (iterator.hasNext())
				{
					JaasPolicyModule module = (JaasPolicyModule)iterator.next();
					String moduleTypeName = module.getModuleTypeId().getModuleTypeName();

					if (!moduleTypeName.equals("AD") &&
						!moduleTypeName.equals("DB"))
					{
						modulesForEscape.add(module.getModuleName());
					}
				}
			}
			
			if ((queryResult.getResultRows() != null) && !queryResult.getResultRows().isEmpty())
			{
				for (Iterator i = queryResult.getResultRows().iterator(); i.hasNext(); )
				{
					QueryResultRow row = (QueryResultRow)i.next();
					String username = (String)row.getColumnValue("name");
					if(escapeExternalUsersButAD)
					{
						int index = username.indexOf("@");
						// Only the first '@' splits the name. For a@b@c the suffix is b@c.
						if(index > 0)
						{
							String aaServerName = username.substring(index + 1, username.length());
							if(!modulesForEscape.contains(aaServerName))
							{
								allUserPKs.add(new UserPK((String)row.getColumnValue("name")));
							}
						}
						else
						{
							allUserPKs.add(new UserPK((String)row.getColumnValue("name")));
						}
					}
					else 
					{
						allUserPKs.add(new UserPK((String)row.getColumnValue("name")));
					}
				}
			}
			
			return allUserPKs;
		}
		catch (AASException ae){
			throw new UserManagerException(ae);
		}
		catch (QueryException e)
		{
			throw new UserManagerException(e);
		}
	}
	
	/**
	 * With filterExternalUsers true, only rows whose isExternalUser is true are dropped. A null
	 * flag counts as a local user.
	 */
	public Collection getAllUserPrimaryKeysInGroup(UserGroupPK userGroupPK, boolean filterExternalUsers) throws UserManagerException
	{
		try
		{
			QueryManager query = BeanHelper.getQueryManager();
			
			ArrayList allUserPKs = new ArrayList();
			Map queryParams = new HashMap();			
			queryParams.put("groupId", userGroupPK.getId());
			QueryResult queryResult = query.executeQuery("GET_ALL_USER_NAMES_IN_GROUP", queryParams);
			
			if ((queryResult.getResultRows() != null) && !queryResult.getResultRows().isEmpty())
			{
				for (Iterator i = queryResult.getResultRows().iterator(); i.hasNext(); )
				{
					QueryResultRow row = (QueryResultRow)i.next();
					String name = (String)row.getColumnValue("name");
					Boolean isExternal = (Boolean)row.getColumnValue("isExternalUser");
					if ((filterExternalUsers == false) || (isExternal == null) || (isExternal == false))
						allUserPKs.add(new UserPK(name));
				}
			}
			
			return allUserPKs;
		}
		catch (QueryException e)
		{
			throw new UserManagerException(e);
		}
	}
	
	/**
	 * Uses the same external-user filter as getAllUserPrimaryKeysInGroup, applied to users
	 * belonging to no group.
	 */
	public Collection getAllUserPrimaryKeysNotInAnyGroups(CommandExecutorContext ctx, boolean filterExternalUsers) throws UserManagerException
	{
		try
		{
			QueryManager query = BeanHelper.getQueryManager();
			
			ArrayList allUserPKs = new ArrayList();
			QueryResult queryResult = query.executeQuery("GET_ALL_USER_NAMES_THAT_IS_NOT_IN_GROUP");
			
			if ((queryResult.getResultRows() != null) && !queryResult.getResultRows().isEmpty())
			{
				for (Iterator i = queryResult.getResultRows().iterator(); i.hasNext(); )
				{
					QueryResultRow row = (QueryResultRow)i.next();
					String name = (String)row.getColumnValue("name");
					Boolean isExternal = (Boolean)row.getColumnValue("isExternalUser");
					if ((filterExternalUsers == false) || (isExternal == null) || (isExternal == false))
						allUserPKs.add(new UserPK(name));
				}
			}
			
			return allUserPKs;
		}
		catch (QueryException e)
		{
			throw new UserManagerException(e);
		}
	}
	
	// updates the user record; the password is not touched here
	public void updateUser(CommandExecutorContext ctx, User user, Integer defaultNodeView) throws UserManagerException
	{
		// getUser throws UserNotFoundException first when the user is absent. copyValuesFrom
		// merges the incoming fields into the stored ones, and getCopyNullValues decides whether
		// null fields overwrite stored values.
		try
		{
			// first check if user exists
			User userToUpdate = getUser(ctx, (UserPK)user.getPrimaryKey());
			// then update user
			userToUpdate.copyValuesFrom(user, user.getCopyNullValues());
			
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			queryParams.put("name", ((UserPK)userToUpdate.getPrimaryKey()).getUid());
			queryParams.put("enabled", userToUpdate.isEnabled());
			queryParams.put("passwordExpirationPeriod", userToUpdate.getPasswordExpirationPeriod());
			queryParams.put("fullName", userToUpdate.getFullName());
			queryParams.put("phoneNumber", userToUpdate.getPhoneNumber());
			queryParams.put("emailAddress", userToUpdate.getEmailAddress());
			
			QueryResult queryResult = query.executeQuery("UPDATE_USER", queryParams);
			if (queryResult.getUpdatedRows() == 0)
			{
				throw new UserNotFoundException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER",
						new String[] { ((UserPK)user.getPrimaryKey()).getUid() }
					));
			} 
			
			// A null defaultNodeView leaves the stored defaultHTMLNodeList setting as it is.
			// Otherwise the value is saved in its decimal string form.
			if (defaultNodeView != null){
				Map mapUserSettings = new HashMap();
				mapUserSettings.put("defaultHTMLNodeList", defaultNodeView.toString());
				saveUserSettings(((UserPK)userToUpdate.getPrimaryKey()).getUid(), mapUserSettings, true);
			}
			
			auditTrailLogger.info(MessageCode.USER_PROFILE_MODIFIED, new Object[]{((UserPK)userToUpdate.getPrimaryKey()).getUid()});
		}
		catch (QueryException e)
		{
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		}
	}
	
	/**
	 * Overwrites the name, phone and email fields with the given values, including nulls. Zero
	 * updated rows means the user does not exist.
	 */
	public void updateUserInfo(CommandExecutorContext ctx, UserPK userPK, String fullName, String dialBack, String emailAddress, Integer defaultNodeView) throws UserManagerException
	{
		try
		{
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			queryParams.put("name", userPK.getUid());
			queryParams.put("fullName", fullName);
			queryParams.put("phoneNumber", dialBack);
			queryParams.put("emailAddress", emailAddress);
			
			QueryResult queryResult = query.executeQuery("UPDATE_USER_INFO", queryParams);
			if (queryResult.getUpdatedRows() == 0)
			{
				throw new UserNotFoundException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER",
						new String[] { userPK.getUid() }
					));
			} 
			
			if (defaultNodeView != null){
				Map mapUserSettings = new HashMap();
				mapUserSettings.put("defaultHTMLNodeList", defaultNodeView.toString());
				saveUserSettings(userPK.getUid(), mapUserSettings, true);
			}

			auditTrailLogger.info(MessageCode.USER_PROFILE_MODIFIED, new Object[]{userPK.getUid()});
		}
		catch (QueryException e)
		{
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		}
	}
	
	/**
	 * The not-found case reuses the login-failed message. Callers such as addUser rely on the
	 * UserNotFoundException type, not on the message text.
	 */
	public User getUser(CommandExecutorContext ctx, UserPK userPK) throws UserManagerException
	{
		try
		{
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			queryParams.put("name", userPK.getUid());
			
			QueryResult queryResult = query.executeQuery("GET_USER", queryParams);
			if (queryResult.getResultRows().isEmpty())
			{
				throw new UserNotFoundException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_LOGIN_FAILED"
					));
			}
			
			// use the first record that is returned
			QueryResultRow row = (QueryResultRow)queryResult.getResultRows().iterator().next();
			User loadedUser;
			
			// A null password column is the marker for a remote user. It matches how addUser
			// stores users created without a password.
			boolean isRemoteUser = ((String)row.getColumnValue("password")) == null;
			if (isRemoteUser)
				loadedUser = new RemoteUser();
			else
				loadedUser = new User();
				
			loadedUser.setPrimaryKey(new UserPK((String)row.getColumnValue("name")));
			loadedUser.setEnabled((Boolean)row.getColumnValue("enabled"));
			loadedUser.setPasswordExpirationPeriod((Integer)row.getColumnValue("passwordExpirationPeriod"));
			loadedUser.setFullName((String)row.getColumnValue("fullName"));
			loadedUser.setPhoneNumber((String)row.getColumnValue("phoneNumber"));
			loadedUser.setEmailAddress((String)row.getColumnValue("emailAddress"));
			loadedUser.setLockedOut((Boolean)row.getColumnValue("isLockedOut"));
			
			return loadedUser;
		}
		catch (QueryException e)
		{
			throw new UserManagerException(e);
		}
		
	}
}
