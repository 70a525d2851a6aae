/*
 * Authenticates users against a RADIUS server as a JAAS login module. initialize reads the server
 * host, port and shared key from the options map. login gathers the name, password and client
 * session through callbacks and returns false for users whose record is found and is not a
 * RemoteUser. Otherwise it asks verifyUsernameAndPassword to run a RADIUS exchange, which answers
 * an Access-Challenge through getUserAnswer. The succeeded and commitSucceeded flags carry the
 * outcome across the JAAS phases: commit adds a CCPrincipal to the Subject, while abort and logout
 * remove it or overwrite the stored credentials.
 */
package com.cydavik.cc.bl.security.modules.radius;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.io.objects.QuestionUserInputResponse;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputRequest;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.persistable.user.RemoteUser;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.callback.ClientCtxCallback;
import com.cydavik.cc.bl.security.callback.SessionCallback;
import com.cydavik.cc.bl.security.exceptions.AASUserRequestException;
import com.cydavik.cc.bl.security.modules.radius.comm.RadiusSession;
import com.cydavik.cc.bl.security.modules.radius.comm.exceptions.InvalidParameterException;
import com.cydavik.cc.bl.security.modules.radius.comm.exceptions.RadiusException;
import com.cydavik.cc.bl.security.objects.CCPrincipal;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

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

public class CCRadiusLoginModule implements LoginModule {

	private Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	private Subject subject;
	private CallbackHandler callbackHandler;
	@SuppressWarnings("unused")
	private Map sharedState;
	private Map options;

	/**
	 * Set to true by login only on an Access-Accept; commit and abort both branch on it.
	 */
	private boolean succeeded = false;
	/**
	 * Set by commit once the principal is in the Subject; abort reads it to decide whether logout
	 * must undo that commit.
	 */
	private boolean commitSucceeded = false;

	/** Default server port to be used for RADIUS operations */
	private static final int DEFAULT_RADIUS_SERVER_PORT = 1812;
	
	/**
	 * Defaults used when initialize finds no matching option; each instance holds its own copy.
	 */
	String radiusHost = "localhost";
	
	/** default port type is Radius, i.e. 1812 */
	int radiusPort = DEFAULT_RADIUS_SERVER_PORT;
	
	/**
	 * Shared secret handed to RadiusSession; it stays empty when the sharedKey option is absent,
	 * which initialize only logs at debug level.
	 */
	String key = "";
	
	/** Key to be used for retrieving the 'Radius Server address' parameter from the options map */
	private static final String RADIUS_SERVER_ADDRESS = "radiusServerName";
	
	/** Key to be used for retrieving the 'Radius Server port' parameter from the options map */
	private static final String RADIUS_SERVER_PORT = "radiusPortNumber";
	
	/** Key to be used for retrieving the 'Radius Server sharedKey' parameter from the options map */
	private static final String RADIUS_SHARED_KEY = "sharedKey";
	
	//User's login information
	private String username;
	/**
	 * Private copy of the callback's password, so the callback's own array can be cleared at once;
	 * it is overwritten with spaces and set to null on failed login, commit, abort or logout.
	 */
	private char[] password;
 		
	//Client IP Information
	private String clientIpAddress;
	
	/**
	 * Created by login and again by commit; logout removes this object from the Subject, and
	 * commit leaves it set so that removal can find it.
	 */
	private CCPrincipal userPrincipal;
	
