package com.cydavik.cc.bl.security.modules;

import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.persistable.user.RemoteUser;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.security.ad.cache.ADUsersInitialSynchronizationCache;
import com.cydavik.cc.bl.security.ad.exceptions.ADConfigurationSynchronizationException;
import com.cydavik.cc.bl.security.ad.util.DomainControllerToLdapContext;
import com.cydavik.cc.bl.security.ad.util.DomainControllersLoadBalancer;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.security.exceptions.ADUserFirstLoginException;
import com.cydavik.cc.bl.security.modules.ldap.ActiveDirectorySocketFactory;
import com.cydavik.cc.bl.security.modules.ldap.LdapPlainSocketFactory;
import com.cydavik.cc.bl.security.objects.CCPrincipal;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserAlreadyExistsException;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.users.exceptions.UserNotFoundException;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.UnixCrypt;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A LoginModule to authenticate user from an LDAP server. It uses JNDI to
 * connect to the LDAP server and does the following:
 * <p>
 * 1. Connects to an LDAP server defined by configuration options provided by
 * administrator to connect to LDAP.<br>
 * 2. Authenticates users against LDAP using user specified username and password.<br>
 * When the module is used for authorization, a user that does not yet exist in Command Center
 * is created in the db for future use. That user will have a Remote User entry to point to an LDAP server.<br>
 * 3. Authenticates administrator credential for binding in order to search user. <br>
 * 4. If binding is not used we are searching for user name using administrator user
 * name and password specified for connection to the LDAP server.<br>
 * </p>
 */
public class CCLdapLoginModule implements LoginModule {
	
	/**
	 * LOG4J logger logging class for this module 
	 */
	private Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	
    // wee keep the subject after login
    private Subject subject;

    // initial state 
    private CallbackHandler callbackHandler;
    private Map sharedState;
    private Map options;

    // the authentication status
    private String username;
    private Principal userPrincipal;
    private char[] password;
    private boolean succeeded = false;
    private boolean commitSucceeded = false;

    // constants
    private static final String LDAP_USER_FILTER = "ldapUserFilter";
    private static final String LDAP_USER_BASE = "ldapUserBase";
    private static final String LDAP_LOGIN_PRINCIPAL = "ldapLoginPrincipal";
    private static final String LDAP_LOGIN_CREDENTIAL = "ldapLoginCredential";
    private static final String LDAP_GET_ENCRYPT_ALGORITHM_FROM_PASSWORD = "ldapGetEncryptAlgorithmFromPassword";
    private static final String PASSWORD_ATTRIBUTE_ID="passwordAttributeID";
    private static final String LDAP_PASSWORD_DEFAULT_DIGEST = "ldapPasswordDefaultDigest";
    private static final String LDAP_PASSWORD_BASE64 = "ldapPasswordBase64";
    private static final String LDAP_PASSWORD_PLAIN_TEXT = "ldapPasswordPlainText";
    private static final String LDAP_USE_BIND = "ldapUseBind"; 
    private static final String LDAP_BIND_USERNAME_PATTERN = "ldapBindUsernamePattern";
    private static final String LDAP_USE_BIND_AFTER_SEARCH = "ldapUseBindAfterSearch";
    private static final String LDAP_IS_ACTIVE_DIRECTORY = "ldapIsActiveDirectory";
    private static final String LDAP_IS_USED_FOR_AUTHORIZATION = "ldapIsUsedForAuthorization";
    private static final String LDAP_IS_ANONYMOUS_BIND = "ldapIsAnonymousBind"; 
    private static final String LDAP_GROUP_MEMBERSHIP_ATTRIBUTE = "ldapGroupMembershipAttribute";
    private static final String LDAP_MODULE_NAME = "ldapModuleName";
    private static final String LDAP_GROUP_MEMBERSHIP_SEARCH_DEPTH = "ldapGroupMembershipSearchDepth";
    private static final String LDAP_OBJECT_SID_ATTRIBUTE = "objectSid";
    private static final String LDAP_PRIMARY_GROUP_ATTRIBUTE = "PrimaryGroupID";
    private static final String MODULE_SUFFICIENT_FLAG = "SUFFICIENT";
    private static final String DIGEST_MD5 = "DIGEST-MD5";
    private static final String SSL = "ssl";
   
    //Instance level variables
    private boolean useBind;
    private boolean isAD;
    private boolean isForAuthorization; 
    private boolean isAnonymousBind;
    private boolean isSASLAuthentication;
    private Map userInfo; 
    private String userSID;
    private String userDistinguishedName;
    private String userPrimaryGroupID;
    private Collection domainControllers;
    // the context opened by the last search, closed by the caller
    private LdapContext queryCtx;
    
