package com.cydavik.cc.bl.security.modules;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.security.objects.CCPrincipal;
import com.cydavik.cc.bl.users.exceptions.UserPasswordEncryptionFailedException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.PasswordUtil;

import java.io.IOException;
import java.security.Principal;
import org.jboss.security.Group;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;
import javax.sql.DataSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jboss.security.NestableGroup;
import org.jboss.security.SimpleGroup;
import org.jboss.security.SimplePrincipal;
import org.jboss.security.auth.spi.AbstractServerLoginModule;

/**
 * A database authentication login module that will override and add additional functionality
 * to the Jboss base DB version.
 */
public class CCDBLoginModule
   extends AbstractServerLoginModule
   implements LoginModule
{
    private Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	   /** The logged in subject */
	   private Subject subject;

	   /** The callback handler we will use to obtain information from the user */
	   private CallbackHandler callbackHandler;

	   /** Shared state between other login modules */
	   private Map sharedState;

	   /** Configuration options specific to this module */
	   private Map options;

	   /** a flag indicating the overall success of both phase of authentication */
	   private boolean succeeded = false;

	   /** a flag indicating the success of the commit phase of authentication */
	   private boolean commitSucceeded = false;

	   /** our username, as entered by the user */
	   private String username;

	   /** our password, as entered by the user */
	   private char[] password;

	   /** a CCPrincipal representing the name of the authenticated subject */
	   private CCPrincipal userPrincipal;

	   private boolean useCCDatasource = true;
	   /** 
	    * Only available if useCCDatabase is true.  Looked up through BeanHelper.
	    */
	   private DataSource ccDataSource;
	   
	   /*
	    * Module option names.
	    */
	   private static final String CONNECTION_URL_OPTION = "connection-url";
	   private static final String DRIVER_CLASS_OPTION = "driver-class";
	   private static final String USER_NAME_OPTION = "user-name";
	   private static final String PASSWORD_OPTION = "password";
	   private static final String SQL_OPTION = "sql";
	   private static final String SQL_PARAM_OPTION = "sql-param";
	   
	   /*
	    * If set to true or not specified, we will look up the CC datasource.
	    * If set to false, we will allow the standard JBoss DB connection
	    * which includes the username, password, connection string, and driver class.
	    */
	   private static final String USE_CC_DATABASE_OPTION = "useCCDatabase";
	   
	   /**
	    * Supported value for the {@link #SQL_PARAM_OPTION} option.
	    * A sql-param.N option with this value populates SQL parameter N with the
	    * "username" field entered during authentication
	    */
	   private static final String SQL_PARAM_VALUE_USERNAME = "username";
	   
	   /**
	    * Supported value for the {@link #SQL_PARAM_OPTION} option.
	    * A sql-param.N option with this value populates SQL parameter N with the
	    * encrypted "password" field entered during authentication
	    */
	   private static final String SQL_PARAM_VALUE_PASSWORD = "password";
	   
	   /**
	    * Jboss specific option to add a set of roles from usernames.  The format for this is.
	    * 	local user in CC DB
	    * 	|    local role mapping
	    * 	|    | 
	    * 	v    v
	    * 	user1=admin,someEmpAdmin;user2=anyUsers,someEmpUsers;someManagerUser=managers
	    */
	   private static final String JBOSS_USERS_TO_ROLES = "jbossUsersToRoles";
	   
	   /**
	    * 	Role granted to the CC super user
	    */
	   private static final String JBOSS_ROLE_FOR_JMX_CONSOLE = "JBossAdmin";
	 
	   /** HashMap to store the username and its associated role */
	   private HashMap usersToRoles = new HashMap();
	   
	   /**
	    * Default constructor
	    */
	   public CCDBLoginModule()
	   {
	      super();
	   }
	   
	   /**
	    * Initiate this login module.
	    * 
	    * This method is called to initialize a <code>LoginModule</code>. 
	    * 
	    * @see javax.security.auth.spi.LoginModule.initialize(Subject,CallbackHandler,Map,Map)
	    * @param subject The subject to be authenticated.
	    * @param callbackHandler The CallbackHandler used to interact with the user (typically a web form)
	    * @param sharedState The shared state for this and any other LoginModules participating in login
	    * @param options Any options specified in the <code>module-option</code> sub-elements of this configuration.
	    */
	   @Override
	   public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options)
	   {
		   if (logger.isEnabledFor(Level.DEBUG)) {
			   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_INITIALIZE_BEGIN"));
		   }
		   
		   this.subject = subject;
		   this.callbackHandler = callbackHandler;
		   this.sharedState = sharedState;
		   this.options = options;
		   
		   // Check for userToRoles
		   String usersToRolesAsString = (String) options.get(CCDBLoginModule.JBOSS_USERS_TO_ROLES);
		   
		   if (usersToRolesAsString != null && usersToRolesAsString.trim().length() > 0) {

			   StringTokenizer tokenizer = new StringTokenizer(usersToRolesAsString,";",false);
			   
			   while (tokenizer.hasMoreTokens()) {
				   String userToRolesAsString = tokenizer.nextToken();
				   // Only entries with a non-empty user before the first "=" are kept, so a token
				   // such as "=admin" is skipped. For example, "user1=admin,someEmpAdmin" gives
				   // the key "user1" with the roles admin and someEmpAdmin.
				   if (userToRolesAsString != null && userToRolesAsString.indexOf("=") > 0 && userToRolesAsString.indexOf("=") < userToRolesAsString.length()) {
					   String user = userToRolesAsString.substring(0, userToRolesAsString.indexOf("="));
					   String roles = userToRolesAsString.substring(userToRolesAsString.indexOf("=")+1,userToRolesAsString.length());
					   
					   StringTokenizer roleTokenizer = new StringTokenizer(roles, ",",false);
					   SimpleGroup rolesGroup = new SimpleGroup("Roles");
					   while (roleTokenizer.hasMoreTokens()) {
						   String userRole = roleTokenizer.nextToken();
						   if (userRole != null && userRole.trim().length() > 0) {
							   rolesGroup.addMember(new SimplePrincipal(userRole.trim()));
						   }
					   }
					   // Keys are lowercased so that getRoleSets can match regardless of the case
					   // the user typed. If a user appears twice, the later entry replaces the
					   // earlier one.
					   usersToRoles.put(user.toLowerCase(), rolesGroup);	
				   }
			   }
		   }
		   
		   if (options.get(USE_CC_DATABASE_OPTION) != null) {
			   // Any value other than "true" (case-insensitive) turns the CC datasource off and
			   // selects the driver-class/connection-url options instead.
			   useCCDatasource = Boolean.valueOf((String)options.get(USE_CC_DATABASE_OPTION));
		   }
		   
		   if (useCCDatasource) {
			   try {
				// If the lookup fails, ccDataSource stays null and getConnection falls back to the
				// DriverManager options, even though useCCDatasource is still true.
				ccDataSource = BeanHelper.getDataSource();
			   } catch (NamingException e) {
				   if (logger.isEnabledFor(Level.ERROR)) {
					   logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.EXCEPTION_FAILED_TO_LOOKUP_CC_DATABASE") ,e);
				   }
			   }
		   }
		   
		   if (logger.isEnabledFor(Level.DEBUG)) {
			   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_INITIALIZE_END"));
		   }
	   }

	   /**
	    * Method to authenticate a subject.
	    * 
	    * The username and password are garnered from the {@link javax.security.auth.callback.CallbackHandler}
	    * and authentication is carried out by {@link CCDBLoginModule#verifyUsernameAndPassword(String,char[])}.
	    * 
	    * Note that this method does not make the roles available to the Subject.  This is done in {@link #commit()}
	    * 
	    * @see javax.security.auth.spi.LoginModule#login()
	    * @return true if authentication succeeds
	    * @exception LoginException thrown if authentication fails, the validity of the username is checked.
	    */
	   public boolean login()
	      throws LoginException
	   {
		   if (logger.isEnabledFor(Level.DEBUG)) {
			   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_LOGIN_BEGIN") );
		   }
		   
		   try {
			  // prompt for a user name and password
			  if (callbackHandler == null) {
			     throw new LoginException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.EXCEPTION_NO_CALLBACK_HANDLER_AVAILABLE_TO_GARNER_AUTHENTICATION_INFORMATION_FROM_USER"));
			  }
			  
			  Callback[] callbacks = new Callback[2];
			  callbacks[0] = new NameCallback("user name: ");
			  callbacks[1] = new PasswordCallback("password: ", false);
			  
			  try {
			     callbackHandler.handle(callbacks);
			     username = ((NameCallback)callbacks[0]).getName();
			     // A null password from the handler is treated as an empty password. The chars are
			     // copied into our own array before the callback's copy is cleared.
			     char[] tmpPassword = ((PasswordCallback)callbacks[1]).getPassword();
			     if (tmpPassword == null) {
			        tmpPassword = new char[0];
			     }
			     password = new char[tmpPassword.length];
			     System.arraycopy(tmpPassword, 0, password, 0,
					     tmpPassword.length);
			     ((PasswordCallback)callbacks[1]).clearPassword();
			     
			  } catch(IOException ex) {
				  throw new LoginException(ex.toString());
			  } catch(UnsupportedCallbackException ex) {
				  throw new LoginException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.EXCEPTION_NO_CALLBACK_HANDLER_AVAILABLE_TO_GARNER_AUTHENTICATION_INFORMATION_FROM_USER"));
			  }
			  
			  if (logger.isEnabledFor(Level.DEBUG)) {
				  logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_LOGIN_USER_ENTERED_USER_NAME", new String[]{username}) );
			  }
			  
			  // verify the username and password
			  if (!verifyUsernameAndPassword(username, password)){
				  if (logger.isEnabledFor(Level.DEBUG)) {
					  logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_LOGIN_AUTHENTICATION_FAILED_FOR_USER", new String[] {username} ) );
				  }

				  // Keep the name for the exception message, because the field is cleared first.
				  String failedUsername = username;
				  succeeded = false;
				  username = null;

				  // Overwrite the password before dropping the reference so the chars do not
				  // linger in memory.
				  for (int i = 0; i < password.length; i++) {
					  password[i] = ' ';
				  }

				  password = null;
				  throw new LoginException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.EXCEPTION_AUTHENTICATION_FAILED_FOR_USER", new String[] {failedUsername}));
			  }
			  else {
				  if (logger.isEnabledFor(Level.DEBUG)) {
					  logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_LOGIN_AUTHENTICATION_SUCCEEDED_FOR_USER", new String[] {username}) );
				  }

				  // create a CCPrincipal representing the authenticated user
				  userPrincipal = new CCPrincipal(username);
				  succeeded = true;

				  if (logger.isEnabledFor(Level.DEBUG)) {
					  logger.debug("login:Starting check for Super User status...");
				  }

				  // the CC super user also gets the JBoss admin role, in addition to any configured roles
				  if (isSupperUser(username)) {
					  SimpleGroup rolesGroup = (SimpleGroup) usersToRoles.get(username.toLowerCase());
					  if (rolesGroup == null) {
						  rolesGroup = new SimpleGroup("Roles");
					  }
					  rolesGroup.addMember(new SimplePrincipal(JBOSS_ROLE_FOR_JMX_CONSOLE));
					  usersToRoles.put(username.toLowerCase(), rolesGroup);
				  }
				  return true;
			  }

		   }
		   finally {
			   if (logger.isEnabledFor(Level.DEBUG)) {
				   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_LOGIN_END") );
			   }
		   }

	   }

	   /**
	    * Method to commit the authentication process (phase 2).
	    * 
	    * This method is called to commit the authentication process, ie. the roles
	    * are added to the <code>Subject</code> and <code>Subject</code> is returned
	    * 
	    * @see javax.security.auth.spi.LoginModule#commit()
	    * @return true if this method succeeded, false if <code>login</code> failed or this <code>LoginModule</code>'s 
	    * <code>commit</code> method failed.
	    * @exception LoginException
	    */
	   public boolean commit()
	      throws LoginException
	   {
		   if (logger.isEnabledFor(Level.DEBUG)) {
			   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_COMMIT_BEGIN") );
		   }

		   try {

			   // if authentication didn't succeed dont commit
			   if (succeeded == false) {
				   if (logger.isEnabledFor(Level.DEBUG)) {
					   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_COMMIT_NOT_SUCCEEDED_FOR_USER", new String[] {username}) );
				   }
				   return false;
			   }
			   else {
				   // add a CCPrincipal to the Subject with the name of the authenticated user
				   userPrincipal = new CCPrincipal(username);
				   // The principal is added only if it is absent, so a repeated commit on the same
				   // Subject does not duplicate it.
				   Set principals = subject.getPrincipals();
				   
				   if (!principals.contains(userPrincipal)) {
					   principals.add(userPrincipal);
				   }

				   Group[] roleSets = getRoleSets();
				   
				   for(int g = 0; g < roleSets.length; g++) {
					   Group group = roleSets[g];
					   String name = group.getName();
					   // createGroup finds or creates the group with this name inside the
					   // Subject's principals.
					   Object o = createGroup(name, principals);
					   
					   if (o instanceof NestableGroup) {
						   /* A NestableGroup only allows Groups to be added to it so we
						   need to add a SimpleGroup to subjectRoles to hold the Principals
						   */
						   SimpleGroup tmp = new SimpleGroup("Roles");
						   ((Group)o).addMember(tmp);
						   o = tmp;
					   }
					   
					   Group subjectRoles = (Group) o;
					   
					   Enumeration members = group.members();
					   
					   while (members.hasMoreElements()) {
						   Principal role = (Principal) members.nextElement();
						   subjectRoles.addMember(role);
					   }
				   }
				   
				   if (logger.isEnabledFor(Level.DEBUG)) {
					   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_COMMIT_ADDED_CCPRINCIPAL_TO_SUBJECT_FOR_USER", new String[] {username}) );
				   }

				   // clear the entered credentials
				   username = null;

				   // password is non-null here because succeeded is only set true in login after
				   // the password was stored.
				   for (int i = 0; i < password.length; i++) {
					   password[i] = ' ';
				   }
					   
				   password = null;
				   commitSucceeded = true;
				   return true;
			   }
		   }
		   finally
		   {
			   if (logger.isEnabledFor(Level.DEBUG)) {
				   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_COMMIT_END") );
			   }
		   }
	   }

	      /**
	    * Method to abort the authentication (spi) process.
	    * 
	    * This method is called to abort the authentication process.  If our login
	    * succeeded but our commit did not, our state is cleared.  If both succeeded
	    * but another module failed, we logout.
	    * 
	    * @see javax.security.auth.spi.LoginModule#abort()
	    * @return false if the authentication process was not succesful, ie. this module failed.
	    * @exception LoginException
	    */
	   public boolean abort()
	      throws LoginException
	   {
		   if (logger.isEnabledFor(Level.DEBUG)) {
			   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_ABORT_BEGIN") );
		   }

		   try
		   {
			   // if we didn't succeed then the whole authentication process failed
			   // anyway we won't have the password/username any more :-)
			   if (succeeded == false) {
				   if (logger.isEnabledFor(Level.DEBUG)) {
					   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_ABORT_NOT_SECCEEDED_FOR_USER", new String[] {username}) );
				   }
				   return false;
			   }
			   else if (succeeded && commitSucceeded == false) {
				   if (logger.isEnabledFor(Level.DEBUG)) {
					   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_ABORT_LOGIN_SUCCEEDED_BUT_OVERALL_AUTHENTICATION_FAILED_FOR_USER", new String[] {username}) );
				   }
				   succeeded = false;
				   username = null;
				   
				   // A null check is needed because commit or an earlier cleanup may already have
				   // cleared the password.
				   if (password != null) {
					   for (int i = 0; i < password.length; i++) {
						   password[i] = ' ';
					   }
				   
					   password = null;
				   }

				   userPrincipal = null;
			   }
			   else {
				   // We succeeded but another mod failed
				   if (logger.isEnabledFor(Level.DEBUG)) {
					   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_ABORT_OVERALL_AUTHENTICATION_SUCCEEDED_AND_COMMIT_SUCCEEDED_BUT_SOMEONE_ELSE_COMMIT_FAILED_FOR_USER", new String[] {username}) );
				   }
				   // Both phases succeeded here, so logout removes the principal that commit added
				   // to the Subject.
				   logout();
			   }
			   
			   return true;

		   }
		   finally
		   {
			   if (logger.isEnabledFor(Level.DEBUG)) {
				   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_ABORT_END") );
			   }
		   }
	   }

	   /**
	    * Method to logout a subject.
	    * 
	    * This method is called to logout a user, ie. tidy up state and remove the
	    * user principal from the subject.
	    * 
	    * @see javax.security.auth.spi.LoginModule#logout()
	    */
	   public boolean logout() throws LoginException
	   {
		   if (logger.isEnabledFor(Level.DEBUG)) {
			   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_LOGOUT_BEGIN") );
		   }

		   try
		   {

			   subject.getPrincipals().remove(userPrincipal);
			   succeeded = false;
			   succeeded = commitSucceeded;
			   username = null;
			   if (password != null) {
				   for (int i = 0; i < password.length; i++) {
					   password[i] = ' ';
				   }

				   password = null;
			   }

			   userPrincipal = null;
			   return true;
		   }
		   finally
		   {
			   if (logger.isEnabledFor(Level.DEBUG)) {
				   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_LOGOUT_END") );
			   }
		   }
	   }

	   /**
	    * Method to verify the supplied username and password.
	    * 
	    * This method simply verifies the username and password supplied against a storage
	    * medium.
	    * 
	    * @param username The username specified by the user in the authentication process.
	    * @param password The password specified by the user in the authentication process.
	    * @return true if authentication succeeds, false otherwise
	    */
	   protected boolean verifyUsernameAndPassword(String username, char[] password) 
	   {
		   if (logger.isEnabledFor(Level.DEBUG)) {
			   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_BEGIN") );
		   }

		   try
		   {
			   Connection con = null;
			   PreparedStatement stmt = null;
			   ResultSet rs = null;
			   
			   try
			   {
				   con = getConnection();
				   // The query must return at least one row for valid credentials. Without the sql
				   // option, every login fails.
				   String sql = (String) options.get(SQL_OPTION);
				   
				   if (sql == null) {
					   if (logger.isEnabledFor(Level.WARN)) {
						   logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_MISSING_MODULE_OPTION", new String[] {SQL_OPTION}) );
					   }
					   return false;
				   }
		  
				   stmt = con.prepareStatement(sql);
				   // the sql-param.N options determine the values of the query parameters
				   int paramCount = 1;
				   String paramValue = null;
				   
				   while ( (paramValue = (String)options.get(SQL_PARAM_OPTION + "." + paramCount)) != null ) {
					   
					   if (SQL_PARAM_VALUE_USERNAME.equalsIgnoreCase(paramValue)) {
						   stmt.setString(paramCount, username);
					   }
					   else if (SQL_PARAM_VALUE_PASSWORD.equalsIgnoreCase(paramValue)) {
						   try {
							   // The entered password is encrypted before binding, so the query
							   // compares it against the stored encrypted value. If encryption
							   // fails, the login is rejected.
							   stmt.setString(paramCount, PasswordUtil.encryptPassword(new String(password)));
						   } catch(UserPasswordEncryptionFailedException e) {
							   return false;
						   }
					   }
					   else {
						   if (logger.isEnabledFor(Level.WARN)) {
							   logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_UNSUPPORTED_VALUE_MODULE_OPTION", new String[] {SQL_PARAM_OPTION + "." + paramCount, SQL_PARAM_VALUE_USERNAME, SQL_PARAM_VALUE_PASSWORD}) );
						   }
						   // Any value other than username or password rejects the login rather
						   // than leaving the parameter unbound.
						   return false;
					   }
					   
					   paramCount++;
				   }
				   
				   rs = stmt.executeQuery();
				   // Only the existence of a row matters; its contents are not read.
				   if (rs.next()) {
					   return true;
				   }
				   else {
					   return false;
				   }

			   }
			   finally
			   {
				   // Each close error is swallowed so that the later resources are still closed
				   // and the method's own result is kept.
				   if (rs != null) {
					   try
					   {
						   rs.close();
					   }
					   catch(SQLException e)
					   {
					   }
				   }
				   
				   if (stmt != null) {
					   try
					   {
						   stmt.close();
					   }
					   catch(SQLException e)
					   {
					   }
				   }
				   
				   if (con != null) {
					   try
					   {
						   con.close();
					   }
					   catch(SQLException e)
					   {
					   }
				   }
			   }

		   } catch(SQLException e) {
			   if (logger.isEnabledFor(Level.WARN)) {
				   logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_EXCEPTION_SQL_EXCEPTION_CHECK_CONFIGURATION"), e );
			   }
			   
			   return false;
		   } catch(ClassNotFoundException e) {
			   if (logger.isEnabledFor(Level.WARN)) {
				   logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_EXCEPTION_UNABLE_TO_FIND_JDBC_DRIVER_CLASS_CHECK_CONFIGURATION"), e );
			   }
			   
			   return false;
		   } finally {
			   if (logger.isEnabledFor(Level.DEBUG)) {
				   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_END") );
			   }
		   }
	   }

	   /**
	    * Method to return a DB connection.
	    * 
	    * This method creates a db connection.
	    * 
	    * @return a db <code>Connection</code>.
	    */
	   protected Connection getConnection()
	      throws SQLException, ClassNotFoundException
	   {
		   if (logger.isEnabledFor(Level.DEBUG)) {
			   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_GET_CONNECTION_BEGIN") );
		   }

		   try
		   {

			   // The CC datasource is used only when it was both enabled and successfully looked
			   // up in initialize.
			   if (useCCDatasource && ccDataSource != null) {
				   if (logger.isEnabledFor(Level.DEBUG)) {
					   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_GET_CONNECTION_FROM_CC_DATASOURCE") );
				   }
				   return ccDataSource.getConnection();
			   } else {
				   
				   if (logger.isEnabledFor(Level.DEBUG)) {
					   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_GET_CONNECTION_FROM_DRIVER_MANAGER") );
				   }
				   
				   // explicit driver load
				   String className = (String)options.get(DRIVER_CLASS_OPTION);
				   if (className == null) {
					   if (logger.isEnabledFor(Level.WARN)) {
						   logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_GET_CONNECTION_UNABLE_TO_LOAD_SQL_DRIVER_CLASS_NULL_MISSING_MODULE_OPTION" , new String[] {DRIVER_CLASS_OPTION}) );
					   }
					   throw new SQLException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.EXCEPTION_UNABLE_TO_LOAD_SQL_DRIVER_CLASS_NULL_MISSING_MODULE_OPTION", new String[] {DRIVER_CLASS_OPTION}));
				   }
				   // Loading the class registers the JDBC driver with DriverManager before the
				   // connection is requested.
				   Class.forName(className);
				   String connectionUrl = (String) options.get(CONNECTION_URL_OPTION);
				   // These locals hold the database account from the module options, not the user
				   // being authenticated.
				   String username = (String) options.get(USER_NAME_OPTION);
				   String password = (String) options.get(PASSWORD_OPTION);
				   
				   if (connectionUrl == null) {
					   if (logger.isEnabledFor(Level.WARN)) {
						   logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_GET_CONNECTION_UNABLE_TO_CONNECT_TO_DATABASE_MISSING_MODULE_OPTION", new String[] {CONNECTION_URL_OPTION}) );
					   }
					   throw new SQLException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.EXCEPTION_UNABLE_TO_CONNECT_TO_DATABASE_MISSING_MODULE_OPTION", new String[] {CONNECTION_URL_OPTION}));
				   }

				   // Database credentials are passed only when both are configured; otherwise the
				   // URL alone must carry them.
				   if (username != null && password != null) {
					   return DriverManager.getConnection(connectionUrl, username, password);
				   }
				   else {
					   return DriverManager.getConnection(connectionUrl);
				   }
				   
			   }

		   }
		   finally {
			   if (logger.isEnabledFor(Level.DEBUG)) {
				   logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCDBLoginModule.LOG_GET_CONNECTION_END") );
			   }
		   }
	   }
	   
	   public Principal getIdentity()
	   {
	      return userPrincipal;
	   }
	   
	   /**
	     * This method checks user_group table weather this loggedin user is super user of CC (command center) 
	     * project. This user is given JBoss admin role and allows complete access to JBOSS.
	     * 
	    * Super user means user belonging to CC Super-User role. 
		* @param userName
		* @return true if the user belong to CC Super-User Role Or Else false
		* @throws LoginException
		*/
	   private boolean isSupperUser(String userName)
	      throws LoginException
	   {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug("isSupperUser:BEGIN");
		}
		
		try {
			Connection con = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			String userNameFromQuery = null;
			try {
				con = getConnection();
				// Each row returned is compared with the user name, ignoring case.
				String getSuperUserSql = "SELECT T_USER.USER_NAME FROM T_USER, T_USER_GROUP, T_USER_TO_USER_GROUPS " +
						"WHERE T_USER.USER_NAME = T_USER_TO_USER_GROUPS.USER_NAME " +
						"AND " +
						"T_USER_TO_USER_GROUPS.USER_GROUP_ID = T_USER_GROUP.USER_GROUP_ID " +
						"AND " +
						"T_USER_GROUP.GROUP_NAME = 'CC Super-User'";
				stmt = con.prepareStatement(getSuperUserSql);
				if (logger.isEnabledFor(Level.DEBUG)) {
					logger.debug("isSupperUser:Executing query to get super user name");
				}
				rs = stmt.executeQuery();
				while (rs.next()) {
					userNameFromQuery = rs.getString(1);
					if (logger.isEnabledFor(Level.DEBUG)) {
						logger.debug("isSupperUser:Result from query is: "+ userNameFromQuery);
					}
					if (userNameFromQuery != null){
						if (userNameFromQuery.equalsIgnoreCase(userName)){
							if (logger.isEnabledFor(Level.DEBUG)) {
								logger.debug("isSupperUser:User is considered Super User");
							}
							
							return true;
						}
					}
				}
			} finally {
				 if (rs != null) {
					   try {
						   rs.close();
					   } catch(SQLException e){}
				   }
				   
				   if (stmt != null) {
					   try  {
						   stmt.close();
					   } catch(SQLException e) {}
				   }
				   
				   if (con != null) {
					   try {
						   con.close();
					   }  catch(SQLException e) {}
				   }
			}
		} catch(SQLException e) {			
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn("isSupperUser:SQLException IGNORED"+e );
			}
			return false;
		} catch(ClassNotFoundException e) {
			   if (logger.isEnabledFor(Level.WARN)) {
				   logger.warn("isSupperUser:ClassNotFoundException IGNORED" +e );
			   }
			   return false;
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("isSupperUser:User is considered NOT Super User");
			}
			
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("isSupperUser:END");
			}
		}
	      return false;
	   }

	   protected Group[] getRoleSets() throws LoginException
	   {
	      // A null username makes the lookup return null, which yields an empty Roles group below.
	      SimpleGroup roleGroup = (SimpleGroup) usersToRoles.get(username == null? username:username.toLowerCase());
	      if (roleGroup == null) {
	         // A user with no mapping still gets an empty Roles group, so commit always has one
	         // group to add.
	         roleGroup = new SimpleGroup("Roles");
	      }
	      return new SimpleGroup[] { roleGroup };
	   }

}