	/**
	 * Each option value is cast to String without a check, so a non-String value in options makes
	 * this method throw ClassCastException.
	 */
	public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState,
			Map options) {
		if (logger.isEnabledFor(Level.DEBUG)){
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_INITIALIZE_BEGIN"));
		}
		
	    this.subject = subject;
	    this.callbackHandler = callbackHandler;
		this.sharedState = sharedState;
		this.options = options;
		
		//Get the RADIUS server parameters from the options
		if(options.get(RADIUS_SERVER_ADDRESS) != null)
			radiusHost = (String)options.get(RADIUS_SERVER_ADDRESS);
		if (logger.isEnabledFor(Level.DEBUG)){
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_INITIALIZE_USING_SERVER_ADDRESS",
																	new String[]{RADIUS_SERVER_ADDRESS, radiusHost}));
		}
		
		// Example: "389" is kept as 389; "0" or "70000" is logged and replaced by 1812; "abc"
		// throws NumberFormatException before the assignment, so radiusPort keeps its field
		// default of 1812.
		if(options.get(RADIUS_SERVER_PORT) != null)
		{
			try
			{
				radiusPort = Integer.parseInt( (String)options.get(RADIUS_SERVER_PORT));
				if(radiusPort <= 0 || radiusPort > 65536)
				{
					//port number is not in the range
					if(logger.isEnabledFor(Level.INFO))
					{
						logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_INITIALIZE_SERVER_PORT_VALUE_NOT_IN_RANGE",
										new String[]{RADIUS_SERVER_PORT, Integer.toString(DEFAULT_RADIUS_SERVER_PORT)}));
					}
					
					//assigning the default radius port
					radiusPort = DEFAULT_RADIUS_SERVER_PORT;
				}
			}
			catch(NumberFormatException e)
			{
				if(logger.isEnabledFor(Level.WARN))
				{
					logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_INITIALIZE_EXCEPTION_VALUE_IS_NOT_INTEGER",
							new String[]{RADIUS_SERVER_PORT, Integer.toString(DEFAULT_RADIUS_SERVER_PORT)}));
				}

				//Default value used
			}
		}
		
		// The key is taken as given; an absent key is not an error here and only affects the later
		// RADIUS exchange.
		if(options.get(RADIUS_SHARED_KEY) != null)
		{
			key = (String)options.get(RADIUS_SHARED_KEY);
		}
		else
		{
			if(logger.isEnabledFor(Level.DEBUG))
			{
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_INITIALIZE_SHARED_KEY_NOT_FOUND", new String[]{RADIUS_SHARED_KEY}));
			}
		}
		
		if (logger.isEnabledFor(Level.DEBUG)){
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_INITIALIZE_END"));
		}
	}

	
/**
 * Returns false only for a found user that is not a RemoteUser, so JAAS ignores this module for
 * that user. A RADIUS rejection or error throws LoginException rather than returning false.
 */
