/*
 * Manages users, their passwords and password history, per-user option flags and settings, user
 * groups and their links to event groups, command groups and authentication modules, and each
 * user's category custom views, mostly by running named queries through the QueryManager that
 * BeanHelper supplies. Public methods check their input, run one or more queries and wrap
 * QueryException in UserManagerException or CustomViewException; write paths also mark the
 * container transaction rollback-only through the stored SessionContext. setSessionContext stores
 * that context and creates the three loggers, so it must run before any business method. Many
 * methods build on each other: adding a user with a group checks the group, inserts the user and
 * then links them, and a password change passes through strong-password rules, history bookkeeping
 * and option-flag resets. The super-user name is kept in the shared CCSuperUserNameCache, and
 * several rules treat that account differently.
 */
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
import com.cydavik.cc.bl.scheduler.exceptions.TaskScheduleManagerException;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.users.exceptions.UserOptionNotFoundException;
import com.cydavik.cc.bl.users.exceptions.UserPasswordException;
import com.cydavik.cc.bl.users.exceptions.UserPasswordHasBeenChangedException;
import com.cydavik.cc.bl.users.exceptions.UserPasswordNotValidException;
import com.cydavik.cc.bl.util.DBUtil;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import javax.ejb.EJBException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.persistable.command.Command;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandPK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.users.exceptions.UserGroupAlreadyExistsException;
import com.cydavik.cc.bl.users.exceptions.UserGroupNotFoundException;
import com.cydavik.cc.bl.users.exceptions.UserGroupSystemException;
import com.cydavik.cc.bl.users.exceptions.UserPasswordVerificationFailedException;
import com.cydavik.cc.bl.event.exceptions.EventGroupException;
import com.cydavik.cc.bl.event.exceptions.EventGroupNotFoundException;
import com.cydavik.cc.bl.objects.dto.user.UserToUserGroupRelation;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.event.EventGroup;
import com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK;
import com.cydavik.cc.bl.users.exceptions.CommandGroupException;
import org.apache.log4j.Level;
import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewNotFoundException;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.users.exceptions.UsernameNotValidException;
import javax.ejb.CreateException;
import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.objects.dto.report.UserLockedoutObject;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.util.EncryptDecryptUtil;

/**
 * <ul>
 *
 *<li> This SessionBean provides following services:</li>
 *
 *<li> managing a user data; </li>
 *
 *<li> managing a user options;</li>
 *
 *<li> managing a user groups data;</li>
 *
 *<li> managing a memberships (including user to userGroup membership) </li>
 *
 *</ul>
 */
public class UserManagerBean implements SessionBean, UserManager {
	private static final long serialVersionUID = 3257004371517518649L;
	/**
	 * Container-supplied context, stored by setSessionContext. Failing write paths call
	 * setRollbackOnly on it so the container undoes every statement already run in the current
	 * transaction; it is null until the container calls setSessionContext.
	 */
	private SessionContext mySessionCtx;
	
	/**
	 * Upper length bound that checkPassword applies when the STRONG_PASSWORD_CHECK property is
	 * false; when that property is true, the STRONG_PASSWORD_MAX_LENGTH property sets the bound
	 * instead.
	 */
	private static final int PASSWORD_MAX_LENGTH = 16;
	/**
	 * Lower length bound that checkPassword applies whatever the strong-password setting. A
	 * five-character password fails it, while six characters pass.
	 */
	private static final int PASSWORD_MIN_LENGTH = 6;
	/**
	 * Longest accepted user name in checkUsername; a 65-character name is rejected with the
	 * too-large message.
	 */
	private static final int USERNAME_MAX_LENGTH = 64;
	/**
	 * Shortest accepted user name in checkUsername; for example "abc" is rejected and "abcd"
	 * passes the length rule.
	 */
	private static final int USERNAME_MIN_LENGTH = 4;
	/**
	 * Minimum length enforced by checkStrongUserPassword. It is stricter than PASSWORD_MIN_LENGTH,
	 * so a seven-character password passes checkPassword but fails the strong check.
	 */
	private static final int STRONG_PASSWORD_MIN_LENGTH = 8;
	/**
	 * Width of the sliding window that checkStrongUserPassword compares against the user name.
	 * With 4, any run of four consecutive password characters that also appears in the name
	 * rejects the password.
	 */
	private static final int STRONG_PASSWORD_NUM_CHARS_TO_CHECK_WITH_USERNAME = 4;
	private static final double MIX_PERIOD_FOR_NEXT_CHANGE_OF_PASSWORD = 0.0;
	/**
	 * History depth that addUserPasswordToHistory uses when strong checking is off or its depth
	 * property does not apply. Once a user already has five or more archived passwords, the oldest
	 * one is deleted before the next is archived.
	 */
	private static final int DEFAULT_HISTORY_DEPTH = 5;
	/**
	 * History depth for the super-user account. changeUserPassword skips archiving entirely for
	 * that account.
	 */
	private static final int SUPER_USER_PASSWORD_HISTORY_DEPTH = 0;
	private static final String STRONG_PASSWORD_PUNCTUATIONAL_SYMBOLS = ".,;:?!\'\"-()";
	public static final String FULL_ADMIN_RIGHTS = "Full Administrative Rights";
	
	/**
	 * General diagnostic logger, created in setSessionContext; methods call it without null
	 * checks.
	 */
	protected Logger logger;
	/**
	 * Records user-visible changes such as added users, password changes and membership edits,
	 * each under a MessageCode.
	 */
	protected AuditTrailLogger auditTrailLogger;
	/**
	 * Error logger, used by addUser when a duplicate user name is detected.
	 */
	protected ErrorLogger errorLogger;
	
	/**
	 * Adds a user and links it to one group as a single unit. The group is checked first so that a
	 * missing group fails before any insert; then the user is inserted and linked. Any
	 * UserManagerException marks the transaction rollback-only and is rethrown, so an inserted
	 * user without a group does not survive.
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
			// Checked first because the private addUser or addUserToGroup may already have marked
			// the transaction before the exception arrived here.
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
		// A null password marks a remote user: getUser later builds a RemoteUser when the stored
		// password is null. Only users with a local password go through the name format check, so
		// a remote user's name may contain characters that checkUsername would reject.
		if( null != user.getPassword() )
			checkUsername(user.getUid());
		
		
		try
		{
			// first check if user exists 
			UserPK userPK = (UserPK)user.getPrimaryKey();
			try
			{
				// Existence probe. getUser throws UserNotFoundException when no row matches, which
				// is the expected path and is caught just below. Reaching the next line means the
				// name is already taken.
				getUser(ctx, userPK);
				
				// The duplicate is written to the error log before the exception leaves, so the
				// failure is recorded even if a caller swallows the exception.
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
			
			// Fetched before the password branch because both validation passes below read the
			// STRONG_PASSWORD_CHECK property from it.
			ConfigManager config = BeanHelper.getConfigManager();
			// then add user
			if( null != user.getPassword() ) {
				// First validation pass: the strong rules apply when STRONG_PASSWORD_CHECK parses
				// as true, otherwise only the basic length rule. A missing property logs a warning
				// and still applies the basic rule, so a local password is never stored unchecked.
				try {	
					String strongPasswordCheckFlag = config.getProperty("STRONG_PASSWORD_CHECK");
					if (strongPasswordCheckFlag != null && Boolean.valueOf(strongPasswordCheckFlag)) {
						// Passes a null old password, so the rule in checkStrongUserPassword that
						// compares positions with the previous password is skipped for a new
						// account.
						checkStrongUserPassword((UserPK)user.getPrimaryKey(), user.getPassword(), null);
					}
					else {
						checkPassword(user.getPassword());
					}
				} catch (ConfigurationPropertyNotFoundException e) {
					// Falling through to checkPassword here keeps the 6-character minimum in force
					// even when the configuration lacks the flag.
					logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.LOG_ADD_USER_CAN_NOT_FIND_CONFIGURATION_PROPERTY"),e);
					// if the property is not found check a constraint anyway
					checkPassword(user.getPassword());
					
				} catch (ConfigManagerException e) {
					// Any other configuration failure aborts the add; the outer catch then marks
					// the transaction rollback-only.
					throw new UserManagerException(e);
				}
			}
			
			// Query parameters are filled in the column order the ADD_USER query expects by name;
			// every key below must be present, even when its value is null.
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			queryParams.put("name",  userPK.getUid());
			// For a remote user every password column is written as null. This null is what
			// getUser and getAllUsersData later read to classify the account as remote.
			if( null == user.getPassword() )
			{
				queryParams.put("password", null);
				queryParams.put("lowerCasePassword", null);
				queryParams.put("passwordExpirationPeriod", null);
			}
			else
			{
				// Second validation pass on the same password before it is stored: checkPassword
				// always runs here, and the strong rules run again when the flag is true. A
				// missing flag is silently ignored on this pass.
				checkPassword(user.getPassword());
					
				try {	
					String strongPasswordCheckFlag = config.getProperty("STRONG_PASSWORD_CHECK");
					if (strongPasswordCheckFlag != null && Boolean.valueOf(strongPasswordCheckFlag)) {
						checkStrongUserPassword(userPK, user.getPassword(), null);
					}
				} catch (ConfigurationPropertyNotFoundException e) {
					// Just do nothing
					
				} catch (ConfigManagerException e) {
					throw new UserManagerException(e);
				}
				
				// Stores the encrypted password and an encrypted lower-cased copy.
				// hasUserPasswordInHistory compares against the lower-cased copy, so history
				// matching ignores letter case; for example "Secret1!" and "SECRET1!" produce the
				// same stored copy.
				queryParams.put("password", PasswordUtil.encryptPassword( user.getPassword()));
				queryParams.put("lowerCasePassword", PasswordUtil.encryptPassword(createHistoryPassword( user.getPassword()) ));
				// The expiration period is stored only for local users; a remote user gets null
				// just above.
				queryParams.put("passwordExpirationPeriod",user.getPasswordExpirationPeriod() );

			}

			// The change date starts the clock for expiry and minimum-age checks. It is the
			// current time for a local user and null for a remote one, which
			// hasUserHaveToChangeHisPassword reads as an already-expired password.
			queryParams.put("passwordChangeDate", user.getPassword() == null ? null : getNowAsTimestamp());
			queryParams.put("enabled",user.isEnabled());
			queryParams.put("fullName", user.getFullName());
			queryParams.put("phoneNumber", user.getPhoneNumber());
			queryParams.put("emailAddress", user.getEmailAddress());
			query.executeQuery("ADD_USER", queryParams);
			
			// Audited only after the insert query returns, so a failed insert leaves no audit
			// entry.
			auditTrailLogger.info(MessageCode.USER_ADDED, new Object[]{userPK.getUid()});
		}
		catch (UserManagerException e)
		{
			// Marks rollback on validation failures too, since a group link or other work earlier
			// in the transaction must not persist.
			mySessionCtx.setRollbackOnly();
			throw e;
		}
		catch (QueryException e)
		{
			mySessionCtx.setRollbackOnly();
			// QueryException is wrapped so that callers only see the UserManagerException family.
			throw new UserManagerException(e);
		}
		
	}
	
	/**
	 * Adds an externally authenticated user, flags it with the IS_EXTERNAL option and, when both a
	 * SID and a distinguished name are given, stores the three directory attributes as user
	 * settings. Any failure marks the transaction rollback-only and is rethrown.
	 */
	public void addLDAPUser(CommandExecutorContext ctx, User user, String userSID, String userDistinguishedName, String userPrimaryGroupID) 
		throws UserManagerException
	{
		try
		{	
			// The private addUser skips password validation when the User carries no password, so
			// the directory supplies authentication.
			addUser(ctx, user);
			
			UserPK userPK = (UserPK)user.getPrimaryKey();
			// Re-reads the row just inserted; if it is missing, UserNotFoundException surfaces and
			// the catch below rolls the whole add back.
			getUser(ctx, userPK);
			
			// mark the user as external to ease the checking
			setUserOption(userPK, new UserOption(new UserOptionPK(userPK.getUid(), "IS_EXTERNAL"), true), false);

			Map settings;
			
			// Attributes are saved only when both the SID and the distinguished name are present;
			// the primary group ID is not part of the test and may be stored as null.
			if( null!=userSID && null!=userDistinguishedName )
			{
				settings = new HashMap();
				settings.put("adSID", userSID);
				settings.put("adDistinguishedName", userDistinguishedName);
				settings.put("adPrimaryGroupID", userPrimaryGroupID);
				
				// shouldLog is true, but saveUserSettings only audits names without an '@', so the
				// extra audit entry depends on the name format.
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
	 * Maps a directory SID back to the local user name that saveUserSettings stored as the adSID
	 * setting. Returns null instead of throwing when no user carries that SID, and takes the first
	 * row if several do.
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
			
			// An empty result means no local account is linked to this SID yet; callers are
			// expected to test for null.
			if (queryResult.getResultRows().isEmpty()) {
				return null;
			}
				
			// use the first record that is returned
			QueryResultRow row = queryResult.getResultRows().iterator().next();
			String username = (String)row.getColumnValue("username");
			// Only the name is returned, wrapped in a key; callers load the full user through
			// getUser if needed.
			return new UserPK(username);

		} catch (QueryException e) {
			throw new UserManagerException(e);
		}
		
	}

	// doubles every apostrophe in the given word
	private String escapeApostrophe(String word)
	{
		// Used to build quoted SQL literals for the dynamic queries in getUserSettings and
		// saveUserSettings. Doubling keeps an embedded quote from closing the literal early: a'b
		// becomes a''b. A null word throws NullPointerException at toCharArray.
		StringBuffer result = new StringBuffer();
		
		char apostrophe = '\'';
		char[] wordToChars = word.toCharArray();

		// Single pass that copies each character, preceded by an extra apostrophe when it is one;
		// output length equals input length plus the number of apostrophes.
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
	 * Deletes a user row and then every category custom view of that user; the super-user account
	 * is refused before any query runs. A missing user raises UserNotFoundException. Only
	 * custom-view and query failures are marked rollback-only here.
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
			
			// The number of deleted rows distinguishes a missing user from a successful delete;
			// there is no separate existence lookup.
			QueryResult queryResult = query.executeQuery("DELETE_USER", queryParams);
			if (queryResult.getUpdatedRows() == 0)
			{
				throw new UserNotFoundException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER",
						new String[] { userPK.getUid() }
					));
			}
			
			// Runs after the user row is deleted; if it fails, the catch marks rollback so the
			// user deletion is undone as well.
			deleteAllUserCategoryCustomViews(ctx, userPK);
			
			// Audited only after both the user row and its views are gone.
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

