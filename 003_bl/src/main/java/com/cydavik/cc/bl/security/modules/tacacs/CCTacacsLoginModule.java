package com.cydavik.cc.bl.security.modules.tacacs;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.security.callback.SessionCallback;
import com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession;
import com.cydavik.cc.bl.security.objects.CCPrincipal;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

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

/**
 * This class provides a login module for Tacacs+ login protocol.
 * <p>
 * This module supports these options:
 * <ul>
 * <li><code>tacacsServerName</code> the name of the tacacs server. The default is "localhost".
 * <li><code>tacacsPortNumber</code> the port number of the tacacs server. The default is 49.
 * <li><code>sharedKey</code> the shared key of the tacacs server. The default is "".
 * <li><code>tacacsAuthenticationPort</code> the authentication port. The default is "tty01".
 * </ul>
 */
public class CCTacacsLoginModule implements LoginModule
{

	/**
	 * Per-instance logger named after the runtime class, so a subclass logs under its own name.
	 */
	private Logger logger = LoggerFactory.getLogger( this.getClass().getName());
	
	// initial state
	private Subject _subject;
	private CallbackHandler _callbackHandler;
	@SuppressWarnings("unchecked")
	private Map _sharedState;
	@SuppressWarnings("unchecked")
	private Map _options;

	// the authentication status
	private boolean _succeeded = false;
	/**
	 * Set only by commit; abort uses it to tell a failed commit from a failure elsewhere after
	 * this module committed.
	 */
	private boolean _commitSucceeded = false;

	// user input
	private String _username;
	/**
	 * Held as a char array so it can be overwritten with spaces once login fails, commit finishes,
	 * abort or logout runs.
	 */
	private char _password[];
	/**
	 * Remote address taken from the session's request context, or null when there is no session or
	 * context; passed on to the TACACS session.
	 */
	private String _clientIpAddress;

	// tacacs server specified options
	private static final int DEFAULT_TACACS_SERVER_PORT = 49;

	// tacacs server name and port
	String _tacacsHost = "localhost";
	/**
	 * Package-visible connection settings filled by initialize; defaults are localhost, 49, an
	 * empty key and "tty01".
	 */
	int _tacacsPort = DEFAULT_TACACS_SERVER_PORT;
	String _key = "";
	String _port = "tty01";

	/**
	 * The property key for tacacs server name.
	 */
	private final static String TACACS_SERVER_ADDRESS = "tacacsServerName"; //$NON-NLS-1$

	/**
	 * The property key for tacacs portNumber key.
	 */
	private final static String TACACS_SERVER_PORT = "tacacsPortNumber"; //$NON-NLS-1$

	/**
	 * The property key for tacacs shared key.
	 */
	private final static String TACACS_SHARED_KEY = "sharedKey"; //$NON-NLS-1$

	/**
	 * The property key for tacacs authentication port.
	 */
	private final static String TACACS_AUTHENTICATION_PORT = "tacacsAuthenticationPort"; //$NON-NLS-1$

	private CCPrincipal _userPrincipal;

	/**
	 * Create an instance.
	 * <p>
	 */
	public CCTacacsLoginModule()
	{
		// do nothing.
	}

	/**
	 * Initialize the module. <br>
	 * This method is required by <code>LoginModule</code>.
	 * 
	 * @param subject
	 *            User's subject, authentications result will be reported. Non
	 *            <code>null</code>.
	 *            
	 * @param callbackHandler
	 *            Callback handler.
	 * 
	 * @param sharedState
	 *            Shared state by multiple <code>LoginModule</code>.
	 * 
	 * @param options
	 *            Configuration options, they belongs to one login module and
	 *            this login module only.
	 * 
	 */
	public void initialize( Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options)
	{

		if( logger.isEnabledFor( Level.DEBUG ))
			logger.debug(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_INITIALIZE_BEGIN" )); //$NON-NLS-1
			
		_subject = subject;
		_callbackHandler = callbackHandler;
		_sharedState = sharedState;
		_options = options;

		// Each option overrides its field default only when present; a value that is not a String
		// makes the cast throw ClassCastException out of initialize.
		if( _options.get(TACACS_SERVER_ADDRESS) != null)
    	   _tacacsHost = (String) _options.get(TACACS_SERVER_ADDRESS);

		if( logger.isEnabledFor( Level.DEBUG ))
			logger.debug(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_INITIALIZE_USING", new String[] {
				TACACS_SERVER_ADDRESS, _tacacsHost } )); //$NON-NLS-1
    	