public boolean login() throws LoginException {
	if (logger.isEnabledFor(Level.DEBUG)){
		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_LOGIN_BEGIN"));
	}
	try{
		if (callbackHandler == null){
			throw new LoginException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.EXCEPTION_NO_CALLBACK_HANDLER_AVAILABLE_TO_GARNER_AUTHENTICATION_INFORMATION_FROM_USER"));
		}
		
	    // The handler must support all three callbacks, including the SessionCallback; an
	    // unsupported one becomes a LoginException.
	    Callback[] callbacks = new Callback[3];
	    callbacks[0] = new NameCallback("user name: "); 
	    callbacks[1] = new PasswordCallback("password: ", false); 
	    callbacks[2] = new SessionCallback();
	    
	    try {
	    	callbackHandler.handle(callbacks);
	    	username = ((NameCallback)callbacks[0]).getName();
	
	    	try {
	    		//Check if we are to process for this user
	    		User user = BeanHelper.getUserManager().getUser(null, new UserPK(username));
	    		if ( !(user instanceof RemoteUser)) {
	    			return false;
	    		}
	    	}
	    	catch (UserManagerException e) {
	    		// lookup failed -- continue with RADIUS authentication
	    	}
	    	
	    	// A null password becomes an empty array, so RADIUS is asked to verify an empty
	    	// password instead of the method failing.
	    	char[] tmpPassword = ((PasswordCallback)callbacks[1]).getPassword();
	    	if (tmpPassword == null) {
	    		//treat a NULL password as an empty password
	    		tmpPassword = new char[0];
	    	}
	    	// Copying before clearPassword keeps a usable password here while the callback's array
	    	// is wiped.
	    	password = new char[tmpPassword.length];
	    	System.arraycopy(tmpPassword, 0, password, 0, tmpPassword.length); 
	    	((PasswordCallback)callbacks[1]).clearPassword();
	
	    	//save the client ip also, if user has provided one
	    	CCSession session = ((SessionCallback)callbacks[2]).getSession();
	    	// Without a session or request context the address stays null, and
	    	// verifyUsernameAndPassword then sends no client attribute.
	    	clientIpAddress = session != null && session.getRequestContext() != null ? session.getRequestContext().getRemoteAddr() : null;
	    } catch (java.io.IOException ioe) {
	    	throw new LoginException(ioe.toString());
	    } catch (UnsupportedCallbackException uce) {
	    	throw new LoginException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.EXCEPTION_NO_CALLBACK_HANDLER_AVAILABLE_TO_GARNER_AUTHENTICATION_INFORMATION_FROM_USER"));
	    }
	      
	    if (logger.isEnabledFor(Level.DEBUG)){
	    	logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_LOGIN_USER_ENTER_USER_NAME", new String[] {username}));
	    }
	    
	      //check the name and password now
    	if (verifyUsernameAndPassword(username, password, clientIpAddress)) {
  		  if (logger.isEnabledFor(Level.DEBUG)) {
              logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_LOGIN_AUTHENTICATION_SUCCEEDED_FOR_USER", new String[] {username}));
          }

            userPrincipal = new CCPrincipal(username);
            // This flag is what later lets commit add the principal; the credentials are kept
            // until commit or abort clears them.
            succeeded = true;
              
            return true;
	      } else {
	          if (logger.isEnabledFor(Level.DEBUG)){
	              logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_LOGIN_AUTHENTICATION_FAILED_FOR_USER", new String[] {username}));
	          }
	          // The name is saved before the fields are cleared so that the exception message can
	          // still name the user.
	          String failedUsername = username;
	          succeeded = false;
	          username = null;
	          // The characters are overwritten before the reference is dropped, so the password
	          // does not linger in this array after a failed attempt.
	          for (int i=0; i < password.length; i++) {
	            password[i] = ' ';
	          }
	          password = null;
	          clientIpAddress = null;
	          throw new LoginException(
	                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.EXCEPTION_LOGIN_AUTHENTICATION_FAILED_FOR_USER", new String[] {failedUsername})
	                );
	        }
    }
    finally {
    	if (logger.isEnabledFor(Level.DEBUG)){
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_LOGIN_END"));
    	}
    }
}

	/**
	 * Returns false when login did not succeed. Otherwise it adds the principal and clears the
	 * credentials, relying on login having just set username and password.
	 */
	public boolean commit() throws LoginException {
		if (logger.isEnabledFor(Level.DEBUG)){
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_COMMIT_BEGIN"));
		}
	    try {
	    	if (succeeded == false){
	    		if (logger.isEnabledFor(Level.DEBUG)){
	    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_COMMIT_NOT_SUCCEEDED_FOR_USER", new String[] {username}));
	    		}
	    		return false;
	      } else {
	        userPrincipal = new CCPrincipal(username);
	              
	        // Set membership is tested with equals, so a principal already present for this name
	        // is not added twice.
	        if (subject.getPrincipals().contains(userPrincipal)){
	          // principal already present, nothing to add
	        } else {
	          subject.getPrincipals().add(userPrincipal);
	        }
	        if (logger.isEnabledFor(Level.DEBUG)){
	        	logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_COMMIT_ADDED_CCPRINCIPAL_TO_SUBJECT_FOR_USER", new String[] {username}));
	        }
	        // After a successful commit only userPrincipal and the two flags remain, which is what
	        // abort and logout still need.
	        username = null;
	        for (int i = 0; i < password.length; i++) {
	          password[i] = ' ';
	        }
	        password = null;
	        clientIpAddress = null;

	        commitSucceeded = true;
	        return true;
	      }
	    }
	    finally {
	    	if (logger.isEnabledFor(Level.DEBUG)){
	    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_COMMIT_END"));
	    	}
	    }
	}


	/**
	 * Three outcomes: login failed returns false; login succeeded but commit did not, so the
	 * stored credentials are cleared and true is returned; both succeeded, so logout removes the
	 * principal that commit added.
	 */
	public boolean abort() throws LoginException {
		if (logger.isEnabledFor(Level.DEBUG)){
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_ABORT_BEGIN"));
		}
	    try {
	    	if (succeeded == false) {
	    		if (logger.isEnabledFor(Level.DEBUG)){
	    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_ABORT_NOT_SUCCEEDED_FOR_USER", new String[] {username}));
	    		}
	    		return false;
	      } else if (succeeded == true && commitSucceeded == false) {
	    	  if (logger.isEnabledFor(Level.DEBUG)){
	    		  logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_ABORT_LOGIN_SUCCEEDED_BUT_OVERALL_AUTHENTICATON_FAILED_FOR_USER", new String[] {username}));
	    	  }
	        succeeded = false;
	        username = null;
	        // A null check is needed here because a failed login or an earlier commit may already
	        // have set password to null.
	        if (password != null) {
	          for (int i = 0; i < password.length; i++) {
	            password[i] = ' ';
	          }
	        }
	        password = null;
	        userPrincipal = null;
	        clientIpAddress = null;
	      } else {
	    	  if (logger.isEnabledFor(Level.DEBUG)){
	    		  logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_ABORT_OVERALL_AUTHENTICATON_SUCCEEDED_AND_COMMIT_SUCCEEDED_BUT_SOMEONE_ELSE_COMMIT_FAILED_FOR_USER", new String[] {username}));
	    	  }
	        // The principal is already in the Subject at this point, so the full logout path is
	        // needed to take it out again.
	        logout();
	      }
	      return true;
	    }
	    finally {
	    	if (logger.isEnabledFor(Level.DEBUG)){
	    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_ABORT_END"));
	    	}
	    }
	}