    /**
     * Main class for Command center ldap module password hash algorithm encryption
     * An utility method to check the hash value generated by this module to the
     * password which will be entered directly into the configuration options of
     * the LDAP module in openLDAP
     * 
     * @param args The arguments comes from the command lines
     * 
     * @throws Exception if user use the program wrong
     */
    public static void main(String[] args) throws Exception {	    	
    	if (args.length != 3) {
    		throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.EXCEPTION_USE_PROGRAM_PASSWORD_ALGORITHM_USEBASE64"));
    	}
    	String password = args[0];
    	String passwordAlgorithm = args[1];
    	String useBase64 = args[2];
    	// This command line helper prints the value checkPassword compares against for a given
    	// password. Its arguments are password, algorithm and base64 flag. The printed value
    	// carries no "{ALG}" prefix, and the plain password is printed too.
    	if (passwordAlgorithm.equalsIgnoreCase("CRYPT")) {
    		System.out.println(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_PASSWORD", password));
    		System.out.println(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_CRYPT_PASSWORD", UnixCrypt.crypt(password)));
    	} else {
    		byte[] pwhash=null;
    		MessageDigest messageDigest = MessageDigest.getInstance(passwordAlgorithm);
    		StringBuffer digest = new StringBuffer();
    		byte[] salt = new byte[0];
    		messageDigest.reset();
    		// The hashing must stay in step with checkPassword: the same empty salt, the same
    		// default charset and the same base64 choice. Otherwise the printed value will not
    		// match at login.
    		messageDigest.update(password.getBytes());
    		messageDigest.update(salt);
    		pwhash = messageDigest.digest();               	
    		System.out.println(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_PASSWORD", password));
    		System.out.println(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_CRYPT_ALG", passwordAlgorithm));
    		
    		if (useBase64!=null && Boolean.valueOf(useBase64)) {
    			digest.append(Base64.encode(concatenate(pwhash, salt)));
    			System.out.println(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_CRYPT_PASSWORD", digest.toString()));
    		} else {
    			// Without base64 the raw digest bytes are decoded with the default charset, so the
    			// printed text may hold unprintable characters.
    			digest.append(new String(concatenate(pwhash, salt)));
    			System.out.println(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_CRYPT_PASSWORD", digest.toString()));
    		}
        }  
    }

    /**
     * Initializing this module. This method called frequently at the beginning of this module
     * to initialize the required variables for later stage such as authentication, committing and
     * unauthenticated user. 
     * 
     * @param subject
     *            The <code>Subject</code> object for this session
     * @param callbackHandler
     *            The <code>CallbackHandler</code> for communicating with caller
     * @param sharedState
     *            The initial shared state map
     * @param options
     *            All the option parameters for this module
     */
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {    	
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_INITIALIZE_BEGIN"));
    	}
    	this.subject = subject;
    	this.callbackHandler = callbackHandler;
    	this.sharedState = sharedState;
    	this.options = options;
        
        // for active directory load the domain controllers of this module
        if (options.get(LDAP_IS_ACTIVE_DIRECTORY)!=null && Boolean.valueOf((String)options.get(LDAP_IS_ACTIVE_DIRECTORY))) {
        	isAD = true;
        	userInfo = new HashMap();
        	String moduleName = (String) options.get(LDAP_MODULE_NAME);
        	try {
        		AASManager aasManager = BeanHelper.getAASManager();
				domainControllers = aasManager.getDomainControllersByModuleName(moduleName);
			} catch (AASException ae) {
				// initialize cannot throw LoginException, so a failure to load the domain
				// controllers is raised unchecked and stops this module from being used.
				throw new IllegalStateException("Problems loading domain controllers for AD module " + moduleName,ae);
			}
        }
        
        // Authorization mode is on only when the option's string form is exactly "SUFFICIENT",
        // compared case-sensitively.
        if (options.get(LDAP_IS_USED_FOR_AUTHORIZATION)!=null && options.get(LDAP_IS_USED_FOR_AUTHORIZATION).toString().equals(MODULE_SUFFICIENT_FLAG)) {
        	isForAuthorization = true;
        }        
        
        // Only the exact value "DIGEST-MD5" enables SASL. When SASL is on, anonymous bind is never
        // selected in the search configuration. Bind is used when ldapUseBind is true or no user
        // filter is configured; otherwise the module searches.
        if (options.get("java.naming.security.authentication")!=null && ((String)options.get("java.naming.security.authentication")).equals(DIGEST_MD5)) {
        	isSASLAuthentication = true;
        }
        
        // if user indicate bind use it otherwise we need to check if would like to do search
        if (options.get(LDAP_USE_BIND)!=null && Boolean.valueOf((String)options.get(LDAP_USE_BIND))) {
        	// user indicate that we want to use bind
        	useBind = true;
        } else if (options.get(LDAP_USER_FILTER)!=null) {
        	// user indicate that he configured his authentication to use search
        	if (options.get(LDAP_IS_ANONYMOUS_BIND)!=null && Boolean.valueOf((String)options.get(LDAP_IS_ANONYMOUS_BIND)) & !isSASLAuthentication) {
        		// we are using anonymous bind
        		isAnonymousBind = true;
        	}
        	// regardless we are not going to use bind since we are searching
        	useBind = false;
        } else {
        	// the default way to authenticate is using bind
        	// we do search only when user indicate that we need to search
        	useBind = true;
        }
        
        if (logger.isEnabledFor(Level.DEBUG)) {
        	logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_INITIALIZE_END"));
    	}
    }

    /**
     * Authenticate the user by prompting for a user name and password.
     * 
     * @return true if the user was authenticated by this module,
     *         false if this <code>LoginModule</code> should be ignored.
     *         
     * @exception LoginException
     *                if this <code>LoginModule</code> is unable to
     *                perform the authentication.
     */
    public boolean login() throws LoginException {
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_LOGIN_BEGIN"));
    	}
    	try {    		
    		// prompt for a user name and password to authenticate with ldap	    	
	    	if (callbackHandler == null) {
				throw new LoginException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.EXCEPTION_NO_CALLBACK_HANDLER_AVAILABLE_TO_GARNER_AUTHENTICATION_INFORMATION_FROM_USER"));
	    	}
	    	
	    	Callback[] callbacks = new Callback[2];
			callbacks[0] = new NameCallback("user name: ");
			callbacks[1] = new PasswordCallback("password: ", false);
	    	
			try {
				
				// prompt the user for a username and password
				callbackHandler.handle(callbacks);
				username = ((NameCallback) callbacks[0]).getName();
				
				// check if the user exist (locally / remotely)
				try{
					// The lookup uses the name as typed, before the module suffix is added. A
					// found non-remote user makes this module step aside so the next login module
					// can handle it, unless this module is used for authorization. Any
					// UserManagerException, including user not found, lets the login continue.
					User user = BeanHelper.getUserManager().getUser(null, new UserPK(this.username));
					// check if this is a local user. remote users are allowed. if
                    // its a local user lets move on to the next login module.
					// any user that needs authorization is allowed to pass
					if (!( user instanceof RemoteUser)) {
						if (!isForAuthorization) {
							return false;
						}
					}
				} catch (UserManagerException e) {
					// do nothing. this is ok, we will create the user
				}
				
				char[] tmpPassword = ((PasswordCallback) callbacks[1]).getPassword();
				// A missing password is handled as an empty one. It is later sent as a single
				// space and rejected by the directory.
				if (tmpPassword == null) {
					// treat a NULL password as an empty password
					tmpPassword = new char[0];
				}
				// The module keeps its own copy of the password, so the callback's copy can be
				// cleared right away.
				password = new char[tmpPassword.length];
				System.arraycopy(tmpPassword, 0, password, 0, tmpPassword.length);
				((PasswordCallback) callbacks[1]).clearPassword();
			} catch (IOException ioe) {
				throw new LoginException(ioe.toString());
			} catch (UnsupportedCallbackException uce) {
				throw new LoginException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.EXCEPTION_NO_CALLBACK_AVAILABLE_TO_GARNER_AUTHENTICATION_INFORMATION_FROM_USER"));
			}
			
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_LOGIN_USER_ENTERED_USER_NAME", username));
			}
			
			if (verifyUsernameAndPassword(username, password)) {
				
				if (logger.isEnabledFor(Level.DEBUG)) {
					logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_LOGIN_AUTHENTICATION_SUCCEED_FOR_USER", username));
		    	}
				
				// add the module name as part of the username to avoid duplication of users with same name
				// for different domain
				username = username + "@" + options.get(LDAP_MODULE_NAME).toString().trim();
				
				// From here on username carries "@" plus the trimmed module name, so "alice" with
				// module "corp " becomes "alice@corp". The ldapModuleName option must be set, or a
				// NullPointerException is thrown.
				try {
					// if we are using AD we must save information about him such his SID [in command center DB in string format]
					// and his primary group
					this.synchronizeUserWithDB(username);				    			
				} catch (LoginException le) {
					// The first login of an AD user is reported by exception but still counts as a
					// success. Every other failure wipes the password and fails the whole login.
					if (!(le instanceof ADUserFirstLoginException)) { 
						if (logger.isEnabledFor(Level.DEBUG)) {
							logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_LOGIN_AUTHENTICATION_FAILED_FOR_USER", username));
						}
						String failedUsername = username;
						succeeded = false;
						for (int i = 0; i < password.length; i++) {
							password[i] = ' ';
						}
						password = null;
						username = null;
						throw new LoginException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.EXCEPTION_LOGIN_AUTHENTICATION_FAILED_FOR_USER", failedUsername));
					} else {
						if (logger.isEnabledFor(Level.DEBUG)) {
							logger.debug("This is the initial login of AD user " + username);
						}
						
						// remember the user for the initial synchronization
						ADUsersInitialSynchronizationCache.getInstance().addUser(username);
					}
				}
				// The principal name includes the module suffix, matching the name stored in the
				// database.
				userPrincipal = new CCPrincipal(username);
				succeeded = true;
				return true;
			} else {
				return false;
			}
	    	
    	} finally {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_LOGIN_END"));
        	}
		}
    }

    /**
     * <p>
     * This method is called if the LoginContext's
     * overall authentication succeeded
     * (the relevant REQUIRED, REQUISITE, SUFFICIENT and OPTIONAL LoginModules
     * succeeded).
     * 
     * @exception LoginException
     *                if the commit fails
     *                
     * @return true if this LoginModule's own login and commit
     *      attempts succeeded, or false otherwise.
     */
    public boolean commit() throws LoginException {
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_COMMIT_BEGIN"));
    	}
    	try {
	    	if (succeeded == false) {
	    		if (logger.isEnabledFor(Level.DEBUG)) {
		    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_COMMIT_NOT_SUCCEEDED_FOR_USER", username));
		    	}
	            return false;
	        } else {
	            // add a Principal (authenticated identity)
	            // to the Subject
	
	            // assume the user we authenticated is the CCPrincipal
	            userPrincipal = new CCPrincipal(username);
	
	            // The principal is added only once, even if commit runs again for the same
	            // subject.
	            if (!subject.getPrincipals().contains(userPrincipal)) {
	                subject.getPrincipals().add(userPrincipal);
	                if (logger.isEnabledFor(Level.DEBUG)) {
	    	    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_COMMIT_ADDED_CCPRINCIPAL_TO_SUBJECT_FOR_USER", username));
	    	    	}
	            }
	            
	        }
	        
	        // in any case, clean out state
	        username = null;
	        // The password is overwritten before being dropped so that the characters do not stay
	        // in the array. This relies on login having set it whenever succeeded is true.
	        for (int i = 0; i < password.length; i++) {
	            password[i] = ' ';
	        }
	        password = null;
	        commitSucceeded = true;
	        return true;
    	} finally {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_COMMIT_END"));
        	}
    	}
    }