		if (_options.get(TACACS_SERVER_PORT ) != null)
		{
			try
			{
				_tacacsPort = Integer.parseInt((String) _options.get(TACACS_SERVER_PORT));
				// A value of 65536 passes this check even though the largest valid port is 65535,
				// so only values of zero or below and above 65536 fall back to the default of 49.
				if (_tacacsPort <= 0 || _tacacsPort > 65536)
				{
					if( logger.isEnabledFor( Level.INFO ))
						logger.info( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_INITIALIZE_VALUE_NOT_IN_RANGE", new String[] { TACACS_SERVER_PORT, Integer.toString( DEFAULT_TACACS_SERVER_PORT ) }) ); //$NON-NLS-1
					// An out-of-range value such as "0" or "70000" is replaced by 49, and the info
					// log names that default.
					_tacacsPort = DEFAULT_TACACS_SERVER_PORT;
				}
			}
			catch (NumberFormatException e)
			{
				// On a non-numeric value _tacacsPort keeps whatever it held before the parse,
				// which is the default 49 because parseInt threw before assigning.
				if( logger.isEnabledFor( Level.WARN ))
				logger.warn( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_INITIALIZE_EXCEPTION_VALUE_IS_NOT_INTEGER", new String[] { TACACS_SERVER_PORT, Integer.toString( DEFAULT_TACACS_SERVER_PORT )}) ); //$NON-NLS-1 
			}
		}
    	
    	// When the option is absent the key stays the empty string and only a debug line records
    	// it; the session is still attempted with that key.
    	if (_options.get(TACACS_SHARED_KEY ) != null)
    		_key = (String) _options.get(TACACS_SHARED_KEY);
    	else
    	{
    		if( logger.isEnabledFor( Level.DEBUG ))
    			logger.debug(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_INITIALIZE_SHARED_KEY_NOT_FOUND",  new String[] { TACACS_SHARED_KEY } ));
    	}
			
		if (_options.get(TACACS_AUTHENTICATION_PORT ) != null)
			_port = (String) _options.get(TACACS_AUTHENTICATION_PORT);
		
    	if( logger.isEnabledFor( Level.DEBUG ))
			logger.debug(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_INITIALIZE_AUTHENTICATION_PORT",  new String[] { TACACS_AUTHENTICATION_PORT, _port }));
			
		if( logger.isEnabledFor( Level.DEBUG ))
			logger.debug(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_INITIALIZE_END" )); //$NON-NLS-1
	}

	/**
	 * Perform authentication. <br>
	 * This method get user's name and password from the
	 * <code>CallbackHandler</code> (see function <code>initialize</code>),
	 * communicates with Tacacs sever via socket, and wait for authen result.
	 *
	 * Verifies the password against the tacacs server. <br>
	 *
	 * This method returns true if the user should be allowed to authenticate,
	 * and false if not.
	 * 
	 * @return <code>true</code> if user authentication succeeded,
	 *         <code>false</code> otherwise.
	 * 
	 * @see #initialize(Subject, CallbackHandler, Map, Map)
	 * @see javax.security.auth.callback.CallbackHandler
	 * @see javax.security.auth.login.FailedLoginException
	 * @see javax.security.auth.login.LoginException
	 */
	public boolean login() throws LoginException
	{

		if( logger.isEnabledFor( Level.DEBUG ))
			logger.debug( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_LOGIN_BEGIN" )); //$NON-NLS-1
			
		// get user login input
		try
		{
			if( _callbackHandler == null)
				throw new LoginException( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.EXCEPTION_NO_CALLBACK_HANDLER_AVAILABLE_TO_GARNER_AUTHENTICATION_INFORMATION_FOR_USER" )); //$NON-NLS-1

			// The order of the three callbacks matters: the casts below read index 0 as the name,
			// 1 as the password and 2 as the session.
			Callback[] callbacks = new Callback[3];
			callbacks[0] = new NameCallback( "user name: ");
			callbacks[1] = new PasswordCallback( "password: ", false);
			callbacks[2] = new SessionCallback();
			try
			{
				_callbackHandler.handle( callbacks );
				_username = ((NameCallback) callbacks[0]).getName();
				char tmpPassword[] = ((PasswordCallback) callbacks[1]).getPassword();
				// A handler that leaves the password unset yields null; an empty array keeps the
				// copy and later wipe loops from failing.
				if( tmpPassword == null )
					tmpPassword = new char[0];
				// The password is copied before clearPassword wipes the callback's own array, so
				// this module owns the only remaining copy.
				this._password = new char[tmpPassword.length];
				System.arraycopy( tmpPassword, 0, _password, 0, tmpPassword.length );
				((PasswordCallback) callbacks[1]).clearPassword();
				CCSession session = ((SessionCallback) callbacks[2]).getSession();
				_clientIpAddress = (session == null || session.getRequestContext() == null) ? null : session.getRequestContext().getRemoteAddr();
			}
			catch( java.io.IOException ioe )
			{
				// Handler I/O failures become a LoginException carrying only the exception's text,
				// not the cause.
				throw new LoginException( ioe.toString());
			}
			catch( UnsupportedCallbackException uce )
			{
				throw new LoginException( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.EXCEPTION_NO_CALLBACK_HANDLER_AVAILABLE_TO_GARNER_AUTHENTICATION_INFORMATION_FOR_USER" )); //$NON-NLS-1

			}

			if( logger.isEnabledFor( Level.DEBUG ))
				logger.debug(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_LOGIN_USER_ENTERED_USER_NAME",  new String[] { _username } )); //$NON-NLS-1

			// authenticate the user, use tacacs+.
			if( !verifyUsernameAndPassword( _username, _password, _clientIpAddress ))
			{
				if( logger.isEnabledFor( Level.DEBUG ))
					logger.debug( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_LOGIN_AUTHENTICATION_FAILED_FOR_USER",  new String[] { _username } )); //$NON-NLS-1

				// The name is kept only for the exception message, because the fields are wiped
				// before the throw so no credentials outlive a failed attempt.
				String failedUsername = _username;
				_succeeded = false;
				_username = null;
				for( int i = 0; i < _password.length; i++ )
					_password[i] = ' ';
				_password = null;
				_clientIpAddress = null;
				throw new LoginException( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.EXCEPTION_LOGIN_AUTHENTICATION_FAILED_FOR_USER",  new String[] { failedUsername }  )); //$NON-NLS-1

			}

			// authentication succeeded!!!
			if( logger.isEnabledFor( Level.DEBUG ))
				logger.debug( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_LOGIN_AUTHENTICATION_SUCCEEDED_FOR_USER",  new String[] { _username } )); //$NON-NLS-1


			_succeeded = true;
			// commit builds a new principal from _username anyway, so this one is replaced there.
			_userPrincipal = new CCPrincipal(_username);
			// If we got here, the authentication went fine :-)
			return true;
		}
		finally
		{
			if( logger.isEnabledFor( Level.DEBUG ))
				logger.debug(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_LOGIN_END" )); //$NON-NLS-1
		}
	}

	/**
	 * <p>
	 * This method is called if the LoginContext's overall authentication
	 * succeeded (the relevant REQUIRED, REQUISITE, SUFFICIENT and OPTIONAL
	 * LoginModules succeeded).
	 *
	 * <p>
	 * If this LoginModule's own authentication attempt succeeded (checked by
	 * retrieving the private state saved by the <code>login</code> method),
	 * then this method associates a CCPrincipal with the <code>Subject</code> located
	 * in the <code>LoginModule</code>. If this LoginModule's own
	 * authentication attempt failed, then this method returns false.
	 * 
	 * @exception LoginException
	 *                if the association fails, but authentication succeeded.
	 * 
	 * @return <code>true</code> if this LoginModule's own login and commit
	 *         attempts succeeded, or <code>false</code> otherwise.
	 */
	public boolean commit() throws LoginException
	{

		if( logger.isEnabledFor( Level.DEBUG ))
			logger.debug(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_COMMIT_BEGIN" )); //$NON-NLS-1

		try
		{
			if( !_succeeded )
			{
				if( logger.isEnabledFor( Level.DEBUG ))
					logger.debug( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_COMMIT_NOT_SUCCEEDED_FOR_USER",  new String[] { _username } ) ); //$NON-NLS-1

				return false;
			}
			else
			{
				//********
				// add a CCPrincipal (authenticated identity)
				// to the Subject
				//********

				// assume the user we authenticated is the CCPrincipal
				_userPrincipal = new CCPrincipal( _username);
				// Adding only when absent avoids a duplicate for a Subject that already holds an
				// equal principal.
				if( !_subject.getPrincipals().contains( _userPrincipal ))
				{
					_subject.getPrincipals().add( _userPrincipal );
				}

				if( logger.isEnabledFor( Level.DEBUG ))
					logger.debug(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_COMMIT_ADDED_CCPRINCIPAL_TO_SUBJECT_FOR_USER",  new String[] { _username } )); //$NON-NLS-1

				// clean out state
				_username = null;
				// Safe without a null check only because commit runs after a successful login,
				// which always leaves _password non-null.
				for( int i = 0; i < _password.length; i++ )
					_password[i] = ' ';
				_password = null;
				_clientIpAddress = null;

				_commitSucceeded = true;
				return true;
			}
		}
		finally
		{
			if( logger.isEnabledFor( Level.DEBUG ))
				logger.debug(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_COMMIT_END" )); //$NON-NLS-1

		}
	}

	/**
	 * This method is called if the LoginContext's overall authentication
	 * failed. (the relevant REQUIRED, REQUISITE, SUFFICIENT and OPTIONAL
	 * LoginModules did not succeed).
	 * 
	 * <p>
	 * If this LoginModule's own authentication attempt succeeded (checked by
	 * retrieving the private state saved by the <code>login</code> and
	 * <code>commit</code> methods), then this method cleans up any state that
	 * was originally saved.
	 *
	 * @exception LoginException
	 *                if the abort fails.
	 * 
	 * @return false if this LoginModule's own login attempt failed, and true
	 *         otherwise.
	 */
	public boolean abort() throws LoginException
	{

		if( logger.isEnabledFor( Level.DEBUG ))
			logger.debug( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_ABORT_BEGIN" )); //$NON-NLS-1
			
		try
		{
			if( !_succeeded )
			{
				if( logger.isEnabledFor( Level.DEBUG ))
					logger.debug( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_ABORT_NOT_SUCCEEDED_FOR_USER",  new String[] { _username } )); //$NON-NLS-1

				return false;
			}
			else if( _succeeded == true && _commitSucceeded == false )
			{

				if( logger.isEnabledFor( Level.DEBUG ))
					logger.debug( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_ABORT_LOGIN_SUCCEEDED_BUT_OVERALL_AUTHENTICATION_FAILED_FOR_USER",  new String[] { _username } )); //$NON-NLS-1

				// login succeeded but overall authentication failed, reset state
				_succeeded = false;
				_username = null;
				if( _password != null )
				{
					for( int i = 0; i < _password.length; i++ )
						_password[i] = ' ';
					_password = null;
				}
				_userPrincipal = null;
				_clientIpAddress = null;
			}
			else
			{
				if( logger.isEnabledFor( Level.DEBUG ))
					logger.debug( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_ABORT_OVERALL_AUTHENTICATION_FAILED_SUCCEEDED_BUT_SOMEONE_ELSE_COMMIT_FAILED_FOR_USER",  new String[] { _username } )); //$NON-NLS-1

				// overall authentication succeeded and commit succeeded,
				// but someone else's commit failed
				logout();
			}

			return true;
		}
		finally
		{
			if( logger.isEnabledFor( Level.DEBUG ))
				logger.debug( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_ABORT_END" )); //$NON-NLS-1
		}
	}

	/**
	 * Logout a user.
	 * <p>
	 * This method removes the CCPrincipal that was added by the
	 * <code>commit</code> method.
	 *
	 * @exception LoginException
	 *                if the logout fails.
	 * 
	 * @return true in all cases since this <code>LoginModule</code> should not
	 *         be ignored.
	 */
	public boolean logout() throws LoginException
	{

		if( logger.isEnabledFor( Level.DEBUG ))
			logger.debug( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_LOGOUT_BEGIN" )); //$NON-NLS-1

		try
		{
			// Removing a null principal when commit never ran is passed straight to the Subject's
			// principal set.
			_subject.getPrincipals().remove( _userPrincipal );
			_succeeded = false;
			// This overwrites the false written just above, so after logout _succeeded mirrors
			// _commitSucceeded rather than being cleared.
			_succeeded = _commitSucceeded;
			_username = null;
			if( _password != null )
			{
				for( int i = 0; i < _password.length; i++ )
					_password[i] = ' ';
				_password = null;
			}
			_userPrincipal = null;
			_clientIpAddress = null;
			return true;
		}
		finally
		{
			if( logger.isEnabledFor( Level.DEBUG ))
				logger.debug( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_LOGOUT_END" )); //$NON-NLS-1

		}

	}

	/**
	 * Authenticates the user against the tacacs server.
	 * 
	 * @param username
	 *            user name.
	 * 
	 * @param password
	 *            user's password.
	 * 
	 * @param clientIP
	 *            address of the client, may be <code>null</code>.
	 * 
	 * @return true if the user can be authenticated via tacacsclient session.
	 */
	protected boolean verifyUsernameAndPassword(String username, char[] password, String clientIP)
	{
		
		if( logger.isEnabledFor( Level.DEBUG ))
			logger.debug(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_BEGIN" )); //$NON-NLS-1

		try
		{
			// A new session is opened for each attempt; nothing is shared between logins.
			TacacsSession _session = new TacacsSession(_tacacsHost, _tacacsPort, _key, _port, clientIP);
			// The password becomes an immutable String here and cannot be wiped, unlike the char
			// array.
			return _session.authenticate(username, new String(password));
		} 
		catch (UnknownHostException e) 
		{
			if( logger.isEnabledFor( Level.WARN ))
				logger.warn( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_EXCEPTION_UNABLE_TO_COMMMUNICATE_WITH_SERVER_BECAUSE_UNKNOW_HOST" ), e); //$NON-NLS-1 

			return false;
		}
		catch (IOException e) 
		{
			// The I/O log message notes that a wrong shared key can surface as this error.
			if( logger.isEnabledFor( Level.WARN ))
				logger.warn( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_EXCEPTION_UNABLE_TO_COMMUNICATE_WITH_SERVER_BECAUSE_OF_IO_EXCEPTION_CHECK_SHARED_KEY" ), e); //$NON-NLS-1 

			return false;
		}
		catch (NoSuchAlgorithmException e) 
		{
			if( logger.isEnabledFor( Level.WARN ))
				logger.warn( CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_EXCEPTION_UNABLE_TO_COMMUNICATE_WITH_SERVER_BECAUSE_MD5_ALGORITHM_NOT_PRESENT" ), e); //$NON-NLS-1 

			return false;
		}
		finally
		{
			if( logger.isEnabledFor( Level.DEBUG ))
				logger.debug(CommandCenterCoreMessages.getString( "com.cydavik.cc.bl.security.modules.tacacs.CCTacacsLoginModule.LOG_VERIFY_USER_NAME_AND_PASSWORD_END" )); //$NON-NLS-1

		}
	}
}