/**
 * Always returns true; removing a principal that is absent or null-valued leaves the Subject
 * unchanged under the standard Set contract.
 */
public boolean logout() throws LoginException {
	if (logger.isEnabledFor(Level.DEBUG)){
		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_LOGOUT_BEGIN"));
	}
	try {
	    //eliminate this user from the subject Object
	    subject.getPrincipals().remove(userPrincipal);
	
	    succeeded = false;
	    succeeded = commitSucceeded;
	
	    username = null;
	    // Commit or a failed login may already have set password to null, hence the check.
	    if (password != null) {
	      for (int i=0; i < password.length; i++) {
	    	  password[i] = ' ';
	      }
	      password = null;
	    }
	    userPrincipal = null;
	    clientIpAddress = null;
	    
	    return true;
	} finally {
	  if (logger.isEnabledFor(Level.DEBUG)){
		  logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_LOGOUT_END"));
	  }
	}
}

/** Method to check the user name and password from the RADIUS server */
protected boolean verifyUsernameAndPassword(String username, char[] password, String clientIP) throws AASUserRequestException {
	
	if (logger.isEnabledFor(Level.DEBUG)){
		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_BEGIN"));
	}
	try {

		// A fresh session is built for each verification from the host, port and key that
		// initialize settled on.
		RadiusSession session = new RadiusSession(radiusHost, radiusPort, key, username);
		
		// Extra request attributes gather here; the same buffer is sent again with the challenge
		// reply.
		ByteArrayOutputStream reqAttributes = new ByteArrayOutputStream();
		
		//set client ip, if any
		if (clientIP != null) {
			try {
				// The address is encoded with the platform default charset; if the session rejects
				// the attribute, a warning is logged and authentication goes ahead without it.
				session.setUserAttribute(31, clientIP.getBytes(), reqAttributes);
			} catch (InvalidParameterException ex) {
				if (logger.isEnabledFor(Level.WARN)){
					logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_EXCEPTION"), ex);
				}
			}
		}
		
		//send the user name and password combination
		int returnCode = session.authenticate(new String(password), reqAttributes);
		// Any outcome other than Access-Accept yields false, which login turns into a
		// LoginException.
		switch(returnCode) {
			case RadiusSession.ACCESS_ACCEPT: { // Access-Accept
				if (logger.isEnabledFor(Level.DEBUG)){
					logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_SERVER_RETURN_ACCESS_ACCEPT"));
				}
				 
				return true;
			} 
			case RadiusSession.ACCESS_REJECT: { // Access-Reject
				if (logger.isEnabledFor(Level.DEBUG)){
					logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_SERVER_RETURN_ACCESS_REJECT"));
				}
				return false;
			}
			case RadiusSession.ACCESS_CHALLENGE: { // Access-Challenge
				if (logger.isEnabledFor(Level.DEBUG)){
					logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_SERVER_RETURN_ACCESS_CHALLENGE"));
				}
				try {
					// The challenge text serves as both the lookup key and the question shown, so
					// a stored answer is matched by that exact text.
					String answer = getUserAnswer(session.getChallengeMessage(), 
																session.getChallengeMessage());
					if (answer != null) {
						// Only a direct Access-Accept counts; a second challenge or any other code
						// on the reply ends in false.
						if (session.authenticate(answer, reqAttributes) == RadiusSession.ACCESS_ACCEPT){
							return true;
						}
					}

					return false;
				} catch (IOException e) {
					return false;
				} catch (UnsupportedCallbackException e) {
					return false;
				}
			}
			// Codes outside the three handled ones are logged as errors and treated as a failed
			// login.
			default: {
				if (logger.isEnabledFor(Level.ERROR)){
					logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_EXCEPTION_SERVER_RETURN_WRONG_CODE"));
				}
			
				return false;
			}
		}
		} catch (InvalidParameterException e) {
			if (logger.isEnabledFor(Level.WARN)){
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_EXCEPTION"), e);
			}
			return false;
		} catch (RadiusException e) {
			if (logger.isEnabledFor(Level.WARN)){
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_EXCEPTION"), e);
			}
			return false;
		} catch (UnknownHostException e) {
			// This catch must come before the IOException one because UnknownHostException is its
			// subclass; reversing the order would not compile.
			if (logger.isEnabledFor(Level.WARN)){
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_EXCEPTION_UNABLE_TO_COMMUNICATE_WITH_SERVER_BECAUSE_OF_UNKNOWN_HOST"), e);
			}
			return false;
		} catch (IOException e) {
			if (logger.isEnabledFor(Level.WARN)){
				// The log message names the shared key as a likely cause of an I/O failure.
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_EXCEPTION_UNABLE_TO_COMMUNICATE_WITH_SERVER_BECAUSE_OF_IO_EXCEPTION_CHECK_SHARED_KEY"), e);
			}
			return false;
		} catch (NoSuchAlgorithmException e) {
			if (logger.isEnabledFor(Level.WARN)){
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_EXCEPTION_UNABLE_TO_COMMUNICATE_WITH_SERVER_BECAUSE_MD5_ALGORITHM_NOT_PRESENT"), e);
			}
			return false;
		}
		finally {
			if (logger.isEnabledFor(Level.DEBUG)){
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.radius.CCRadiusLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_END"));
			}
		}
}