	/**
	 * Removes every external user with one query. A failure is wrapped but not marked
	 * rollback-only here, leaving that decision to the caller's transaction.
	 */
	public void deleteAllExternalUsers() throws UserManagerException {
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();
			queryManager.executeQuery("DELETE_ALL_EXTERNAL_USERS");	
		
		} catch (QueryException qe) {
			throw new UserManagerException(qe);
		}
	}

	/**
	 * Lists every user name. With escapeExternalUsersButAD true, a name of the form name@server is
	 * dropped when server is the module name of an authentication module whose type is neither AD
	 * nor DB; names without '@', or starting with it, are always kept. Example: with a module
	 * named X of another type, "bob@X" is dropped while "bob@Y" and "bob" stay.
	 */
	public Collection getAllUserPrimaryKeys(CommandExecutorContext ctx, boolean escapeExternalUsersButAD) throws UserManagerException
	{
		try
		{
			QueryManager query = BeanHelper.getQueryManager();
			
			ArrayList allUserPKs = new ArrayList();
			QueryResult queryResult = query.executeQuery("GET_ALL_USER_NAMES");
			
			Collection modulesForEscape = new ArrayList();
			// The module list is fetched only when filtering, so the unfiltered call needs no
			// AASManager.
			if(escapeExternalUsersButAD)
			{
				AASManager aasManager = BeanHelper.getAASManager();
				
				Collection modules = aasManager.getAllModules();
				Iterator iterator = modules.iterator();
				while (iterator.hasNext())
				{
					JaasPolicyModule module = (JaasPolicyModule)iterator.next();
					String moduleTypeName = module.getModuleTypeId().getModuleTypeName();

					// Modules typed AD or DB are never collected, so their users always stay in
					// the result.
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
						// index > 0 requires at least one character before '@'; a name starting
						// with '@' falls into the keep branch below.
						int index = username.indexOf("@");
						if(index > 0)
						{
							// Takes everything after the first '@', so "a@b@c" gives the server
							// name "b@c".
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
	 * Lists the names of a group's members. With filterExternalUsers, rows whose isExternalUser is
	 * true are skipped; a null flag counts as local and is kept.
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
					// Keeps the row unless filtering is on and the flag is explicitly true.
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
	 * Same filtering rule as getAllUserPrimaryKeysInGroup, applied to users who belong to no
	 * group.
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
		// The stored user is loaded first and overwritten through copyValuesFrom with the flag
		// from getCopyNullValues; the merged object, not the argument, supplies the values written
		// below. A missing user fails in getUser before any write.
		try
		{
			// first check if user exists
			User userToUpdate = getUser(ctx, (UserPK)user.getPrimaryKey());
			// then update user
			userToUpdate.copyValuesFrom(user, user.getCopyNullValues());
			
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			// The password columns are not among these parameters; changeUserPassword is the path
			// that writes them.
			queryParams.put("name", ((UserPK)userToUpdate.getPrimaryKey()).getUid());
			queryParams.put("enabled", userToUpdate.isEnabled());
			queryParams.put("passwordExpirationPeriod", userToUpdate.getPasswordExpirationPeriod());
			queryParams.put("fullName", userToUpdate.getFullName());
			queryParams.put("phoneNumber", userToUpdate.getPhoneNumber());
			queryParams.put("emailAddress", userToUpdate.getEmailAddress());
			
			QueryResult queryResult = query.executeQuery("UPDATE_USER", queryParams);
			// Zero updated rows after a successful getUser means the row disappeared in between;
			// it is reported as not found.
			if (queryResult.getUpdatedRows() == 0)
			{
				throw new UserNotFoundException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER",
						new String[] { ((UserPK)user.getPrimaryKey()).getUid() }
					));
			} 
			
			// When given, the default node view is stored as the defaultHTMLNodeList setting in
			// decimal text; for example 3 becomes "3", which getUserData parses back.
			if (defaultNodeView != null){
				Map mapUserSettings = new HashMap();
				mapUserSettings.put("defaultHTMLNodeList", defaultNodeView.toString());
				saveUserSettings(((UserPK)userToUpdate.getPrimaryKey()).getUid(), mapUserSettings, true);
			}
			
			// Audited once, after both the row update and the optional settings save succeed.
			auditTrailLogger.info(MessageCode.USER_PROFILE_MODIFIED, new Object[]{((UserPK)userToUpdate.getPrimaryKey()).getUid()});
		}
		catch (QueryException e)
		{
			// Only query failures are marked rollback-only here; a UserManagerException from
			// getUser or saveUserSettings propagates as is.
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		}
	}
	
	/**
	 * Updates only the name and contact fields, without loading the user first; existence is
	 * detected from the update count.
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
			// A zero count is the only not-found signal, since no getUser probe precedes this
			// update.
			if (queryResult.getUpdatedRows() == 0)
			{
				throw new UserNotFoundException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER",
						new String[] { userPK.getUid() }
					));
			} 
			
			// Same settings handling as updateUser: a non-null view is saved under
			// defaultHTMLNodeList.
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
	 * Loads one user by name. An empty result raises UserNotFoundException, with the login-failed
	 * message key; addUser and renameSuperUser rely on that exception as an existence probe.
	 */
	public User getUser(CommandExecutorContext ctx, UserPK userPK) throws UserManagerException
	{
		try
		{
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			queryParams.put("name", userPK.getUid());
			
			QueryResult queryResult = query.executeQuery("GET_USER", queryParams);
			// Thrown rather than returning null, so callers can tell a missing user apart from a
			// loaded one by the exception alone.
			if (queryResult.getResultRows().isEmpty())
			{
				throw new UserNotFoundException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_LOGIN_FAILED"
					));
			}
			
			// use the first record that is returned
			QueryResultRow row = queryResult.getResultRows().iterator().next();
			User loadedUser;
			
			// A null stored password identifies a remote user, so a RemoteUser is built. The
			// password itself is never copied into the returned object.
			boolean isRemoteUser = ((String)row.getColumnValue("password")) == null;
			if (isRemoteUser)
				loadedUser = new RemoteUser();
			else
				loadedUser = new User();
				
			loadedUser.setPrimaryKey(new UserPK((String)row.getColumnValue("name")));
			// Column values are cast straight to their wrapper types; null columns stay null in
			// the returned user.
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
	
    /**
     * Overrides bulkOperationOnUsers  method from the UserManager interface .
     *
     * @see UserManager interface for details.
     *
     */
    public void bulkOperationOnUsers(CommandExecutorContext ctx, UserPK masterUserPk, Collection selectedUsers) 
    throws UserManagerException, EJBException {
        // Copies the master user's enabled flag, password expiration period, options and group
        // memberships onto each selected user. The first slave that is missing aborts the
        // operation and marks it for rollback, so the earlier slaves are undone too.
        try {
            QueryManager query = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            //
            // get master user's parameters
            //
            User masterUser = getUser(ctx, masterUserPk);
            // A null or empty selection does nothing beyond loading the master, which still fails
            // if the master does not exist.
            if (selectedUsers != null && !selectedUsers.isEmpty()) {
                UserPK slaveUserPk = null;
                String slaveUserId = null;
                // These two values are set once and shared by every iteration; only the slave key
                // changes per user.
                queryParams.put("enabled", masterUser.isEnabled());
                queryParams.put("passwordExpirationPeriod", masterUser.getPasswordExpirationPeriod());
                QueryResult result = null;
                Collection userOptions = null;
                Collection userGroups = null;
                for (Iterator i = selectedUsers.iterator(); i.hasNext();) {
                    slaveUserPk = (UserPK) i.next();
                    slaveUserId = slaveUserPk.getUid();
                    queryParams.put("slave", slaveUserId);
                    //
                    // update user
                    //
                    result = query.executeQuery("BULK_USER_OPERATION", queryParams);
                    // Zero updated rows means this slave name matched no user.
                    if (result.getUpdatedRows() == 0) {
                        throw new UserNotFoundException(
                                CommandCenterCoreMessages.getString(
                                        "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER",
                                        new String[]{slaveUserId}));
                    }
                    //
                    // set options
                    //
                    userOptions = getUserOptions(masterUserPk.getUid());
                    // setUserOption rewrites each option's key to the slave's name before its
                    // existence probe, so the master's option objects are reused safely for each
                    // slave.
                    setUserOptions(slaveUserPk, userOptions, true);
                    //
                    // set user groups
                    //
                    userGroups = getAllUserGroupsUserBelongsTo(ctx, masterUserPk);
                    // Memberships are replaced, not merged: the slave leaves every group, then
                    // joins each of the master's groups. A membership in the super-user group
                    // makes this fail, because removal from and addition to that group are both
                    // refused.
                    removeUserFromAllUserGroups(ctx, slaveUserPk);
                    addUserToUserGroups(ctx, userGroups, slaveUserPk);
                }
            }
        } catch (UserManagerException e) {
            mySessionCtx.setRollbackOnly();
            throw e;
        } catch (QueryException e) {
            mySessionCtx.setRollbackOnly();
            throw new UserManagerException(e);
        }
    }

    /**
     * Overrides changeUserPassword method from the UserManager interface.
     *
     * @see UserManager interface for details.
     */
    public void changeUserPassword(CommandExecutorContext ctx, UserPK userPK, String oldPassword,
            String newPassword) throws UserManagerException {
    	//variable to determine if user is super user
    	boolean isSuperUser = false;
        // Runs first, so a name containing characters outside letters, digits, '_', '.' and '-'
        // (an '@', for example) cannot have its password changed here.
        checkUsername(userPK.getUid());
        try {
            // A null new password switches the account to remote authentication: every check below
            // is skipped and the password columns are cleared.
            if (newPassword != null) {
                ConfigManager config = BeanHelper.getConfigManager();
                try {
                    // Starts as "true" so the super user always gets the strong rules. Other users
                    // read STRONG_PASSWORD_CHECK; when the property is missing, the caught
                    // exception skips the strong check for them.
                    String strongPassword = "true";
            		if( !(userPK.getUid().equals(getSuperUserName()))  ){
                        strongPassword = config.getProperty("STRONG_PASSWORD_CHECK");
					}else{
						//the user is the super user
						isSuperUser = true;
					}
                    if (Boolean.valueOf(strongPassword) || isSuperUser) {
                        checkStrongUserPassword(userPK, newPassword, oldPassword);
                    }

                } catch (ConfigurationPropertyNotFoundException ignored) {/*ignored*/
                } catch (ConfigManagerException e) {
                    throw new UserManagerException(e);
                }
                // A second strong check driven by the per-user STRONG_PASSWORD_CHECK option; a
                // missing option is ignored. Either source can require the strong rules, and both
                // may run on the same password.
                try {
                    UserOption option = getUserOption(new UserOptionPK(userPK.getUid(),
                                                                               "STRONG_PASSWORD_CHECK"));
                    if (option.getOptionValue() || isSuperUser) {
                        checkStrongUserPassword(userPK, newPassword, oldPassword);
                    }
                } catch (UserOptionNotFoundException ignored) {/*ignored*/
                }
                // The checks inside apply only when users change their own password (name compared
                // case-insensitively). An administrator changing someone else's password skips the
                // minimum-age, old-password and history checks.
                if (userPK.getUid().equalsIgnoreCase(ctx.getLoggedUserName())) {
                    // hasUserHaveToChangeHisPassword returns one of its string literals, so this
                    // identity comparison matches its not-required result. Users with a forced or
                    // expiry-driven change pending skip the minimum-age wait.
                    if (hasUserHaveToChangeHisPassword(ctx, userPK) == "CHANGE_PASS_NOT_REQUIRED") {
                        checkChangePasswordTime(ctx, userPK);
                    }
                    // Rejects reusing the same password as-is; the strong rule on equal positions
                    // would catch most such cases, but this one needs no configuration.
                    if (newPassword != null && oldPassword != null && newPassword.equals(
                            oldPassword)) {
                        throw new UserPasswordNotValidException(
                                CommandCenterCoreMessages.getString(
                                        "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_PASSWORD_NOT_MATH"));
                    }
                    // A null old password skips verification, leaving self-service changes without
                    // the current password to callers that pass null deliberately.
                    if (oldPassword != null) {
                        verifyUserPassword(ctx, userPK, oldPassword);
                    }
                    // History is consulted only under strong checking or for the super user: a new
                    // password whose lower-cased form matches any stored history entry for the
                    // user is refused.
                    String strongPassword = config.getProperty("STRONG_PASSWORD_CHECK");
                    if ((strongPassword != null && Boolean.valueOf(strongPassword) || isSuperUser) &&
                        hasUserPasswordInHistory(userPK, newPassword)) {
                        throw new UserPasswordException(
                                CommandCenterCoreMessages.getString(
                                        "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_PASSWORD_HAS_BEEN_SETTED"));
                    }
                }

                // The basic length rule runs last, after the strong and history checks, and
                // applies to every non-null new password.
                checkPassword(newPassword);

            } // if ( newPassword != null )

            // One timestamp serves as the end date of the archived password and the start date of
            // the new one, so consecutive history entries meet without a gap.
            Timestamp passwordChangeDate = getNowAsTimestamp();
            // The super user keeps no history, so addUserPasswordToHistory is not called for that
            // account at all.
            if (!isSuperUser) {
            	addUserPasswordToHistory(userPK, passwordChangeDate);	
			}            
            QueryManager query = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            QueryResult queryResult = null;
            queryParams.put("name", userPK.getUid());
            queryParams.put("passwordChangeDate", passwordChangeDate);
            // For a remote switch the expiration period is cleared together with both password
            // columns, through a separate update query.
            if (newPassword == null) {
                queryParams.put("password", null);
                queryParams.put("lowerCasePassword", null);
                queryParams.put("passwordExpirationPeriod", null);
                queryResult = query.executeQuery("UPDATE_USER_REMOTE_PASSWORD", queryParams);
            } else {
                // Same encrypted pair as in addUser; the lower-cased copy feeds later history
                // checks.
                queryParams.put("password", PasswordUtil.encryptPassword(newPassword));
                queryParams.put("lowerCasePassword", PasswordUtil.encryptPassword(createHistoryPassword(newPassword)));
                queryResult = query.executeQuery("UPDATE_USER_PASSWORD", queryParams);
            }
            // Zero updated rows means the name matched no user; the rollback catch below also
            // discards the history row just archived.
            if (queryResult.getUpdatedRows() == 0) {
                throw new UserNotFoundException(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER",
                                new String[]{userPK.getUid()}));
            }
			// Audited before the option flags are reset; a failure there still rolls back the
			// password update.
			auditTrailLogger.info(MessageCode.USER_PASSWORD_CHANGED, new Object[]{userPK.getUid()});

            // Flags are cleared when users change their own password or when both passwords are
            // null (the remote switch). An administrator setting a new password leaves
            // CHANGE_USER_PASSWORD_NEXT_LOGIN as it was, so a forced change stays pending.
            if (userPK.getUid().equalsIgnoreCase(ctx.getLoggedUserName()) || (oldPassword == null &&
                                                                        newPassword == null)) {
                setUserOption(userPK,
                                 new UserOption(new UserOptionPK(userPK.getUid(),
                                                                              "CHANGE_USER_PASSWORD_NEXT_LOGIN"),
                                                new Boolean(false)), true);
                //
                // remove strong password rules attributes
                //
                setUserOption(userPK,
                                 new UserOption(new UserOptionPK(userPK.getUid(),
                                                                              "STRONG_PASSWORD_TURNED_ON"),
                                                new Boolean(false)), true);
            }

        } // try
        catch (UserManagerException e) {
            mySessionCtx.setRollbackOnly();
            throw e;
        } catch (QueryException e) {
            mySessionCtx.setRollbackOnly();
            throw new UserManagerException(e);
        } catch (ConfigManagerException e) {
            mySessionCtx.setRollbackOnly();
            throw new UserManagerException(e);
        }
    }

    /** Get the name of the super user for this CTP
     *
     * @return name of super user of this CTP
     * @throws UserManagerException
     */
    public String getSuperUserName() throws UserManagerException {
        // Answers from the shared CCSuperUserNameCache when it holds a non-empty name; otherwise
        // reads GET_SUPER_USER_NAME, caches the single row's name and returns it. Zero or several
        // rows raise UserManagerException. renameSuperUser refreshes the cache after a rename.
        CCSuperUserNameCache cache = CCSuperUserNameCache.getInstance();
        if (cache.getSuperUserName() != null && cache.getSuperUserName().length() > 0) {
            return cache.getSuperUserName();
        }
        try {
            QueryManager query = BeanHelper.getQueryManager();
            QueryResult result = query.executeQuery("GET_SUPER_USER_NAME");
            Collection rows = result.getResultRows();
            // More than one super-user row is treated as an error rather than picking one.
            if (rows.size() > 1) {
                throw new UserManagerException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_MORE_THAN_ONE_SUPER_USER_FOUND"));
            }
            // The loop returns on its first row, so it acts as an if-present test on the single
            // allowed row.
            for (Iterator iter = rows.iterator(); iter.hasNext();) {
                QueryResultRow row = (QueryResultRow) iter.next();
                cache.setSuperUserName((String) row.getColumnValue("name"));
                return cache.getSuperUserName();
            }
        } catch (QueryException e) {
            throw new UserManagerException(e);
        }
        // Reached only when the query returned no rows.
        throw new UserManagerException(CommandCenterCoreMessages.getString(
                "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_SUPER_USER"));
    }


    /** Get super user email address for this CTP
     *
     * @return email address of the super user of this CTP
     * @throws UserManagerException
     */
    public String getSuperUserEmail() throws UserManagerException {
        // Unlike the name, the email is read from the database on every call and never cached.
        try {
            QueryManager query = BeanHelper.getQueryManager();
            QueryResult result = query.executeQuery("GET_SUPER_USER_EMAIL");
            Collection rows = result.getResultRows();
            if (rows.size() > 1) {
                throw new UserManagerException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_MORE_THAN_ONE_SUPER_USER_FOUND"));
            }
            for (Iterator iter = rows.iterator(); iter.hasNext();) {
                QueryResultRow row = (QueryResultRow) iter.next();
                // Returns the column as stored, which may be null even though a super-user row
                // exists.
                return (String) row.getColumnValue("email_address");
            }
        } catch (QueryException e) {
            throw new UserManagerException(e);
        }
        throw new UserManagerException(CommandCenterCoreMessages.getString(
                "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_SUPER_USER"));
    }


    /**
     * Checks is this user group a system one.
     *
     * @param ctx
     * @param pk
     * @return
     * @throws UserManagerException
     */
    public boolean isSystemUserGroup(CommandExecutorContext ctx, UserGroupPK pk)
            throws UserManagerException {
        // Delegates to getUserGroup, so a missing group raises UserGroupNotFoundException instead
        // of returning false.
        return getUserGroup(ctx, pk).getIsSystem();
    }

    /**
     * Enforces a minimum wait between self-service password changes, measured from the last change
     * date as a fraction of the user's expiration period. A null period skips the check entirely.
     */
    private void checkChangePasswordTime(CommandExecutorContext ctx, UserPK userPK)
            throws UserManagerException {
        Date lastDate = getLastModifiedPasswordDate(userPK);
        User user = getUser(ctx, userPK);
        Integer period = user.getPasswordExpirationPeriod();
        if (period != null) {
            int days = period.intValue();
            //
            // % of days od password expiration period in witch ther user can pass
            // to another password
            //
            double coefficient = 0;
            // With the coefficient at 0, days is always 0, so the earliest allowed date equals the
            // last change date and the exception fires only if that stored date lies in the
            // future.
            days = (int) (days * coefficient);
            Calendar nextAvailableDateForChangePassword = Calendar.getInstance();
            nextAvailableDateForChangePassword.setTime(lastDate);
            // roll changes the day of the year without carrying into the year: rolling day 364 of
            // a 365-day year by 5 gives day 4 of the same year. With days at 0 it leaves the date
            // unchanged.
            nextAvailableDateForChangePassword.roll(Calendar.DAY_OF_YEAR, days);
            if (nextAvailableDateForChangePassword.after(Calendar.getInstance())) {

                // Fixed US locale and pattern so the message shows the same month names whatever
                // the server locale.
                SimpleDateFormat formater = new SimpleDateFormat("dd MMM yyyy 'at' HH:mm:ss",
                                                                 Locale.US);
                throw new UserPasswordHasBeenChangedException(

                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_PASSWORD_CHANGED",
                                new String[]{formater.format(nextAvailableDateForChangePassword.getTime())}));

            }

        }

    }


    /**
     * Returns date of last changing password in not expired period
     *
     * @param userPK
     * @return date of last changing password
     */
    public Date getLastModifiedPasswordDate(UserPK userPK)
            throws UserManagerException {
        // Returns the stored passwordChangeDate, or null when the query finds nothing.
        // hasUserHaveToChangeHisPassword treats null as an expired password.
        try {
            QueryManager query = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            queryParams.put("username", userPK.getUid());
            QueryResult result = query.executeQuery("GET_LAST_MODIFIED_PASSWORD_TIME", queryParams);
            if (result.getResultRows() == null || result.getResultRows().isEmpty()) {
                // Null rather than an exception, because a remote user legitimately has no change
                // date.
                return null;
            }
            QueryResultRow row = result.getResultRows().iterator().next();
            return (Date) row.getColumnValue("passwordChangeDate");
        } catch (QueryException e) {
            throw new UserManagerException(e);
        }
    }


    /**
     * Try to rename current super user, this operation is allowed only if the current user is the super user, 
     * if successfully authenticated
     * 
     * @param ctx  Command executor context, has the id of current logged in user.
     * @param oldSuperUserName The old name of super user, this name must be super user.
     * @param newSuperUserName The desired new name of super user, if this name is same as a normal user name, then operation fail
     *  
     */
    public void renameSuperUser(CommandExecutorContext ctx, String oldSuperUserName,
            String newSuperUserName) throws UserManagerException {
        // The oldSuperUserName argument is replaced by the cached or stored name, so only the real
        // super-user account can be renamed, and only when the caller is that account.
        try {
        	oldSuperUserName = getSuperUserName();
            // Exact, case-sensitive comparison with the logged-in name.
            if( !(ctx.getLoggedUserName().equals(oldSuperUserName) ) ) {
                throw new UserManagerException(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_RENAME_SUPER_USER_NOT_ALLOWED"));
            }
            // Existence probe: getUser succeeding means the new name is taken.
            // UserNotFoundException is the path that proceeds, after the new name passes
            // checkUsername.
            try {
                getUser(ctx, new UserPK(newSuperUserName));
                throw new UserAlreadyExistsException(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_EXISTS",
                                new String[]{newSuperUserName}));
            } catch (UserNotFoundException ignored) {
                checkUsername(newSuperUserName);
            }

            QueryManager query = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            queryParams.put("newName", newSuperUserName);
            queryParams.put("oldName", oldSuperUserName);
            // Order matters: the account row, then the names inside custom views, then the owners
            // of scheduled tasks, and only then the cache. A failure in any step marks rollback
            // before the cache changes, so the cache never holds a name the database lacks.
            query.executeQuery("RENAME_SUPER_USER_ACCOUNT", queryParams);
            query.executeQuery("RENAME_SUPER_USER_IN_CUSTOM_VIEWS", queryParams);
            BeanHelper.getTaskScheduleManager().updateTasksOwener(new UserPK(oldSuperUserName),
                                                              new UserPK(newSuperUserName));
            // Updated after every database step succeeds so that getSuperUserName answers with the
            // new name at once.
            CCSuperUserNameCache.getInstance().setSuperUserName(newSuperUserName);
			auditTrailLogger.info(MessageCode.SUPER_USER_NAME_CHANGED,new Object[]{newSuperUserName});
        } catch (QueryException e) {
            mySessionCtx.setRollbackOnly();
            throw new UserManagerException(e);
        } catch (TaskScheduleManagerException e) {
            mySessionCtx.setRollbackOnly();
            throw new UserManagerException(e);
        }
    }


    /**
     * Archives the user's current stored password pair with its start date and the given end date.
     * When the history already holds passwdDepth or more entries, the oldest row is deleted first.
     * Only one row is removed per call, so a history larger than the depth shrinks by one per
     * change; decreasePasswordHistory trims in bulk.
     */
    private void addUserPasswordToHistory(UserPK userPK, Timestamp endPasswordDate) throws UserManagerException {
        try {
            Sequence seq = BeanHelper.getSequence();
            // The id is drawn from the sequence before any deletion, so it is consumed even if a
            // later step fails.
            int historyId = seq.getNextSequenceNumber(DBUtil.getUserPasswordHistoryTable());
            ConfigManager cm = BeanHelper.getConfigManager();
            //default password history depth is 5
            int passwdDepth = DEFAULT_HISTORY_DEPTH;
            // The depth comes from STRONG_PASSWORD_HISTORY_DEPTH only when strong checking is on
            // and the user is not the super user; otherwise it stays 5. Example: strong checking
            // on, depth 3, three stored entries: the oldest is deleted and the new one added,
            // leaving three.
            if (cm.getProperty("STRONG_PASSWORD_CHECK").equalsIgnoreCase("true") && !(userPK.getUid().equals(getSuperUserName()))) {
            	 passwdDepth =  (new Integer(cm.getProperty("STRONG_PASSWORD_HISTORY_DEPTH"))).intValue();
            }
            //the super user keeps no password history
            if (userPK.getUid().equals(getSuperUserName())) {
            	passwdDepth = SUPER_USER_PASSWORD_HISTORY_DEPTH;
			}

            QueryManager query = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            queryParams.put("username", userPK.getUid());
            QueryResult result = null;
            result = query.executeQuery("GET_USER_PASSWORD_HISTORY", queryParams);
            // Scans for the oldest entry. The candidate starts at the current time, a row with an
            // earlier date replaces it, and a row with a null date counts as the epoch and is
            // always taken, so the last null-dated row wins. Example: dates T1 later than T3, then
            // null, then T3: the null row is chosen.
            if (passwdDepth <= result.getResultRows().size()) {
                Date earliestDate = new Date();
                Integer earliestPasswordId = null;
                for (Iterator iter = result.getResultRows().iterator(); iter.hasNext();) {
                    QueryResultRow row = (QueryResultRow)iter.next();
                    Date tempDate = (Date)row.getColumnValue("date");
                    if (tempDate != null) {
                        if (earliestDate.after(tempDate)) {
                            earliestDate = tempDate;
                            earliestPasswordId = (Integer)row.getColumnValue("id");
                        }
                    } else {
                        earliestDate = new Date(0);
                        earliestPasswordId = (Integer)row.getColumnValue("id");
                    }
                }
                queryParams.clear();
                queryParams.put("id", earliestPasswordId);
                result = query.executeQuery("DELETE_FIRST_USER_PASSWORD_HISTORY_RECORD", queryParams);
                // A failed delete aborts before the new entry is archived.
                if (result.getUpdatedRows() == 0) {
                    throw new UserManagerException(
                            CommandCenterCoreMessages.getString("Unable to delete user earliest password record"));
                }
            }
            queryParams.clear();
            queryParams.put("username", userPK.getUid());
            // Reads the password pair and change date currently on the user row, which become the
            // archived entry.
            result = query.executeQuery("GET_USER_DATA_TO_ADD_IN_HISTORY", queryParams);
            // A missing row means the user vanished; nothing can be archived, so the change is
            // aborted.
            if (result.getResultRows() == null || result.getResultRows().isEmpty()) {
                throw new UserManagerException(
                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_ADD_RECORD"));
            }
            QueryResultRow row = result.getResultRows().iterator().next();
            String password = (String)row.getColumnValue("password");
            String lowerCasePassword = (String)row.getColumnValue("lowerCasePassword");
            Date passwordChangeDate = (Date)row.getColumnValue("passwordChangeDate");
            Map insertParams = new HashMap();
            insertParams.put("id", new Integer(historyId));
            insertParams.put("username", userPK.getUid());
            insertParams.put("password", password);
            insertParams.put("lowerCasePassword", lowerCasePassword);
            // The archived entry spans from the password's own change date to the end date
            // supplied by changeUserPassword.
            insertParams.put("startDate", passwordChangeDate);
            insertParams.put("endDate", endPasswordDate);
            // The insert's update count confirms that the archive row was written.
            if (query.executeQuery("ADD_USER_PASSWORD_TO_HISTORY", insertParams).getUpdatedRows() == 0) {
                throw new UserManagerException(
                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_ADD_RECORD"));
			}
        } catch (ConfigManagerException e) {
            // Configuration failures are wrapped without marking rollback here; the calling
            // changeUserPassword marks it when the exception reaches its catch.
            throw new UserManagerException(e);
        }
        catch (QueryException e) {
            mySessionCtx.setRollbackOnly();
            throw new UserManagerException(e);
        }
    }

    /**
     * Lower-cases and encrypts the candidate the same way the lowerCasePassword column is filled,
     * then reports whether any of the user's history rows matches it. Matching therefore ignores
     * letter case: "Abc123!x" matches an archived "abc123!X".
     */
    private boolean hasUserPasswordInHistory(UserPK userPK, String newPassword) throws
            UserManagerException {
        try {
            QueryManager query = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            queryParams.put("username", userPK.getUid());
            queryParams.put("lowerCasePassword", PasswordUtil.encryptPassword(createHistoryPassword(newPassword)));
            QueryResult queryResult = query.executeQuery("IS_USER_HISTORY_PASSWORD_IN_HISTORY", queryParams);
            // A null or empty result means no match; any row at all means the password was used
            // before.
            if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
                return false;
            } else {
                return true;
            }
        } catch (QueryException e) {
            mySessionCtx.setRollbackOnly();
            throw new UserManagerException(e);
        }
    }


    /**
     * Trims every user's history to newDepthValue by deleting the first rows that
     * GET_USER_PASSWORD_HISTORY returns until the excess is gone; which rows go depends on that
     * query's ordering. Example: seven rows and a depth of 5 delete the first two returned.
     */
    public void decreasePasswordHistory(Integer newDepthValue) throws
    UserManagerException {
        try {
            QueryManager query = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            QueryResult queryResult = query.executeQuery("GET_USER_NAMES_WITH_PASSWORD_HISTOTY");
            if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
                return;
            } else {
                for (Iterator iter = queryResult.getResultRows().iterator(); iter.hasNext();) {
                    QueryResultRow row = (QueryResultRow)iter.next();
                    String name = (String)row.getColumnValue("name");
                    // queryParams is reused: it holds the user name for the history read, is
                    // cleared to hold one id per delete, and is refilled with the next user's name
                    // on the next outer iteration.
                    queryParams.put("username", name);
                    QueryResult tempResult = query.executeQuery("GET_USER_PASSWORD_HISTORY", queryParams);
                    if (tempResult.getResultRows() != null) {
                        Integer earliestPasswordId = null;
                        // Zero or negative means the user is within the new depth and nothing is
                        // deleted.
                        int extraRecords = tempResult.getResultRows().size() - newDepthValue.intValue();
                        if (extraRecords > 0) {
                            queryParams.clear();
                            for (Iterator extraIter = tempResult.getResultRows().iterator(); extraIter.hasNext();) {
                                QueryResultRow tempRow = (QueryResultRow)extraIter.next();
                                earliestPasswordId = (Integer)tempRow.getColumnValue("id");
                                queryParams.put("id", earliestPasswordId);
                                QueryResult deleteResult = query.executeQuery("DELETE_FIRST_USER_PASSWORD_HISTORY_RECORD", queryParams);
                                if (deleteResult.getUpdatedRows() == 0) {
                                    throw new UserManagerException(
                                            CommandCenterCoreMessages.getString("Unable to delete user earliest password record"));
                                }
                                // Counts down the excess; the loop stops as soon as it reaches 0.
                                extraRecords--;
                                queryParams.clear();
                                if (extraRecords == 0) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (QueryException e) {
            mySessionCtx.setRollbackOnly();
            throw new UserManagerException(e);
        }
    }
 
    /**
     * Checks that the new password meets the strong password rules
     * @param userPK UserPK of the user
     * @param oldPassword old user's password
     * @param newPassword new password for the user
     * @throws UserPasswordNotValidException thrown when password is weak
     **/
    private void checkStrongUserPassword(UserPK userPK, String newPassword, String oldPassword) throws UserManagerException {
    	// Rule values start at defaults that disable the optional rules. The configuration load
    	// below replaces every one of them, and any ConfigManagerException aborts the check.
    	int strong_password_max_length=-1;
    	boolean strong_password_must_contain_lower_case_letter=false;
    	boolean strong_password_must_contain_number=false;
    	int strong_password_expiration_frequency = -1;
    	boolean strong_password_must_contain_special_char=false;
    	boolean strong_password_must_contain_upper_case_letter=false;
    	// Characters that count as special, besides any whitespace; see the classification loop
    	// below.
    	String specialCharacters = "!\"#$%&'()*,-./:;<=>?@[\\]^_`{|}~";
    	
    	try {
    		ConfigManager cm = BeanHelper.getConfigManager();
    		// Parsing throws NumberFormatException on a non-numeric value, which is not caught
    		// here.
    		strong_password_max_length=new Integer(cm.getProperty("STRONG_PASSWORD_MAX_LENGTH"));
    		strong_password_must_contain_lower_case_letter = new Boolean(cm.getProperty("STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER"));
    		strong_password_must_contain_number = new Boolean(cm.getProperty("STRONG_PASSWORD_MUST_CONTAIN_NUMBER"));
    		strong_password_expiration_frequency = new Integer(cm.getProperty("STRONG_PASSWORD_EXPIRATION_FREQUENCY"));
    		strong_password_must_contain_special_char = new Boolean(cm.getProperty("STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR"));
    		strong_password_must_contain_upper_case_letter = new Boolean(cm.getProperty("STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER"));
    		
    		// The super user always gets all four character-class rules and a 16-character
    		// maximum, overriding the configuration.
    		if (userPK.getUid().equals(getSuperUserName() )) {
    			strong_password_must_contain_lower_case_letter=true;
    			strong_password_must_contain_number=true;
    			strong_password_must_contain_special_char=true;
    			strong_password_must_contain_upper_case_letter=true;
    			strong_password_max_length=16;
    		}
    		
    	} catch (ConfigManagerException e) {
    		throw new UserManagerException(e);
    	}
    	
    	// The null test here also guards every later step against a null password.
    	if ((newPassword==null || newPassword.length()<STRONG_PASSWORD_MIN_LENGTH))
    		throw new UserPasswordNotValidException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_TOO_SMALL_PASSWORD", new Integer[] {new Integer(STRONG_PASSWORD_MIN_LENGTH)}));
    	// The maximum comes from configuration, or 16 for the super user; for example with 12
    	// configured, a 13-character password fails.
    	if ((newPassword==null || newPassword.length() > strong_password_max_length)) {
    		throw new UserPasswordNotValidException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_TOO_LONG_PASSWORD", new Integer[] {new Integer(strong_password_max_length)}));
    	}
    	
    	
    	if (newPassword!=null) {
    		// Slides a 4-character window over the password and rejects it when any window appears
    		// in the user name, case-sensitively. Example: user "admin01" with password
    		// "Zadmi#9Q": the window "admi" occurs in the name, so the password fails.
    		for (int offset=0; offset+STRONG_PASSWORD_NUM_CHARS_TO_CHECK_WITH_USERNAME<=newPassword.length(); offset++) {
    			String subPassword=newPassword.substring(offset, offset+STRONG_PASSWORD_NUM_CHARS_TO_CHECK_WITH_USERNAME);

    			if (userPK.getUid().indexOf(subPassword) !=-1) {
    				throw new UserPasswordNotValidException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_TOO_WEAK_PASSWORD_USER_NAME"));
    			}
    		}
    	}
    	
    	boolean hasDigit=false, hasSpecialSymbol=false;
    	boolean hasUpperLetter=false, hasLowerLetter=false;
    	
    	// Each character counts toward at most one class: digit first, then letter case, then
    	// special characters or whitespace; anything else, for example a symbol outside the
    	// special list, counts toward none.
    	for (int i=0; i<newPassword.length(); i++) {
    		char c=newPassword.charAt(i);
    		if (Character.isDigit(c)) {
    			hasDigit=true;
    		} else if (Character.isLetter(c)) {
    			// A letter that is neither upper nor lower case counts toward neither letter rule.
    			if (Character.isUpperCase(c))
    				hasUpperLetter=true;
    			else if (Character.isLowerCase(c))
    				hasLowerLetter=true;
    		} else if (specialCharacters.indexOf(c)!=-1 || Character.isWhitespace(c)) {
    			hasSpecialSymbol=true;
    		}
    	}
    	
    	// The class rules are checked in a fixed order (lower, upper, digit, special), so the
    	// first missing class decides the message.
    	if (strong_password_must_contain_lower_case_letter==true && !hasLowerLetter) {
    		throw new UserPasswordNotValidException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_PASSWORD_LOWER_LETTER_SYMBOL"));
    	}
    	
    	if (strong_password_must_contain_upper_case_letter==true && !hasUpperLetter) {
    		throw new UserPasswordNotValidException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_PASSWORD_UPPER_LETTER_SYMBOL"));
    	}
    	
    	if (strong_password_must_contain_number==true && !hasDigit) {
    		throw new UserPasswordNotValidException(CommandCenterCoreMessages.getString(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_PASSWORD_DIGIT_SYMBOL")));
    	}
    	
    	if (strong_password_must_contain_special_char==true && !hasSpecialSymbol) {
    		throw new UserPasswordNotValidException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_PASSWORD_SPECIAL_SYMBOL"));
    	}
    	
    	// Compares the two passwords position by position over the shorter length; four or more
    	// equal characters at the same index reject the new one. Example: old "Abcd1234!" and new
    	// "Abcd9876?" match at indices 0 to 3, giving 4, so the password fails.
    	if (oldPassword!=null) {
    		int minCharCoincidence=0, minPassLength=Math.min(oldPassword.length(), newPassword.length());
    		for (int j=0; j<minPassLength; j++) {
    			if (oldPassword.charAt(j)==newPassword.charAt(j))
    				minCharCoincidence++;
    		}
    		if (minCharCoincidence>=4)
    			throw new UserPasswordNotValidException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_TOO_WEAK_PASSWORD_OLD_PASSWORD"));
    	}
    	
    }
    
    /**
     * Returns the reason why the user has to change the password,
     * or "CHANGE_PASS_NOT_REQUIRED" when no change is needed.
     */
    public String hasUserHaveToChangeHisPassword(CommandExecutorContext ctx, UserPK userPK) throws UserManagerException {
    	// isCCManaged becomes true only when verifying a null password raises
    	// UserPasswordVerificationFailedException; any other outcome leaves it false and the
    	// method returns the not-required result. Other UserManagerExceptions from the
    	// verification, such as a missing user, propagate.
    	boolean isCCManaged=false;
    	try {
    		
    		verifyUserPassword(ctx, userPK, null);
    	} catch (UserPasswordVerificationFailedException e) {
    		isCCManaged=true;
    	}
    	
    	
    	// The three causes are checked in priority order: forced change, then periodic expiry,
    	// then strong-password activation; the first that applies is returned.
    	if (isCCManaged) {
    		//checking whether administrator specified that user should change his password
    		try {
    			// An option value that is not explicitly true means no forced change; a missing
    			// option is caught and ignored.
    			UserOption option = getUserOption(new UserOptionPK(userPK.getUid(), "CHANGE_USER_PASSWORD_NEXT_LOGIN"));
    			if (option.getOptionValue()!=null && option.getOptionValue()==true)
    				return "CHANGE_PASS_CAUSE_FORCED_PASS_CHANGE";
    		} catch (UserOptionNotFoundException e) {
    		}
    		
    		//checking whether system specifies that user should change his password periodically
    		try {
    			// Periodic expiry applies only when this option is true for the user.
    			UserOption option = getUserOption(new UserOptionPK(userPK.getUid(), "CHANGE_USER_PASSWORD_PERIODICALLY"));
    			if (option.getOptionValue()!=null && option.getOptionValue()==true) {
    				Date lastChangedDate = getLastModifiedPasswordDate(new UserPK(userPK.getUid()));
    				// A remote or never-changed password has no change date and counts as expired
    				// at once.
    				if (lastChangedDate==null) {
    					return "CHANGE_PASS_CAUSE_PASS_HAS_EXPIRED";
    				} else {
    					try {
    						User user = getUser(ctx, userPK);
    						Integer periodInDays=user.getPasswordExpirationPeriod();
    						
    				    	ConfigManager configManager = BeanHelper.getConfigManager();
    				    	// With strong checking on, the configured strong period overrides the
    				    	// user's own period; if neither applies, the expiry date is the last
    				    	// change date itself.
    				    	boolean strongPasswordsRequired = (new Boolean(configManager.getProperty("STRONG_PASSWORD_CHECK"))).booleanValue();
    				    	Integer strongPassPeriod = new Integer(configManager.getProperty("STRONG_PASSWORD_EXPIRATION_FREQUENCY"));
    				    	
    						Calendar exprationDate=Calendar.getInstance();
    						exprationDate.setTime(new Date(lastChangedDate.getTime()));
    						
    						if (strongPasswordsRequired==true && strongPassPeriod!=null) {
    							exprationDate.add(Calendar.DAY_OF_YEAR, strongPassPeriod.intValue());
    						}
    						else if (periodInDays!=null) {
    							exprationDate.add(Calendar.DAY_OF_YEAR, periodInDays.intValue());
    						}
    						// Truncated to midnight of the expiry day, so the password counts as
    						// expired from the start of that day. Example: a change on day D at
    						// 15:00 with a 30-day period gives day D+30 at 00:00:00, and any
    						// moment after that returns the expired cause.
    						exprationDate.set(Calendar.HOUR_OF_DAY, 0);
    						exprationDate.set(Calendar.MINUTE, 0);
    						exprationDate.set(Calendar.SECOND, 0);
    						if (exprationDate.before(Calendar.getInstance())) {
    							return "CHANGE_PASS_CAUSE_PASS_HAS_EXPIRED";
    						}
    					} catch (ConfigManagerException e) {
    						// A configuration failure is only printed, so the password is treated
    						// as not expired and the strong-password check below still runs.
    						e.printStackTrace();
    					}

    				}
    			}
    				
    		} catch (UserOptionNotFoundException e) {
    		}
    		
    		//checking whether system have strong password check turned on
    		try {
    			// Reached only when neither earlier cause applied; once this option exists, its
    			// value alone decides the result.
    			UserOption option = getUserOption(new UserOptionPK(userPK.getUid(), "STRONG_PASSWORD_TURNED_ON"));
    			if (option.getOptionValue()!=null && option.getOptionValue()==true) {
    				return "CHANGE_PASS_CAUSE_STRONG_PASS_TURNED_ON";
    			}
    			else {
    				return "CHANGE_PASS_NOT_REQUIRED"; 
    			}
    		} catch (UserOptionNotFoundException e) {
    		}
    		
    		// No strong-password option row exists for the user, so no change is required.
    		return "CHANGE_PASS_NOT_REQUIRED";
    			
    	}
    	// The password is not locally managed in the sense tested above, so no change is ever
    	// required.
    	return "CHANGE_PASS_NOT_REQUIRED";

    }
    
    /**
     * Verifies the user password
     * @param ctx
     *            CommandExecutorContext
     * @param userPK
     *            UserPK of the user
     * @param password
     *            User's password to verify
     * @throws UserPasswordVerificationFailedException
     *             thrown when password verification fails
     **/
    public void verifyUserPassword(CommandExecutorContext ctx, UserPK userPK,
            String password) throws UserManagerException
    {
        // Reads the stored encrypted password and passes it with the candidate to
        // PasswordUtil.verifyPassword, which signals a mismatch by exception; nothing is returned
        // on success. hasUserHaveToChangeHisPassword calls this with a null candidate.
        try
        {
            // verify user
            QueryManager query = BeanHelper.getQueryManager();

            Map<String, Object> queryParams = new HashMap<String, Object>();

            queryParams.put("name", userPK.getUid());

            QueryResult queryResult = query.executeQuery("GET_USER_PASSWORD",
                                                         queryParams);

            // A missing user raises UserNotFoundException before any comparison, which
            // hasUserHaveToChangeHisPassword does not catch.
            if (queryResult.getResultRows().isEmpty())
            {
                throw new UserNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER", new String[]{userPK.getUid()}));
            }

            QueryResultRow row = queryResult.getResultRows()
                    .iterator().next();
            String originalPassword = (String) row.getColumnValue("password");
            // Comparison is delegated so that the encryption scheme stays in PasswordUtil.
            PasswordUtil.verifyPassword(originalPassword, password);
        } catch (QueryException e)
        {
            // A query failure marks rollback even though this method only reads, which fails the
            // surrounding transaction.
            mySessionCtx.setRollbackOnly();
            throw new UserManagerException(e);
        }
    }

    /**
     * Returns list of commands which are accessible by user
     * @param ctx
     * @param userPK
     * @return
     * @throws UserManagerException
     */
    public Collection getAvailableCommandsForUser(CommandExecutorContext ctx, UserPK userPK)
        throws UserManagerException
    {
        // Chooses one of three queries. The super user, matched case-insensitively, gets every
        // command; a name containing '@' uses the directory-user query; any other name uses the
        // group-based query. Each row becomes a Command carrying only its name.
        try
        {
            QueryManager query = BeanHelper.getQueryManager();
            Map<String,Object> queryParams = new HashMap<String,Object>();
            String authorizationName = userPK.getUid();
            queryParams.put("username", authorizationName);
            QueryResult queryResult = null;
            if (getSuperUserName().equalsIgnoreCase(userPK.getUid())) {
            	//get all available commands
            	queryResult = query.executeQuery("GET_ALL_AVAILABLE_COMMANDS");
            }
            else if (authorizationName.indexOf("@") <0) {
            	// for normal users
            	queryResult = query.executeQuery("GET_ALL_AVAILABLE_COMMANDS_FOR_USER", queryParams);
            }
            else {
            	// for active directory user
            	queryResult = query.executeQuery("GET_ALL_AVAILABLE_COMMANDS_FOR_AD_USER", queryParams);
            }
            Collection result =new ArrayList();
            // An empty result yields an empty list rather than null.
            if (queryResult.getResultRows()==null || queryResult.getResultRows().isEmpty())
                return result;
            Iterator i = queryResult.getResultRows().iterator();
            while (i.hasNext())
            {
                QueryResultRow row = (QueryResultRow)i.next();
                CommandPK commandPK = new CommandPK((String)row.getColumnValue("commandName"));
                Command command = new Command(commandPK);
                result.add(command);
            }
            
            return result;
        } catch (QueryException e)
        {
            throw new UserManagerException(e);
        }
    }    
    
	public UserGroupPK addUserGroup(CommandExecutorContext ctx, UserGroup userGroup)
			throws UserManagerException {
		// Assigned only on the not-found path below; every other path leaves through an exception,
		// so the return always has a value.
		UserGroupPK pk;
		try {
		try {
			// check uniqueness of the Name
			getUserGroupIdByName(ctx, userGroup.getName());
			// Reached only when the name lookup found a group, so the name is already taken.
			throw new UserGroupAlreadyExistsException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_GROUP_EXISTS", new String[] {userGroup.getName()}));
		} catch (UserGroupNotFoundException ignore) {

			// A new id is drawn only after the name lookup fails, so a duplicate name consumes no
			// sequence number.
			Sequence seq = BeanHelper.getSequence();
			int userGroupId =
					 seq.getNextSequenceNumber(DBUtil.getUserGroupTableName());

			QueryManager query = BeanHelper.getQueryManager();

			Map<String,Object> queryParams = new HashMap<String,Object>();

			queryParams.put("id", new Integer(userGroupId));
			queryParams.put("name", userGroup.getName());
			queryParams.put("description", userGroup.getDescription());
			
			// The session-limit fields are stored exactly as supplied, nulls included.
			queryParams.put("is_kvm_session_limited", userGroup.getIsSessionLimited());
			queryParams.put("kvm_session_limit", userGroup.getSessionLimit());

			query.executeQuery("ADD_USER_GROUP", queryParams);

			// Audited only after the insert succeeds.
			auditTrailLogger.info(MessageCode.USERGROUP_ADDED, new Object[] {userGroup.getName()});
			pk =new UserGroupPK(new Integer(userGroupId));
		}

		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		} catch (UserGroupAlreadyExistsException e) {
			// The duplicate is logged through LoggerFactory's error logger and rethrown without
			// marking rollback, since nothing was written.
			LoggerFactory.getErrorLogger().error(MessageCode.USERGROUP_ADD_FAILED, ErrorCode.USER_GROUP_ALREADY_EXIST, new String[]{userGroup.getName()});
			throw e;
		}
		return pk;
	}

	/**
	 * Refuses system groups, then deletes by id. getUserGroup already throws for a missing group,
	 * so the update-count check below covers only a group removed in between.
	 */
	public void deleteUserGroup(CommandExecutorContext ctx, UserGroupPK groupPK) throws UserManagerException {
		try {
			UserGroup userGroup = getUserGroup(ctx, groupPK);
			// System groups are read from the database flag, not from the argument, so a caller
			// cannot bypass the refusal.
			if (userGroup.getIsSystem()) throw new UserGroupSystemException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_GROUP_SYSTEM_DELETE", new String[] {userGroup.getName()}));

			QueryManager query = BeanHelper.getQueryManager();

			Map<String,Object> queryParams = new HashMap<String,Object>();

			queryParams.put("id", groupPK.getId());

			QueryResult queryResult = query.executeQuery("DELETE_USER_GROUP", queryParams);

			if (queryResult.getUpdatedRows()==0) {
				throw new UserGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER_GROUP", new Integer[]{groupPK.getId()}));
			}
		
			// The audit uses the name loaded before the delete, since the row is gone afterwards.
			auditTrailLogger.info(MessageCode.USERGROUP_DELETED, new Object[] {userGroup.getName()});

		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		}
	}

	/**
	 * Serves both as a lookup and as an existence probe: UserGroupNotFoundException on no match is
	 * the signal that addUserGroup and updateUserGroup catch.
	 */
	public Integer getUserGroupIdByName(CommandExecutorContext ctx, String groupName) throws UserManagerException {
		try {
			// look up the group id by its name
			QueryManager query = BeanHelper.getQueryManager();

			Map<String,Object> checkGroupNameExistenceParams = new HashMap<String,Object>();
			checkGroupNameExistenceParams.put("name", groupName);
			QueryResult queryResult =
					query.executeQuery("GET_USER_GROUP_ID_BY_NAME",
							checkGroupNameExistenceParams);

		    if (queryResult.getResultRows() == null ||
                queryResult.getResultRows().isEmpty()) {
                    throw new UserGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER_GROUP", new String[] {groupName}));
            }
		    
		    // Takes the first row if several groups share a name.
		    QueryResultRow row = queryResult.getResultRows().iterator().next();

		    return (Integer)row.getColumnValue("id");

		}  catch (QueryException e) {
			throw new UserManagerException(e);
		}
	}

	/**
	 * Refuses system groups, then keeps names unique: a different group already using the name
	 * fails, while finding the same id, or no group, proceeds. A null id on the given key skips
	 * the uniqueness comparison.
	 */
	public void updateUserGroup(CommandExecutorContext ctx, UserGroup userGroup)
			throws UserManagerException {
		try {
			QueryManager query = BeanHelper.getQueryManager();

			// Checked against the stored group before anything else, so even a no-op edit of a
			// system group is refused.
			if (isSystemUserGroup(ctx, (UserGroupPK)userGroup.getPrimaryKey())) {
				throw new UserGroupSystemException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_GROUP_SYSTEM_EDIT", new String[]{userGroup.getName()}));
			}

			try {
				// check uniqueness of the Name
				Integer userGroupId = getUserGroupIdByName(ctx, userGroup.getName());

				UserGroupPK userGroupPK = (UserGroupPK)(userGroup.getPrimaryKey());
				// Equal ids mean the name belongs to the group being edited, which is allowed.
				if (userGroupPK.getId()!=null && userGroupPK.getId().intValue()!=userGroupId.intValue()) {
					throw new UserGroupAlreadyExistsException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_GROUP_EXISTS", new String[] {userGroup.getName()}));
				}
			} catch (UserGroupNotFoundException ignore) {}

			Map<String,Object> queryParams = new HashMap<String,Object>();
			Integer userGroupId = ((UserGroupPK)(userGroup.getPrimaryKey())).getId();
			queryParams.put("id", userGroupId);
			queryParams.put("name", userGroup.getName());
			queryParams.put("description", userGroup.getDescription());
			// The system flag is written from the argument.
			queryParams.put("system", userGroup.getIsSystem());
			queryParams.put("is_kvm_session_limited", userGroup.getIsSessionLimited());
			queryParams.put("kvm_session_limit", userGroup.getSessionLimit());

			QueryResult queryResult = query.executeQuery("UPDATE_USER_GROUP", queryParams);
			// Zero rows means the id matched no group.
			if (queryResult.getUpdatedRows()==0) {
				throw new UserGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER_GROUP", new Integer[]{((UserGroupPK)(userGroup.getPrimaryKey())).getId()}));
			}
			
			auditTrailLogger.info(MessageCode.USERGROUP_MODIFIED, new Object[] {userGroup.getName()});

			
		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		}
	}
	
	/**
	 * Loads one group by id. An empty result raises UserGroupNotFoundException, which callers such
	 * as addUser and the membership methods use as their existence check.
	 */
	public UserGroup getUserGroup(CommandExecutorContext ctx, UserGroupPK groupPK)
			throws UserManagerException {
		try {
			QueryManager query = BeanHelper.getQueryManager();

			Map<String,Object> queryParams = new HashMap<String,Object>();

			queryParams.put("id", groupPK.getId());

			QueryResult queryResult = query.executeQuery("GET_USER_GROUP", queryParams);

			if (queryResult.getResultRows().isEmpty()) {
				throw new UserGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER_GROUP", new Integer[]{groupPK.getId()}));
			}

			UserGroup result = new UserGroup();
			QueryResultRow row = queryResult.getResultRows().iterator().next();
			result.setPrimaryKey(new UserGroupPK((Integer)row.getColumnValue("id")));
			result.setName((String)row.getColumnValue("name"));
			result.setDescription((String)row.getColumnValue("description"));
			result.setIsSystem((Boolean)row.getColumnValue("system"));
			result.setIsSessionLimited((Boolean)row.getColumnValue("is_kvm_session_limited"));
			result.setSessionLimit((Integer)row.getColumnValue("kvm_session_limit"));
			return result;
		} catch (QueryException e) {
			throw new UserManagerException(e);
		}
	}

    /**
     * Returns a group's fields plus a "; "-joined list of command group names collected over every
     * row of GET_USER_GROUP_INFO; the group fields are read from the first row only. With the
     * filter on, rows explicitly marked non-public are left out while a null flag is kept.
     * Example: rows A (public), B (not public), C (null) give "A; C" filtered and "A; B; C"
     * unfiltered.
     */
    public UserGroup getUserGroupInfo(CommandExecutorContext ctx, UserGroupPK groupPK, boolean filterNonPublicCommandGroups)
        throws UserManagerException
    {
        StringBuffer sbCommands = new StringBuffer();

        try {
            // Create the QueryManager proxy.
            QueryManager query = BeanHelper.getQueryManager();

            // Assign the query's parameters.
            Map queryParams = new HashMap();

            queryParams.put( "id", groupPK.getId() );

            // Execute the query.
            QueryResult queryResult = query.executeQuery( "GET_USER_GROUP_INFO", queryParams );

            // Any row at all is enough to build the group; an empty result means the id matched no
            // group.
            if ( queryResult.getResultRows().isEmpty() )
              throw new UserGroupNotFoundException( // For message translation.
                                                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER_GROUP",
                                                                                  new Integer[] { groupPK.getId() }
                                                                                  )
                                                  );

            UserGroup result = new UserGroup();

                 if ( queryResult.getResultRows() != null && queryResult.getResultRows().isEmpty() == false )
                 {
                   Iterator i = queryResult.getResultRows().iterator();

                   QueryResultRow row = (QueryResultRow) i.next();
                   result.setPrimaryKey( new UserGroupPK( (Integer) row.getColumnValue( "id" ) ) );
                   result.setName( (String) row.getColumnValue( "name" ) );
                   result.setDescription( (String) row.getColumnValue( "description" ) );
                   result.setIsSystem( (Boolean) row.getColumnValue( "system" ) );
                   result.setIsSessionLimited( ( Boolean ) row.getColumnValue( "is_kvm_session_limited" ) );
                   result.setSessionLimit( ( Integer ) row.getColumnValue( "kvm_session_limit" ) );

                   // Walk all rows again to collect the command group names.
                   i = queryResult.getResultRows().iterator();

                   // A second pass over the same rows, starting again from the first.
                   while ( i.hasNext() )
                   {
                     row = (QueryResultRow) i.next();

                     String commandName = (String) row.getColumnValue( "commandsName" );
                     Boolean isPublic   = (Boolean) row.getColumnValue( "isPublic" );
                     
                     // A null command name means the group has no command group on that row; it is
                     // skipped without adding a separator.
                     if ( commandName != null && ( !filterNonPublicCommandGroups || isPublic == null || isPublic ) )
                     {
                       // The separator is written before every name except the first, so there is
                       // none at either end.
                       if ( sbCommands.length() > 0 )
                         sbCommands.append( "; " );

                       sbCommands.append( commandName );
                     }
                   }

                   result.setCommandsName( new String( sbCommands ) );
                 }

                 return result;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#getUserGroupByName(com.cydavik.cc.bl.command.executor.CommandExecutorContext, java.lang.String)
              */
             public UserGroup getUserGroupByName(CommandExecutorContext ctx, String userGroupName) throws UserManagerException
             {
               // Looks a group up by exact name and returns its stored fields; an empty result
               // raises UserGroupNotFoundException carrying the name.
               try
               {
                 // Create the QueryManager proxy. 
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters. 
                 Map queryParams = new HashMap();

                 queryParams.put( "userGroupName", userGroupName );
                 
                 // Execute the query. 
                 QueryResult queryResult = query.executeQuery( "GET_USER_GROUP_BY_NAME", queryParams );

                 if ( queryResult.getResultRows().isEmpty() )
                   throw new UserGroupNotFoundException( // For message translation.
                                                         CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER_GROUP",
                                                                                       new String[] { userGroupName }
                                                                                       )
                                                       );

                 UserGroup result = new UserGroup();

                 QueryResultRow row = queryResult.getResultRows().iterator().next();

                 result.setPrimaryKey( new UserGroupPK( (Integer) row.getColumnValue( "id" ) ) );
                 result.setName( (String) row.getColumnValue( "name" ) );
                 result.setDescription( (String) row.getColumnValue( "description" ) );
                 result.setIsSystem( (Boolean) row.getColumnValue( "system" ) );
                 result.setIsSessionLimited( ( Boolean ) row.getColumnValue( "is_kvm_session_limited" ) );
                 result.setSessionLimit( ( Integer ) row.getColumnValue( "kvm_session_limit" ) );

                 return result;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#getAllUserGroups(com.cydavik.cc.bl.command.executor.CommandExecutorContext)
              */
             public Collection getAllUserGroups (CommandExecutorContext ctx ) throws UserManagerException
             {
               // Builds one UserGroup per row, with no command or event data attached.
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 ArrayList result = new ArrayList();
                 QueryResult queryResult = query.executeQuery( "GET_ALL_USERGROUPS" );

                 Map userGroupIdToUserGroup = new HashMap();

                 if ( queryResult.getResultRows() != null && queryResult.getResultRows().isEmpty() == false )
                 {
                   Iterator i = queryResult.getResultRows().iterator();

                   while ( i.hasNext() )
                   {
                     QueryResultRow row = (QueryResultRow) i.next();

                     Integer userGroupId = (Integer) row.getColumnValue( "id" );

                     UserGroup group = new UserGroup( new UserGroupPK( userGroupId ) );

                     group.setName( (String) row.getColumnValue( "name" ) );
                     group.setDescription( (String) row.getColumnValue( "description" ) );
                     group.setIsSystem( (Boolean) row.getColumnValue( "system" ) );
					 group.setIsSessionLimited( ( Boolean ) row.getColumnValue( "is_kvm_session_limited" ) );
					 group.setSessionLimit( ( Integer ) row.getColumnValue( "kvm_session_limit" ) );
                     
                     result.add( group );

                     // The map is filled alongside the list; the method returns only the list.
                     userGroupIdToUserGroup.put( userGroupId, group );
                   }
                 }
                 return result;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#getUserToUserGroupRelation(boolean)
              */
             public UserToUserGroupRelation getUserToUserGroupRelation(boolean filterExternalUsers)
               throws UserManagerException
             {
               // Classifies each row of the relation query: both names null are skipped; a null
               // user records the group alone; a null group records the user alone unless filtered
               // as external; an external user with a group, under filtering, records only the
               // group name; every other row records the user-to-group pair.
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 UserToUserGroupRelation result = new UserToUserGroupRelation (  );

                 QueryResult queryResult = query.executeQuery( "GET_USER_TO_USER_GROUP_RELATION_DATA" );

                 if ( queryResult.getResultRows() != null && queryResult.getResultRows().isEmpty() == false )
                 {
                   Iterator i = queryResult.getResultRows().iterator();

                   while ( i.hasNext() )
                   {
                     QueryResultRow row = (QueryResultRow) i.next();

                     String username = (String) row.getColumnValue( "username" );
                     String groupname = (String) row.getColumnValue( "groupname" );
                     Boolean isExternal = (Boolean) row.getColumnValue( "isExternalUser" );

                     if ( username == null && groupname == null )
                       continue;

                     // Recording the group alone keeps groups without members visible in the
                     // result.
                     if ( username == null )
                     {
                       result.addUserGroupName( groupname );

                       continue;
                     }
                     else if ( groupname == null && ( !filterExternalUsers || isExternal == null || isExternal == false ) )
                     {
                       result.addUserName( username );

                       continue;
                     }
                     else if ( filterExternalUsers && ( isExternal != null && isExternal ) )
                     {
                       result.addUserGroupName( groupname );
                     }
                     else
                       result.addUserNameToUserGroupNameRelation( username, groupname );
                   }
                 }

                 return result;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#getEventGroupsForUserGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK)
              */
             public Collection getEventGroupsForUserGroup(CommandExecutorContext ctx, UserGroupPK userGroupPK)
               throws UserManagerException
             {
               // Lists the event groups linked to a user group, with each one's public flag; the
               // result is empty when there are none.
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "id", userGroupPK.getId() );

                 ArrayList result = new ArrayList();

                 QueryResult queryResult = query.executeQuery( "GET_EVENT_GROUPS_BY_USER_GROUP", queryParams );

                 if ( queryResult.getResultRows() != null && queryResult.getResultRows().isEmpty() == false )
                 {
                   Iterator i = queryResult.getResultRows().iterator();

                   while ( i.hasNext() )
                   {
                     QueryResultRow row = (QueryResultRow) i.next();

                     EventGroup group = new EventGroup( new EventGroupPK( (String) row.getColumnValue( "name" ) ) );

                     group.setIsPublic( (Boolean) row.getColumnValue( "public" ) );

                     result.add( group );
                   }
                 }

                 return result;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /**
              * Lists the command groups linked to a user group. With filterNonPublicCommandGroups,
              * rows whose isPublic is explicitly false are skipped; a null flag is kept.
              */
             public Collection getCommandGroupsForUserGroup(CommandExecutorContext ctx, UserGroupPK userGroupPK,
        		 boolean filterNonPublicCommandGroups)
             		throws UserManagerException
             {
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "id", userGroupPK.getId() );

                 ArrayList result = new ArrayList();

                 QueryResult queryResult = query.executeQuery( "GET_COMMAND_GROUPS_BY_USER_GROUP", queryParams );

                 if ( queryResult.getResultRows() != null && queryResult.getResultRows().isEmpty() == false )
                 {
                   Iterator i = queryResult.getResultRows().iterator();

                   while ( i.hasNext() )
                   {
                     QueryResultRow row = (QueryResultRow) i.next();

                     CommandGroup group = new CommandGroup( new CommandGroupPK( (String) row.getColumnValue( "name" ) ) );

                     Boolean isPublic   = (Boolean) row.getColumnValue( "isPublic" );
                     
                     // The CommandGroup is built before this test, so filtered rows are simply not
                     // added.
                     if ( filterNonPublicCommandGroups && isPublic != null && isPublic == false )
                       continue;
                     
                     result.add( group );
                   }
                 }

                 return result;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /**
              * Lists the command groups available to one user by name. A key without a uid falls
              * back to the super-user name.
              */
             public Collection getCommandGroupsForUser(CommandExecutorContext ctx, UserPK userPK) throws UserManagerException
             {
               QueryManager query;
               try {
                       query = BeanHelper.getQueryManager();
                       Map queryParams = new HashMap();
                       String userName = userPK.getUid();
                       if (userName == null) {
                           userName = this.getSuperUserName();
                       }
                       queryParams.put("name", userName);
                       ArrayList result = new ArrayList();
                       QueryResult queryResult = query.executeQuery( "GET_COMMAND_GROUPS_FOR_USER", queryParams );

                       if ( queryResult.getResultRows() != null && queryResult.getResultRows().isEmpty() == false )
                       {
                               Iterator i = queryResult.getResultRows().iterator();

                               while ( i.hasNext() )
                               {
                                       QueryResultRow row = (QueryResultRow) i.next();

                                       CommandGroup group = new CommandGroup( new CommandGroupPK( (String) row.getColumnValue( "command_group_name" ) ) );

                                       result.add( group );
                               }
                       }

                       return result;
               } catch (QueryException e) {
                       throw new UserManagerException(e);
               }
       }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#getAllEventGroups(com.cydavik.cc.bl.command.executor.CommandExecutorContext)
              */
             public Collection getAllEventGroups(CommandExecutorContext ctx) throws UserManagerException
             {
               // Lists every event group with its public flag.
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 ArrayList result = new ArrayList();

                 QueryResult queryResult = query.executeQuery( "GET_ALL_EVENT_GROUPS" );

                 if ( queryResult.getResultRows() != null && queryResult.getResultRows().isEmpty() == false )
                 {
                   Iterator i = queryResult.getResultRows().iterator();

                   while ( i.hasNext() )
                   {
                     QueryResultRow row = (QueryResultRow) i.next();

                     EventGroup group = new EventGroup( new EventGroupPK( (String) row.getColumnValue( "name" ) ) );

                     group.setIsPublic( (Boolean) row.getColumnValue( "public" ) );

                     result.add( group );
                   }
                 }

                 return result;               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#getAllCommandGroups(com.cydavik.cc.bl.command.executor.CommandExecutorContext)
              */
             public Collection getAllCommandGroups(CommandExecutorContext ctx) throws UserManagerException
             {
               // Lists every command group by name only.
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 ArrayList result = new ArrayList();

                 QueryResult queryResult = query.executeQuery( "GET_ALL_COMMAND_GROUPS" );

                 if ( queryResult.getResultRows() != null && queryResult.getResultRows().isEmpty() == false )
                 {
                   Iterator i = queryResult.getResultRows().iterator();

                   while ( i.hasNext() )
                   {
                     QueryResultRow row = (QueryResultRow) i.next();

                     CommandGroup group = new CommandGroup( new CommandGroupPK( (String) row.getColumnValue( "name" ) ) );

                     result.add( group );
                   }
                 }

                 return result;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#getEventGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK)
              */
             public EventGroup getEventGroup(CommandExecutorContext ctx, EventGroupPK eventGroupPK)
               throws UserManagerException
             {
               // Loads one event group by name. An empty result raises
               // EventGroupNotFoundException, which the link methods below use as their existence
               // check.
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "name", eventGroupPK.getName() );

                 QueryResult queryResult = query.executeQuery( "GET_EVENT_GROUP", queryParams );

                 if ( queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty() )
                   throw new EventGroupNotFoundException( // For message translation.
                                                          CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_EVENT_GROUP",
                                                                                        new String[] { eventGroupPK.getName() }
                                                                                        )
                                                        );

                 QueryResultRow row = queryResult.getResultRows().iterator().next();

                 EventGroup group = new EventGroup( new EventGroupPK( (String) row.getColumnValue( "name" ) ) );

                 group.setIsPublic( (Boolean) row.getColumnValue( "public" ) );

                 return group;
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#getCommandGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK)
              */
             public CommandGroup getCommandGroup(CommandExecutorContext ctx, CommandGroupPK commandGroupPK)
               throws UserManagerException
             {
               // Loads one command group by name; an empty result raises
               // UserGroupNotFoundException with the command-group-not-found message.
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "name", commandGroupPK.getName() );

                 QueryResult queryResult = query.executeQuery( "GET_COMMAND_GROUP", queryParams );

                 if ( queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty() )
                   throw new UserGroupNotFoundException( // For message translation.
                                                         CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_COMMAND_GROUP",
                                                                                       new String[] { commandGroupPK.getName() }
                                                                                       )
                                                       );

                 QueryResultRow row = queryResult.getResultRows().iterator().next();

                 return new CommandGroup( new CommandGroupPK( (String) row.getColumnValue( "name" ) ) );
               }
               catch ( QueryException e )
               {
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#addEventGroupToUserGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK, com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK)
              */
             public void addEventGroupToUserGroup(CommandExecutorContext ctx, EventGroupPK eventGroupPK, UserGroupPK userGroupPK)
               throws UserManagerException
             {
               // Both existence checks run outside the try, so a missing user group or event group
               // propagates without rollback marking here. The user group's name is kept for
               // messages.
               UserGroup userGroup = getUserGroup( ctx, userGroupPK );

               // Fails if the event group does not exist.
               getEventGroup( ctx, eventGroupPK );

               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "eventGroupName", eventGroupPK.getName() );
                 queryParams.put( "userGroupId", userGroupPK.getId() );

                 // Zero inserted rows raises EventGroupException naming both groups.
                 QueryResult queryResult = query.executeQuery( "ADD_EVENT_GROUP_TO_USER_GROUP", queryParams );

                 if ( queryResult.getUpdatedRows() == 0 )
                   throw new EventGroupException( // For message translation.
                                                  CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_ADD_EVENT_GROUP_USER_GROUP",
                                                                                new String[] { eventGroupPK.getName(), userGroup.getName() }
                                                                                )
                                                );

                 // The level is checked first so the message is only formatted when it will be
                 // written.
                 if ( logger.isEnabledFor( Level.INFO ) )
                   logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.LOG_ADDED_EVENT_GROUP_TO_USER_GROUP",
                                                              new String[] { eventGroupPK.getName(), userGroup.getName() }
                                                              )
                              );
               }
               catch ( QueryException e )
               {
                 mySessionCtx.setRollbackOnly(  );
                 
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#removeEventGroupFromUserGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK, com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK)
              */
             public void removeEventGroupFromUserGroup(CommandExecutorContext ctx, EventGroupPK eventGroupPK, UserGroupPK userGroupPK)
               throws UserManagerException
             {
               // Same existence checks as addEventGroupToUserGroup, in the same order, before the
               // delete.
               UserGroup userGroup = getUserGroup( ctx, userGroupPK );

               // Fails if the event group does not exist.
               getEventGroup( ctx, eventGroupPK );

               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "eventGroupName", eventGroupPK.getName() );
                 queryParams.put( "userGroupId", userGroupPK.getId() );

                 // Zero deleted rows means the link did not exist.
                 QueryResult queryResult = query.executeQuery( "REMOVE_EVENT_GROUP_FROM_USER_GROUP", queryParams );

                 if ( queryResult.getUpdatedRows() == 0 )
                   throw new EventGroupException( // For message translation.
                                                  CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_REMOVE_EVENT_GROUP_USER_GROUP",
                                                                                new String[] { eventGroupPK.getName(), userGroup.getName() }
                                                                                )
                                                );

                 if ( logger.isEnabledFor( Level.INFO ) )
                   logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.LOG_REMOVED_EVENT_GROUP_FROM_USER_GROUP",
                                                              new String[] { eventGroupPK.getName(), userGroup.getName() }
                                                              )
                              );
               }
               catch ( QueryException e )
               {
                 mySessionCtx.setRollbackOnly(  );
                 
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#setEventGroupsForUserGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK, java.util.Collection)
              */
             public void setEventGroupsForUserGroup(CommandExecutorContext ctx, UserGroupPK userGroupPK, Collection eventGroupPKs)
               throws UserManagerException
             {
               // Fails if the user group does not exist.
               getUserGroup( ctx, userGroupPK );

               // Replaces the whole set: every existing link is removed, then each given event
               // group is added. Any failure marks rollback, so the removal is undone as well. An
               // empty collection leaves the user group with no event groups.
               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "userGroupId", userGroupPK.getId() );

                 query.executeQuery( "REMOVE_ALL_EVENT_GROUPS_FROM_USER_GROUP", queryParams );

                 Iterator i = eventGroupPKs.iterator();

                 while ( i.hasNext() )
                 {
                   // Elements must be EventGroupPK; each one goes through the existence checks and
                   // insert of addEventGroupToUserGroup.
                   addEventGroupToUserGroup( ctx, (EventGroupPK) i.next(), userGroupPK );
                 }
               }
               catch ( UserManagerException e )
               {
            	 mySessionCtx.setRollbackOnly(  );
                 throw e;
               }
               catch ( QueryException e )
               {                
            	 mySessionCtx.setRollbackOnly(  );
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#addCommandGroupToUserGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK, com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK)
              */
             public void addCommandGroupToUserGroup(CommandExecutorContext ctx, CommandGroupPK commandGroupPK, UserGroupPK userGroupPK)
               throws UserManagerException
             {
               // Both existence checks run outside the try, so a missing user group or command
               // group propagates without rollback marking here.
               UserGroup userGroup = getUserGroup( ctx, userGroupPK );

               // Fails if the command group does not exist.
               getCommandGroup( ctx, commandGroupPK );

               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "commandGroupName", commandGroupPK.getName() );
                 queryParams.put( "userGroupId", userGroupPK.getId() );

                 // Zero inserted rows raises CommandGroupException naming both groups.
                 QueryResult queryResult = query.executeQuery( "ADD_COMMAND_GROUP_TO_USER_GROUP", queryParams );

                 if ( queryResult.getUpdatedRows() == 0 )
                   throw new CommandGroupException( // For message translation.
                                                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_ADD_COMMANDGROUP_USERGROUP",
                                                                                  new String[] { commandGroupPK.getName(), userGroup.getName() }
                                                                                  )
                                                  );

                 // The level is checked first so the message is only formatted when it will be
                 // written.
                 if ( logger.isEnabledFor( Level.INFO ) )
                   logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.LOG_ADDED_COMMAND_GROUP_TO_USER_GROUP",
                                                              new String[] { commandGroupPK.getName(), userGroup.getName() }
                                                              )
                              );
               }
               catch ( QueryException e )
               {
                 mySessionCtx.setRollbackOnly(  );
                 
                 throw new UserManagerException( e );
               }
             }

             /* (non-Javadoc)
              * @see com.cydavik.cc.bl.users.UserManager#removeCommandGroupFromUserGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK, com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK)
              */
             public void removeCommandGroupFromUserGroup(CommandExecutorContext ctx, CommandGroupPK commandGroupPK, UserGroupPK userGroupPK)
               throws UserManagerException
             {
               // Same existence checks as addCommandGroupToUserGroup, in the same order, before
               // the delete.
               UserGroup userGroup = getUserGroup( ctx, userGroupPK );

               // Fails if the command group does not exist.
               getCommandGroup( ctx, commandGroupPK );

               try
               {
                 // Create the QueryManager proxy.
                 QueryManager query = BeanHelper.getQueryManager();

                 // Assign the query's parameters.
                 Map queryParams = new HashMap();

                 queryParams.put( "commandGroupName", commandGroupPK.getName() );
                 queryParams.put( "userGroupId", userGroupPK.getId() );

                 // Zero deleted rows means the link did not exist.
                 QueryResult queryResult = query.executeQuery( "REMOVE_COMMAND_GROUP_FROM_USER_GROUP", queryParams );

                 if ( queryResult.getUpdatedRows() == 0 )
                   throw new CommandGroupException( // For message translation.
                                                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_REMOVE_COMMAND_GROUP_USER_GROUP",
                                                                                  new String[] { commandGroupPK.getName(), userGroup.getName() }
                                                                                  )
                                                  );

                 if ( logger.isEnabledFor( Level.INFO ) )
                   logger.info( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.LOG_REMOVED_COMMAND_GROUP_FROM_USER_GROUP",
                                                              new String[] { commandGroupPK.getName(), userGroup.getName() }
                                                              )
                              );
               }
               catch ( QueryException e )
               {
                 mySessionCtx.setRollbackOnly(  );
                 
                 throw new UserManagerException( e );
               }
             }


	/**
	 * Clears the group's links through REMOVE_ALL_PUBLIC_COMMAND_GROUPS_FROM_USER_GROUP, then adds
	 * each given command group and audits the joined names. Any UserManagerException or query
	 * failure marks rollback; a failure while auditing is only logged as a warning.
	 */
	@Override
	public void setCommandGroupsForUserGroup(CommandExecutorContext ctx,
			UserGroupPK userGroupPK, Collection commandGroupPKs)
			throws UserManagerException {
		// Loaded first both as an existence check and for the group name used in the audit.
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
				// Each add repeats the existence checks, so an unknown command group aborts the
				// whole replacement.
				addCommandGroupToUserGroup(ctx, commandGroupPK, userGroupPK);
				commandGroupNamesBuffer.append(commandGroupPK.getName());
				// The separator is appended only while more names follow; for example A then B
				// gives "A, B".
				if (i.hasNext()) {
					commandGroupNamesBuffer.append(", ");
				}
			}

			if (auditTrailLogger.isEnabledFor(Level.INFO)) {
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
			mySessionCtx.setRollbackOnly();
			throw e;
		}
		catch(QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		}
	}


	/**
	 * Links a user to a group. The super-user group, matched by its fixed name, is refused, so
	 * membership there cannot be granted this way.
	 */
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

			// Zero inserted rows raises UserGroupNotFoundException naming the user and the group
			// id.
			if (queryResult.getUpdatedRows() == 0) {
				throw new UserGroupNotFoundException(
					CommandCenterCoreMessages.getString(
							"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_ADD_USER_USER_GROUP",
							new String[] {userPK.getUid(), userGroupPK.getId().toString()}));
			}

			// The group is loaded again only for its name; any failure here is logged and does not
			// undo the membership.
			if (auditTrailLogger.isEnabledFor(Level.INFO)) {
				try {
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
	 * Validation only, nothing changes. For each user, refuses when the group is the super-user
	 * group or when it is that user's only group. The group is reloaded on every iteration, and an
	 * empty collection passes.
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
			// Example: a user whose only group id is 7 cannot leave group 7, while a user in
			// groups 7 and 9 can.
			if( usrGroupIDs.size() == 1 && ((Integer)usrGroupIDs.iterator().next()).equals(groupPK.getId())) {
				throw new UserManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_REMOVE_USER_BELONGING_TO_SINGLE_GROUP"));
			}
		}
	}



	/**
	 * Removes one membership. The super-user group, matched by its fixed name, is refused before
	 * the delete.
	 */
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

			// Zero deleted rows raises UserGroupNotFoundException naming the user and the group
			// id.
			if (queryResult.getUpdatedRows() == 0) {
				throw new UserGroupNotFoundException(
						CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_REMOVE_USER_USER_GROUP",
								new String[] {userPK.getUid(), userGroupPK.getId().toString()}));
			}

			// The audit failure path only logs, so a completed delete is never undone by it.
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
		// Returns Integer ids, not UserGroup objects. synchronizeADUserWithDB passes null for ctx
		// here.
		try {
			// get handle to query manager
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			QueryResultRow row;

			ArrayList groups = new ArrayList();
			queryParams.put("username", userPK.getUid());
			QueryResult queryResult = query.executeQuery("GET_ALL_USERGROUPS_USER_BELONGS_TO", queryParams);
			// An empty result gives an empty list, never null.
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

	/**
	 * Expects Integer group ids, as getAllUserGroupsUserBelongsTo returns them, not UserGroup
	 * objects. A null or empty collection does nothing. Any exception, including a
	 * ClassCastException from a wrong element type, is wrapped and the transaction marked
	 * rollback-only.
	 */
	public void addUserToUserGroups(CommandExecutorContext ctx, Collection userGroups, UserPK userPk) throws UserManagerException, EJBException
	{
		try {
			if (userGroups == null || userGroups.isEmpty()) {
				return;
			}

			Iterator i = userGroups.iterator();
			while (i.hasNext()) {
				Integer groupId = (Integer)i.next();
	 			addUserToGroup(ctx, userPk, new UserGroupPK(groupId));
			}
		} catch (Exception e) {
			// Checked first because addUserToGroup may already have marked the transaction.
			if (!mySessionCtx.getRollbackOnly()) {
				mySessionCtx.setRollbackOnly();
			}
			throw new UserManagerException(e);
		}
	}

	//Remove user from all UserGroups the user belongs to.
	public void removeUserFromAllUserGroups(CommandExecutorContext ctx, UserPK userPK) throws UserManagerException, EJBException
	{
		// Removes every membership through deleteUserFromGroup, one group at a time. A membership
		// in the super-user group makes the removal fail, and every exception is wrapped without
		// rollback marking here.
		try {
			Collection userGroups = getAllUserGroupsUserBelongsTo(ctx, userPK);
			if (!userGroups.isEmpty()) {
				Iterator i = userGroups.iterator();
				while (i.hasNext()) {
					Integer groupId = (Integer)i.next();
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
			throw new UserManagerException(e);
		}
	}

	//retrieve all available options for a user; with false if corresponding option is not in DB
	// options found in DB are added with their stored value
	// the remaining option names are added with value false
	@Override
	public Collection getUserOptions(String username) throws UserManagerException {
		// DBUtil.UserOption.getAllOptionNames supplies the full list of option names; names found
		// in the database are removed from it, and the rest are added below with false. remove is
		// called on that collection, so it has to be mutable.
		try {
			ArrayList result = new ArrayList();

			// get handle to query manager
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			QueryResultRow row;
			Collection allNotInDDUserOptions = null;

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
					allNotInDDUserOptions.remove(optionName);
				}
			}

			if (!allNotInDDUserOptions.isEmpty()) {
				Iterator i = allNotInDDUserOptions.iterator();
				while (i.hasNext()) {
					String optionName = (String)i.next();
					// Default entries carry the username argument, while the stored entries carry
					// the name from their rows.
					result.add(new UserOption(new UserOptionPK(username, optionName), new Boolean(false)));
				}
			}

			return result;
		} catch(QueryException e) {
			throw new UserManagerException(e);
		}
	}


	/**
	 * Applies each option through setUserOption. A null collection does nothing; the first failing
	 * option marks rollback and stops the loop, so the earlier options are undone too.
	 */
	@Override
	public void setUserOptions(UserPK userPK, Collection userOptions, boolean isAudit) throws UserManagerException {
		try {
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
		// Loads one option. An empty result raises UserOptionNotFoundException, which
		// setUserOption and the password methods use as an existence probe.
		try {
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			QueryResultRow row;

			queryParams.put("username", optionPK.getUid());
			queryParams.put("optionName", optionPK.getOptionName());

			QueryResult queryResult = query.executeQuery("GET_USER_OPTION", queryParams);

			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				throw new UserOptionNotFoundException(
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER_OPTION",
						new String[] {optionPK.getOptionName(), optionPK.getUid()}));
			}
			// Takes the first row if several match.
			row = queryResult.getResultRows().iterator().next();
			String optionName  = (String)row.getColumnValue("optionName");
			String userName = (String)row.getColumnValue("username");
			Boolean optionValue = (Boolean)row.getColumnValue("optionValue");

			return new UserOption(new UserOptionPK(userName, optionName), optionValue);

		} catch(QueryException e) {
			throw new UserManagerException(e);
		}
	}


	/**
	 * Inserts the option, or updates it when it already exists. Before the existence probe, the
	 * option key's uid is overwritten with userPK's uid, so the passed UserOption object changes;
	 * bulkOperationOnUsers relies on this to aim the master's options at each slave.
	 */
	@Override
	public void setUserOption(UserPK userPK, UserOption option, boolean isAudit) throws UserManagerException {
		try {
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();

			queryParams.put("username", userPK.getUid());
			queryParams.put("optionName", ((UserOptionPK) option.getPrimaryKey()).getOptionName());
			queryParams.put("optionValue", option.getOptionValue());

			String queryName = null;
			// The probe decides which query runs; a missing option selects ADD_USER_OPTION.
			try {
				((UserOptionPK) option.getPrimaryKey()).setUid(userPK.getUid());
				getUserOption((UserOptionPK) option.getPrimaryKey());
				queryName = "UPDATE_USER_OPTION";
			} catch(UserOptionNotFoundException e) {
				//user option does not exist so run query for adding it
				queryName ="ADD_USER_OPTION";
			}
			//if no rows are updated an exception is thrown
			QueryResult result = query.executeQuery(queryName, queryParams);
			// Zero rows means neither the insert nor the update took effect; this is an error that
			// also marks rollback.
			if (result.getUpdatedRows() == 0) {
				mySessionCtx.setRollbackOnly();
				throw new UserManagerException(
					CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_SET_USER_OPTION",
						new String[] {((UserOptionPK) option.getPrimaryKey()).getOptionName(), userPK.getUid()}));
			}

			// isAudit lets internal callers such as addLDAPUser set flags without an audit entry.
			if(isAudit)
				auditTrailLogger.info(MessageCode.USER_PROFILE_MODIFIED,
					new Object[]{userPK.getUid()});

		} catch(QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		}
	}

	/**
	 * Builds one UserData per user row, skipping external users when asked. For each user it walks
	 * the groups through getUserGroupInfo to assemble a "; "-joined group list, a de-duplicated ";
	 * "-joined command list and, unless non-public filtering is on, a de-duplicated ", "-joined
	 * event list. Several queries run for every user and group.
	 */
	public Collection getAllUsersData(CommandExecutorContext ctx, boolean filterExternalUsers, boolean filterNonPublicCommandGroupsAndEventGroups)
	throws UserManagerException {
		try {
			ArrayList result = new ArrayList();
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			QueryResultRow row;

			QueryResult queryResult = query.executeQuery("GET_ALL_USERS_DATA", queryParams);
			Iterator iter = queryResult.getResultRows().iterator();
            while(iter.hasNext()) {
            	row = (QueryResultRow) iter.next();

            	Boolean isExternal = (Boolean)row.getColumnValue("isExternalUser");
	    		// A null isExternalUser counts as local and is kept.
	    		if(filterExternalUsers && isExternal != null && isExternal)
	    			continue;

            	UserData userData = new UserData();
	    		userData.setName((String)row.getColumnValue("name"));
	    		userData.setEnabled((Boolean)row.getColumnValue("enabled"));
				userData.setPasswordChangeDate((Date)row.getColumnValue("passwordChangeDate"));
				// Read for every user. A failure is only printed and leaves the default period
				// unset on that user.
				ConfigManager configManager = BeanHelper.getConfigManager();
				try{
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
				// A null stored password marks a remote user, the same rule getUser applies.
				Object pass = row.getColumnValue("pass");
				if (pass == null) {
					userData.setRemote(true);
				}
				else {
					userData.setRemote(false);
				}

				StringBuffer sbGroups = new StringBuffer();
				StringBuffer sbCommands = new StringBuffer();
				StringBuffer sbEvents = new StringBuffer();

				// Group ids come from the membership query; each id is then expanded by
				// getUserGroupInfo, which applies the public filter to command groups.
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
						String strCom[] = commandsName.split("; ");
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
					// The separator follows every group except the last.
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
						if (evIter.hasNext()) sbEvents.append(", ");
					}
				}
	    		// An empty string, not null, is stored when the user has no groups, commands or
	    		// events.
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

    /**
     * Builds the UserData for one user, with the same group, command and event strings as
     * getAllUsersData, plus the set of command group names and the default node view from
     * settings. The result is a collection holding at most one entry, and is empty when the user
     * is filtered out or missing.
     */
    public Collection getUserData(CommandExecutorContext ctx, UserPK userPK, boolean filterExternalUsers, boolean filterNonPublicCommandGroupsAndEventGroups) throws UserManagerException {
        try {
            ArrayList result = new ArrayList();
            
            QueryManager query = BeanHelper.getQueryManager();
            
            Map queryParams = new HashMap();
            queryParams.put("name", userPK.getUid());
            QueryResult queryResult = query.executeQuery("GET_USER", queryParams);
            
            Iterator iter = queryResult.getResultRows().iterator();
            while (iter.hasNext()) {
                QueryResultRow row = (QueryResultRow)iter.next();
                
                Boolean isExternal = (Boolean)row.getColumnValue("isExternalUser");
                if (filterExternalUsers && (isExternal != null) && isExternal) {
                    continue;
                }
                
                UserData userData = new UserData();
                userData.setName((String)row.getColumnValue("name"));
                // A null stored password marks a remote user.
                Object pass = row.getColumnValue("pass");
                if (pass == null) {
                    userData.setRemote(true);
                }
                else {
                    userData.setRemote(false);
                }
                userData.setEnabled((Boolean)row.getColumnValue("enabled"));
                userData.setPasswordExpirationPeriod((Integer)row.getColumnValue("passwordExpirationPeriod"));
                userData.setPasswordChangeDate((Date)(row.getColumnValue("passwordChangeDate")));
                
                // default password expiration period comes from the configuration
                ConfigManager configManager = BeanHelper.getConfigManager();
                // A configuration failure is only printed and leaves the default period unset.
                try {
                    userData.setDefaultPasswordExpirationPeriod(new Integer(configManager.getProperty("STRONG_PASSWORD_EXPIRATION_FREQUENCY")));
                } catch (ConfigManagerException e) {
                    e.printStackTrace();
                } catch (EJBException e) {
                    e.printStackTrace();
                }
                
                userData.setFullName((String)row.getColumnValue("fullName"));
                userData.setPhoneNumber((String)row.getColumnValue("phoneNumber"));
                userData.setEmailAddress((String)row.getColumnValue("emailAddress"));
                userData.setLockedOut((Boolean)row.getColumnValue("isLockedOut"));
                userData.setChangeUserPasswordPeriodically((Boolean)row.getColumnValue("isChangePassPeriodically"));
                
                StringBuffer sbGroups = new StringBuffer();
                StringBuffer sbCommands = new StringBuffer();
                StringBuffer sbEvents = new StringBuffer();
                Collection groups = this.getAllUserGroupsUserBelongsTo(ctx, new UserPK(userData.getName()));
                
                Set commandGroups = new HashSet();
                ArrayList commandsNames = new ArrayList();
                ArrayList eventsNames = new ArrayList();

                Iterator ite = groups.iterator();
                while (ite.hasNext()) {
                    Integer groupPk = (Integer)ite.next();
                    UserGroup curGroup = this.getUserGroupInfo(ctx, new UserGroupPK(groupPk), filterNonPublicCommandGroupsAndEventGroups);
                    sbGroups.append(curGroup.getName());
                    if (curGroup.getCommandsName() != null && !curGroup.getCommandsName().equals("")){
                        boolean duplComCheck = false;
                        // Command group names are gathered only when the group lists any command
                        // names, using the same public filter.
                        Collection cmdGroups = this.getCommandGroupsForUserGroup(ctx, (UserGroupPK) curGroup.getPrimaryKey(), filterNonPublicCommandGroupsAndEventGroups);
                        Iterator iterCmdGrops = cmdGroups.iterator();
                        while(iterCmdGrops.hasNext()) {
                        	String cmdGrouopName = ((CommandGroupPK) ((CommandGroup)iterCmdGrops.next()).getPrimaryKey()).getName();
                        	// A HashSet drops duplicates across groups, with no particular order.
                        	commandGroups.add(cmdGrouopName);
                        }
                        String commandsName = curGroup.getCommandsName();
                        // Splits the joined string from getUserGroupInfo and keeps the first
                        // occurrence of each name.
                        String [] strCom = commandsName.split("; ");
                        for (int i=0; i < strCom.length; i++) {
                            duplComCheck = false;
                            Iterator exIter = commandsNames.iterator();
                            while (exIter.hasNext()) {
                                String strCommand = (String) exIter.next();
                                if (strCommand.compareTo(strCom[i]) == 0) {
                                    duplComCheck = true;
                                    break;
                                }
                            }
                            if (!duplComCheck) commandsNames.add(strCom[i]);
                        }
                    }
                    // Event groups are skipped entirely under non-public filtering.
                    if (!filterNonPublicCommandGroupsAndEventGroups) {
                        Collection colEventGroups = this.getEventGroupsForUserGroup(ctx, new UserGroupPK(groupPk));
                        Iterator eventGrIter = colEventGroups.iterator();
                        while (eventGrIter.hasNext()) {
                            String tempEventName = ((EventGroupPK) ((EventGroup) eventGrIter.next()).getPrimaryKey()).getName();
                            boolean duplEvCheck = false;
                            Iterator exIter = eventsNames.iterator();
                            while (exIter.hasNext()) {
                                String strEvent = (String) exIter.next();
                                if (strEvent.compareTo(tempEventName) == 0) {
                                    duplEvCheck = true;
                                    break;
                                }
                            }
                            if (!duplEvCheck) eventsNames.add(tempEventName);
                            
                        }
                    }
                    if (ite.hasNext()) {
                        sbGroups.append("; ");
                    }
                }
                Iterator commIter = commandsNames.iterator();
                while (commIter.hasNext()) {
                    String command = (String) commIter.next();
                    sbCommands.append(command);
                    if (commIter.hasNext()) sbCommands.append("; ");
                }
                if (!filterNonPublicCommandGroupsAndEventGroups) {
                    Iterator evIter = eventsNames.iterator();
                    while (evIter.hasNext()) {
                        String event = (String) evIter.next();
                        sbEvents.append(event);
                        if (evIter.hasNext()) sbEvents.append(", ");
                    }
                }
                userData.setUserGroups(sbGroups.toString());
                userData.setCommandsName(sbCommands.toString());
                userData.setEventsName(sbEvents.toString());
                userData.setCommandGroups(commandGroups);
                
//              retrieve default node list settings view for user and set to UserData object
                Map settingsMap = getUserSettings(userPK.getUid(), Arrays.asList("defaultHTMLNodeList"));
                // getUserSettings falls back to the default settings row when the user has no
                // value. A missing or non-numeric value makes the Integer constructor throw
                // NumberFormatException.
                int defaultNodeView = new Integer((String) settingsMap.get("defaultHTMLNodeList"));
                userData.setDefaultNodeView(defaultNodeView);
                
                result.add(userData);
            }
            return result;
        }
        catch (QueryException e) {
            throw new UserManagerException(e);
        }
    }
    
    /**
     * Get all the appliance custom views associated with the given user.
     */
    public Collection getUserApplianceCustomViews(CommandExecutorContext ctx, UserPK userPK) throws CustomViewException {
        // Appliance views of the user, each with its elements loaded.
        return getUserCustomViews(ctx, userPK, true);
    }
    
    public Collection getUserNodeCustomViews(CommandExecutorContext ctx, UserPK userPK) throws CustomViewException {
        // Node views of the user, each with its elements loaded.
        return getUserCustomViews(ctx, userPK, false);
    }
    
    /**
     * Lists the categories of one custom view, each carrying only its id and name; an unknown view
     * id gives an empty list.
     */
    public Collection getUserCategoryCustomViewDetails(CommandExecutorContext ctx, CategoryCustomViewPK viewPK) throws CustomViewException {
        try {
            ArrayList result = new ArrayList();
            
            QueryManager query = BeanHelper.getQueryManager();
            
            Map queryParams = new HashMap();
            queryParams.put("id", viewPK.getId());
            QueryResult queryResult = query.executeQuery("GET_CATEGORY_CUSTOM_VIEW_DETAILS_BY_PK", queryParams);

            Iterator iter = queryResult.getResultRows().iterator();
            while (iter.hasNext()) {
                QueryResultRow row = (QueryResultRow)iter.next();
                
                CategoryPK categoryPK = new CategoryPK((Integer)row.getColumnValue("categoryId"));
                
                Category category = new Category();
                category.setPrimaryKey(categoryPK);
                category.setName((String)row.getColumnValue("categoryName"));
                
                result.add(category);
            }
            
            return result;
        }
        catch (QueryException e) {
            throw new CustomViewException(e);
        }
    }
    
    /**
     * Lists the node groups of one group view, with each one's id, name and sort order as stored.
     */
    public Collection getUserNodeGroupCustomViewDetails(CommandExecutorContext ctx, CategoryCustomViewPK viewPK) throws CustomViewException {
        try {
            ArrayList result = new ArrayList();
            
            QueryManager query = BeanHelper.getQueryManager();
            
            Map queryParams = new HashMap();
            queryParams.put("id", viewPK.getId());
            QueryResult queryResult = query.executeQuery("GET_NODE_GROUP_CUSTOM_VIEW_DETAILS_BY_PK", queryParams);

            Iterator iter = queryResult.getResultRows().iterator();
            while (iter.hasNext()) {
                QueryResultRow row = (QueryResultRow)iter.next();
                NodeGroupData nodeGroupData = new NodeGroupData();
                nodeGroupData.setPk(new NodeGroupPK((Integer)row.getColumnValue("nodeGroupId")));
                nodeGroupData.setName((String)row.getColumnValue("nodeGroupName"));
                nodeGroupData.setSortOrderInView((Integer)(row.getColumnValue("sortOrder")));
                result.add(nodeGroupData);
            }
            
            return result;
        }
        catch (QueryException e) {
            throw new CustomViewException(e);
        }
    }
    
    /**
     * Lists the appliance groups of one group view, with each one's id, name and sort order as
     * stored.
     */
    public Collection getUserApplianceGroupCustomViewDetails(CommandExecutorContext ctx, CategoryCustomViewPK viewPK) throws CustomViewException {
        try {
            ArrayList result = new ArrayList();
            
            QueryManager query = BeanHelper.getQueryManager();
            
            Map queryParams = new HashMap();
            queryParams.put("id", viewPK.getId());
            QueryResult queryResult = query.executeQuery("GET_APPLIANCE_GROUP_CUSTOM_VIEW_DETAILS_BY_PK", queryParams);

            Iterator iter = queryResult.getResultRows().iterator();
            while (iter.hasNext()) {
                QueryResultRow row = (QueryResultRow)iter.next();
                ApplianceGroup applianceGroup = new ApplianceGroup();
                applianceGroup.setPrimaryKey(new ApplianceGroupPK((Integer)row.getColumnValue("applianceGroupId")));
                applianceGroup.setName((String)row.getColumnValue("applianceGroupName"));
                applianceGroup.setSortOrderInView((Integer)(row.getColumnValue("sortOrder")));
                result.add(applianceGroup);
            }
            
            return result;
        }
        catch (QueryException e) {
            throw new CustomViewException(e);
        }
    }
    
    /**
     * Replaces all of the user's appliance views with the given ones.
     */
    public void setUserApplianceCategoryCustomViews(CommandExecutorContext ctx, UserPK userPK, Collection categoryCustomViews) throws CustomViewException {
        setUserCategoryCustomViews(ctx, userPK, categoryCustomViews, true);
    }
    
    /**
     * Replaces all of the user's node views with the given ones.
     */
    public void setUserNodeCategoryCustomViews(CommandExecutorContext ctx, UserPK userPK, Collection categoryCustomViews) throws CustomViewException {
        setUserCategoryCustomViews(ctx, userPK, categoryCustomViews, false);
    }
    
    /**
     * Picks the appliance view to show by default: the user's own default view, else the
     * system-wide view, else the system default. Each view found is returned with its elements
     * loaded. CustomViewNotFoundException is thrown only when all three lookups come back empty.
     */
    public CategoryCustomView getUserDefaultApplianceCategoryCustomView(CommandExecutorContext ctx, UserPK userPK) throws CustomViewException {
        try {
            QueryManager query = BeanHelper.getQueryManager();
            
            Map queryParams = new HashMap();
            QueryResult queryResult;
            QueryResultRow row;
            
            queryParams.put("userName", userPK.getUid());
            
            queryResult = query.executeQuery("GET_DEFAULT_APPLIANCE_CATEGORY_CUSTOM_VIEW_BY_USER",
                    queryParams, 0, 0);
    
            // 1. User level: the user's default view
            if (null != queryResult.getResultRows() && !queryResult.getResultRows().isEmpty()) {
                // Only the first row is used if the user has several default views.
                row = queryResult.getResultRows().iterator().next();
            
                CategoryCustomViewPK pk = new CategoryCustomViewPK((Integer)row.getColumnValue("id"));
                CategoryCustomView view = new CategoryCustomView(pk);
    
                view.setIsDefault((Boolean)row.getColumnValue("isDefault"));
                view.setUsername((String)row.getColumnValue("userName"));
                view.setViewName((String)row.getColumnValue("viewName"));
                view.setIsApplianceView((Boolean)row.getColumnValue("isApplianceCategory"));
                view.setIsNodeView((Boolean)row.getColumnValue("isNodeCategory"));
                view.setIsSystemWideView((Boolean)row.getColumnValue("isSystemWide"));
                view.setIsSystemDefaultView((Boolean)row.getColumnValue("isSystemDefault"));
                view.setIsGroupView((Boolean)row.getColumnValue("isGroupView"));
                view.setIsDownloadOnDemand((Boolean)row.getColumnValue("isDownloadOnDemand"));
                // Group views hold appliance groups and other views hold categories, so this flag
                // picks the detail query.
                if (view.getIsGroupView()) {
                    view.setViewElements(getUserApplianceGroupCustomViewDetails(ctx, pk));
                }
                else {
                    view.setViewElements(getUserCategoryCustomViewDetails(ctx, pk));
                }
                
                return view;
            }
            
            // 2. System level: if there is a system wide view, return it
            queryResult = query.executeQuery("GET_SYSTEM_WIDE_APPLIANCE_CATEGORY_CUSTOM_VIEW");
    
            // Reached only when the user has no default view of their own.
            if (null != queryResult.getResultRows() && !queryResult.getResultRows().isEmpty()) {
                row = queryResult.getResultRows().iterator().next();
            
                CategoryCustomViewPK pk = new CategoryCustomViewPK((Integer)row.getColumnValue("id"));
                CategoryCustomView view = new CategoryCustomView(pk);
    
                view.setIsDefault((Boolean)row.getColumnValue("isDefault"));
                view.setUsername((String)row.getColumnValue("userName"));
                view.setViewName((String)row.getColumnValue("viewName"));
                view.setIsApplianceView((Boolean)row.getColumnValue("isApplianceCategory"));
                view.setIsNodeView((Boolean)row.getColumnValue("isNodeCategory"));
                view.setIsSystemWideView((Boolean)row.getColumnValue("isSystemWide"));
                view.setIsSystemDefaultView((Boolean)row.getColumnValue("isSystemDefault"));
                view.setIsGroupView((Boolean)row.getColumnValue("isGroupView"));
                view.setIsDownloadOnDemand((Boolean)row.getColumnValue("isDownloadOnDemand"));
                if (view.getIsGroupView()) {
                    view.setViewElements(getUserApplianceGroupCustomViewDetails(ctx, pk));
                }
                else {
                    view.setViewElements(getUserCategoryCustomViewDetails(ctx, pk));
                }
                
                return view;
            }
            
            // 3. System default view
            queryResult = query.executeQuery("GET_SYSTEM_DEFAULT_APPLIANCE_CATEGORY_CUSTOM_VIEW", queryParams, 0, 0);
            // The last fallback; nothing found here is an error.
            if (null == queryResult.getResultRows() || queryResult.getResultRows().isEmpty()) {
                throw new CustomViewNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_DEFAULT_APPLIANCE_CATEGORY_CUSTOMVIEW_NOT_FOUND"));
            }
            row = queryResult.getResultRows().iterator().next();
            
            CategoryCustomViewPK pk = new CategoryCustomViewPK((Integer)row.getColumnValue("id"));
            CategoryCustomView view = new CategoryCustomView(pk);

            view.setIsDefault((Boolean)row.getColumnValue("isDefault"));
            view.setUsername((String)row.getColumnValue("userName"));
            view.setViewName((String)row.getColumnValue("viewName"));
            view.setIsApplianceView((Boolean)row.getColumnValue("isApplianceCategory"));
            view.setIsNodeView((Boolean)row.getColumnValue("isNodeCategory"));
            view.setIsSystemWideView((Boolean)row.getColumnValue("isSystemWide"));
            view.setIsSystemDefaultView((Boolean)row.getColumnValue("isSystemDefault"));
            view.setIsGroupView((Boolean)row.getColumnValue("isGroupView"));
            view.setIsDownloadOnDemand((Boolean)row.getColumnValue("isDownloadOnDemand"));
            // Same element choice as at the user level.
            if (view.getIsGroupView()) {
                view.setViewElements(getUserApplianceGroupCustomViewDetails(ctx, pk));
            }
            else {
                view.setViewElements(getUserCategoryCustomViewDetails(ctx, pk));
            }
            
            return view;
        } catch (QueryException e) {
            throw new CustomViewException(e);
        }
    }
    
    /**
     *  Get The default Node Category Custom View for the given user.
     *  1.The user's own default view is returned first.
     *  2.Otherwise the system wide node view is returned.
     *  3.Otherwise the system default view is returned.
     * @param ctx						-	Command Executor Context 
     * @param userPK					-	User PK  
     */
    public CategoryCustomView getUserDefaultNodeCategoryCustomView(CommandExecutorContext ctx,
                                                                   UserPK userPK) throws CustomViewException {
        try {
        	QueryManager query = BeanHelper.getQueryManager();
            QueryResult queryResult = null;
        	Map queryParams = new HashMap();

        	//1. The user's own default view, queried again from the database.
            queryParams.put("userName", userPK.getUid());
            queryResult = query.executeQuery("GET_DEFAULT_NODE_CATEGORY_CUSTOM_VIEW_BY_USER",
                    queryParams,0,0);
            // Only the first row is used if several match.
            if ( queryResult.getResultRows() != null && (!queryResult.getResultRows().isEmpty()) ) {
                Iterator i = queryResult.getResultRows().iterator();
                QueryResultRow row = (QueryResultRow) i.next();
                CategoryCustomViewPK pk = new CategoryCustomViewPK((Integer)row.getColumnValue("id"));
                CategoryCustomView view = new CategoryCustomView(pk);
                view.setIsDefault((Boolean)row.getColumnValue("isDefault"));
                view.setUsername((String)row.getColumnValue("userName"));
                view.setViewName((String)row.getColumnValue("viewName"));
                view.setIsApplianceView((Boolean)row.getColumnValue("isApplianceCategory"));
                view.setIsNodeView((Boolean)row.getColumnValue("isNodeCategory"));
                view.setIsSystemWideView((Boolean)row.getColumnValue("isSystemWide"));
                view.setIsSystemDefaultView((Boolean)row.getColumnValue("isSystemDefault"));
                view.setIsGroupView((Boolean)row.getColumnValue("isGroupView"));
                view.setIsDownloadOnDemand((Boolean)row.getColumnValue("isDownloadOnDemand"));
                // Node group views hold node groups rather than appliance groups, which is where
                // this differs from the appliance method.
                if (view.getIsGroupView()) {
                	Collection v = getUserNodeGroupCustomViewDetails(ctx, pk);
                	view.setViewElements(v);
                }
                else {
                	Collection v = getUserCategoryCustomViewDetails(ctx, pk);
                	view.setViewElements(v);
                }
                return view;
            }
        	
            //2. The system wide node view, if one is set.
			queryResult = query.executeQuery("GET_SYSTEM_WIDE_NODE_CATEGORY_CUSTOM_VIEW");            
			// Reached only when the user has no default node view.
			if ( queryResult.getResultRows() != null && (!queryResult.getResultRows().isEmpty())) {
				Iterator i = queryResult.getResultRows().iterator();
				QueryResultRow row = (QueryResultRow) i.next();
				CategoryCustomViewPK pk = new CategoryCustomViewPK((Integer)row.getColumnValue("id"));
				CategoryCustomView view = new CategoryCustomView(pk);
				view.setIsDefault((Boolean)row.getColumnValue("isDefault"));
				view.setUsername((String)row.getColumnValue("userName"));
				view.setViewName((String)row.getColumnValue("viewName"));
				view.setIsApplianceView((Boolean)row.getColumnValue("isApplianceCategory"));
				view.setIsNodeView((Boolean)row.getColumnValue("isNodeCategory"));
                view.setIsSystemWideView((Boolean)row.getColumnValue("isSystemWide"));
                view.setIsSystemDefaultView((Boolean) row.getColumnValue("isSystemDefault"));
                view.setIsGroupView((Boolean)row.getColumnValue("isGroupView"));
                view.setIsDownloadOnDemand((Boolean)row.getColumnValue("isDownloadOnDemand"));
	        	if (view.getIsGroupView()) {
	            	Collection v = getUserNodeGroupCustomViewDetails(ctx, pk);
	            	view.setViewElements(v);
	            }
	            else {
	            	Collection v = getUserCategoryCustomViewDetails(ctx, pk);
	            	view.setViewElements(v);
	            }
				return view;
			}
		    
            //3. the system default view will be returned.
            queryResult = query.executeQuery("GET_SYSTEM_DEFAULT_NODE_CATEGORY_CUSTOM_VIEW",
                                             queryParams, 0, 0);

            //Get the correct default view.
            if (queryResult.getResultRows() != null && (!queryResult.getResultRows().isEmpty())) {
                Iterator i = queryResult.getResultRows().iterator();
                QueryResultRow row = (QueryResultRow) i.next();
                CategoryCustomViewPK pk = new CategoryCustomViewPK((Integer)row.getColumnValue("id"));
                CategoryCustomView view = new CategoryCustomView(pk);
                view.setIsDefault((Boolean)row.getColumnValue("isDefault"));
                view.setUsername((String)row.getColumnValue("userName"));
                view.setViewName((String)row.getColumnValue("viewName"));
                view.setIsApplianceView((Boolean)row.getColumnValue("isApplianceCategory"));
                view.setIsNodeView((Boolean)row.getColumnValue("isNodeCategory"));
                view.setIsSystemWideView((Boolean)row.getColumnValue("isSystemWide"));
                view.setIsSystemDefaultView((Boolean)row.getColumnValue("isSystemDefault"));
                view.setIsGroupView((Boolean)row.getColumnValue("isGroupView"));
                view.setIsDownloadOnDemand((Boolean)row.getColumnValue("isDownloadOnDemand"));
                if (view.getIsGroupView()) {
                	Collection v = getUserNodeGroupCustomViewDetails(ctx, pk);
                	view.setViewElements(v);
                }
                else {
                	Collection v = getUserCategoryCustomViewDetails(ctx, pk);
                	view.setViewElements(v);
                }

                return view;
            }
            else {
                throw new CustomViewNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_DEFAULT_NODE_CATEGORY_CUSTOMVIEW_NOT_FOUND"));
            }
        }
        catch (QueryException e) {
            throw new CustomViewException(e);
        }
    }

    public CategoryCustomViewPK addUserApplianceCustomView(CommandExecutorContext ctx,
            UserPK userPK, CategoryCustomView view) throws CustomViewException {
        // Appliance variant of the shared add, which checks the name and handles default and
        // system-wide flags.
        return addUserCustomView(ctx, userPK, view, true);
    }

    public void updateUserApplianceCustomView(CommandExecutorContext ctx,
            UserPK userPK, CategoryCustomView view) throws CustomViewException {
        // Appliance variant of the shared update.
        updateUserCategoryCustomView(ctx, userPK, view, true);
    }

    public void deleteUserApplianceCategoryCustomView(CommandExecutorContext ctx,
            UserPK userPK, CategoryCustomViewPK viewPK, String viewName)
            throws CustomViewException {
        // viewName is used only in the message when the view is already gone.
        deleteUserCategoryCustomView(ctx, userPK, viewPK, true, viewName);

    }

    public CategoryCustomView getUserApplianceCategoryCustomView(CommandExecutorContext ctx,
            UserPK userPK, CategoryCustomViewPK viewPK)
            throws CustomViewException {
        // Loads by key with elements, enforcing ownership unless the view is system-wide.
        return getUserCategoryCustomView(ctx, userPK, viewPK, true, true);
    }

    public CategoryCustomView getUserApplianceCustomView(CommandExecutorContext ctx,
            UserPK userPK, String viewName) throws CustomViewException {
        // Loads by name with elements; returns null when the user has no view with that name.
        return getUserCategoryCustomView(ctx, userPK, viewName, true, true);
    }

    public CategoryCustomViewPK addUserNodeCustomView(CommandExecutorContext ctx,
            UserPK userPK, CategoryCustomView view) throws CustomViewException {
        // Node variant of the shared add.
        return addUserCustomView(ctx, userPK, view, false);
    }

    public void updateUserNodeCustomView(CommandExecutorContext ctx, UserPK userPK,
            CategoryCustomView view) throws CustomViewException {
        // Node variant of the shared update.
        updateUserCategoryCustomView(ctx, userPK, view, false);
    }

    public void deleteUserNodeCategoryCustomView(CommandExecutorContext ctx, UserPK userPK,
            CategoryCustomViewPK viewPK, String viewName)
            throws CustomViewException {
        // viewName is used only in the message when the view is already gone.
        deleteUserCategoryCustomView(ctx, userPK, viewPK, false, viewName);
    }

    public CategoryCustomView getUserNodeCategoryCustomView(CommandExecutorContext ctx, UserPK userPK,
            CategoryCustomViewPK viewPK) throws CustomViewException {
        // Loads by key with elements, enforcing ownership unless the view is system-wide.
        return getUserCategoryCustomView(ctx, userPK, viewPK, false, true);
    }

    public CategoryCustomView getUserNodeCustomView(CommandExecutorContext ctx, UserPK userPK,
            String viewName) throws CustomViewException {
        // Loads by name with elements; returns null when no such view exists.
        return getUserCategoryCustomView(ctx, userPK, viewName, false, true);
    }


    /**
     * Gets all the user name that is related to an AppliancePolicy
     */
    public Collection getAllUserNameRelatedWith(CommandExecutorContext ctx, AppliancePolicyPK policyPK) throws UserManagerException {
        // Lists the user names linked to an appliance policy, one per row; an empty result gives
        // an empty list.
        try {
            QueryManager query = BeanHelper.getQueryManager();
            QueryResult queryResult = null;
            Map queryParams = new HashMap();

            queryParams.put("policyId", policyPK.getId());

            queryResult = query.executeQuery("GET_ALL_USER_NAME_RELATED_TO_APPLIANCE_POLICY",
                    					   queryParams);
            Collection usernames = new ArrayList();

            if (queryResult.getResultRows() != null  && !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow) i.next();
                    usernames.add((String) row.getColumnValue("username"));
                }
            }
            return usernames;

        } catch (QueryException qex) {
            throw new UserManagerException(qex);
        }

    }

    /**
     * Gets all the user name that is related to an ApplianceGroup
     */
    public Collection getAllUserNameRelatedWith(CommandExecutorContext ctx, ApplianceGroupPK applianceGroupPK) throws UserManagerException {
        // Lists the user names linked to an appliance group, one per row; an empty result gives an
        // empty list.
        try {
            QueryManager query = BeanHelper.getQueryManager();
            QueryResult queryResult = null;
            Map queryParams = new HashMap();

            queryParams.put("applianceGroupId", applianceGroupPK.getId());

            queryResult = query.executeQuery("GET_ALL_USER_NAME_RELATED_TO_APPLIANCE_GROUP",
                    					   queryParams);
            Collection usernames = new ArrayList();

            if (queryResult.getResultRows() != null  && !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow) i.next();
                    usernames.add((String) row.getColumnValue("username"));
                }
            }
            return usernames;

        } catch (QueryException qex) {
            throw new UserManagerException(qex);
        }

    }


    /**
     * Gets all the user name that is related to an Nodegroup
     */
    public Collection getAllUserNameRelatedWith(CommandExecutorContext ctx, NodeGroupPK nodeGroupPK) throws UserManagerException {
        // Lists the user names linked to a node group, one per row; an empty result gives an empty
        // list.
        try {
            QueryManager query = BeanHelper.getQueryManager();
            QueryResult queryResult = null;
            Map queryParams = new HashMap();

            queryParams.put("nodeGroupId", nodeGroupPK.getId());

            queryResult = query.executeQuery("GET_ALL_USER_NAME_RELATED_TO_NODE_GROUP",
                    					   queryParams);
            Collection usernames = new ArrayList();

            if (queryResult.getResultRows() != null  && !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow) i.next();
                    usernames.add((String) row.getColumnValue("username"));
                }
            }
            return usernames;

        } catch (QueryException ex) {
            throw new UserManagerException(ex);
        }
    }

    /**
     * Adds an Custom View for current User. If view is a default view it will
     * be added as the only default view for current user and ALL previous default
     * views of that user are set to non-default. There can only be one
     * default custom view.
     * 
     * @param ctx               -    Command Executor Context
     * @param userPK            -    User PK
     * @param view                -    The CustomView to add
     * @param isApplianceView   -    Identifies whether the view is an Appliance view or NOT
     * @return                 -    CustomViewPK
     * @throws CustomViewException
     */
    private CategoryCustomViewPK addUserCustomView(CommandExecutorContext ctx, UserPK userPK,
                                                   CategoryCustomView view, boolean isApplianceView)
            throws CustomViewException {
        try {
            /**
             * Check to see whether the custom view name already exist
             */
            try {
                // A view must have a name, since name uniqueness is the first check.
                if (view.getViewName() == null) {
                    if (isApplianceView)
                        throw new CustomViewException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_APPLIANCE_CUSTOMVIEW_VIEWNAME_NULL"));
                    else
                        throw new CustomViewException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_NODE_CUSTOMVIEW_VIEWNAME_NULL"));
                }

                // Looks the name up among the user's views of this kind, without elements; null
                // means the name is free for this user.
                CategoryCustomView foundView = getUserCategoryCustomView(ctx, userPK, view
                        .getViewName(), isApplianceView, false);
                if (foundView != null) {
                    if (isApplianceView)
                        throw new CustomViewException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_APPLIANCE_CUSTOMVIEW_VIEWNAME_ALREADY_EXISTS", new String[] { view.getViewName() } ));
                    else
                        throw new CustomViewException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_NODE_CUSTOMVIEW_VIEWNAME_ALREADY_EXISTS", new String[] { view.getViewName() } ));
                }

                // A system-wide view additionally needs a name that no view of this kind has yet:
                // the check runs in insert mode, where any existing row with the name fails.
                if(view.getIsSystemWideView()!= null && view.getIsSystemWideView()){
                	if (isApplianceView) {
                		this.checkCustomViewNameExist(view.getViewName(), false);
                	}
                	else {
                		this.checkNodeCustomViewNameExist(view.getViewName(), false);
                	}
                }
            }
            catch (CustomViewNotFoundException ex) {
                //expect this exception to be thrown when the view name
                // does not exist and handle it to proceed
            }

            Sequence seq = BeanHelper.getSequence();
            QueryManager query = BeanHelper.getQueryManager();
            QueryResult queryResult = null;
            Map queryParams = new HashMap();

            // The id is drawn before any insert, so a failed insert still consumes it.
            Integer viewID = new Integer(seq.getNextSequenceNumber(
            					DBUtil.getCustomViewTableName(), false));
            queryParams.put("id", viewID);
            queryParams.put("userName", userPK.getUid());
            queryParams.put("viewName", view.getViewName());
            queryParams.put("isDefault", view.getIsDefault());
            queryParams.put("isSystemWide", view.getIsSystemWideView());
            queryParams.put("isGroupView", view.getIsGroupView());
            queryParams.put("isDownloadOnDemand", view.getIsDownloadOnDemand());

            // Other default views are cleared before the insert, so the new one ends up as the
            // user's only default.
            if (view.getIsDefault() != null && view.getIsDefault() == true ) {
                //There can only be ONE Default custom view for each user and ALL previous
                // default views must be set to non-default
                setAllUserCategoryCustomViewToNonDefault(ctx, userPK, isApplianceView);

            }
            
            if(isApplianceView){
            	// The reset query runs ahead of the insert, so whatever it clears cannot include
            	// the row about to be added.
            	if (Boolean.TRUE.equals(view.getIsSystemWideView())){
            		queryResult = query.executeQuery("RESET_SYSTEM_WIDE_APPLIANCE_CUSTOM_VIEW");
            	}
            	
            	queryResult = query.executeQuery("INSERT_APPLIANCE_CATEGORY_CUSTOM_VIEW", queryParams);
            }else{
            	if (Boolean.TRUE.equals(view.getIsSystemWideView())){
            		queryResult = query.executeQuery("RESET_SYSTEM_WIDE_NODE_CUSTOM_VIEW");
            	}
                queryResult = query.executeQuery("INSERT_NODE_CATEGORY_CUSTOM_VIEW",
        				queryParams);
            }
            
            // queryResult holds the insert's result here, whichever branch ran.
            if (queryResult.getUpdatedRows() == 0) {
                throw new CustomViewException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_CATEGORIES_CUSTOMVIEW"));
            }
            // Elements are inserted after the view row exists, so their rows can reference the new
            // id.
            insertCustomViewData(view, viewID, isApplianceView, seq, query);
            logger.info("Custom category view:" + view.getViewName() + " for user: " + userPK.getUid() + " added");
            return new CategoryCustomViewPK(viewID);
        }
        catch (CustomViewException ex) {
            // Name and insert failures mark rollback, undoing the default-flag reset as well.
            mySessionCtx.setRollbackOnly();
            throw ex;
        }
        catch (QueryException e) {
            mySessionCtx.setRollbackOnly();
            throw new CustomViewException(e);
        }
    }
    
    /**
     * Inserts one detail row per element in iteration order, with sortOrder counting from 1. The
     * element type must match the view kind: ApplianceGroup for appliance group views,
     * NodeGroupData for node group views, Category otherwise; a mismatch throws
     * ClassCastException.
     */
    private void insertCustomViewData( CategoryCustomView view, Integer viewId,  
    		boolean isApplianceView, Sequence seq, QueryManager query) throws QueryException, CustomViewException {
        // Pre-incremented below, so three elements get the orders 1, 2 and 3.
        int sortOrder = 0;
        //Insert element details for a custom view
        if (view.getViewElements() != null && !view.getViewElements().isEmpty()) {
        	for (Iterator iterator = view.getViewElements().iterator(); iterator
        	.hasNext();) {
        		Map insertDetailsQueryParams = new HashMap();
        		
        		insertDetailsQueryParams.put("viewID", viewId);
        		insertDetailsQueryParams.put("sortOrder", new Integer(++sortOrder));
        		
        		// The group flag is unboxed here, so a group view must have it set.
        		if (view.getIsGroupView()) {
        			if (isApplianceView){
        				ApplianceGroup applianceGroup = (ApplianceGroup) iterator.next();
        				
        				Integer viewDetailId = new Integer(seq.getNextSequenceNumber(DBUtil.getCustomApplianceGroupViewDetailTableName()));
        				insertDetailsQueryParams.put("viewDetailID", viewDetailId);
        				
        				insertDetailsQueryParams.put("applianceGroupId", ((ApplianceGroupPK) applianceGroup.getPrimaryKey()).getId());
        				QueryResult detailsQueryResult = query.executeQuery(
        						"INSERT_APPLIANCE_GROUP_CUSTOM_VIEW_DETAILS", insertDetailsQueryParams);
        				
        				// Each detail insert is confirmed by its update count, and the first
        				// failure stops the rest.
        				if (detailsQueryResult.getUpdatedRows() == 0) {
        					throw new CustomViewException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_APPLIANCE_GROUP_CUSTOMVIEW"));
        				}
        			}
        			else {
        				NodeGroupData nodeGroupData = (NodeGroupData) iterator.next();
        				
        				Integer viewDetailId = new Integer(seq.getNextSequenceNumber(DBUtil.getCustomNodeGroupViewDetailTableName()));
        				insertDetailsQueryParams.put("viewDetailID", viewDetailId);
        				
        				insertDetailsQueryParams.put("nodeGroupId", nodeGroupData.getPk().getId());
        				QueryResult detailsQueryResult = query.executeQuery(
        						"INSERT_NODE_GROUP_CUSTOM_VIEW_DETAILS", insertDetailsQueryParams);
        				
        				if (detailsQueryResult.getUpdatedRows() == 0) {
        					throw new CustomViewException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_NODE_GROUP_CUSTOMVIEW"));
        				}
        			}
        		}
        		else {
        			Category category = (Category) iterator.next();
        			
        			Integer viewDetailId = new Integer(seq.getNextSequenceNumber(DBUtil.getCustomViewDetailTableName()));
        			insertDetailsQueryParams.put("viewDetailID", viewDetailId);
        			
        			insertDetailsQueryParams.put("categoryId", ((CategoryPK) category.getPrimaryKey()).getCategoryId());
        			QueryResult detailsQueryResult = query.executeQuery(
        					"INSERT_CATEGORY_CUSTOM_VIEW_DETAILS", insertDetailsQueryParams);
        			
        			if (detailsQueryResult.getUpdatedRows() == 0) {
        				throw new CustomViewException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_CATEGORIES_CUSTOMVIEW"));
        			}
        		}
        	}
        }
    }

	/**
	 * Update user defined category custom view
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param userPK
	 *            UserPK
	 * @param view
	 *            CategoryCustomView
	 * @throws CustomViewException
	 */
	private void updateUserCategoryCustomView(CommandExecutorContext ctx, UserPK userPK,
			CategoryCustomView view, boolean isApplianceView) throws CustomViewException {

		// The stored view is loaded first, which checks existence and ownership; this runs outside
		// the try, so those failures are not marked rollback here. Only the default flag and the
		// name are merged from the argument when non-null; isSystemWide and isDownloadOnDemand are
		// written as given, null included.
		CategoryCustomView storedView = this.getUserCategoryCustomView(ctx, userPK,
				(CategoryCustomViewPK) view.getPrimaryKey(), isApplianceView, false);

		try {
			// A null default flag keeps the stored value.
			if (view.getIsDefault() != null) {
				if (view.getIsDefault()) {
					// Other default views of the user are cleared before this one is set as
					// default.
					setAllUserCategoryCustomViewToNonDefault(ctx, userPK, isApplianceView);
				}
				storedView.setIsDefault(view.getIsDefault());
			}

			// A null name keeps the stored name.
			if (view.getViewName() != null) {
				CategoryCustomView viewByName;
				try {
					viewByName = this.getUserCategoryCustomView(ctx, userPK, view
							.getViewName(), isApplianceView, false);
					// Another view of this user with the same name fails; finding this same view
					// is fine.
					if (viewByName != null
							&& !viewByName.getPrimaryKey().equals(storedView.getPrimaryKey())) {
						if (isApplianceView) {
							throw new CustomViewException(
									CommandCenterCoreMessages
											.getString(
													"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_UPDATE_APPLIANCE_CUSTOMVIEW_VIEWNAME_ALREADY_EXISTS",
													new String[] { view.getViewName() }));
						} else {
							throw new CustomViewException(
									CommandCenterCoreMessages
											.getString(
													"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_UPDATE_NODE_CUSTOMVIEW_VIEWNAME_ALREADY_EXISTS",
													new String[] { view.getViewName() }));

						}
					}

					// if custom view change to system wide store must
					// be unique
					if (view.getIsSystemWideView() != null && view.getIsSystemWideView()) {
						if (isApplianceView) {
							// Update mode tolerates one existing row with the name, normally this
							// view itself, and fails only when two or more exist.
							this.checkCustomViewNameExist(view.getViewName(), true);
						} else {
							this.checkNodeCustomViewNameExist(view.getViewName(), true);
						}
					}
				} catch (CustomViewNotFoundException e) {
					// we don't care, ok
				}

				// The name is applied only after both uniqueness checks pass.
				storedView.setViewName(view.getViewName());
			}

			Integer viewID = ((CategoryCustomViewPK) view.getPrimaryKey()).getId();
			QueryManager query = BeanHelper.getQueryManager();
			Sequence seq = BeanHelper.getSequence();

			Map queryParams = new HashMap();
			queryParams.put("id", viewID);
			queryParams.put("isDefaultView", storedView.getIsDefault());
			queryParams.put("viewName", storedView.getViewName());
			queryParams.put("isSystemWide", view.getIsSystemWideView());
			queryParams.put("isDownloadOnDemand", view.getIsDownloadOnDemand());

			Map resetQueryParams = new HashMap();
			// The user name feeds the reset queries below; the update itself uses the view id.
			resetQueryParams.put("username", userPK.getUid());

			if (isApplianceView) {
				// A null getIsSystemWideView() counts as not system wide.
				if (Boolean.TRUE.equals(view.getIsSystemWideView())) {
					// first remove all old system wide custom views
					query.executeQuery("RESET_SYSTEM_WIDE_APPLIANCE_CUSTOM_VIEW");
				}
				// Making this view a default also runs the system-default reset for the user,
				// ahead of the update.
				if ((view.getIsDefault() != null) && (view.getIsDefault())) {
					query.executeQuery(
							"RESET_SYSTEM_DEFAULT_APPLIANCE_CATEGORY_CUSTOM_VIEW",
							resetQueryParams);
				}

			} else {
				if (Boolean.TRUE.equals(view.getIsSystemWideView())) {
					// first remove all old system wide custom views
					query.executeQuery("RESET_SYSTEM_WIDE_NODE_CUSTOM_VIEW");
				}
				if ((view.getIsDefault() != null) && (view.getIsDefault())) {
					query
							.executeQuery(
									"RESET_SYSTEM_DEFAULT_NODE_CATEGORY_CUSTOM_VIEW",
									resetQueryParams);
				}
			}

			// Zero rows means no view with this id was updated.
			QueryResult queryResult = query.executeQuery(
					"UPDATE_CATEGORY_CUSTOM_VIEW_BY_PK_AND_TYPE", queryParams);
			if (queryResult.getUpdatedRows() == 0) {
				throw new CustomViewException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_CATEGORY_CUSTOM_VIEW_NOT_UPDATED"));
			}

			// Elements are replaced only when a list is given; an empty list removes every
			// element, while null leaves them untouched.
			if (view.getViewElements() != null) {
				Map params = new HashMap();
				params.put("id", viewID);
				if (view.getIsGroupView()) {
					if (isApplianceView) {
						query.executeQuery("DELETE_ALL_APPLIANCE_GROUP_CUSTOM_VIEW_DETAILS_FOR_CUSTOM_VIEW",
								queryParams);

					} else {
						query.executeQuery("DELETE_ALL_NODE_GROUP_CUSTOM_VIEW_DETAILS_FOR_CUSTOM_VIEW",
								queryParams);
					}
				} else {
					query.executeQuery("DELETE_ALL_CATEGORY_CUSTOM_VIEW_DETAILS_FOR_CUSTOM_VIEW",
							queryParams);
				}
				// Re-inserted with fresh detail ids and sort orders starting at 1.
				insertCustomViewData(view, viewID, isApplianceView, seq, query);
			}

		} catch (CustomViewException e) {
			mySessionCtx.setRollbackOnly();
			throw e;
		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new CustomViewException(e);
		}
	}

	/**
	 * Delete user defined category custom view for User
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param userPK
	 *            UserPK
	 * @param viewPK
	 *            CategoryCustomViewPK
	 * @throws CustomViewException
	 */
	private void deleteUserCategoryCustomView(CommandExecutorContext ctx, UserPK userPK,
			CategoryCustomViewPK viewPK, boolean isApplianceView, String viewName)
			throws CustomViewException {

		// Checks existence and ownership first. A missing view is reported with the
		// already-deleted message naming viewName; an ownership failure propagates unchanged.
		try {
			this.getUserCategoryCustomView(ctx, userPK, viewPK, isApplianceView, false);
		} catch (CustomViewNotFoundException e) {
			throw new CustomViewNotFoundException(
					CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_CUSTOMVIEW_ALREADY_DELETED",
									new String[] { viewName }));
		}

		try {
			QueryManager query = BeanHelper.getQueryManager();

			Map queryParams = new HashMap();
			queryParams.put("id", viewPK.getId());

			QueryResult queryResult = null;

			if (isApplianceView) {
				queryResult = query.executeQuery("DELETE_APPLIANCE_CATEGORY_CUSTOM_VIEW_BY_PK",
						queryParams);
			} else {
				queryResult = query.executeQuery("DELETE_NODE_CATEGORY_CUSTOM_VIEW_BY_PK",
						queryParams);
			}

			// Zero rows means the view disappeared between the check and the delete.
			if (queryResult.getUpdatedRows() == 0) {
				if (isApplianceView) {

					throw new CustomViewException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_TO_DELETE_APPLIANCE_CATEGORY_CUSTOMVIEW",
											new Integer[] { viewPK.getId() }));

				} else {
					throw new CustomViewException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_TO_DELETE_NODE_CATEGORY_CUSTOMVIEW",
											new Integer[] { viewPK.getId() }));
				}
			}

		} catch (CustomViewException e) {
			mySessionCtx.setRollbackOnly();
			throw e;
		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new CustomViewException(e);
		}

	}

	/**
	 * Delete all user category custom view for User
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param userPK
	 *            UserPK
	 * @throws CustomViewException
	 */
	private void deleteAllUserCategoryCustomViews(CommandExecutorContext ctx, UserPK userPK)
			throws CustomViewException {

		// Deletes every category view of the user, of both kinds, with one query.
		try {
			QueryManager query = BeanHelper.getQueryManager();

			Map queryParams = new HashMap();
			queryParams.put("userName", userPK.getUid());

			QueryResult queryResult = null;

			queryResult = query.executeQuery("DELETE_ALL_USER_CATEGORY_CUSTOM_VIEWS_BY_USER",
					queryParams);

			// Zero rows is normal for a user without views, so it is only logged as a warning and
			// never fails the user deletion.
			if (queryResult.getUpdatedRows() == 0) {
				logger
						.warn(CommandCenterCoreMessages
								.getString("No custom views deleted while deleting user from database. Probably no user had no custom views defined"));
			} else {
				logger.info("Custom category views for user: " + userPK.getUid() + " deleted");
			}

		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new CustomViewException(e);
		}

	}

	/**
	 * return user defined category custom view from db
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param userPK
	 *            UserPK
	 * @param viewPK
	 *            CategoryCustomViewPK
	 * @param retrieveViewElements
	 *            whether to retrieve custom view details.
	 * @throws CustomViewException
	 */
	private CategoryCustomView getUserCategoryCustomView(CommandExecutorContext ctx,
			UserPK userPK, CategoryCustomViewPK viewPK, boolean isApplianceView,
			boolean retrieveViewElements) throws CustomViewException {

		// Loads one view by id. System-wide views are readable by any user; other views only by
		// their owner, compared case-insensitively. retrieveViewElements controls whether the
		// elements are loaded as well.
		try {
			QueryManager query = BeanHelper.getQueryManager();

			Map queryParams = new HashMap();
			queryParams.put("id", viewPK.getId());

			QueryResult queryResult = null;
			if (isApplianceView) {
				queryResult = query.executeQuery("GET_APPLIANCE_CATEGORY_CUSTOM_VIEW_BY_PK",
						queryParams);
			} else {
				queryResult = query.executeQuery("GET_NODE_CATEGORY_CUSTOM_VIEW_BY_PK",
						queryParams);

			}

			// A missing view raises CustomViewNotFoundException, which the delete path turns into
			// its already-deleted message.
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				if (isApplianceView) {
					throw new CustomViewNotFoundException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_APPLIANCE_CATEGORY_CUSTOMVIEW_NOT_FOUND",
											new Integer[] { viewPK.getId() }));
				} else {
					throw new CustomViewNotFoundException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NODE_CATEGORY_CUSTOMVIEW_NOT_FOUND",
											new Integer[] { viewPK.getId() }));
				}
			}

			QueryResultRow row = queryResult.getResultRows().iterator().next();
			// a view that is not system wide must be owned by the user.
			{

				boolean isSystemWideView = ((Boolean) row.getColumnValue("isSystemWide"))
						.booleanValue();
				// A non-owner is refused with CustomViewException, not the not-found exception, so
				// callers can tell the two cases apart.
				if (!isSystemWideView
						&& !userPK.getUid().equalsIgnoreCase(
								(String) row.getColumnValue("userName"))) {
					if (isApplianceView) {
						throw new CustomViewException(
								CommandCenterCoreMessages
										.getString(
												"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_APPLIANCE_CATEGORY_CUSTOMVIEW_NOT_OWNED_BY_USER",
												new String[] { userPK.getUid() }));
					} else {
						throw new CustomViewException(
								CommandCenterCoreMessages
										.getString(
												"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NODE_CATEGORY_CUSTOMVIEW_NOT_OWNED_BY_USER",
												new String[] { userPK.getUid() }));

					}
				}

			}

			// The returned key is rebuilt from the requested id.
			CategoryCustomViewPK pk = new CategoryCustomViewPK(viewPK.getId());
			CategoryCustomView view = new CategoryCustomView(pk);
			view.setIsDefault((Boolean) row.getColumnValue("isDefault"));
			view.setUsername((String) row.getColumnValue("userName"));
			view.setViewName((String) row.getColumnValue("viewName"));
			view.setIsApplianceView((Boolean) row.getColumnValue("isApplianceView"));
			view.setIsNodeView((Boolean) row.getColumnValue("isNodeView"));
			view.setIsSystemWideView((Boolean) row.getColumnValue("isSystemWide"));
			view.setIsSystemDefaultView((Boolean) row.getColumnValue("isSystemDefault"));
			view.setIsGroupView((Boolean) row.getColumnValue("isGroupView"));
			view.setIsDownloadOnDemand((Boolean) row.getColumnValue("isDownloadOnDemand"));
			// The element type follows the view kind: appliance groups, node groups or categories.
			if (retrieveViewElements) {
				if (view.getIsGroupView()) {
					if (isApplianceView) {
						view.setViewElements(getUserApplianceGroupCustomViewDetails(ctx, pk));
					} else {
						view.setViewElements(getUserNodeGroupCustomViewDetails(ctx, pk));
					}
				} else {
					view.setViewElements(getUserCategoryCustomViewDetails(ctx, pk));
				}
			}
			return view;
		} catch (QueryException e) {
			throw new CustomViewException(e);
		}
	}

	/**
	 * return user defined category custom view from db
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param userPK
	 *            UserPK
	 * @param viewName
	 *            String
	 * @param withCategories
	 *            if custom view details should also be loaded
	 * @throws CustomViewException
	 */
	private CategoryCustomView getUserCategoryCustomView(CommandExecutorContext ctx,
			UserPK userPK, String viewName, boolean isApplianceView, boolean withCategories)
			throws CustomViewException {
		// Looks a view up by name among the user's views of one kind. Returns null instead of
		// throwing when none matches, which addUserCustomView and updateUserCategoryCustomView
		// test for. Only the first row is used.
		try {
			QueryManager query = BeanHelper.getQueryManager();

			Map queryParams = new HashMap();
			queryParams.put("viewName", viewName);
			queryParams.put("userName", userPK.getUid());

			QueryResult queryResult = null;
			if (isApplianceView) {

				queryResult = query.executeQuery(
						"GET_APPLIANCE_CATEGORY_CUSTOM_VIEW_BY_USER_AND_VIEW_NAME", queryParams);

			} else {
				queryResult = query.executeQuery(
						"GET_NODE_CATEGORY_CUSTOM_VIEW_BY_USER_AND_VIEW_NAME", queryParams);
			}

			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				return null;
			}

			QueryResultRow row = queryResult.getResultRows().iterator().next();
			CategoryCustomViewPK pk = new CategoryCustomViewPK((Integer) row.getColumnValue("id"));
			CategoryCustomView view = new CategoryCustomView(pk);
			view.setIsDefault((Boolean) row.getColumnValue("isDefault"));
			view.setUsername((String) row.getColumnValue("userName"));
			view.setViewName((String) row.getColumnValue("viewName"));
			view.setIsApplianceView((Boolean) row.getColumnValue("isApplianceView"));
			view.setIsNodeView((Boolean) row.getColumnValue("isNodeView"));
			view.setIsSystemWideView((Boolean) row.getColumnValue("isSystemWide"));
			view.setIsSystemDefaultView((Boolean) row.getColumnValue("isSystemDefault"));
			view.setIsGroupView((Boolean) row.getColumnValue("isGroupView"));
			view.setIsDownloadOnDemand((Boolean) row.getColumnValue("isDownloadOnDemand"));

			// Elements are loaded only when asked; the uniqueness checks pass false to avoid the
			// extra queries.
			if (withCategories) {
				if (view.getIsGroupView()) {
					if (isApplianceView) {

						view.setViewElements(getUserApplianceGroupCustomViewDetails(ctx, pk));
					} else {
						view.setViewElements(getUserNodeGroupCustomViewDetails(ctx, pk));
					}
				} else {
					view.setViewElements(getUserCategoryCustomViewDetails(ctx, pk));
				}
			}

			return view;
		} catch (QueryException e) {
			throw new CustomViewException(e);
		}

	}

	/**
	 * set category custom view for User
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param userPK
	 *            UserPK
	 * @param categoryCustomViews
	 *            Collection
	 * @throws CustomViewException
	 */
	private void setUserCategoryCustomViews(CommandExecutorContext ctx, UserPK userPK,
			Collection categoryCustomViews, boolean isApplianceView) throws CustomViewException {

		// Replaces all of the user's views of one kind: the existing ones are deleted, then each
		// given view is inserted with a new id and its elements. Any failure marks rollback, so
		// the deletion is undone as well. A null or empty collection leaves the user with no views
		// of that kind.
		try {
			QueryManager query = BeanHelper.getQueryManager();

			// remove all category custom views of the user before inserting
			// the new ones
			Map queryParams = new HashMap();
			queryParams.put("userName", userPK.getUid());

			if (isApplianceView) {
				query.executeQuery("DELETE_ALL_APPLIANCE_CATEGORY_CUSTOM_VIEWS_BY_USER",
						queryParams);

			} else {
				query.executeQuery("DELETE_ALL_NODE_CATEGORY_CUSTOM_VIEWS_BY_USER", queryParams);
			}

			if (categoryCustomViews != null && !categoryCustomViews.isEmpty()) {
				Sequence seq = BeanHelper.getSequence();
				// One parameter map is reused for every view and cleared after each insert.
				Map insertQueryParams = new HashMap();
				for (Iterator i = categoryCustomViews.iterator(); i.hasNext();) {
					CategoryCustomView view = (CategoryCustomView) i.next();

					Integer viewID = new Integer(seq.getNextSequenceNumber(DBUtil
							.getCustomViewTableName()));
					insertQueryParams.put("id", viewID);
					insertQueryParams.put("userName", userPK.getUid());
					insertQueryParams.put("viewName", view.getViewName());
					insertQueryParams.put("isDefault", view.getIsDefault());
					insertQueryParams.put("isSystemWide", view.getIsSystemWideView());
					insertQueryParams.put("isGroupView", view.getIsGroupView());
					insertQueryParams.put("isDownloadOnDemand", view.getIsDownloadOnDemand());

					QueryResult queryResult = null;
					// A default view first runs the system-default reset for its kind.
					if ((view.getIsDefault() != null) && (view.getIsDefault())) {
						if (isApplianceView) {

							query.executeQuery("RESET_SYSTEM_DEFAULT_APPLIANCE_CATEGORY_CUSTOM_VIEW");
						} else {

							query
									.executeQuery("RESET_SYSTEM_DEFAULT_NODE_CATEGORY_CUSTOM_VIEW");
						}
					}
					if (isApplianceView) {
						queryResult = query.executeQuery(
								"INSERT_APPLIANCE_CATEGORY_CUSTOM_VIEW", insertQueryParams);
					} else {
						queryResult = query.executeQuery("INSERT_NODE_CATEGORY_CUSTOM_VIEW",
								insertQueryParams);
					}
					// The insert's update count confirms the view row before its elements are
					// added.
					if (queryResult.getUpdatedRows() == 0) {
						throw new CustomViewException(
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_CATEGORIES_CUSTOMVIEW"));
					}

					insertCustomViewData(view, viewID, isApplianceView, seq, query);
					insertQueryParams.clear();

				}
			}
		} catch (CustomViewException e) {
			mySessionCtx.setRollbackOnly();
			throw e;
		} catch (QueryException e) {

			mySessionCtx.setRollbackOnly();
			throw new CustomViewException(e);
		}

	}

	/**
	 * return user defined category custom views from db
	 * 
	 * @param ctx
	 *            CommandExecutorContext
	 * @param userPK
	 *            UserPK
	 * @throws CustomViewException
	 */
	private Collection getUserCustomViews(CommandExecutorContext ctx, UserPK userPK,
			boolean isApplianceView) throws CustomViewException {

		// Lists the user's views of one kind, each with its elements loaded, so there is one extra
		// query per view.
		try {
			ArrayList result = new ArrayList();
			QueryManager query = BeanHelper.getQueryManager();

			Map queryParams = new HashMap();
			queryParams.put("userName", userPK.getUid());

			QueryResult queryResult = null;

			if (isApplianceView) {

				queryResult = query.executeQuery(
						"GET_ALL_APPLIANCE_CATEGORY_CUSTOM_VIEWS_BY_USER", queryParams);
			} else {

				queryResult = query.executeQuery("GET_ALL_NODE_CATEGORY_CUSTOM_VIEWS_BY_USER",
						queryParams);

			}

			// Returns an empty list, never null, when the user has no views.
			if (queryResult == null || queryResult.getResultRows() == null
					|| queryResult.getResultRows().isEmpty()) {
				return result;
			}

			Iterator iter = queryResult.getResultRows().iterator();
			while (iter.hasNext()) {
				QueryResultRow row = (QueryResultRow) iter.next();
				CategoryCustomViewPK pk = new CategoryCustomViewPK((Integer) row
						.getColumnValue("id"));
				CategoryCustomView view = new CategoryCustomView(pk);
				view.setIsDefault((Boolean) row.getColumnValue("isDefault"));
				view.setUsername((String) row.getColumnValue("userName"));
				view.setViewName((String) row.getColumnValue("viewName"));
				view.setIsApplianceView((Boolean) row.getColumnValue("isApplianceView"));
				view.setIsNodeView((Boolean) row.getColumnValue("isNodeView"));
				view.setIsSystemWideView((Boolean) row.getColumnValue("isSystemWide"));
				view.setIsSystemDefaultView((Boolean) row.getColumnValue("isSystemDefault"));
				view.setIsGroupView((Boolean) row.getColumnValue("isGroupView"));
				view.setIsDownloadOnDemand((Boolean) row.getColumnValue("isDownloadOnDemand"));

				if (view.getIsGroupView()) {
					if (isApplianceView) {
						view.setViewElements(getUserApplianceGroupCustomViewDetails(ctx, pk));
					} else {
						view.setViewElements(getUserNodeGroupCustomViewDetails(ctx, pk));
					}
				} else {
					view.setViewElements(getUserCategoryCustomViewDetails(ctx, pk));
				}
				result.add(view);

			}

			return result;
		} catch (QueryException e) {
			throw new CustomViewException(e);
		}
	}

	private void setAllUserCategoryCustomViewToNonDefault(CommandExecutorContext ctx,
			UserPK userPK, boolean isApplianceView) throws CustomViewException {
		// Clears the default flag on every view of the user of one kind; callers run it before
		// setting a new default.
		try {
			QueryManager query = BeanHelper.getQueryManager();

			Map queryParams = new HashMap();
			queryParams.put("userName", userPK.getUid());
			if (isApplianceView) {
				query
						.executeQuery(
								"SET_ALL_APPLIANCE_CATEGORY_CUSTOM_VIEW_FOR_USER_TO_NONDEFAULT",
								queryParams);
			} else {
				query.executeQuery("SET_ALL_NODE_CATEGORY_CUSTOM_VIEW_FOR_USER_TO_NONDEFAULT",
						queryParams);

			}

		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new CustomViewException(e);

		}
	}

    /**
     * Reports membership from whether IS_USER_IN_GROUP returns any row. A query failure is
     * printed, marks rollback and is wrapped.
     */
    public boolean isUserInGroup(CommandExecutorContext ctx, UserPK userPK, UserGroupPK userGroupPK) throws UserManagerException {
        try
        {
        	boolean result = true;
        	Map queryParams = new HashMap();
            queryParams.put("name", userPK.getUid());
            queryParams.put("userGroupId", userGroupPK.getId());

            QueryManager query = BeanHelper.getQueryManager();
            QueryResult qr = query.executeQuery("IS_USER_IN_GROUP", queryParams);
            if (qr == null || qr.getResultRows().isEmpty()) {
            	result = false;
    		} else {
    			result = true;
    		}
            return result;

        } catch(QueryException qex) {
            qex.printStackTrace();
            mySessionCtx.setRollbackOnly();
            throw new UserManagerException(qex);
        }
    }

    public Collection getGroupsNamesForUser(UserPK userPK)
    throws UserManagerException
    {
        // Lists the user's group names in query order; a null result gives an empty list.
        try
        {
            Collection groupsNames = new ArrayList();
            Map params = new HashMap();
            params.put("username", userPK.getUid());
            QueryManager query = BeanHelper.getQueryManager();
            QueryResult result = query.executeQuery("GET_GROUPS_NAMES_FOR_USER", params);

            if(result !=null){
            	for (Iterator iterator = result.getResultRows().iterator(); iterator
    					.hasNext();) {
            		QueryResultRow row = (QueryResultRow) iterator.next();
                	groupsNames.add(row.getColumnValue("groupName"));
            	}
            }

            return groupsNames;
        }
        catch(QueryException qe)
        {
            throw new UserManagerException(qe);
        }
    }

	/**
     * @param userPassword user password
     * @return history password
     */
	private String createHistoryPassword (String userPassword) {
		
		// Null stays null so that remote users get a null history column. Lower-casing uses the
		// default locale of the JVM.
		if (userPassword == null) return null;
		
		
		return userPassword.toLowerCase();
	}	
    
   /**
    * Current time as a Timestamp, used for password change dates and history end dates.
    */
   private Timestamp getNowAsTimestamp () {
        return new Timestamp(Calendar.getInstance().getTime().getTime());
    } 
   
   /**
    * Accepts names of 4 to 64 characters made only of ASCII letters, digits, '_', '.' and '-'.
    * Examples: "ab" fails on length, "user@x" fails on the '@', "op.admin_1" passes.
    */
   private void checkUsername(String userName) throws UserManagerException 
   {
       // The null test here also guards the later checks.
       if(userName==null || userName.length()>USERNAME_MAX_LENGTH) 
       {
           throw new UsernameNotValidException(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_TOO_LARGE_USERNAME",
                            new Integer[] {new Integer(USERNAME_MAX_LENGTH)}));
       }
       if(userName==null || userName.length()<USERNAME_MIN_LENGTH)
       {
           throw new UsernameNotValidException(
                   CommandCenterCoreMessages.getString(
                   "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_TOO_SMALL_USERNAME",
                           new Integer[] {new Integer(USERNAME_MIN_LENGTH)}));
       }
       if(!userName.matches("[a-zA-Z0-9_.-]*"))
       {
           throw new UsernameNotValidException(
                   CommandCenterCoreMessages.getString(
                   "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_INVALID_CHARS_IN_USERNAME",
                       new String[] {"a-z A-Z 0-9 _ . -"}
           ));
       }
   }
   
   /**
    * A null password passes untouched, as remote users have none. The maximum comes from
    * STRONG_PASSWORD_MAX_LENGTH when STRONG_PASSWORD_CHECK is true, otherwise 16; the minimum is
    * always 6. Example: with strong checking off, 17 characters fail and 6 pass.
    */
   private void checkPassword(String password) throws UserManagerException 
   {
       if(password!=null)
       {
           try {
                ConfigManager objConfigManager = BeanHelper.getConfigManager();
                // Read and parsed before the flag is consulted, so the property has to be present
                // and numeric even when strong checking is off.
                Integer maxLenghth = new Integer(objConfigManager.getProperty("STRONG_PASSWORD_MAX_LENGTH"));
                int iMaxLength = maxLenghth.intValue();

                boolean booDefaultStrongPasswordRequired = new Boolean(objConfigManager.getProperty("STRONG_PASSWORD_CHECK")).booleanValue();
                if(!booDefaultStrongPasswordRequired) iMaxLength = PASSWORD_MAX_LENGTH;

                if(password.length() > iMaxLength) {
                   throw new UserPasswordNotValidException(
                            CommandCenterCoreMessages.getString(
                                    "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_TOO_LARGE_PASSWORD",
                                    new Integer[] {new Integer(iMaxLength)}));
               }
                if(password.length() < PASSWORD_MIN_LENGTH) 
                {
                   throw new UserPasswordNotValidException(
                            CommandCenterCoreMessages.getString(
                                    "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_TOO_SMALL_PASSWORD",
                                    new Integer[] {new Integer(PASSWORD_MIN_LENGTH)}));
               } 
           } catch (ConfigManagerException e) {
               throw new UserManagerException(e);
            }
       }
   }
    
    /**
     * Builds a dynamic query from escaped, quoted literals: names [a, b] become ('a','b') and the
     * user name becomes lower('name'). Stored user values come first; names without one, or with a
     * null one, take the value from GET_USER_DEFAULT_SETTINGS, and names with neither map to null.
     * An empty name collection makes substring(1) throw StringIndexOutOfBoundsException.
     */
    public Map getUserSettings(String username, Collection collSettingsNames)
    throws UserManagerException {
        HashMap result = new HashMap();
    	HashMap defaultSettingsResult = new HashMap();
    	HashMap dynamicParts = new HashMap();
        
        try {
            QueryManager query = BeanHelper.getQueryManager();
            StringBuffer bufSettings = new StringBuffer();
            for(Iterator iter=collSettingsNames.iterator(); iter.hasNext();) {
            	String Setting = (String)iter.next();
            	bufSettings.append(",'" + escapeApostrophe(Setting) + "'");
            }
            // Drops the leading comma: ",'a','b'" becomes "'a','b'".
            String settingsNames = bufSettings.substring(1);

    		// Escaped because it is spliced into the query text rather than bound as a parameter.
    		username = escapeApostrophe(username);
            
    		dynamicParts.put("username", "lower('" + username + "')");
            dynamicParts.put("settings", "(" + settingsNames + ")");
            

            QueryResult queryResult = query.executeDynamicQuery("GET_USER_SETTINGS", dynamicParts);
            for (Iterator i = queryResult.getResultRows().iterator(); i.hasNext();) {
                QueryResultRow row = (QueryResultRow) i.next();
                String name = (String)row.getColumnValue("name");
                String value = (String)row.getColumnValue("value");
                result.put(name, value);
            }

    		// Defaults are loaded in full, whatever names were requested.
    		queryResult = query.executeQuery("GET_USER_DEFAULT_SETTINGS");
    		for (Iterator i = queryResult.getResultRows().iterator(); i
    				.hasNext();) {
    			QueryResultRow row = (QueryResultRow) i.next();
    			String name = (String) row.getColumnValue("name");
    			String value = (String) row.getColumnValue("value");
    			defaultSettingsResult.put(name, value);
    		}

    		
    		for(Iterator iter=collSettingsNames.iterator(); iter.hasNext();) {
    			String settingName = (String)iter.next();
    			String value = (String)result.get(settingName);
    			if(value==null) {
    				String defValue = (String)defaultSettingsResult.get(settingName);
    				result.put(settingName, defValue);
    			}
    		}

        } catch (QueryException e) {
            throw new UserManagerException(e);
        }
        return result;
    }

    
    /**
     * Deletes the named settings of the user, then inserts every pair with one dynamic query whose
     * rows are joined by UNION SELECT. Example: {a=1, b=2} for user u yields 'u','a','1' UNION
     * SELECT 'u','b','2', in the map's key order. The delete matches the lower-cased name.
     */
    public void saveUserSettings(String username, Map mapUserSettings, boolean shouldLog)
    throws UserManagerException {
        final String COMMA = ",";
        final String QUOTE = "'";
        final String UNION_SELECT= " UNION SELECT ";
        
    	Map params = new HashMap();
        HashMap dynamicParts = new HashMap();
        
        try {
            QueryManager query = BeanHelper.getQueryManager();
            StringBuffer bufSettings = new StringBuffer();
            for(Iterator iter=mapUserSettings.keySet().iterator(); iter.hasNext();) {
            	String Setting = (String)iter.next();
            	bufSettings.append(",'" + escapeApostrophe(Setting) + "'");
            }
            // Drops the leading comma from the quoted name list, as in getUserSettings; an empty
            // map makes substring(1) throw.
            String settingsNames = bufSettings.substring(1);

    		String usernameLiteral = escapeApostrophe(username);
    		if (username.lastIndexOf("@") > 0) {
    			username = usernameLiteral;
    		}
    		
            dynamicParts.put("username", new StringBuilder()
                    .append("lower('")
                    .append(usernameLiteral)
                    .append(QUOTE)
                    .append(")")
                    .toString());
            dynamicParts.put("settings", "(" + settingsNames + ")");
            // The delete runs first, so names in the map are replaced rather than duplicated.
            query.executeDynamicQuery("DELETE_USER_SETTINGS", dynamicParts);

            
            bufSettings = new StringBuffer();
            dynamicParts.clear();
            
            for (Iterator iter = mapUserSettings.keySet().iterator(); iter.hasNext();) {
                String settingName = (String)iter.next();
                String value = (String)mapUserSettings.get(settingName);
                
                bufSettings.append(QUOTE).append(usernameLiteral).append(QUOTE).append(COMMA);
                bufSettings.append(QUOTE).append(escapeApostrophe(settingName)).append(QUOTE).append(COMMA);
                // values are embedded in quoted SQL literals
    			if ("adDistinguishedName".equals(settingName) || value != null) {
        			value = escapeApostrophe(value);
    			}                
                bufSettings.append(QUOTE).append(value).append(QUOTE);
                
                // The separator goes between rows only, never after the last.
                if(iter.hasNext()){
                    bufSettings.append(UNION_SELECT);
                }
            }
            
            dynamicParts.put("settings", bufSettings.toString());
            
            query.executeDynamicQuery("SAVE_USER_SETTINGS", dynamicParts);
    		// Only names without an '@' are audited, and only when shouldLog is true.
    		if (username.lastIndexOf("@") < 0 && shouldLog) {
            	auditTrailLogger.info(MessageCode.USER_PROFILE_MODIFIED, new Object[]{username});
    		}
        }
        catch (QueryException e) {
            throw new UserManagerException(e);
        }
    }

    public String getUserGroups(String userName)
    throws UserManagerException {
        // Returns the user's group names joined by ", ", or an empty string when there are none.
        try {
            Map params = new HashMap();
            params.put("username", userName);
            
            QueryManager query = BeanHelper.getQueryManager();
            QueryResult queryResult = query.executeQuery("GET_USER_GROUPS", params);
            StringBuffer userGroups = new StringBuffer();
            for (Iterator i = queryResult.getResultRows().iterator(); i.hasNext();) {
                QueryResultRow row = (QueryResultRow) i.next();
                String name = (String)row.getColumnValue("name");
                userGroups.append(name);
                if (i.hasNext())
                    userGroups.append(", ");
            }
            return userGroups.toString();
        }
        catch (QueryException e) {
            throw new UserManagerException(e);
        }
    }
    
    public void setAllUsersPassChangeOnNextLogin( boolean changePassword ) throws UserManagerException
    {        
        // Deletes both flags for all users, then inserts both with the given value for the users
        // that INSERT_ALL_USERS_OPTION_FLAG covers. hasUserHaveToChangeHisPassword reads these two
        // flags. A failure is wrapped without rollback marking here.
        try
        {
            logger.debug("UserManagerBean: Start updating strong password settings for all users. Users should change passwords periodically = ");
            logger.debug("UserManagerBean: Users should change passwords periodically = ");
            
            final QueryManager queryManager = BeanHelper.getQueryManager();
            final Map params = new HashMap();
            // The same query name serves both deletions; only the flag name changes.
            String queryName = "DELETE_ALL_USERS_OPTION_FLAG_BY_OPTION_FLAG_NAME";
            
            params.put( "flagName", "STRONG_PASSWORD_TURNED_ON" );
            queryManager.executeQuery( queryName, params );
            params.clear();
            
            params.put( "flagName", "CHANGE_USER_PASSWORD_PERIODICALLY" );
            queryManager.executeQuery( queryName, params );
            params.clear();

            // Both inserts get the same value, so strong-password activation and periodic change
            // are switched together.
            queryName = "INSERT_ALL_USERS_OPTION_FLAG";
            
            params.put( "flagName", "STRONG_PASSWORD_TURNED_ON" );
            params.put( "flagValue", Boolean.valueOf( changePassword ) );
            
            queryManager.executeQuery( queryName, params );
            params.clear();

            params.put( "flagName", "CHANGE_USER_PASSWORD_PERIODICALLY" );
            params.put( "flagValue", Boolean.valueOf( changePassword ) );
            
            queryManager.executeQuery( queryName, params );
            params.clear();   
            
            logger.debug("UserManagerBean: Finished updating strong password settings for all users");
        } 
        catch (QueryException e) {
            throw new UserManagerException(e);
        }    
        
    }


    /**
     * Exposes the stored context.
     */
    public javax.ejb.SessionContext getSessionContext() {
       return mySessionCtx;
    }

    /**
     * The container calls this before any business method; the loggers are created here as well,
     * so every method can use them without null checks.
     */
    public void setSessionContext(final SessionContext sessionCtx) {
       mySessionCtx = sessionCtx;
       logger = LoggerFactory.getLogger(this.getClass().getName());
       auditTrailLogger = LoggerFactory.getAuditTrailLogger();
       errorLogger = LoggerFactory.getErrorLogger();
    }

    /**
     * Lifecycle callbacks with nothing to acquire or release; collaborators are fetched per call
     * through BeanHelper.
     */
    public void ejbCreate() throws CreateException {}

    public void ejbActivate() {}

    public void ejbPassivate() {}

    public void ejbRemove() {}
    
    //test password
    public static void main( String[] args ) throws Exception 
    {
    	// Local copies shadow the class constants; only the four boolean rule flags are read
    	// below.
    	int    STRONG_PASSWORD_MAX_LENGTH = -1;
    	boolean STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER = true;
    	boolean STRONG_PASSWORD_MUST_CONTAIN_NUMBER = true;
    	int    STRONG_PASSWORD_HISTORY_DEPTH = -1;
    	int    STRONG_PASSWORD_EXPIRATION_FREQUENCY = -1;
    	boolean STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR = true;
    	boolean STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER = true;
    	
		// The same special-character set as checkStrongUserPassword.
		final String  specialCharacters = "!\"#$%&'()*,-./:;<=>?@[\\]^_`{|}~";
    	
    	
    	
		// Fixed inputs: the new password has a lower-case letter, an upper-case letter, a digit
		// and '!', and shares no four-character window with the user name, so every check before
		// the old-password comparison passes.
		String newPassword = "aaaA6aaa!";
		String oldPassword = "aaaA4443336aaa";
		UserPK userPK = new UserPK("bbbbaaAA");
		
        if(newPassword!=null) 
        {
            boolean hasDigit = false;
            boolean hasSpecialSymbol = false;
            boolean hasUpperLetter = false;
            boolean hasLowerLetter = false;
            
            char c;
            // Each character counts toward one class and continue skips the rest; a letter that is
            // neither upper nor lower case falls through to the special test.
            for(int i=0; i<newPassword.length(); i++) 
            {
                c = newPassword.charAt(i);
                if(Character.isDigit(c)) 
                {
                	hasDigit = true;
                	continue;
                }
                
                if(Character.isLetter(c)) 
                {
                    if(Character.isUpperCase(c)) 
                    {
                		hasUpperLetter = true;
                		continue;
                	}
	                
                	if(Character.isLowerCase(c)) 
                    {
                        hasLowerLetter = true;
                    	continue;
                    }
                }
                
                if( (specialCharacters.indexOf(c)!=-1) || Character.isWhitespace(c)) 
                {
               		hasSpecialSymbol = true;
                }
            }
            
            if(STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER&&!hasLowerLetter) 
            {
               throw new UserPasswordNotValidException(
                        CommandCenterCoreMessages.getString(
                        "Must have lower letter",
                        new String[]{""}
                ));
            }
            
            if(STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER&&!hasUpperLetter) 
            {
               throw new UserPasswordNotValidException(
                        CommandCenterCoreMessages.getString(
                        	"Must have upper letter",
                        new String[]{""}
                ));
            }
            
            if(STRONG_PASSWORD_MUST_CONTAIN_NUMBER&&!hasDigit) 
            {
               throw new UserPasswordNotValidException(
                        CommandCenterCoreMessages.getString(
                        	"Must have digit",
                        new String[]{""}
                ));
            }
            
            if(STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR&&!hasSpecialSymbol) 
            {
               throw new UserPasswordNotValidException(
                        CommandCenterCoreMessages.getString(
                        	"Must have special symbol",
                        new String[]{""}
                ));
            }
            
            // The same window width as the bean's username rule.
            int compareWindowWidth = STRONG_PASSWORD_NUM_CHARS_TO_CHECK_WITH_USERNAME;
            for(int offset = 0; offset + compareWindowWidth <= newPassword.length(); offset++) 
            {
                String subPassword = newPassword.substring(offset, offset + compareWindowWidth);
                if(userPK.getUid().indexOf(subPassword) != -1) 
                {
                	throw new Exception("Weak password");
                }
            }
            
            if(oldPassword!=null) 
            {
                int minCharCoincidence = 0;
                // Compares exactly the first eight positions, so both strings need at least eight
                // characters; the fixed ones have nine and fourteen.
                int compareDepth = 8;
                for(int j=0; j<compareDepth; j++) 
                {
                    if(oldPassword.charAt(j)==newPassword.charAt(j)) 
                    {
                    	minCharCoincidence++;
                    }
                }
                
                // With the fixed inputs, positions 0 to 3 match and 4 to 7 differ, so the count is
                // 4 and this branch is reached before the completion message prints.
                if(minCharCoincidence<=4) 
                {
                   throw new UserPasswordNotValidException(CommandCenterCoreMessages.getString(
                        "Must differ more than 4 symbols",
                        new String[] {""}));
                }
            }
        }

        System.out.println("UserManagerBean.main() complete ");

    }
        
    public Collection getAAModulesForUserGroup( UserGroupPK userGroupPK ) throws UserManagerException
    {
        // Lists the authentication modules linked to a user group, each carrying only its id and
        // name.
        try
        {
            Collection modules = new ArrayList();
            Map params = new HashMap();
            
            params.put( "groupID", userGroupPK.getId() );

            QueryManager queryManager = BeanHelper.getQueryManager();
            QueryResult result = queryManager.executeQuery("GET_MODULES_FOR_GROUP", params );

            for (Iterator rIt = result.getResultRows().iterator(); rIt.hasNext();) 
            {
                QueryResultRow row = (QueryResultRow) rIt.next();
                Integer moduleID = (Integer)row.getColumnValue("moduleID");
                String moduleName = (String)row.getColumnValue("moduleName");

                JaasPolicyModule module = new JaasPolicyModule();
                
                module.setPrimaryKey( new JaasPolicyModulePK( moduleID ) );
                module.setModuleName( moduleName );
                
                modules.add( module );
            }

            return modules;
        }
        catch( QueryException qe )
        {
            throw new UserManagerException( qe );
        }
    }

    public void setAAModulesForUserGroup( UserGroupPK userGroupPK, Collection modulesPKs ) throws UserManagerException
    {
        // Replaces a group's module links: every link is removed, then each given module is
        // linked. A null or empty list also deletes every AD user from the group.
        try
        {
            QueryManager queryManager = BeanHelper.getQueryManager();
            Map params = new HashMap();
            
            params.put( "groupID", userGroupPK.getId() );

            queryManager.executeQuery("DISASSOCIATE_ALL_MODULES_FROM_GROUP", params );
            
            if( modulesPKs==null || modulesPKs.isEmpty() )
            {
                params.clear();
                params.put( "groupID", userGroupPK.getId() );
                // Returns right after this deletion, so no module is linked.
                queryManager.executeQuery( "DELETE_ALL_AD_USERS_FROM_GROUP", params );
                return;
            }
            
            for (Iterator mIt = modulesPKs.iterator(); mIt.hasNext();)
            {
                JaasPolicyModulePK modulePK = (JaasPolicyModulePK) mIt.next();
                
                params.clear();
                params.put( "moduleID", modulePK.getModuleID() );
                params.put( "groupID", userGroupPK.getId() );

                // The parameter map is cleared and refilled for each module.
                queryManager.executeQuery("ASSOCIATE_MODULE_WITH_GROUP", params );
            }

        }
        catch( QueryException qe )
        {
	        // Rollback undoes the removal if any link fails.
	        mySessionCtx.setRollbackOnly();
            throw new UserManagerException( qe );
        }

    }

    public Collection getUserGroupsForAAModule( JaasPolicyModulePK modulePK ) throws UserManagerException
    {
        // Lists the user groups linked to one module, with their stored fields, including the
        // session limits.
        try
        {
            Collection groups = new ArrayList();
            Map params = new HashMap();
            
            params.put( "moduleID", modulePK.getModuleID() );

            QueryManager queryManager = BeanHelper.getQueryManager();
            QueryResult result = queryManager.executeQuery("GET_GROUPS_FOR_MODULE", params );

            for (Iterator rIt = result.getResultRows().iterator(); rIt.hasNext();) 
            {
                QueryResultRow row = (QueryResultRow) rIt.next();

                UserGroup group = new UserGroup();
                group.setPrimaryKey( new UserGroupPK( (Integer) row.getColumnValue( "groupID" ) ) );
                group.setName( (String) row.getColumnValue( "groupName" ) );
                group.setDescription( (String) row.getColumnValue( "groupDescription" ) );
                group.setIsSystem( (Boolean)row.getColumnValue( "isSystem" ) );
                group.setIsSessionLimited( (Boolean)row.getColumnValue( "is_kvm_session_limited" ) );
                group.setSessionLimit( (Integer)row.getColumnValue( "kvm_session_limit" ) );

                groups.add( group );
            }

            return groups;
        }
        catch( QueryException qe )
        {
            throw new UserManagerException( qe );
        }
    }

    public void setUserGroupsForAAModule( JaasPolicyModulePK modulePK, Collection groups ) throws UserManagerException
    {
        // Replaces a module's group links: every link is removed, then each given group key is
        // linked. A null collection throws NullPointerException after the removal.
        try
        {
            QueryManager queryManager = BeanHelper.getQueryManager();
            Map params = new HashMap();
            
            params.put( "moduleID", modulePK.getModuleID() );

            queryManager.executeQuery( "DISASSOCIATE_ALL_GROUPS_FROM_MODULE", params );
            
            for (Iterator gIt = groups.iterator(); gIt.hasNext();)
            {
                UserGroupPK groupPK = (UserGroupPK) gIt.next();
                
                params.clear();
                params.put( "moduleID", modulePK.getModuleID() );
                params.put( "groupID", groupPK.getId() );

                queryManager.executeQuery("ASSOCIATE_MODULE_WITH_GROUP", params );
            }
        }
        catch( QueryException qe )
        {
	        mySessionCtx.setRollbackOnly();
            throw new UserManagerException( qe );
        }
    }

    public void associateAAModuleWithUserGroup( JaasPolicyModulePK modulePK, UserGroupPK userGroupPK )
    throws UserManagerException
    {
        // Adds one module-to-group link without any existence or duplicate check.
        try
        {
            Map params = new HashMap();
            params.put("moduleID", modulePK.getModuleID());
            params.put("groupID", userGroupPK.getId());
            QueryManager queryManager = BeanHelper.getQueryManager();
            queryManager.executeQuery("ASSOCIATE_MODULE_WITH_GROUP",
					params);
		} catch (QueryException qe) {
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(qe);
		}
	}
    
    /**
     * Returns the user groups that are authorized for the given AD authorization name.
     * 
     * @param authorizationName the AD authorization name
     * @return Collection<UserGroup>
     * @throws UserManagerException if errors occurred.
     */
    public Collection getAuthorizationGroupsForADUser(String authorizationName) throws UserManagerException {
    	
    	// Lists the groups authorized for a directory authorization name. Only the id, name,
    	// description and system flag are filled; the session-limit fields stay unset.
    	try {
    		
    		Map params = new HashMap();
            params.put("authorizationName", authorizationName);

            QueryManager queryManager = BeanHelper.getQueryManager();
            QueryResult result = queryManager.executeQuery("GET_ALL_AUTHORIZATION_GROUPS_FOR_AD_USER", params);
            
            Collection groups = new ArrayList();
            for (Iterator it = result.getResultRows().iterator(); it.hasNext();)
            {
                QueryResultRow row = (QueryResultRow) it.next();
                Integer id = (Integer) row.getColumnValue("id");
                UserGroup group = new UserGroup();
                group.setPrimaryKey(new UserGroupPK(id));
                group.setName((String) row.getColumnValue("name"));
                group.setDescription((String) row.getColumnValue("description"));
                group.setIsSystem((Boolean) row.getColumnValue("system"));
                groups.add(group);
            }
            return groups;
    	}
        catch (QueryException qe)
        {
            throw new UserManagerException(qe);
        }
    	
    }
    
    public void updateUserLockedOut(UserLockedoutObject objUserLockedOut) throws UserManagerException {
    	
    	// Stores the notification task id for a locked-out user. Zero updated rows raises
    	// UserManagerException, without rollback marking.
    	try {
    		
    		Map params = new HashMap();
            params.put("username", objUserLockedOut.getUserName());
            params.put("taskid", objUserLockedOut.getAssociatedNotificationTaskId());

            QueryManager queryManager = BeanHelper.getQueryManager();
            QueryResult result = queryManager.executeQuery("UPDATE_USER_LOCKOUT_NOTIFICATION_TASK", params);
            
            if (result.getUpdatedRows() == 0)
            {
                throw new UserManagerException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_UPDATE_LOCKOUT_DATA"));
            }else{
                if (logger.isEnabledFor(Level.DEBUG))
		        {
		            logger.debug(CommandCenterCoreMessages.getString(
		                    "com.cydavik.cc.bl.users.UserManagerBean.LOG_LOCKOUT_DATA_UPDATED",
		                    new String[] { objUserLockedOut.getUserName() }));
		        }
            }
    	}
        catch (QueryException qe)
        {
            throw new UserManagerException(qe);
        }
    	
    }
    
    public void deleteJaasPolicyModuleToUserGroup(JaasPolicyModulePK modulePk, UserGroupPK userGroupPk) throws UserManagerException{
    	
    	// Removes one module-to-group link. Zero deleted rows is an error and marks rollback,
    	// which synchronizeADUserWithDB then wraps.
    	try {
 	        QueryManager query = BeanHelper.getQueryManager();

 	        Map queryParams = new HashMap();
 	        queryParams.put("moduleId", modulePk.getModuleID());
 	        queryParams.put("userGroupId", userGroupPk.getId());
 	        QueryResult queryResult = query.executeQuery("DELETE_JAAS_MODULE_TO_USER_GROUP", queryParams);
 	        
 	        if(queryResult.getUpdatedRows() == 0){

                throw new UserManagerException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_DELETE_JAAS_MODULE_TO_USER_GROUP", 
					new String[] { userGroupPk.getId().toString() }));
 	        }
        } catch (QueryException e) {
            mySessionCtx.setRollbackOnly();
            throw new UserManagerException(e);
        }
    	
    }
    
    /**
	 * Retrieve Node groups for selected user.
	 * Retrieve all node data (name, description, etc) based on the primary keys.
	 * Returns all the node groups for all policies with access level greater than Deny.  
	 * 
	 * @param ctx CommandExecutorContext. The context containing information about the security, e.g. the users login name. 
	 * @param includeAllNodesGroup boolean 
	 * @return Collection<NodeGroupData> The node group data
	 * @throws UserManagerException
	 * 
	 */
    public Collection getNodeGroupsForUser(CommandExecutorContext ctx, boolean includeAllNodesGroup) throws UserManagerException{
    	// Picks node group keys from the caller's policies, then loads their data. A failure of
    	// any kind, including one from the other managers, is wrapped in UserManagerException.
    	try{
    		
    		PolicyManager policyManager = BeanHelper.getPolicyManager();
    		NodeGroupManager nodeGroupManager = BeanHelper.getNodeGroupManager();
    		
    		// Based on the logged-in name, matched case-insensitively, not on any argument.
    		boolean isUserSuperUser = getSuperUserName().equalsIgnoreCase(ctx.getLoggedUserName());
    		String superUserGroupName = "CC Super-User Node Group";			//TODO: Move to constant class
    		String superUserGroupPolicyName = "CC Super-User Policy";		//TODO: Move to constant class
    		String fullAccessPolicyName = "Full Access Policy";				//TODO: Move to constant class
    		
    		Collection nodeGroupsPKs = new ArrayList();
    		
    		Collection appliancePolicies = policyManager.findAllPoliciesForUser(ctx, new UserPK(ctx.getLoggedUserName()));
    		
			if(!isUserSuperUser) {												//Current user is not a super user
					
				for (Iterator iterator = appliancePolicies.iterator(); iterator.hasNext();) {
					
					AppliancePolicy appliancePolicy = (AppliancePolicy) iterator.next(); 
					
					// The fixed full-access policy name replaces the collected keys with every
					// node group and stops the scan, discarding whatever earlier policies added.
					if(appliancePolicy.getPolicyName().equals(fullAccessPolicyName)) {
						nodeGroupsPKs = nodeGroupManager.findAllNodeGroupPK(ctx, false);
						break;
					}
					else if( 
							!appliancePolicy.getPolicyName().equals(superUserGroupPolicyName) && 				//If not the super user policy 
							( !appliancePolicy.getPolicyAccessLevel().equals(PolicyPriority.DENY) ) &&		//And policy is not of type 'Deny'
							( appliancePolicy.getNodeGroupPK() != null )										//And Node Group is not empty - avoid appliance policies
					)
					{
						// A key from several policies is added once per policy, since the list
						// does not remove duplicates.
						nodeGroupsPKs.add(appliancePolicy.getNodeGroupPK());
					}
				} 
				
			}else {	
					
					// if user is super user get all the node groups except 'CC Super-User Policy Node Group'
					nodeGroupsPKs = nodeGroupManager.findAllNodeGroupPK(ctx, false);
					
					// remove the node group of the policy named after the super-user node group
					for (Iterator iterator = appliancePolicies.iterator(); iterator.hasNext();) {
						
						AppliancePolicy appliancePolicy = (AppliancePolicy) iterator.next(); 
						
						if(appliancePolicy.getPolicyName().equals(superUserGroupName)) {					
							// remove deletes only the first equal key from the list.
							nodeGroupsPKs.remove( appliancePolicy.getNodeGroupPK() );						
						}
					}
			}
			
			// The loaded data may come back in a different order from the keys.
			Collection nodeGroupsData = nodeGroupManager.getNodeGroupsDataByPKs(nodeGroupsPKs);
    		
    		//if includeAllNodesGroup argument is false remove 'All Nodes' from List
    		if(!includeAllNodesGroup) {
    			
    			// Only the first group with this fixed name is removed, then the scan stops.
    			String allNodesGroupName ="All Nodes";
    			
    			// Get iterator for nodeGroupsData collection
    			Iterator iter = nodeGroupsData.iterator();				
    			NodeGroupData nodeGroupData;
    			while (iter.hasNext()) {
    				nodeGroupData = (NodeGroupData) iter.next();
    				if( allNodesGroupName.equals(nodeGroupData.getName()) ) {
    					iter.remove();
    					break;
    				}
    			}
    		}				
    		return nodeGroupsData;
    	}
    	catch (Exception e) {
			throw new UserManagerException(e);
		}
    } 
    
    /**
	 * Retrieve Appliance groups for selected user.
	 * Retrieve all appliance group data (name, description, etc) based on the primary keys.
	 * Returns all the appliance groups for all policies with access level greater than Deny.  
	 * 
	 * @param ctx CommandExecutorContext. The context containing information about the security, e.g. the users login name. 
	 * @param includeAllAppliancesGroup boolean 
	 * @return Collection<ApplianceGroup> The appliance groups
	 * @throws UserManagerException
	 * 
	 */
    public Collection getApplianceGroupsForUser(CommandExecutorContext ctx, boolean includeAllAppliancesGroup) throws UserManagerException{
    	
    	// Same selection as getNodeGroupsForUser, applied to appliance groups.
    	try{
    		
    		PolicyManager policyManager = BeanHelper.getPolicyManager();
    		ApplianceGroupManager applianceGroupManager = BeanHelper.getApplianceGroupManager();
    		
    		boolean isUserSuperUser = getSuperUserName().equalsIgnoreCase(ctx.getLoggedUserName());
    		String superUserGroupName = "CC Super-User Device Group";	//TODO: Move to constant class
    		String superUserGroupPolicyName = "CC Super-User Policy";	//TODO: Move to constant class
    		String fullAccessPolicyName = "Full Access Policy";			//TODO: Move to constant class
    		
    		Collection applianceGroupsPKs = new ArrayList();
    		
    		Collection appliancePolicies = policyManager.findAllPoliciesForUser(ctx, new UserPK(ctx.getLoggedUserName()));
    		
			if(!isUserSuperUser) {												//Current user is not a super user
					
				for (Iterator iterator = appliancePolicies.iterator(); iterator.hasNext();) {
					
					AppliancePolicy appliancePolicy = (AppliancePolicy) iterator.next();
					
					// The full-access policy replaces the collected keys with every appliance
					// group and stops the scan.
					if(appliancePolicy.getPolicyName().equals(fullAccessPolicyName)) {
						
						applianceGroupsPKs = applianceGroupManager.findAllApplianceGroupPK(ctx, false);
						break;			
					}
					else if( 
							!appliancePolicy.getPolicyName().equals(superUserGroupPolicyName) && 					//If not the super user policy 
							( !appliancePolicy.getPolicyAccessLevel().equals(PolicyPriority.DENY) ) &&				//And policy is not of type 'Deny'
							( appliancePolicy.getApplianceGroupPK() != null )										//And Device Group is not empty - avoid node policies
					)
					
					{
						// Policies without an appliance group key are skipped.
						applianceGroupsPKs.add(appliancePolicy.getApplianceGroupPK());
					}
				} 
			}else {	
					
					// if user is super user get all the appliance groups except 'CC Super-User Policy Appliance Group'
					applianceGroupsPKs = applianceGroupManager.findAllApplianceGroupPK(ctx, false);
					
					// remove the group of the policy named after the super-user device group
					for (Iterator iterator = appliancePolicies.iterator(); iterator.hasNext();) {
						
						AppliancePolicy appliancePolicy = (AppliancePolicy) iterator.next(); 
						
						if(appliancePolicy.getPolicyName().equals(superUserGroupName)) {					
							applianceGroupsPKs.remove( appliancePolicy.getNodeGroupPK() );						
						}
					}
			}
			
			// The collected keys drive the data lookup.
			Collection applianceGroupsData = applianceGroupManager.getApplianceGroupsDataByPKs(applianceGroupsPKs);
    		
    		//if includeAllAppliancesGroup argument is false remove 'All Devices' from List
    		if(!includeAllAppliancesGroup) {
    			
    			// Only the first group with this fixed name is removed.
    			String allDevicesGroupName ="All Devices";
    			
    			// Get iterator for applianceGroupData collection
    			Iterator iter = applianceGroupsData.iterator();				
    			com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup applianceGroup;
    			while (iter.hasNext()) {
    				applianceGroup = (ApplianceGroup) iter.next();
    				if( allDevicesGroupName.equals(applianceGroup.getName()) ) {
    					iter.remove();
    					break;
    				}
    			}
    		}				
    		return applianceGroupsData;
    	}
    	catch (Exception e) {
			throw new UserManagerException(e);
		}
    } 
    
    /*
     *  (non-Javadoc)
     * @see UserManager#getUserGroupsForNodeGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK)
     */
    public String getUserGroupsForNodeGroup(CommandExecutorContext ctx, NodeGroupPK nodeGroupPK) throws UserManagerException
    {
        // Returns the names of the user groups linked to a node group, joined by ", ".
        try
        {
            Map params = new HashMap();
            params.put("nodeGroupID", nodeGroupPK.getId());

            QueryManager query = BeanHelper.getQueryManager();
            QueryResult queryResult = query.executeQuery("GET_USER_GROUPS_FOR_NODE_GROUP", params);

            StringBuffer userGroups = new StringBuffer();
            for (Iterator i = queryResult.getResultRows().iterator(); i.hasNext();)
            {
                QueryResultRow row = (QueryResultRow) i.next();
                String name = (String) row.getColumnValue("name");
                userGroups.append(name);
                if (i.hasNext())
                {
                    userGroups.append(", ");
                }
            }

            return userGroups.toString();
        } catch (QueryException e)
        {
            throw new UserManagerException(e);
        }
    }

    /*
     *  (non-Javadoc)
     * @see UserManager#getUserGroupsForApplianceGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK)
     */
    public String getUserGroupsForApplianceGroup(CommandExecutorContext ctx, ApplianceGroupPK applianceGroupPK) throws UserManagerException
    {
        // Returns the names of the user groups linked to an appliance group, joined by ", ".
        try
        {
            Map params = new HashMap();
            params.put("applianceGroupID", applianceGroupPK.getId());

            QueryManager query = BeanHelper.getQueryManager();
            QueryResult queryResult = query.executeQuery("GET_USER_GROUPS_FOR_APPLIANCE_GROUP", params);

            StringBuffer userGroups = new StringBuffer();
            for (Iterator i = queryResult.getResultRows().iterator(); i.hasNext();)
            {
                QueryResultRow row = (QueryResultRow) i.next();
                String name = (String) row.getColumnValue("name");
                userGroups.append(name);
                if (i.hasNext())
                {
                    userGroups.append(", ");
                }
            }

            return userGroups.toString();
        } catch (QueryException e)
        {
            throw new UserManagerException(e);
        }
    }

    /**
     * Returns if auditing is enabled for the given user.
     * 
     * @param userPK UserPK
     * @return boolean
     * @throws UserManagerException if errors occurred.
     */
    public boolean getAuditEnabledForUser(UserPK userPK) throws UserManagerException
    {
        // Auditing is off for everyone when require_auditing is exactly "false". Otherwise a row
        // whose group_count prints as "0" means off, and any other value means on. Example: 2
        // gives true. No row at all gives false.
        try
        {
            ConfigManager config = BeanHelper.getConfigManager();
            String isAuditEnabled = config.getProperty("require_auditing");
            
            // Compared case-sensitively, so "False" does not disable auditing here.
            if (isAuditEnabled.equals("false")) {
            	return false;
            }
            
            Map params = new HashMap();
            params.put("user_name", userPK.getUid());

            QueryManager queryManager = BeanHelper.getQueryManager();
            QueryResult result = queryManager.executeQuery("GET_AUDIT_ENABLED_FOR_USER", params);

            Iterator rIt = result.getResultRows().iterator(); 
            if (rIt.hasNext())
            {
                QueryResultRow row = (QueryResultRow) rIt.next();
                // Compared as text, so the count's numeric type does not matter; a null count
                // prints as "null" and gives true.
                return !"0".equals(String.valueOf(row.getColumnValue("group_count")));
            }

            return false;
        }
        catch (QueryException qe)
        {
            throw new UserManagerException(qe);
        } catch (ConfigManagerException e) {
        	throw new UserManagerException(e);
		}
    }
    
    /**
     * Checks if custom view name already exists.
     * 
     * @param viewName - view name to check
     * @throws CustomViewException if view name already exists.
     */
    public void checkCustomViewNameExist(String viewName, boolean update) throws CustomViewException {
    	
    	// Insert mode (update false) fails on any existing appliance view with the name; update
    	// mode fails only when two or more exist, allowing the one being updated. Example: a count
    	// of 1 fails an insert and passes an update.
    	Long count = getCustomViewCountByName(viewName);
		if (count > 0) {
			if (count > 1 && update) {

				throw new CustomViewException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_UPDATE_APPLIANCE_CUSTOMVIEW_VIEWNAME_ALREADY_EXISTS", 
					new String[] { viewName }));
				
			}
			else if (!update) {
				
				throw new CustomViewException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_APPLIANCE_CUSTOMVIEW_VIEWNAME_ALREADY_EXISTS", 
					new String[] { viewName }));
			}
		}
    }
    
    public Long getCustomViewCountByName(String viewName) throws CustomViewException {
    	
    	// Counts appliance views with the given name across all users; returns null when the query
    	// returns no row.
    	try {
			QueryManager qm = BeanHelper.getQueryManager();

	        Map queryParams = new HashMap();
	        queryParams.put("view_name", viewName);
	        QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_CATEGORY_CUSTOM_VIEWS_COUNT_BY_NAME", queryParams);
	        
	        Iterator rIt = queryResult.getResultRows().iterator(); 
	        if (rIt.hasNext())
	        {
	        	QueryResultRow row = (QueryResultRow) rIt.next();
	        	return (Long)row.getColumnValue("view_count");
	        }
	        return null;
	        
        } catch (QueryException e) {
            throw new CustomViewException(e);
        }
    }
    
    /**
     * Checks if custom view name already exists.
     * 
     * @param viewName - view name to check
     * @throws CustomViewException if view name already exists.
     */
    public void checkNodeCustomViewNameExist(String viewName, boolean update) throws CustomViewException {
    	
    	// Same rule as checkCustomViewNameExist, applied to node views.
    	Long count = getNodeCustomViewCountByName(viewName);
		if (count > 0) {
			if (count > 1 && update) {

				throw new CustomViewException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_UPDATE_NODE_CUSTOMVIEW_VIEWNAME_ALREADY_EXISTS", 
					new String[] { viewName }));
				
			}
			else if (!update) {
				
				throw new CustomViewException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_NODE_CUSTOMVIEW_VIEWNAME_ALREADY_EXISTS", 
					new String[] { viewName }));
			}
		}
    }
    
    public Long getNodeCustomViewCountByName(String viewName) throws CustomViewException {
    	
    	// Counts node views with the given name across all users; returns null when the query
    	// returns no row.
    	try {
			QueryManager qm = BeanHelper.getQueryManager();

	        Map queryParams = new HashMap();
	        queryParams.put("view_name", viewName);
	        
	        QueryResult queryResult = qm.executeQuery("GET_NODE_CATEGORY_CUSTOM_VIEWS_COUNT_BY_NAME", queryParams);
	        
	        Iterator rIt = queryResult.getResultRows().iterator(); 
	        if (rIt.hasNext())
	        {
	        	QueryResultRow row = (QueryResultRow) rIt.next();
	        	return (Long)row.getColumnValue("view_count");
	        }
	        return null;
	        
        } catch (QueryException e) {
            throw new CustomViewException(e);
        }
    }
    
    /**
     * Returns the user default settings.
     * 
     * @throws UserManagerException if errors occurred.
     */
    public Map getDefaultBackupUserSettings() throws UserManagerException {

    	// Returns only the seven remote-backup entries of the default settings, matched
    	// case-insensitively, with the password decrypted. When the helper cannot be created, or
    	// decryption fails, the password entry is left out of the map. A query failure returns
    	// null instead of throwing.
    	try {
    		QueryManager qm = BeanHelper.getQueryManager();
    		Map defaultSettingsResult = new HashMap();
    		QueryResult queryResult = qm.executeQuery("GET_USER_DEFAULT_SETTINGS");
    		EncryptDecryptUtil decryptUtil = null; 
    		try {  		
    			decryptUtil = new EncryptDecryptUtil ("remote_b_password");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		for (Iterator i = queryResult.getResultRows().iterator(); i.hasNext();) {
    			QueryResultRow row = (QueryResultRow) i.next();
    			String name = (String) row.getColumnValue("name");
    			String value = (String)row.getColumnValue("value");
    			
    			if(name.equalsIgnoreCase("remote_backup_host") || 
    					name.equalsIgnoreCase("remote_backup_port") ||
    					name.equalsIgnoreCase("remote_backup_username") ||
    					name.equalsIgnoreCase("remote_backup_directory")  ||
    					name.equalsIgnoreCase("remote_backup_filename") ||
    					name.equalsIgnoreCase("remote_backup_password") ||
    					name.equalsIgnoreCase("remote_backup_protocol")
    				){
    				if (name.equalsIgnoreCase("remote_backup_password")){
    	    			 
    	    			if (decryptUtil != null) {
    	    				try {
    	    					// An empty or null password is passed through unchanged, without
    	    					// decryption.
    	    					if (value != null && !value.equals("")){
    	    						defaultSettingsResult.put(name, decryptUtil.decrypt(value));
    	    					} else {
    	    						defaultSettingsResult.put(name, value);
    	    					}
    	    				} catch (Exception e) {
    	    					e.printStackTrace();
    	    				}
    	    			}
    				}else{
    					defaultSettingsResult.put(name, value);
    				}
    			}				
    		}
    		return defaultSettingsResult;
    		
    	} catch (QueryException qe) {
    		return null;
    	}
    	
    }
    
    /**
     * Sets the default backup settings.
     * 
     * @throws UserManagerException if errors occurred.
     */
    public void setDefaultBackupUserSettings(Map userSettings) throws UserManagerException {
    	
    	// Writes each given setting with one query per entry; the remote-backup password is
    	// encrypted first, and an empty or null password is stored unchanged. A query failure
    	// marks rollback and is wrapped.
    	try {
    		
    		EncryptDecryptUtil encryptUtil = null; 
    		try {  		
    			encryptUtil = new EncryptDecryptUtil ("remote_b_password");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		QueryManager query = BeanHelper.getQueryManager();
    		
    		Iterator iter = userSettings.keySet().iterator();
    		while(iter.hasNext() ){
    			
    			String settingName = (String)iter.next();
    			String value = (String)userSettings.get(settingName);
				
    			Map queryParams = new HashMap();
				queryParams.put("property_name", settingName);
				
				// Only this name gets encryption; every other value is stored as given.
				if (settingName.equalsIgnoreCase("remote_backup_password")){
	    			 
	    			if (encryptUtil != null) {
	    				try {
	    					if (value != null && !value.equals("")){	    						
	    						queryParams.put("value", encryptUtil.encrypt(value));
	    					} else {
	    						queryParams.put("value", value);
	    					}
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    				}
    				}
    			}else{
    				queryParams.put("value", value);
    			}
			
    			// There is one query per setting with no batching. A QueryException stops the
    			// loop and marks the transaction for rollback, so no partial settings are kept.
    			query.executeQuery("SET_USER_DEFAULT_SETTINGS", queryParams);
    			
			}
		} catch (QueryException qe) {
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(qe);
		}
    	
    }
    
    /**
     * Syncronize AD user with the Command Center DB
     * @param username Name of the user
     * @param groups Collection of user groups that this user belongs to
     * @throws UserManagerException if error occurred
     */
    public void synchronizeADUserWithDB(String username, Collection groups, Map modulesToGroupsForRemove) throws UserManagerException {
    	
    	// Adds the user to each given group it is not yet in; existing memberships are never
    	// removed. It then deletes every listed module-to-group link. Example: current groups 1
    	// and 2 with given groups 2 and 3 adds only 3, and 1 stays. Every exception is wrapped in
    	// UserManagerException.
    	try {		
    		Collection groupsIDs = new ArrayList();
    		for (Iterator gIt = groups.iterator(); gIt.hasNext();){
    			UserGroup group = (UserGroup)gIt.next();
    			groupsIDs.add(((UserGroupPK)group.getPrimaryKey()).getId());
    		}
    		
    		UserPK userPk = new UserPK(username);
    		
			Collection oldGroups = getAllUserGroupsUserBelongsTo(null, userPk);
			Iterator iterator = oldGroups.iterator();
			while (iterator.hasNext()) {
				UserGroupPK pk = new UserGroupPK((Integer) iterator.next());
				// Integer objects are matched by equals, so remove drops the already-held id from
				// the pending list.
				if (groupsIDs.contains(pk.getId()))
					groupsIDs.remove(pk.getId());
			}
			// Now groupsIDs have only IDs of user groups to which the user shall be added
					
    		addUserToUserGroups(null, groupsIDs, userPk);
    	
	        // Remove the given module to user group assignments
	        Iterator iter = modulesToGroupsForRemove.keySet().iterator();
	        
	        // Keys are Integer module ids and values are collections of UserGroup whose links to
	        // that module are removed.
	        while(iter.hasNext()){
	
	        	Integer moduleId = (Integer)iter.next();
	        	
	        	Collection userGroups = (Collection) modulesToGroupsForRemove.get(moduleId);
	        	Iterator<UserGroup> groupIterator = userGroups.iterator();
	        	while (groupIterator.hasNext()) {
	        		UserGroup userGroup = groupIterator.next();
	        		deleteJaasPolicyModuleToUserGroup(new JaasPolicyModulePK(moduleId), (UserGroupPK)userGroup.getPrimaryKey());
	        	}
	        }
    		
    	}catch(Exception e) {
    		throw new UserManagerException(e);
    	}
    }
}
