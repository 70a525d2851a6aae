package com.cydavik.cc.bl.users;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.configuration.exceptions.ConfigurationPropertyNotFoundException;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserOption;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserOptionPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.scheduler.exceptions.TaskScheduleManagerException;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.users.exceptions.UserAlreadyExistsException;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.users.exceptions.UserNotFoundException;
import com.cydavik.cc.bl.users.exceptions.UserOptionNotFoundException;
import com.cydavik.cc.bl.users.exceptions.UserPasswordException;
import com.cydavik.cc.bl.users.exceptions.UserPasswordHasBeenChangedException;
import com.cydavik.cc.bl.users.exceptions.UserPasswordNotValidException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;
import com.cydavik.cc.bl.util.PasswordUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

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
public class UserManagerBean
implements SessionBean, UserManager {

	private SessionContext mySessionCtx;
	protected AuditTrailLogger auditTrailLogger;
	
    /**
     * Overrides bulkOperationOnUsers  method from the UserManager interface .
     *
     * @see UserManager interface for details.
     *
     */
    public void bulkOperationOnUsers(CommandExecutorContext ctx, UserPK masterUserPk, Collection selectedUsers) 
    throws UserManagerException, EJBException {
        try {
            QueryManager query = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            //
            // get master user's parameters
            //
            User masterUser = getUser(ctx, masterUserPk);
            // A null or empty selection does nothing. The master user is still loaded first, so a
            // missing master fails even then.
            if (selectedUsers != null && !selectedUsers.isEmpty()) {
                UserPK slaveUserPk = null;
                String slaveUserId = null;
                // The query parameters are shared across iterations. Only "slave" changes per
                // user, and each slave gets the master's enabled flag and expiration period.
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
                    // An unknown slave user aborts the whole bulk operation. The rollback also
                    // undoes changes already made to earlier slaves.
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
                    // The master's options are re-read for each slave and applied with the
                    // overwrite flag set to true.
                    setUserOptions(slaveUserPk, userOptions, true);
                    //
                    // set user groups
                    //
                    userGroups = getAllUserGroupsUserBelongsTo(ctx, masterUserPk);
                    // The slave's memberships are removed first, so afterwards it belongs to
                    // exactly the master's groups.
                    removeUserFromAllUserGroups(ctx, slaveUserPk);
                    addUserToUserGroups(ctx, userGroups, slaveUserPk);
                }
            }
        } catch (UserManagerException e) {
            // Any failure marks the transaction rollback-only, so a bulk operation is applied to
            // all selected users or to none.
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
        checkUsername(userPK.getUid());
        try {
            if (newPassword != null) {
                ConfigManager config = BeanHelper.getConfigManager();
                try {
                    String strongPassword = "true";
            		if( !(userPK.getUid().equals(getSuperUserName()))  ){
                        strongPassword = config.getProperty("STRONG_PASSWORD_CHECK");
					}else{
						//the user is the super user
						isSuperUser = true;
					}
                    // The super user always gets the strong password check, whatever the
                    // configuration says. For other users, a missing STRONG_PASSWORD_CHECK
                    // property is ignored and this check is skipped.
                    if (Boolean.valueOf(strongPassword) || isSuperUser) {
                        checkStrongUserPassword(userPK, newPassword, oldPassword);
                    }

                } catch (ConfigurationPropertyNotFoundException ignored) {/*ignored*/
                } catch (ConfigManagerException e) {
                    throw new UserManagerException(e);
                }
                try {
                    // A per-user STRONG_PASSWORD_CHECK option can require the strong check even
                    // when the global setting is off. If the user has no such option, nothing
                    // happens. For the super user the check may run twice.
                    UserOption option = getUserOption(new UserOptionPK(userPK.getUid(),
                                                                               "STRONG_PASSWORD_CHECK"));
                    if (option.getOptionValue() || isSuperUser) {
                        checkStrongUserPassword(userPK, newPassword, oldPassword);
                    }
                } catch (UserOptionNotFoundException ignored) {/*ignored*/
                }
                // The same-password, old-password and history rules apply only when users change
                // their own password, compared case-insensitively with the logged-in name.
                // Changing another user's password skips them.
                if (userPK.getUid().equalsIgnoreCase(ctx.getLoggedUserName())) {
                    if (hasUserHaveToChangeHisPassword(ctx, userPK) == "CHANGE_PASS_NOT_REQUIRED") {
                        checkChangePasswordTime(ctx, userPK);
                    }
                    if (newPassword != null && oldPassword != null && newPassword.equals(
                            oldPassword)) {
                        throw new UserPasswordNotValidException(
                                CommandCenterCoreMessages.getString(
                                        "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_PASSWORD_NOT_MATH"));
                    }
                    // A null old password skips verification of the current password.
                    if (oldPassword != null) {
                        verifyUserPassword(ctx, userPK, oldPassword);
                    }
                    String strongPassword = config.getProperty("STRONG_PASSWORD_CHECK");
                    // Reuse of a password from history is refused only when the global strong
                    // check is on, or for the super user.
                    if ((strongPassword != null && Boolean.valueOf(strongPassword) || isSuperUser) &&
                        hasUserPasswordInHistory(userPK, newPassword)) {
                        throw new UserPasswordException(
                                CommandCenterCoreMessages.getString(
                                        "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_PASSWORD_HAS_BEEN_SETTED"));
                    }
                }

                // The general password rules apply to every non-null new password, after the
                // self-change rules.
                checkPassword(newPassword);

            } // if ( newPassword != null )

            // One timestamp serves both as the end date of the archived password and as the new
            // password change date.
            Timestamp passwordChangeDate = getNowAsTimestamp();
            // The super user's old password is never archived.
            if (!isSuperUser) {
            	addUserPasswordToHistory(userPK, passwordChangeDate);	
			}            
            QueryManager query = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            QueryResult queryResult = null;
            queryParams.put("name", userPK.getUid());
            queryParams.put("passwordChangeDate", passwordChangeDate);
            // A null new password clears the stored password, lowercase password and expiration
            // period through a separate query, instead of encrypting a value.
            if (newPassword == null) {
                queryParams.put("password", null);
                queryParams.put("lowerCasePassword", null);
                queryParams.put("passwordExpirationPeriod", null);
                queryResult = query.executeQuery("UPDATE_USER_REMOTE_PASSWORD", queryParams);
            } else {
                queryParams.put("password", PasswordUtil.encryptPassword(newPassword));
                queryParams.put("lowerCasePassword", PasswordUtil.encryptPassword(createHistoryPassword(newPassword)));
                queryResult = query.executeQuery("UPDATE_USER_PASSWORD", queryParams);
            }
            // Zero updated rows means the user does not exist. The exception is caught below and
            // marks the transaction for rollback.
            if (queryResult.getUpdatedRows() == 0) {
                throw new UserNotFoundException(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_USER",
                                new String[]{userPK.getUid()}));
            }
			auditTrailLogger.info(MessageCode.USER_PASSWORD_CHANGED, new Object[]{userPK.getUid()});

            // The "change password at next login" and "strong password turned on" flags are reset
            // when users change their own password, or when both passwords are null.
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
            // Every failure marks the container transaction rollback-only, so the history entry
            // and option updates are undone together with the password update.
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
        CCSuperUserNameCache cache = CCSuperUserNameCache.getInstance();
        // A null or empty cached name counts as not cached and triggers a database lookup. After
        // that, the first row found is stored in the cache.
        if (cache.getSuperUserName() != null && cache.getSuperUserName().length() > 0) {
            return cache.getSuperUserName();
        }
        try {
            QueryManager query = BeanHelper.getQueryManager();
            QueryResult result = query.executeQuery("GET_SUPER_USER_NAME");
            Collection rows = result.getResultRows();
            // More than one row is an error. No rows falls through the loop to the "super user not
            // found" exception below.
            if (rows.size() > 1) {
                throw new UserManagerException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_MORE_THAN_ONE_SUPER_USER_FOUND"));
            }
            for (Iterator iter = rows.iterator(); iter.hasNext();) {
                QueryResultRow row = (QueryResultRow) iter.next();
                cache.setSuperUserName((String) row.getColumnValue("name"));
                return cache.getSuperUserName();
            }
        } catch (QueryException e) {
            throw new UserManagerException(e);
        }
        throw new UserManagerException(CommandCenterCoreMessages.getString(
                "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_NOT_FOUND_SUPER_USER"));
    }


    /** Get super user email address for this CTP
     *
     * @return email address of the super user of this CTP
     * @throws UserManagerException
     */
    public String getSuperUserEmail() throws UserManagerException {
        try {
            QueryManager query = BeanHelper.getQueryManager();
            QueryResult result = query.executeQuery("GET_SUPER_USER_EMAIL");
            Collection rows = result.getResultRows();
            // The same rules as getSuperUserName apply, but the result is not cached: more than
            // one row fails, and no rows fails with "not found".
            if (rows.size() > 1) {
                throw new UserManagerException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_MORE_THAN_ONE_SUPER_USER_FOUND"));
            }
            for (Iterator iter = rows.iterator(); iter.hasNext();) {
                QueryResultRow row = (QueryResultRow) iter.next();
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
        return getUserGroup(ctx, pk).getIsSystem();
    }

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
            days = (int) (days * coefficient);
            Calendar nextAvailableDateForChangePassword = Calendar.getInstance();
            nextAvailableDateForChangePassword.setTime(lastDate);
            nextAvailableDateForChangePassword.roll(Calendar.DAY_OF_YEAR, days);
            if (nextAvailableDateForChangePassword.after(Calendar.getInstance())) {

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
        try {
            QueryManager query = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            queryParams.put("username", userPK.getUid());
            QueryResult result = query.executeQuery("GET_LAST_MODIFIED_PASSWORD_TIME", queryParams);
            // Returns null when the user has no recorded password change.
            if (result.getResultRows() == null || result.getResultRows().isEmpty()) {
                return null;
            }
            QueryResultRow row = (QueryResultRow) result.getResultRows().iterator().next();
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
        try {
        	// The parameter value is discarded and replaced by the actual current super user name.
        	// Only the logged-in super user may rename the account.
        	oldSuperUserName = getSuperUserName();
            if( !(ctx.getLoggedUserName().equals(oldSuperUserName) ) ) {
                throw new UserManagerException(
                        CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_RENAME_SUPER_USER_NOT_ALLOWED"));
            }
            try {
                // Finding a user under the new name is an error. Only UserNotFoundException lets
                // the rename go on, after the new name passes checkUsername.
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
            // Account, custom views and scheduled task owners are renamed in that order. The cache
            // is updated only after all three succeed, so a failure leaves the old cached name.
            query.executeQuery("RENAME_SUPER_USER_ACCOUNT", queryParams);
            query.executeQuery("RENAME_SUPER_USER_IN_CUSTOM_VIEWS", queryParams);
            BeanHelper.getTaskScheduleManager().updateTasksOwener(new UserPK(oldSuperUserName),
                                                              new UserPK(newSuperUserName));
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


    private void addUserPasswordToHistory(UserPK userPK, Timestamp endPasswordDate) throws UserManagerException {
        try {
            Sequence seq = BeanHelper.getSequence();
            // The history id is taken from the sequence first and used only for the insert at the
            // end.
            int historyId = seq.getNextSequenceNumber(DBUtil.getUserPasswordHistoryTable());
            ConfigManager cm = BeanHelper.getConfigManager();
            //default password history depth is 5
            int passwdDepth = 5;
            // The configured history depth applies only when the global strong password check is
            // "true" and the user is not the super user. In every other case the default of 5
            // stays, unless the super user rule below sets it to 0.
            if (cm.getProperty("STRONG_PASSWORD_CHECK").equalsIgnoreCase("true") && !(userPK.getUid().equals(getSuperUserName()))) {
            	 passwdDepth =  (new Integer(cm.getProperty("STRONG_PASSWORD_HISTORY_DEPTH"))).intValue();
            }
            //the super user keeps no password history
            if (userPK.getUid().equals(getSuperUserName())) {
            	passwdDepth = 0;
			}

            QueryManager query = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            queryParams.put("username", userPK.getUid());
            QueryResult result = null;
            result = query.executeQuery("GET_USER_PASSWORD_HISTORY", queryParams);
            // When the history already holds passwdDepth or more entries, one oldest record is
            // deleted before the new one is inserted. With depth 5 and 5 stored rows, one is
            // removed and one added, so the count stays at 5. With depth 0 (the super user) this
            // branch runs even on an empty history.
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
                        // A history row with no date counts as older than any dated row: the epoch
                        // replaces the current earliest date. A later null-dated row takes over in
                        // the same way.
                        earliestDate = new Date(0);
                        earliestPasswordId = (Integer)row.getColumnValue("id");
                    }
                }
                queryParams.clear();
                queryParams.put("id", earliestPasswordId);
                result = query.executeQuery("DELETE_FIRST_USER_PASSWORD_HISTORY_RECORD", queryParams);
                if (result.getUpdatedRows() == 0) {
                    throw new UserManagerException(
                            CommandCenterCoreMessages.getString("Unable to delete user earliest password record"));
                }
            }
            queryParams.clear();
            queryParams.put("username", userPK.getUid());
            // This reads the user's current password, lowercase password and change date so they
            // can be archived. It must run before the UPDATE_USER_PASSWORD query in
            // changeUserPassword overwrites them, which is why that method calls this first.
            result = query.executeQuery("GET_USER_DATA_TO_ADD_IN_HISTORY", queryParams);
            if (result.getResultRows() == null || result.getResultRows().isEmpty()) {
                throw new UserManagerException(
                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_ADD_RECORD"));
            }
            QueryResultRow row = (QueryResultRow)result.getResultRows().iterator().next();
            String password = (String)row.getColumnValue("password");
            String lowerCasePassword = (String)row.getColumnValue("lowerCasePassword");
            Date passwordChangeDate = (Date)row.getColumnValue("passwordChangeDate");
            Map insertParams = new HashMap();
            insertParams.put("id", new Integer(historyId));
            insertParams.put("username", userPK.getUid());
            insertParams.put("password", password);
            insertParams.put("lowerCasePassword", lowerCasePassword);
            insertParams.put("startDate", passwordChangeDate);
            // The end date is the same timestamp that changeUserPassword writes as the new
            // passwordChangeDate. The archived period and the new one therefore meet without a
            // gap.
            insertParams.put("endDate", endPasswordDate);
            if (query.executeQuery("ADD_USER_PASSWORD_TO_HISTORY", insertParams).getUpdatedRows() == 0) {
                throw new UserManagerException(
                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_ADD_RECORD"));
			}
        } catch (ConfigManagerException e) {
            throw new UserManagerException(e);
        }
        catch (QueryException e) {
            mySessionCtx.setRollbackOnly();
            throw new UserManagerException(e);
        }
    }

    private boolean hasUserPasswordInHistory(UserPK userPK, String newPassword) throws
            UserManagerException {
        try {
            QueryManager query = BeanHelper.getQueryManager();
            Map queryParams = new HashMap();
            queryParams.put("username", userPK.getUid());
            // The candidate is put in history form and encrypted the same way as the stored
            // lowerCasePassword, so stored values are compared without decryption.
            queryParams.put("lowerCasePassword", PasswordUtil.encryptPassword(createHistoryPassword(newPassword)));
            QueryResult queryResult = query.executeQuery("IS_USER_HISTORY_PASSWORD_IN_HISTORY", queryParams);
            // No matching row, or a null result, means the password has not been used before.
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
                    // "username" is put again for every user because the map is cleared during
                    // deletions.
                    queryParams.put("username", name);
                    QueryResult tempResult = query.executeQuery("GET_USER_PASSWORD_HISTORY", queryParams);
                    if (tempResult.getResultRows() != null) {
                        Integer earliestPasswordId = null;
                        // This is the number of records above the new depth. With 7 records and a
                        // depth of 5, it is 2.
                        int extraRecords = tempResult.getResultRows().size() - newDepthValue.intValue();
                        if (extraRecords > 0) {
                            queryParams.clear();
                            // Records are deleted in the order the query returns them, stopping
                            // once the count reaches the new depth. Which records go therefore
                            // depends on GET_USER_PASSWORD_HISTORY ordering.
                            for (Iterator extraIter = tempResult.getResultRows().iterator(); extraIter.hasNext();) {
                                QueryResultRow tempRow = (QueryResultRow)extraIter.next();
                                earliestPasswordId = (Integer)tempRow.getColumnValue("id");
                                queryParams.put("id", earliestPasswordId);
                                QueryResult deleteResult = query.executeQuery("DELETE_FIRST_USER_PASSWORD_HISTORY_RECORD", queryParams);
                                if (deleteResult.getUpdatedRows() == 0) {
                                    throw new UserManagerException(
                                            CommandCenterCoreMessages.getString("Unable to delete user earliest password record"));
                                }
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
            // A failed query rolls back all deletions made so far, for every user.
            mySessionCtx.setRollbackOnly();
            throw new UserManagerException(e);
        }
    }

}