/**
 * Returns the first stored answer if the client context already holds a response under
 * questionKey, and null if that response has no answers, which verify treats as failure. With no
 * stored response it throws AASUserRequestException carrying a question request, which passes up
 * through verifyUsernameAndPassword and login to the caller.
 */
private String getUserAnswer(final String questionKey, final String questionMessage) throws AASUserRequestException, IOException, UnsupportedCallbackException {

	Callback[] callbacks = new Callback[1];
    callbacks[0] = new ClientCtxCallback();
	
	CommandExecutorContext ctx = null;
	// The callback handler must supply a ClientCtxCallback; its context is where earlier user
	// answers are looked up.
	callbackHandler.handle(callbacks);
	ctx = ((ClientCtxCallback)callbacks[0]).getCtx();
	// The stored response is cast to QuestionUserInputResponse, so a response of another type
	// under this key throws ClassCastException.
	QuestionUserInputResponse userResponse = (QuestionUserInputResponse)ctx.findUserInputResponse(questionKey);
	
	if (userResponse != null)
	{
		String[] answers = userResponse.getAnswers();
		if (answers != null && answers.length != 0)	{
			return answers[0];
		}

		return null;
	}

	// The request is built from the same key and text, so an answer the user later provides is
	// stored where the lookup above will find it.
	DefaultQuestionUserInputRequest req = new DefaultQuestionUserInputRequest(questionKey,
						questionMessage, null, false);

	throw new AASUserRequestException(new UserInputRequiredException(req));
}

}
