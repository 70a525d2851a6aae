package com.cydavik.cc.bl.users;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.objects.persistable.command.Command;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandPK;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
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
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.users.exceptions.UserGroupAlreadyExistsException;
import com.cydavik.cc.bl.users.exceptions.UserGroupNotFoundException;
import com.cydavik.cc.bl.users.exceptions.UserGroupSystemException;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.users.exceptions.UserNotFoundException;
import com.cydavik.cc.bl.users.exceptions.UserOptionNotFoundException;
import com.cydavik.cc.bl.users.exceptions.UserPasswordNotValidException;
import com.cydavik.cc.bl.users.exceptions.UserPasswordVerificationFailedException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;
import com.cydavik.cc.bl.util.PasswordUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class UserManagerBean implements SessionBean, UserManager
{
    private SessionContext mySessionCtx;
    
    
    protected AuditTrailLogger auditTrailLogger;
 
    /**
     * Checks that the new password meets the strong password rules
     * @param userPK UserPK of the user
     * @param oldPassword old user's password
     * @param newPassword new password for the user
     * @throws UserPasswordNotValidException thrown when password is weak
     **/
    private void checkStrongUserPassword(UserPK userPK, String newPassword, String oldPassword) throws UserManagerException {
    	int strong_password_max_length=-1;
    	boolean strong_password_must_contain_lower_case_letter=false;
    	boolean strong_password_must_contain_number=false;
    	int strong_password_expiration_frequency = -1;
    	boolean strong_password_must_contain_special_char=false;
    	boolean strong_password_must_contain_upper_case_letter=false;
    	String specialCharacters = "!\"#$%&'()*,-./:;<=>?@[\\]^_`{|}~";
    	
    	try {
    		ConfigManager cm = BeanHelper.getConfigManager();
    		// A missing or non-numeric property makes the Integer constructor throw
    		// NumberFormatException. The Boolean constructor returns false for anything other than
    		// "true", ignoring case.
    		strong_password_max_length=new Integer(cm.getProperty("STRONG_PASSWORD_MAX_LENGTH"));
    		strong_password_must_contain_lower_case_letter = new Boolean(cm.getProperty("STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER"));
    		strong_password_must_contain_number = new Boolean(cm.getProperty("STRONG_PASSWORD_MUST_CONTAIN_NUMBER"));
    		strong_password_expiration_frequency = new Integer(cm.getProperty("STRONG_PASSWORD_EXPIRATION_FREQUENCY"));
    		strong_password_must_contain_special_char = new Boolean(cm.getProperty("STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR"));
    		strong_password_must_contain_upper_case_letter = new Boolean(cm.getProperty("STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER"));
    		
    		// The super user always gets every character-class rule and a maximum length of 16,
    		// whatever the configured values say.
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
    	
    	// The minimum length of 8 is fixed and does not come from configuration. A null password
    	// fails here, so the loops below never see null.
    	if ((newPassword==null || newPassword.length()<8))
    		throw new UserPasswordNotValidException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_TOO_SMALL_PASSWORD", new Integer[] {new Integer(8)}));
    	// The upper bound comes from STRONG_PASSWORD_MAX_LENGTH, or is 16 for the super user.
    	if ((newPassword==null || newPassword.length() > strong_password_max_length)) {
    		throw new UserPasswordNotValidException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_TOO_LONG_PASSWORD", new Integer[] {new Integer(strong_password_max_length)}));
    	}
    	
    	
    	if (newPassword!=null) {
    		// Every 4-character window of the new password is checked against the user name. For
    		// example, for user "admin" the password "xadmin99" is rejected because the window
    		// "admi" occurs in the name. Passwords shorter than 4 characters would skip this loop,
    		// but the length check above already rejects them.
    		for (int offset=0; offset+4<=newPassword.length(); offset++) {
    			String subPassword=newPassword.substring(offset, offset+4);

    			if (userPK.getUid().indexOf(subPassword) !=-1) {
    				throw new UserPasswordNotValidException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_TOO_WEAK_PASSWORD_USER_NAME"));
    			}
    		}
    	}
    	
    	boolean hasDigit=false, hasSpecialSymbol=false;
    	boolean hasUpperLetter=false, hasLowerLetter=false;
    	
    	for (int i=0; i<newPassword.length(); i++) {
    		char c=newPassword.charAt(i);
    		if (Character.isDigit(c)) {
    			hasDigit=true;
    		} else if (Character.isLetter(c)) {
    			if (Character.isUpperCase(c))
    				hasUpperLetter=true;
    			else if (Character.isLowerCase(c))
    				hasLowerLetter=true;
    		} else if (specialCharacters.indexOf(c)!=-1 || Character.isWhitespace(c)) {
    			hasSpecialSymbol=true;
    		}
    	}
    	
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
    	
    	// The history comparison is skipped when no old password is given.
    	if (oldPassword!=null) {
    		// Characters are compared only at the same positions, up to the shorter length. For
    		// example, "Abcd1234!" against old "Abcd9999?" matches A, b, c and d at positions 0 to
    		// 3, giving 4 matches, so it is rejected. A shifted copy of the old password is not
    		// caught.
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
    	boolean isCCManaged=false;
    	try {
    		
    		// A null password is verified against the stored one. Only a verification failure
    		// marks the user as managed here. A user whose verification passes is never asked to
    		// change the password.
    		verifyUserPassword(ctx, userPK, null);
    	} catch (UserPasswordVerificationFailedException e) {
    		isCCManaged=true;
    	}
    	
    	
    	if (isCCManaged) {
    		//checking whether administrator specified that user should change his password
    		try {
    			// The checks run in a fixed order: forced change, then periodic expiry, then
    			// strong-password activation. The first reason that applies is returned.
    			UserOption option = getUserOption(new UserOptionPK(userPK.getUid(), "CHANGE_USER_PASSWORD_NEXT_LOGIN"));
    			if (option.getOptionValue()!=null && option.getOptionValue()==true)
    				return "CHANGE_PASS_CAUSE_FORCED_PASS_CHANGE";
    		} catch (UserOptionNotFoundException e) {
    		}
    		
    		//checking whether system specifies that user should change his password periodically
    		try {
    			UserOption option = getUserOption(new UserOptionPK(userPK.getUid(), "CHANGE_USER_PASSWORD_PERIODICALLY"));
    			if (option.getOptionValue()!=null && option.getOptionValue()==true) {
    				Date lastChangedDate = getLastModifiedPasswordDate(new UserPK(userPK.getUid()));
    				// A periodic-change user with no recorded change date is treated as expired.
    				if (lastChangedDate==null) {
    					return "CHANGE_PASS_CAUSE_PASS_HAS_EXPIRED";
    				} else {
    					try {
    						User user = getUser(ctx, userPK);
    						Integer periodInDays=user.getPasswordExpirationPeriod();
    						
    				    	ConfigManager configManager = BeanHelper.getConfigManager();
    				    	boolean strongPasswordsRequired = (new Boolean(configManager.getProperty("STRONG_PASSWORD_CHECK"))).booleanValue();
    				    	Integer strongPassPeriod = new Integer(configManager.getProperty("STRONG_PASSWORD_EXPIRATION_FREQUENCY"));
    				    	
    						Calendar exprationDate=Calendar.getInstance();
    						exprationDate.setTime(new Date(lastChangedDate.getTime()));
    						
    						// When strong passwords are on, the global frequency replaces the
    						// user's own expiration period. If neither period is set, the expiry
    						// date stays at the last change date.
    						if (strongPasswordsRequired==true && strongPassPeriod!=null) {
    							exprationDate.add(Calendar.DAY_OF_YEAR, strongPassPeriod.intValue());
    						}
    						else if (periodInDays!=null) {
    							exprationDate.add(Calendar.DAY_OF_YEAR, periodInDays.intValue());
    						}
    						// The expiry time is truncated to midnight, so a password changed at
    						// 15:30 with a 30-day period expires at 00:00 thirty days later. It is
    						// reported as expired from that moment on.
    						exprationDate.set(Calendar.HOUR_OF_DAY, 0);
    						exprationDate.set(Calendar.MINUTE, 0);
    						exprationDate.set(Calendar.SECOND, 0);
    						if (exprationDate.before(Calendar.getInstance())) {
    							return "CHANGE_PASS_CAUSE_PASS_HAS_EXPIRED";
    						}
    					} catch (ConfigManagerException e) {
    						e.printStackTrace();
    					}

    				}
    			}
    				
    		} catch (UserOptionNotFoundException e) {
    		}
    		
    		//checking whether system have strong password check turned on
    		try {
    			// When this option exists, its value alone decides the result. Only a missing
    			// option falls through to the default below.
    			UserOption option = getUserOption(new UserOptionPK(userPK.getUid(), "STRONG_PASSWORD_TURNED_ON"));
    			if (option.getOptionValue()!=null && option.getOptionValue()==true) {
    				return "CHANGE_PASS_CAUSE_STRONG_PASS_TURNED_ON";
    			}
    			else {
    				return "CHANGE_PASS_NOT_REQUIRED"; 
    			}
    		} catch (UserOptionNotFoundException e) {
    		}
    		
    		return "CHANGE_PASS_NOT_REQUIRED";
    			
    	}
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
        try
        {
            // verify user
            QueryManager query = BeanHelper.getQueryManager();

            Map<String, Object> queryParams = new HashMap<String, Object>();

            queryParams.put("name", userPK.getUid());

            QueryResult queryResult = query.executeQuery("GET_USER_PASSWORD",
                                                         queryParams);

            // No row for the name means the user is unknown. Only the first row's password is
            // used.
            if (queryResult.getResultRows().isEmpty())
            {
                throw new UserNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER", new String[]{userPK.getUid()}));
            }

            QueryResultRow row = (QueryResultRow) queryResult.getResultRows()
                    .iterator().next();
            String originalPassword = (String) row.getColumnValue("password");
            // A mismatch is signalled by the exception thrown from PasswordUtil; there is no
            // return value to check.
            PasswordUtil.verifyPassword(originalPassword, password);
        } catch (QueryException e)
        {
            // A query failure marks the container transaction for rollback before it is wrapped.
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
        try
        {
            QueryManager query = BeanHelper.getQueryManager();
            Map<String,Object> queryParams = new HashMap<String,Object>();
            String authorizationName = userPK.getUid();
            queryParams.put("username", authorizationName);
            QueryResult queryResult = null;
            // The super user name is matched ignoring case here, while checkStrongUserPassword
            // compares it case-sensitively. This user gets every command without the username
            // parameter.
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
            // A missing or empty result gives an empty list, never null. Each row only contributes
            // its command name to a new Command.
            Collection result =new ArrayList();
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
		UserGroupPK pk;
		try {
		try {
			// check uniqueness of the Name
			getUserGroupIdByName(ctx, userGroup.getName());
			throw new UserGroupAlreadyExistsException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_GROUP_EXISTS", new String[] {userGroup.getName()}));
		} catch (UserGroupNotFoundException ignore) {

			// The id is drawn from the sequence before the insert. A failed insert leaves that
			// number consumed.
			Sequence seq = BeanHelper.getSequence();
			int userGroupId =
					 seq.getNextSequenceNumber(DBUtil.getUserGroupTableName());

			QueryManager query = BeanHelper.getQueryManager();

			Map<String,Object> queryParams = new HashMap<String,Object>();

			queryParams.put("id", new Integer(userGroupId));
			queryParams.put("name", userGroup.getName());
			queryParams.put("description", userGroup.getDescription());
			
			queryParams.put("is_kvm_session_limited", userGroup.getIsSessionLimited());
			queryParams.put("kvm_session_limit", userGroup.getSessionLimit());

			query.executeQuery("ADD_USER_GROUP", queryParams);

			auditTrailLogger.info(MessageCode.USERGROUP_ADDED, new Object[] {userGroup.getName()});
			pk =new UserGroupPK(new Integer(userGroupId));
		}

		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		} catch (UserGroupAlreadyExistsException e) {
			// This log entry is written before the exception is rethrown, so callers still receive
			// the original exception.
			LoggerFactory.getErrorLogger().error(MessageCode.USERGROUP_ADD_FAILED, ErrorCode.USER_GROUP_ALREADY_EXIST, new String[]{userGroup.getName()});
			throw e;
		}
		return pk;
	}

	public void deleteUserGroup(CommandExecutorContext ctx, UserGroupPK groupPK) throws UserManagerException {
		try {
			UserGroup userGroup = getUserGroup(ctx, groupPK);
			// System groups can never be deleted. This is checked before any delete query runs,
			// and getUserGroup has already thrown if the id is unknown.
			if (userGroup.getIsSystem()) throw new UserGroupSystemException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_GROUP_SYSTEM_DELETE", new String[] {userGroup.getName()}));

			QueryManager query = BeanHelper.getQueryManager();

			Map<String,Object> queryParams = new HashMap<String,Object>();

			queryParams.put("id", groupPK.getId());

			QueryResult queryResult = query.executeQuery("DELETE_USER_GROUP", queryParams);

			// Zero affected rows means the group vanished between the read and the delete.
			if (queryResult.getUpdatedRows()==0) {
				throw new UserGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER_GROUP", new Integer[]{groupPK.getId()}));
			}
		
			auditTrailLogger.info(MessageCode.USERGROUP_DELETED, new Object[] {userGroup.getName()});

		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		}
	}

	public Integer getUserGroupIdByName(CommandExecutorContext ctx, String groupName) throws UserManagerException {
		try {
			// look up the group id by its name
			QueryManager query = BeanHelper.getQueryManager();

			Map<String,Object> checkGroupNameExistenceParams = new HashMap<String,Object>();
			checkGroupNameExistenceParams.put("name", groupName);
			QueryResult queryResult =
					query.executeQuery("GET_USER_GROUP_ID_BY_NAME",
							checkGroupNameExistenceParams);

		    // Both a null and an empty result count as not found. With duplicate names, only the
		    // first row's id is returned.
		    if (queryResult.getResultRows() == null ||
                queryResult.getResultRows().isEmpty()) {
                    throw new UserGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER_GROUP", new String[] {groupName}));
            }
		    
		    QueryResultRow row = (QueryResultRow)queryResult.getResultRows().iterator().next();

		    Integer userGroupId = (Integer)row.getColumnValue("id");

		    return userGroupId;

		}  catch (QueryException e) {
			throw new UserManagerException(e);
		}
	}

	public void updateUserGroup(CommandExecutorContext ctx, UserGroup userGroup)
			throws UserManagerException {
		try {
			QueryManager query = BeanHelper.getQueryManager();

			try {
				// check uniqueness of the Name
				Integer userGroupId = getUserGroupIdByName(ctx, userGroup.getName());

				UserGroupPK userGroupPK = (UserGroupPK)(userGroup.getPrimaryKey());

				if (isSystemUserGroup(ctx, (UserGroupPK)userGroup.getPrimaryKey())) {
					throw new UserGroupSystemException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_GROUP_SYSTEM_EDIT", new String[]{userGroup.getName()}));
				}
				// The name may stay with the group being edited. It is rejected only when another
				// id already owns it. A null id skips this comparison.
				if (userGroupPK.getId()!=null && userGroupPK.getId().intValue()!=userGroupId.intValue()) {
					throw new UserGroupAlreadyExistsException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_GROUP_EXISTS", new String[] {userGroup.getName()}));
				}
			} catch (UserGroupNotFoundException ignore) {}

			Map<String,Object> queryParams = new HashMap<String,Object>();
			Integer userGroupId = ((UserGroupPK)(userGroup.getPrimaryKey())).getId();
			queryParams.put("id", userGroupId);
			queryParams.put("name", userGroup.getName());
			queryParams.put("description", userGroup.getDescription());
			// The system flag is written from the caller's object.
			queryParams.put("system", userGroup.getIsSystem());
			queryParams.put("is_kvm_session_limited", userGroup.getIsSessionLimited());
			queryParams.put("kvm_session_limit", userGroup.getSessionLimit());

			QueryResult queryResult = query.executeQuery("UPDATE_USER_GROUP", queryParams);
			// No affected rows means no group has this id.
			if (queryResult.getUpdatedRows()==0) {
				throw new UserGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER_GROUP", new Integer[]{((UserGroupPK)(userGroup.getPrimaryKey())).getId()}));
			}
			
			auditTrailLogger.info(MessageCode.USERGROUP_MODIFIED, new Object[] {userGroup.getName()});

			
		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new UserManagerException(e);
		}
	}
	
	public UserGroup getUserGroup(CommandExecutorContext ctx, UserGroupPK groupPK)
			throws UserManagerException {
		try {
			QueryManager query = BeanHelper.getQueryManager();

			Map<String,Object> queryParams = new HashMap<String,Object>();

			queryParams.put("id", groupPK.getId());

			QueryResult queryResult = query.executeQuery("GET_USER_GROUP", queryParams);

			// An unknown id throws instead of returning null. Only the first row is mapped, and
			// the casts assume the column types Integer, String and Boolean.
			if (queryResult.getResultRows().isEmpty()) {
				throw new UserGroupNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER_GROUP", new Integer[]{groupPK.getId()}));
			}

			UserGroup result = new UserGroup();
			QueryResultRow row = (QueryResultRow)queryResult.getResultRows().iterator().next();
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
}
