package com.cydavik.cc.bl.users;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.users.exceptions.UserPasswordNotValidException;
import com.cydavik.cc.bl.users.exceptions.UsernameNotValidException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import org.apache.log4j.Logger;

public class UserManagerBean implements SessionBean, UserManager {
	private SessionContext mySessionCtx;
	protected Logger logger;
	protected AuditTrailLogger auditTrailLogger;
	protected ErrorLogger errorLogger;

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
		
		if (userPassword == null) return null;
		
		
		return userPassword.toLowerCase();
	}	
    
   private Timestamp getNowAsTimestamp () {
        return new Timestamp(Calendar.getInstance().getTime().getTime());
    } 
   
   private void checkUsername(String userName) throws UserManagerException 
   {
       if(userName==null || userName.length()>64) 
       {
           throw new UsernameNotValidException(
                    CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_TOO_LARGE_USERNAME",
                            new Integer[] {new Integer(64)}));
       }
       if(userName==null || userName.length()<4)
       {
           throw new UsernameNotValidException(
                   CommandCenterCoreMessages.getString(
                   "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_TOO_SMALL_USERNAME",
                           new Integer[] {new Integer(4)}));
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
   
   private void checkPassword(String password) throws UserManagerException 
   {
       if(password!=null)
       {
           try {
                ConfigManager objConfigManager = BeanHelper.getConfigManager();
                Integer maxLenghth = new Integer(objConfigManager.getProperty("STRONG_PASSWORD_MAX_LENGTH"));
                int iMaxLength = maxLenghth.intValue();

                boolean booDefaultStrongPasswordRequired = new Boolean(objConfigManager.getProperty("STRONG_PASSWORD_CHECK")).booleanValue();
                if(!booDefaultStrongPasswordRequired) iMaxLength = 16;

                if(password.length() > iMaxLength) {
                   throw new UserPasswordNotValidException(
                            CommandCenterCoreMessages.getString(
                                    "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_TOO_LARGE_PASSWORD",
                                    new Integer[] {new Integer(iMaxLength)}));
               }
                if(password.length() < 6) 
                {
                   throw new UserPasswordNotValidException(
                            CommandCenterCoreMessages.getString(
                                    "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_TOO_SMALL_PASSWORD",
                                    new Integer[] {new Integer(6)}));
               } 
           } catch (ConfigManagerException e) {
               throw new UserManagerException(e);
            }
       }
   }
    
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
            String settingsNames = bufSettings.substring(1);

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
                
                if(iter.hasNext()){
                    bufSettings.append(UNION_SELECT);
                }
            }
            
            dynamicParts.put("settings", bufSettings.toString());
            
            query.executeDynamicQuery("SAVE_USER_SETTINGS", dynamicParts);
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
        try
        {
            logger.debug("UserManagerBean: Start updating strong password settings for all users. Users should change passwords periodically = ");
            logger.debug("UserManagerBean: Users should change passwords periodically = ");
            
            final QueryManager queryManager = BeanHelper.getQueryManager();
            final Map params = new HashMap();
            String queryName = "DELETE_ALL_USERS_OPTION_FLAG_BY_OPTION_FLAG_NAME";
            
            params.put( "flagName", "STRONG_PASSWORD_TURNED_ON" );
            queryManager.executeQuery( queryName, params );
            params.clear();
            
            params.put( "flagName", "CHANGE_USER_PASSWORD_PERIODICALLY" );
            queryManager.executeQuery( queryName, params );
            params.clear();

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


    public javax.ejb.SessionContext getSessionContext() {
       return mySessionCtx;
    }

    public void setSessionContext(final SessionContext sessionCtx) {
       mySessionCtx = sessionCtx;
       logger = LoggerFactory.getLogger(this.getClass().getName());
       auditTrailLogger = LoggerFactory.getAuditTrailLogger();
       errorLogger = LoggerFactory.getErrorLogger();
    }

    public void ejbCreate() throws CreateException {}

    public void ejbActivate() {}

    public void ejbPassivate() {}

    public void ejbRemove() {}
    
    //test password
    public static void main( String[] args ) throws Exception 
    {
    	int    STRONG_PASSWORD_MAX_LENGTH = -1;
    	boolean STRONG_PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER = true;
    	boolean STRONG_PASSWORD_MUST_CONTAIN_NUMBER = true;
    	int    STRONG_PASSWORD_HISTORY_DEPTH = -1;
    	int    STRONG_PASSWORD_EXPIRATION_FREQUENCY = -1;
    	boolean STRONG_PASSWORD_MUST_CONTAIN_SPECIAL_CHAR = true;
    	boolean STRONG_PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER = true;
    	
		final String  specialCharacters = "!\"#$%&'()*,-./:;<=>?@[\\]^_`{|}~";
    	
    	
    	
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
            
            int compareWindowWidth = 4;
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
                int compareDepth = 8;
                for(int j=0; j<compareDepth; j++) 
                {
                    if(oldPassword.charAt(j)==newPassword.charAt(j)) 
                    {
                    	minCharCoincidence++;
                    }
                }
                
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
                queryManager.executeQuery( "DELETE_ALL_AD_USERS_FROM_GROUP", params );
                return;
            }
            
            for (Iterator mIt = modulesPKs.iterator(); mIt.hasNext();)
            {
                JaasPolicyModulePK modulePK = (JaasPolicyModulePK) mIt.next();
                
                params.clear();
                params.put( "moduleID", modulePK.getModuleID() );
                params.put( "groupID", userGroupPK.getId() );

                queryManager.executeQuery("ASSOCIATE_MODULE_WITH_GROUP", params );
            }

        }
        catch( QueryException qe )
        {
	        mySessionCtx.setRollbackOnly();
            throw new UserManagerException( qe );
        }

    }

    public Collection getUserGroupsForAAModule( JaasPolicyModulePK modulePK ) throws UserManagerException
    {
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
        try
        {
            Map params = new HashMap();
            params.put("moduleID", modulePK.getModuleID());
            params.put("groupID", userGroupPK.getId());
            QueryManager queryManager = BeanHelper.getQueryManager();
            queryManager.executeQuery("ASSOCIATE_MODULE_WITH_GROUP",
					params);
		} catch (QueryException qe) {
		}
	}

}