    /**
     * <p>
     * This method is called if the LoginContext's
     * overall authentication failed.
     * (the relevant REQUIRED, REQUISITE, SUFFICIENT and OPTIONAL LoginModules
     * did not succeed).
     * @exception LoginException
     *                if the abort fails
     *                
     * @return false if this LoginModule's own login and/or commit attempts
     *  	failed, and true otherwise.
     */
    public boolean abort() throws LoginException {
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_ABORT_BEGIN"));
    	}
    	try {
	    	// abort has three cases: this module never succeeded; it succeeded but the overall
	    	// login failed before commit; or commit succeeded but another module's commit failed,
	    	// in which case logout removes the principal again.
	    	if (succeeded == false) {
	        	if (logger.isEnabledFor(Level.DEBUG)) {
		    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_ABORT_NOT_SUCCEEDED_FOR_USER", username));
		    	}
	            return false;
	        } else if (succeeded == true && commitSucceeded == false) {
	        	// Only this module's state is cleared here. Nothing was added to the subject yet,
	        	// because commit did not run.
	        	if (logger.isEnabledFor(Level.DEBUG)) {
		    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_LOGIN_SUCCEEDED_BUT_OVERALL_AUTHENTICATION_FAILED_FOR_USER", username));
		    	}
	            // login succeeded but overall authentication failed
	            succeeded = false;
	            username = null;
	            if (password != null) {
	                for (int i = 0; i < password.length; i++) {
	                    password[i] = ' ';
	                }
	                password = null;
	            }
	            userPrincipal = null;
	        } else {
	        	if (logger.isEnabledFor(Level.DEBUG)) {
		    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_OVERALL_AUTHENTICATION_SUCCEEDED_AND_COMMIT_SUCCEEDED_BUT_SOMEONE_ELSE_COMMIT_FAILED_FOR_USER", username));
		    	}
	            // overall authentication succeeded and commit succeeded,
	            // but someone else's commit failed
	            logout();
	        }
	        return true;
    	} finally {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_ABORT_END"));
        	}
    	}
    }

    /**
     * logout the user.
     *
     * This method removes the CCPrincipal
     * that was added by the <code>commit</code> method.
     *
     * @exception LoginException if the logout fails.
     * @return true in all cases since this <code>LoginModule</code>
     *          should not be ignored
     */
    public boolean logout() throws LoginException {
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_LOGOUT_BEGIN"));
    	}
    	try {
	        // This removes the principal added by commit and clears the remaining credentials.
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
    	} finally {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_LOGOUT_END"));
        	}
    	}
    }

    /**
     * <p>
     * Verifies the password for the supplied user by connecting to an LDAP
     * server and either binding as the user or searching the user's LDAP entry.
     *
     * @param username
     *            the username
     * @param password
     *            the password
     * @return true if verified and false otherwise
     */
    protected boolean verifyUsernameAndPassword(String username, char[] password) {
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_BEGIN"));
    	}
        try {

            // A null password stays null here and becomes a single space in the bind environment.
            String passwordAsString = password == null ? null : String.valueOf(password);

            // Any exception below, including server errors, turns into a false return, which makes
            // JAAS ignore this module for this attempt.
            if (useBind) {
                verifyUserByBind(username, passwordAsString);
            }
            else {
                verifyUserBySearch(username, passwordAsString);
            }
            return true;
            
        } catch (Exception e) {
        	
        	// on invalid credentials make sure the user is still known in the DB
        	e.printStackTrace();
        	// The exact exception message is compared, so any change to that text disables this
        	// branch.
        	if (e instanceof ADConfigurationSynchronizationException && e.getMessage().equals("Provided credentials are invalid.")) {
        		// The record key uses the same "@module" suffix as a successful login, so it
        		// matches the user created there.
        		User user = new User(new UserPK(username + "@" + options.get(LDAP_MODULE_NAME).toString().trim()));
        		user.setEnabled(Boolean.TRUE);
        		UserManager userManager = BeanHelper.getUserManager();
        		try {
        			userManager.getUser(null, new UserPK(username + "@" + options.get(LDAP_MODULE_NAME).toString().trim()));
        		} catch (UserManagerException e1) {
        			if (e1 instanceof UserNotFoundException) {
        				try {
        					// add the user only when the module is used for authorization
	        				if (isForAuthorization) {
	        					// A user rejected by the directory is still recorded, but only in
	        					// authorization mode, so the name is known in the database
	        					// afterwards.
	        					userManager.addLDAPUser(null, user, null, null, null);
	        				}
	    		        } catch (UserManagerException e2) {
	    		        	e2.printStackTrace();
	    		        }
        			} else {
        				e1.printStackTrace();
        			}
        		}
        	}        	
        	if (logger.isEnabledFor(Level.DEBUG)) {
        		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_EXCEPTION"), e);
            }
            return false;
        } finally {
        	if (logger.isEnabledFor(Level.DEBUG)) {
        		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_END"));
            }
        }
    }

    /**
     * Verifies the password in LDAP directly
     * 
     * @param username
     *            the username
     * @param credential
     *            the password
     * @throws NamingException
     *             if verification failed
     * @throws LoginException
     *             if the user cannot be found
     */
    private void verifyUserByBind(String username, String credential) throws NamingException, LoginException {
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_VERIFY_USER_BY_BIND_BEGIN"));
    	}
    	try {
    		LdapContext ctx = null;
    		
    		Properties env = getLdapEnvironment(username, credential);

    		try {
    			// The bind itself is the password check. The context is not used afterwards apart
    			// from being closed.
    			ctx = getLdapContext(env);

    			if (isAD) {
    				// On Active Directory the user's entry is searched with the user's own bind
    				// environment. This fills the SID, DN and primary group fields that
    				// synchronizeUserWithDB requires; without them AD logins fail there.
    				this.getUserDN(username,env);
    			}
    		} finally {
    			if (ctx != null) {
    				try {
    					ctx.close();
    				} catch (NamingException ignored) {}
    			}
    		}
    	} finally {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_VERIFY_USER_BY_BIND_END"));
        	}
    	}
    }

    /**
     * Verifies the password to by first looking up the username in LDAP and then
     * comparing the given password with that in LDAP.
     * 
     * @param username
     *            the username
     * @param credential
     *            the password
     * @throws NamingException
     *             if verification failed
     * @throws LoginException
     *             if the password does not match
     */
    private void verifyUserBySearch(String username, String credential) throws NamingException, LoginException {
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_VERIFY_USER_BY_SEARCH_BEGIN"));
    	}
    	try {
    		Properties env = this.getLdapEnvironment();
    		String userDN = this.getUserDN(username,env);

    		// Bind after search finds the DN with the configured login account and then binds as
    		// that DN with the typed password. The directory itself then judges the password.
    		if (options.get(LDAP_USE_BIND_AFTER_SEARCH)!=null && Boolean.valueOf((String)options.get(LDAP_USE_BIND_AFTER_SEARCH))) {
    			// bind again this time as the user to verify the password
    			if (logger.isEnabledFor(Level.DEBUG)) {
    				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_VERIFY_USER_BY_SEARCH_VERIFY_USER_PASSWORD_BY_BIND_OPERATION_AND_LDAP_SERVER_VERIFICATION_CHECKS"));
    			}
    			// create bind to ldap as the user requesting authentication login
    			Properties bindAfterSearchProperties = this.getLdapEnvironment(userDN, credential);
    			LdapContext ctx = null;

    			try {
    				ctx = this.getLdapContext(bindAfterSearchProperties);
    			} finally {
    				if (ctx != null) {
    					try {
    						ctx.close();
    					} catch (NamingException ignored) {}
    				}
    			}
    		} else {
    			// after finding the user we open connection to the user directory with the
    			// admin user credential and check that the password is matching
    			// this solution is not optimal and cannot always work
    			
    			if (logger.isEnabledFor(Level.DEBUG)) {
    				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_VERIFY_USER_BY_SEARCH_VERIFY_USER_PASSWORD_BY_GET_OPERATION_AND_CC_VERIFICATION_CHECKS"));
    			}
    			// Without bind after search, the stored password attribute is read with the login
    			// account and compared locally. The login account therefore needs read access to
    			// that attribute.
    			String originalPassword = this.getUserPassword(username, env);

    			if (!checkPassword(credential, originalPassword)) {
    				throw new LoginException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.EXCEPTION_INVALID_USER_NAME_AND_PASSWORD"));
    			}
    		}
    	} finally {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_VERIFY_USER_BY_SEARCH_END"));
        	}
    	}
    }

    /**
     * Locates the user in the directory and returns that user's distinguished
     * name
     *
     * @param username
     *            the username
     * @param env
     *            the LDAP environment used to connect
     * @return the user's distinguished name
     * @throws NamingException
     * @throws LoginException
     *            if the user cannot be found
     */
    private String getUserDN(String username, Properties env) throws NamingException, LoginException {
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_DN_BEGIN"));
    	}
    	try {
    		String ldapFilter = (String) options.get(LDAP_USER_FILTER);
    		if (ldapFilter==null) {
    			if (logger.isEnabledFor(Level.WARN)) {
    				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_DN_EXCEPTION_VALUE_NOT_DEFINED", (Object[])new String[]{LDAP_USER_FILTER}));
    			}
    			throw new NamingException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.EXCEPTION_FILTER_IS_NULL"));
    		} else if (ldapFilter.indexOf("{0}") == -1) {
    			// there is no place for the user in the string
    			if (logger.isEnabledFor(Level.WARN)) {
    				// A filter without "{0}" only logs a warning. The search then ignores the
    				// username, and the count limit of one yields whichever entry matches first.
    				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_DN_EXCEPTION_SUBSTRING_THAT_REPRESENT_USER_NAME_NOT_FOUND", (Object[])new String[]{LDAP_USER_FILTER}));
    			}
    		}
    		String base = (String) options.get(LDAP_USER_BASE);
    		if (base == null) {
    			if (logger.isEnabledFor(Level.INFO)) {
    				logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_DN_VALUE_USER_BASE_NOT_DEFINED", (Object[])new String[]{LDAP_USER_BASE}));
    			}
    			// An empty base searches from the root of the context named by the provider URL.
    			base = "";
    		}
    		SearchControls control = new SearchControls();
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_DN_SETTING_SEARCH_SCOPE_TO_SUBTREE"));
    		}
    		control.setSearchScope(SearchControls.SUBTREE_SCOPE);
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_DN_SETTING_COUNT_LIMIT_TO_ONE"));
    		}
    		// At most one entry is read. If several entries match, the first returned is used.
    		control.setCountLimit(1);
    		
    		LdapContext ctx = null;
    		NamingEnumeration namingEnum = null;
    		
    		String userDN = null;
    		
    		try {
    			// The username is passed as a filter argument for "{0}", so JNDI escapes LDAP
    			// filter special characters in it instead of splicing it into the filter text.
    			namingEnum = connectAndQueryLdap(base, ldapFilter, new Object[] { username }, control, env);
    			if (!namingEnum.hasMoreElements()) {
    				if (logger.isEnabledFor(Level.DEBUG)) {
    					logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_DN_UNABLE_TO_FIND_USER_DN", username));
    				}
    				throw new LoginException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.EXCEPTION_UNABLE_TO_FIND_DN"));
    			}
    			SearchResult result = (SearchResult) namingEnum.next();
    			Attributes attributes = result.getAttributes();
    			// check if this is AD if so we need to check the user primary group
    			if (isAD) {
    				// userSID, userDistinguishedName and userPrimaryGroupID are only assigned when
    				// their attribute is present. A field not reached here keeps whatever value it
    				// already had on this instance.
    				Attribute sid = attributes.get(LDAP_OBJECT_SID_ATTRIBUTE);
    				if (sid != null) {	
    					byte[] sidBytes = (byte[])sid.get();
    					userSID =  convertSidToString(sidBytes);
    				}
    				// get the distinguished name
    				Attribute distinguishedName = attributes.get("distinguishedName");
    				if (distinguishedName!=null) {
    					userDistinguishedName = (String) distinguishedName.get();
    				}
    				// the primary group id is the domain part of the user SID plus the group RID
    				Attribute primaryGroupIdentifier = attributes.get(LDAP_PRIMARY_GROUP_ATTRIBUTE);
    				if (primaryGroupIdentifier!=null) {
    					String primaryGroupIdentifierStr = (String) primaryGroupIdentifier.get();
    					// This relies on userSID having been set from objectSid in this search or
    					// an earlier one on this instance. The user's own RID is replaced by the
    					// group's: a prefix "S-1-5-21-1-2-3-" and PrimaryGroupID "600" give
    					// "S-1-5-21-1-2-3-600".
    					String domainRID = this.getDomainRIDFromUserSID(userSID);
    					userPrimaryGroupID = domainRID + primaryGroupIdentifierStr;
    				}
    			}
    			if (isSASLAuthentication && isAD) {
    				Attribute sAMAccountName = attributes.get("sAMAccountName");
    				// With DIGEST-MD5 on AD the returned value is the sAMAccountName, not the DN,
    				// because the bind that follows takes an account name. The entry must carry
    				// sAMAccountName, or a NullPointerException is thrown.
    				userDN = ((String) sAMAccountName.get()).trim();
    				
    			} else {
    				userDN = result.getNameInNamespace();
    			}
    			return userDN;    			
    		} finally {
    			if (namingEnum!=null) {
    				try {
    					namingEnum.close();
    				} catch (NamingException ignored) {}
    			}
    			// The search context has to stay open while the enumeration is read, so
    			// connectAndQueryLdap hands it over through queryCtx. It is closed only here,
    			// after the enumeration. Resetting queryCtx to null keeps a later call from
    			// closing the same context twice.
    			ctx = queryCtx;
    			queryCtx = null;
    			if (ctx != null) {
    				try {
    					ctx.close();
    				} catch (NamingException ignored) {}
    			}
    		}
    	} finally {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_DN_END"));
        	}
    	}
    }

    /**
     * Locates the user's LDAP entry and returns that user's Password attribute
     * 
     * @param username
     *            the username
     * @param env
     *            the LDAP environment used to connect
     * @return the user's LDAP entry Password attribute
     * @throws NamingException
     */
    private String getUserPassword(String username, Properties env) throws NamingException {
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_PASSWORD_BEGIN"));
    	}
    	try {
    		String ldapFilter = (String) options.get(LDAP_USER_FILTER);
    		if (ldapFilter==null) {
    			if (logger.isEnabledFor(Level.WARN)) {
    				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_PASSWORD_EXCEPTION_VALUE_NOT_DEFINED_AND_NOT_USING", (Object[]) new String[]{LDAP_USER_FILTER}));
    			}
    			throw new NamingException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.EXCEPTION_FILTER_IS_NULL"));
    		} else if (ldapFilter.indexOf("{0}") == -1) {
    			// there is no place for the user in the string
    			if (logger.isEnabledFor(Level.WARN)) {
    				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_PASSWORD_WARN_SUBSTRING_THAT_REPRESENT_USER_NAME_NOT_FOUND_IN_LDAP_OPTION", (Object[]) new String[]{LDAP_USER_FILTER}));
    			}
    		}
    		String base = (String) options.get(LDAP_USER_BASE);
    		if (base == null) {
    			if (logger.isEnabledFor(Level.INFO)) {
    				logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_PASSWORD_VALUE_NOT_DEFINED_USING_ROOT_BASE", (Object[]) new String[]{LDAP_USER_BASE}));
    			}
    			base = "";
    		}    	    	    	    	        
    		SearchControls control = new SearchControls();
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_PASSWORD_SETTING_SEARCH_SCOPE_TO_SUBTREE"));
    		}
    		control.setSearchScope(SearchControls.SUBTREE_SCOPE);
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_PASSWORD_SETTING_COUNT_LIMIT_TO_ONE"));
    		}
    		control.setCountLimit(1);
    		
    		LdapContext ctx = null;
    		NamingEnumeration namingEnum = null;
    		
    		try {
    			namingEnum = connectAndQueryLdap(base, ldapFilter, new Object[] { username }, control, env);
    			
    			if (!namingEnum.hasMoreElements()) {
    				if (logger.isEnabledFor(Level.DEBUG)) {
    					logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_PASSWORD_UNABLE_TO_FIND_USER_WITH_NAME", username));
    				}
    				throw new NamingException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.EXCEPTION_UNABLE_TO_FIND_USER"));
    			}
    			SearchResult results = (SearchResult) namingEnum.next();
    			Attributes attr = results.getAttributes();    			    		    		
    			
				String passwordAttributeName = (String) options.get(PASSWORD_ATTRIBUTE_ID);
				if (passwordAttributeName == null) {
					if (logger.isEnabledFor(Level.DEBUG)) {
						logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_PASSWORD_OPTION_NOT_SET_USING_USERPASSWORD", (Object[]) new String[]{PASSWORD_ATTRIBUTE_ID}));
					}
					passwordAttributeName = "userPassword";
				}
				Attribute passwordAttr = attr.get(passwordAttributeName);
				// The entry must carry the password attribute, otherwise attr.get returns null and
				// this line throws NullPointerException.
				Object result = passwordAttr.get();
				if (result == null)
					return null;
				else {
					// A byte[] value is turned into text with the platform default charset. Any
					// other array type falls back to toString.
					if (result.getClass().isArray()) {
						if (result.getClass().getComponentType().isAssignableFrom(byte.class))
							return new String((byte[])result);
						else
							return result.toString();
					} else {
						return result.toString();
					}
				}
    		} finally {
    			if (namingEnum!=null) {
    				try {
    					namingEnum.close();
    				} catch (NamingException ignored) {}
    			}
    			ctx = queryCtx;
    			queryCtx = null;
    			if (ctx!=null) {
    				try {
    					ctx.close();
    				} catch (NamingException ignored) {}
    			}
    		}
    	} finally {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_USER_PASSWORD_END"));
        	}
    	}
    }
    
    /**
	 * Runs the search. For Active Directory each domain controller is tried
	 * in turn until one answers.
	 * @param base
	 * @param ldapFilter
	 * @param filterArgs
	 * @param control
	 * @param env
	 * @return the search results
	 * @throws NamingException
	 */
    private NamingEnumeration connectAndQueryLdap(String base, String ldapFilter, Object[] filterArgs, SearchControls control, Properties env) throws NamingException {
    	LdapContext ctx = null;
    	if (isAD) {
    		// The module's domain controller list is copied so that dropping failed controllers
    		// during this search never shrinks the list used by later logins. An empty list goes
    		// straight to the exception below.
    		Collection newDCs = new ArrayList(domainControllers);
    		while (newDCs.size() > 0) {
    			// Only a failure of the search itself moves on to the next controller. A
    			// NamingException thrown while connecting leaves this method at once.
    			DomainControllerToLdapContext mapping = DomainControllersLoadBalancer.connectToDomainController(newDCs,env,true);
    			
    			ctx = mapping.getCtx();
    			try {
    				NamingEnumeration namingEnum = ctx.search(base, ldapFilter, filterArgs, control);
    				// queryCtx records the context that answered, so the caller can close it after
    				// reading the results.
    				queryCtx = ctx;
    				return namingEnum;	
    			} catch (NamingException ne) {
    				//we failed this domain controller. 
    				newDCs.remove(mapping.getDc());				
    			}				
    		}
    		
    		throw new NamingException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.EXCEPTION_UNABLE_TO_FIND_USER"));
    	} else {
    		ctx = new InitialLdapContext(env, null);
    		queryCtx = ctx;
    		return ctx.search(base, ldapFilter, filterArgs, control);
    	}			
    }

    /**
     * Creates and returns the LDAP environment using the configured login
     * principal and credential
     * 
     * @return the LDAP environment using the configured login principal and credential
     */
    private Properties getLdapEnvironment() {
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_BEGIN"));
    	}
    	try {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_USING_LOGIN_PRONCIPAL_TO_CONNECT", (String) options.get(LDAP_LOGIN_PRINCIPAL)));
    		}
    		return this.getLdapEnvironment((String) options.get(LDAP_LOGIN_PRINCIPAL), (String) options.get(LDAP_LOGIN_CREDENTIAL));
    	} finally {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_END"));
        	}
    	}
    }

    /**
     * Creates and returns the LDAP environment using the supplied username and
     * password
     * 
     * @param principal
     *            the username
     * @param credential
     *            the password
     * @return the LDAP environment using the supplied username and password
     */
    private Properties getLdapEnvironment(String principal, String credential) {
    	
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_BEGIN"));
    	}
    	
    	try {
	    	Properties env = new Properties();
	
	    	// Apply LDAP provider attributes
	    	Iterator iter = options.entrySet().iterator();
	    	// Every module option is copied into the JNDI environment, including this module's own
	    	// keys. The entries set below override them.
	    	while (iter.hasNext()) {
	    		Map.Entry entry = (Map.Entry) iter.next();
	    		env.put(entry.getKey(), entry.getValue());
	    	}
	
	    	// Ensure a JNDI LDAP provider has been set.
	    	String JNDI_FACTORY="java.naming.factory.initial";
	    	String factoryName = env.getProperty(JNDI_FACTORY);
	    	if (factoryName == null) {
	    		if (logger.isEnabledFor(Level.DEBUG)) {
	        		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_INITIAL_CONTEXT_FACTORY_NOT_SET", (Object[]) new String[]{JNDI_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory"}));
	        	}
	    		// This is the JDK's LDAP provider, used when no initial context factory is
	    		// configured.
	    		factoryName = "com.sun.jndi.ldap.LdapCtxFactory";
	    	} else {
	    		if (logger.isEnabledFor(Level.DEBUG)) {
	        		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_INITIAL_CONTEXT_FACTORY_SET", (Object[]) new String[]{JNDI_FACTORY, factoryName}));
	        	}
	    	}
	    	env.setProperty(JNDI_FACTORY, factoryName);
	    	
	    	// password authentication type
	    	String JNDI_AUTH="java.naming.security.authentication";
	    	String authType = env.getProperty(JNDI_AUTH);
	    	if (authType == null) {
	    		if (logger.isEnabledFor(Level.DEBUG)) {
	        		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_SECURITY_AUTHENTICATION_NOT_SET", (Object[]) new String[]{JNDI_AUTH}));
	        	}
	    		// Simple authentication is the default when no mechanism is configured.
	    		env.setProperty(JNDI_AUTH, "simple");
	    	} else {
	    		if (logger.isEnabledFor(Level.DEBUG)) {
	        		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_SECURITY_AUTHENTICATION_SET", (Object[]) new String[]{JNDI_AUTH, authType}));
	        	}
	    		env.setProperty(JNDI_AUTH, authType);
	    		if (authType.equals(DIGEST_MD5)) {
	    			// For DIGEST-MD5 this requests integrity and confidentiality protection at
	    			// high strength.
	    			env.put("javax.security.sasl.qop","auth-conf"); 
	    			env.put("javax.security.sasl.strength","high");
	    			String realm = env.getProperty("java.naming.security.sasl.realm");
	    			// The SASL realm entry is removed when it is empty, or when no environment
	    			// entry is keyed by the realm's own value.
	    			if (realm!=null && (env.get(realm)==null || realm.equals(""))) {
	    				env.remove("java.naming.security.sasl.realm");
	    			}
	    		}
	    	}
	    	
	    	// get the url if indicate
	    	String JNDI_URL="java.naming.provider.url";
	    	String protocol = env.getProperty("java.naming.security.protocol");
	    	String providerURL = (String) options.get(JNDI_URL);
	    	if (providerURL == null) {
	    		// Without a URL the module connects to the local host. It uses port 636 only when
	    		// the protocol is exactly "SSL", compared case-sensitively.
	    		providerURL = "ldap://localhost:" + ((protocol != null && protocol.equals("SSL")) ? "636" : "389");
	    		if (logger.isEnabledFor(Level.DEBUG)) {
	        		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_PROVIDER_URL_NOT_SET", (Object[]) new String[]{JNDI_URL, providerURL}));
	        	}
	    	} else {
	    		if (logger.isEnabledFor(Level.DEBUG)) {
	        		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_PROVIDER_URL_SET", (Object[]) new String[]{JNDI_URL, providerURL}));
	        	}
	    	}
	    	env.setProperty(JNDI_URL, providerURL);
	
	    	// TLS is assumed when the protocol option says ssl in any case, the URL scheme is
	    	// ldaps, or the URL ends in ":636". Only then is the Active Directory socket factory
	    	// used.
	    	if ((protocol != null && protocol.equalsIgnoreCase(SSL)) || providerURL.toLowerCase().startsWith("ldaps") || providerURL.endsWith(":636"))
	    	{	    		 
	    		env.put("java.naming.security.protocol", SSL);
	    		env.put("java.naming.ldap.factory.socket", ActiveDirectorySocketFactory.class.getName());
	    	}
	    	else
	    	{
	    		env.put("java.naming.ldap.factory.socket", LdapPlainSocketFactory.class.getName());
	    	}
	    	
	    	if (useBind) {
	    		if (logger.isEnabledFor(Level.INFO)) {
	        		logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_LDAP_USE_BIND_IS_SET_TO_TRUE_OR_LDAP_USER_FILTER_IS_NOT_SET", (Object[]) new String[]{LDAP_USE_BIND, LDAP_USER_FILTER}));
	        	}
				// get the pattern for the username
				String bindUsernamePattern = (String) options.get(LDAP_BIND_USERNAME_PATTERN);				
	        	if (bindUsernamePattern == null) {
	        		if (logger.isEnabledFor(Level.WARN)) {
	            		logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_WHILE_USING_BIND_AUTHENTICATE_SAW_THAT_LDAP_BIND_USER_NAME_PATTERN_NOT_SET", (Object[]) new String[]{LDAP_BIND_USERNAME_PATTERN}));
	            	}
	        		// For a non-anonymous bind, a null or empty principal is replaced by a single
	        		// space. LDAP treats a simple bind with an empty name or password as an
	        		// unauthenticated bind, which a server may accept, so the empty value is never
	        		// sent.
	        		env.setProperty("java.naming.security.principal", (!isAnonymousBind && ((principal==null)||(principal.length() == 0)))?" ":principal);
	        	}
	        	// here we decide if we use bind operation
	        	else if (bindUsernamePattern.indexOf("{0}") != -1) {
	        		// use the pattern for getting the user
					try {
						// "{0}" in the pattern is replaced by the principal: "uid={0},ou=people"
						// with "alice" gives "uid=alice,ou=people". Following MessageFormat rules,
						// a single quote in the pattern starts quoted text.
						String bindUsername = MessageFormat.format(bindUsernamePattern, new String[] { principal });
						env.setProperty("java.naming.security.principal", bindUsername);
					} catch (IllegalArgumentException e) {
						// in case of problem using the pattern connect anyway with the principal name 
						if (logger.isEnabledFor(Level.WARN)) {
		            		logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_WHILE_USING_BIND_AUTHENTICATE_GET_EXCEPTION"), e);
		            	}
						// A malformed pattern falls back to binding with the principal as given.
						env.setProperty("java.naming.security.principal", (!isAnonymousBind && ((principal==null)||(principal.length() == 0)))?" ":principal);
					}
				} else {
					if (logger.isEnabledFor(Level.WARN)) {
	            		logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_WHILE_USING_BIND_AUTHENTICATE_SAW_THAT_LDAP_BIND_USER_NAME_PATTERN_IS_SET_INCORRECT", (Object[]) new String[]{LDAP_BIND_USERNAME_PATTERN}));
	            	}
					env.setProperty("java.naming.security.principal", (!isAnonymousBind && ((principal==null)||(principal.length() == 0)))?" ":principal);
				}
	    	} else if (!isAnonymousBind) {
	    		// When searching, the principal is the configured login account, or the user's DN
	    		// for bind after search. Anonymous mode sets no principal.
	    		env.setProperty("java.naming.security.principal", (!isAnonymousBind && ((principal==null)||(principal.length() == 0)))?" ":principal);
	    	}
	    	if (!isAnonymousBind) {    		
	    		// This applies the same single-space rule to the password. A user who typed
	    		// nothing is therefore rejected by the server instead of being bound
	    		// unauthenticated. For anonymous bind no credentials are set at all.
	    		env.put("java.naming.security.credentials",(!isAnonymousBind && ((credential==null)||(credential.length() == 0)))?" ":credential);
	    	}
	    	if (isAD) {    		
	    		// Declaring objectSid as binary makes JNDI return it as byte[]. Without this entry
	    		// the cast in getUserDN fails, because the attribute would arrive as a String.
	    		env.setProperty("java.naming.ldap.attributes.binary", LDAP_OBJECT_SID_ATTRIBUTE);    		
	    	}
	    	
	    	// Connection attempts time out after 4000 milliseconds, so an unreachable server does
	    	// not block the login for long.
	    	env.setProperty("com.sun.jndi.ldap.connect.timeout",String.valueOf(4000));
	    	
	    	if (logger.isEnabledFor(Level.DEBUG)) {
	    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_USING_PRINCIPAL_TO_CONNECT", principal));
	    	}
	    	return env;
    	} finally {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_END"));
        	}
    	}
    }

    /**
     * Checks that a user supplied credential (password) string is equal to the
     * credential stored in LDAP. Depending on the specific LDAP schema, there
     * are many ways in which a simple string comparison can fail. Following are
     * some common cases:
     * <pre>
     * Salt Suffix 
     *     SSHA: base64(sha1hash(password + salt) + salt) 
     *     SMD5: base64(md5hash(password + salt) + salt)
     * 
     * Algorithm 
     *     SHA: sha1hash(password) 
     *     SSHA: see "Salt Suffix" above 
     *     MD5: md5hash(password) 
     *     SMD5: see "Salt Suffix" above
     * 
     * Encoding 
     *     BASE64: base64(password) 
     *     HEX: hex(password)
     * 
     * Prefix 
     *     Prefix value is "{ALG}", where ALG is one of the supported algorithms
     * </pre>
     * 
     * @param credentials
     *            the user supplied credential (password)
     * @param originalCredentials
     *            an LDAP formatted password string used to check the password
     * @return true if the password is valid and false otherwise
     */
    private boolean checkPassword(String credentials, String originalCredentials) {
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_CHECK_PASSWORD_BEGIN"));
    	}
    	try {
	    	// With no password supplied, the check passes only when the directory also has no
	    	// stored password.
	    	if (credentials == null) {
	    		return originalCredentials == null; // if no password was
	    		// provided then success
	    		// happens iff no stored
	    		// password either
	    	}
	    	MessageDigest messageDigest = null;
	    	
	    	boolean retrieveAlgFromPass = false;
			boolean useAlgorithmFromPassword = true;
	    	if((String) options.get(LDAP_GET_ENCRYPT_ALGORITHM_FROM_PASSWORD)!=null) {
	    		useAlgorithmFromPassword = Boolean.valueOf((String) options.get(LDAP_GET_ENCRYPT_ALGORITHM_FROM_PASSWORD));
	    	}
	    	String passwordAlgorithm="";
	    	try {
	    		// in case user indicate that the algorithm for password is inside the
	        	// password
	        	if (useAlgorithmFromPassword && originalCredentials.startsWith("{") && originalCredentials.indexOf('}') > 1) {
	        		// A prefix is only taken when at least one character sits between the braces,
	        		// so "{}abc" falls through to the default digest.
	        		retrieveAlgFromPass = true;
	        		// "{SHA}abc" gives the algorithm "SHA". The stored value compared later is
	        		// "abc".
	        		passwordAlgorithm = originalCredentials.substring(1,originalCredentials.indexOf('}'));
	        		if (logger.isEnabledFor(Level.DEBUG)) {
	        			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_CHECK_PASSWORD_USING_ALGORITHM_FROM_PASSWORD_IS_ON_AND_WE_FOUND_ALGORITHM", passwordAlgorithm));
	        		}
	        	// we are not trying to get the algorithm from the password 
	        	} else {
	        		// This may be null when ldapPasswordDefaultDigest is not configured. In that
	        		// case the plain-text branch below decides.
	        		passwordAlgorithm = getDefaultDigest();
					if (logger.isEnabledFor(Level.DEBUG)) {
						logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_CHECK_PASSWORD_USING_ALGORITHM_FROM_PASSWORD_IS_OFF_OR_WE_DID_NOT_FOUND_ALGORITHM", passwordAlgorithm));
					}
	        	}	    	
	    	
	    	// get the algorithm that will be used to hash the password
				if (passwordAlgorithm != null && passwordAlgorithm.trim().length() > 0 && !passwordAlgorithm.equalsIgnoreCase("CRYPT")) {
					messageDigest = MessageDigest.getInstance(passwordAlgorithm);
				}
	        } catch (NoSuchAlgorithmException e) {
				if (logger.isEnabledFor(Level.INFO)) {
					logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_CHECK_PASSWORD_SPECIFIED_ALGORITHM_IS_NOT_FOUND"),e);
				}
				// An algorithm name unknown to MessageDigest, including a prefix the JDK does not
				// provide, fails the login instead of throwing.
				return false;
	        }       
			if (passwordAlgorithm != null && passwordAlgorithm.trim().length() > 0) {
	        	if (retrieveAlgFromPass) {
	        		// strip the "{ALG}" prefix from the stored password
	    			String algPlusDenote ="{" + passwordAlgorithm + "}";
	    			// Only the remainder after the prefix is compared, so the computed digest must
	    			// not carry "{ALG}" itself.
	    			originalCredentials = originalCredentials.substring(algPlusDenote.length());
	    		}
	        	// perform crypt encryption on the password
	    		if (passwordAlgorithm.equalsIgnoreCase("CRYPT")) {
	    			// CRYPT is compared through UnixCrypt; no MessageDigest was created for it.
	    			return UnixCrypt.matches(originalCredentials, credentials);
	    		}
				if (messageDigest != null) {
					StringBuffer digest = new StringBuffer();
					
					// an empty salt is used
					byte[] salt = new byte[0];
					// With an empty salt the compared value is just hash(password), base64 encoded
					// when ldapPasswordBase64 is true. The password bytes use the platform default
					// charset, so non-ASCII passwords only match when the charset agrees with the
					// one used to store them.
					messageDigest.reset();
					messageDigest.update(credentials.getBytes());
					messageDigest.update(salt);

					byte[] pwhash = messageDigest.digest();

					if (hasBase64()) {
						digest.append(Base64.encode(concatenate(pwhash, salt)));
					} else {
						digest.append(new String(concatenate(pwhash, salt)));
					}
	    		
	    			return digest.toString().equals(originalCredentials);
	    		}
				return false;
	    	} else { // assume plain text encoding if there is no algorithm prefix
				// A stored value without an algorithm is compared as plain text only when
				// ldapPasswordPlainText is true. When ldapPasswordBase64 is also true, the typed
				// password is base64 encoded before the comparison.
				if (supportPlainTextPassword()) {
					if (hasBase64()) {
						credentials = new String(Base64.encode(credentials.getBytes()));
					}
					return credentials.equals(originalCredentials);
				}
				
				return false;
			}
    	} finally {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_CHECK_PASSWORD_END"));
        	}
    	}
    }

    /**
     * Returns the name of the message digest algorithm to use for encryption
     * and hashing. If no algorithm is set, null is returned.
     * 
     * @return The name of the message digest algorithm to use for encryption
     *         and hashing
     */
    private String getDefaultDigest() {
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_DEFAULT_DIGEST_BEGIN"));
    	}
    	try {
	        String digest = (String) this.options.get(LDAP_PASSWORD_DEFAULT_DIGEST);
	        return digest; // set the digest to the set value which can be null
    	} finally {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_DEFAULT_DIGEST_END"));
        	}
    	}
    }

    /**
     * Checks if Base64 is enabled
     * 
     * @return true if Base64 is enabled and false otherwise
     */
    private boolean hasBase64() {
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_HAS_BASE64_BEGIN"));
    	}
    	try {	    	    	
	    	String base64 = (String) this.options.get(LDAP_PASSWORD_BASE64);
	        if (base64 == null) {
	        	// default false
	        	return false;
	        }
	        return Boolean.valueOf(base64);
    	} finally {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_HAS_BASE64_END"));
        	}
    	}
    }

    /**
     * Checks if plain text encoding is enabled
     * 
     * @return true if plain text encoding is enabled and false otherwise
     */
    private boolean supportPlainTextPassword() {
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_SUPPORT_PLAIN_TEXT_PASSWORD_BEGIN"));
    	}
    	try {
    		String plainText = (String) this.options.get(LDAP_PASSWORD_PLAIN_TEXT);
	    	if (plainText == null) {
	    		// default false
	    		return false;
	    	}
	    	return Boolean.valueOf(plainText);
    	} finally {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_SUPPORT_PLAIN_TEXT_PASSWORD_END"));
        	}
    	}
    }

    /**
     * Concatenates two byte arrays and returns the resulting array
     * 
     * @param l
     *            the left byte array
     * @param r
     *            the right byte array
     * @return the resulting byte array of the concatenation operation
     */
    private static byte[] concatenate(byte[] l, byte[] r) {
        // This is a plain byte concatenation. With an empty right array it returns a copy of the
        // left one.
        byte[] b = new byte[l.length + r.length];
        System.arraycopy(l, 0, b, 0, l.length);
        System.arraycopy(r, 0, b, l.length, r.length);
        return b;
    }
    
   /**
    * Synchronize the user with the DB.
    *  
    * @param username - the user we are checking
    * @throws LoginException in case it didnt succeed, or ADUserFirstLoginException
    *         on the first login of an AD user
    */
    @SuppressWarnings("unchecked")
	private void synchronizeUserWithDB(String username) throws LoginException {
    	try {
			// An AD login is refused unless SID, DN and primary group were all found with
			// non-blank values.
			if (isAD && (userSID==null || userSID.trim().equals("") || userDistinguishedName==null || userDistinguishedName.trim().equals("") || userPrimaryGroupID==null || userPrimaryGroupID.trim().equals(""))) {
				throw new LoginException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.EXCEPTION_AD_CANNOT_BE_LOGGED_SID_DN_PROBLEM"));
			} else {
				User user = new User();
				user.setPrimaryKey(new UserPK(username));
				user.setEnabled(Boolean.TRUE);	
				// if another user is stored with the same SID, remove that old user
				UserManager userManager = BeanHelper.getUserManager();
				// A stored LDAP user with the same SID but a different key is deleted, so an
				// account renamed in the directory keeps a single record. A failed delete is only
				// logged.
				UserPK oldUserPk = userManager.getLDAPUserBySID(null, user, userSID);
				if (oldUserPk!=null && !oldUserPk.equals(user.getPrimaryKey())) {
					try{
						userManager.deleteUser(null, oldUserPk);	
					}catch(CustomViewException e){
						logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.EXCEPTION_CANNOT_DELETE_OLD_USER_NAME", user.getPrimaryKey().toString(), userSID), e);
					}
				}				
				try {
					// If the user exists, this lookup succeeds and one of the two exceptions below
					// is thrown. If not, UserNotFoundException leads to the add branch.
					userManager.getUser(null, (UserPK) user.getPrimaryKey());
					// update the other fields
					Collection col = new ArrayList();
					col.add("adSID");
					Map settings=null;
					
					settings = userManager.getUserSettings(username, col);
					// A stored user without adSID is treated as an AD first login. Its AD settings
					// are saved, and the login continues through ADUserFirstLoginException.
					if(settings.get("adSID")==null && isAD){
						// we are first time login.
						Map setting= new HashMap();
						
						setting.put("adPrimaryGroupID", userPrimaryGroupID);
						setting.put("adDistinguishedName", userDistinguishedName);
						setting.put("adSID", userSID);
						
						userManager = BeanHelper.getUserManager();
						username = userManager.getUser(null, new UserPK(username)).getUid();
						userManager.saveUserSettings(username, setting, true);
						
						// signal the first login of this AD user
						throw new ADUserFirstLoginException(null,username);
					} else {
						// UserAlreadyExistsException is thrown here on purpose. It jumps to the
						// catch below, which refreshes the stored AD settings.
						throw new UserAlreadyExistsException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_USER_EXISTS", (Object[])new String[]{((UserPK)user.getPrimaryKey()).getUid()}));
					}
				} catch (UserNotFoundException e) {
					// do nothing this is ok since we will add this user
					if(!isForAuthorization){
						// we need to return from this method not adding the Remote user
						return;
					}
					// A new user is added only in authorization mode, together with the AD values,
					// which are null outside AD.
					userManager.addLDAPUser(null, user, userSID, userDistinguishedName, userPrimaryGroupID);
				}
			}
		} catch (UserAlreadyExistsException uaee) {
			// the user exists: refresh the stored AD settings
			if (isAD) {
				try {
					Map settings = new HashMap();

					settings.put("adPrimaryGroupID", userPrimaryGroupID);
					settings.put("adDistinguishedName", userDistinguishedName);
					settings.put("adSID", userSID);
					
					UserManager userManager = BeanHelper.getUserManager();
					// Settings are saved under the uid stored in the database, not the login name.
					username = userManager.getUser(null, new UserPK(username)).getUid();
					userManager.saveUserSettings(username, settings, true);
				} catch (UserManagerException ume) {
					throw new LoginException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.EXCEPTION_UNABLE_TO_UPDATE_AD_USER_PRIMARY_GROUP"));
				}
			}
			return;
		} catch (UserManagerException ume) {
			throw new LoginException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.CCLdapLoginModule.EXCEPTION_PROBLEM_SAVING_AD_USER_IN_DB"));
		}
		// A newly added AD user is reported as a first login, so the caller queues it for initial
		// synchronization.
		if (isAD) {
			throw new ADUserFirstLoginException(null,username);
		}
	}
    
    /**
	 * Utility method to convert SID from binary representation to string
	 * representation
	 *  
	 * @param SID
	 * @return the SID in string form
	 */
    private String convertSidToString(byte[] SID) {
        //convert the SID into string format
    	String strSID = "S";
 
        // Binary SID layout as read here: byte 0 is the revision, bytes 1 and 2 give the
        // sub-authority count, bytes 4 to 7 give the identifier authority, and 4-byte
        // sub-authorities follow from byte 8. The array must hold at least 12 + 4 * count bytes,
        // or an ArrayIndexOutOfBoundsException escapes.
        long version = SID[0];
        strSID = strSID + "-" + Long.toString(version);
 
        // The authority starts from SID[4] and then shifts in bytes 4 to 7 in big-endian order.
        // For bytes 4..7 = 0,0,0,5 the value is 5.
        long authority = SID[4];
        for (int i = 0; i < 4; i++) {
            authority <<= 8;
            authority += (long)(SID[4 + i] & 0xFF);  
        }
        strSID = strSID + "-" + Long.toString(authority);
 
        // The count is SID[2] * 256 + (SID[1] & 0xFF). For byte 1 = 5 and byte 2 = 0 this reads
        // five sub-authorities.
        long count = SID[2];
        count <<= 8;
        count += (long)(SID[1] & 0xFF);
        // Each sub-authority is little-endian. It is built from byte 11 + 4j down to byte 8 + 4j,
        // so bytes 0x15,0x00,0x00,0x00 at offsets 8..11 give 21. Masking with 0xFF keeps a byte
        // such as 0xE9 from sign-extending into a negative value.
        for (int j = 0; j < count; j++) {
            long rid = SID[11 + j * 4] & 0xFF;
            for (int k = 1; k < 4; k++) {
                rid <<= 8;
                rid += (long)(SID[11 - k + j * 4] & 0xFF);
            }
            strSID = strSID + "-"+ Long.toString(rid);
        }
         
        return strSID;
    }
    
    
    private String getDomainRIDFromUserSID(String userSID) {
    	// Keeps everything up to and including the last '-'. "S-1-5-21-1-2-3-1001" becomes
    	// "S-1-5-21-1-2-3-", and the caller appends the group number to that. A string with no '-'
    	// gives "". A null SID throws NullPointerException.
    	int index  = userSID.lastIndexOf("-");
		return userSID.substring(0, index + 1);		
    }
    
    private LdapContext getLdapContext(Properties env) throws NamingException {    	
		DomainControllerToLdapContext mapping = null;
		LdapContext ctx = null;		
		if (this.isAD) {
			// connect through the domain controllers of this module
			mapping = DomainControllersLoadBalancer.connectToDomainController(this.domainControllers, env, true);
			ctx = mapping.getCtx();
		} else {
			// Creating the context performs the bind with the principal and credentials in env.
			// Returning without an exception therefore means the directory accepted them.
			ctx = new InitialLdapContext(env, null);
		}		
		return ctx;
	}
    
}
