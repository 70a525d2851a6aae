/*
 * Web-service session bean that authenticates users, signs them on and off, and lists user groups.
 * setSessionContext, which the container calls first, wires the shared collaborators and reads the
 * single port the operations accept. When a message context exists, each operation first requires
 * the request's local port to match that port and the cluster to be in standalone or primary mode.
 * authenticate resolves a user name from the NOC cache, a super-user password check or a JAAS
 * login, maps it through AAS and returns that user's group names. Failures become coded
 * AuthenticationAndAuthorizationExceptions.
 */
package com.cydavik.cc.bl.webservice.service.security;

import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.noc.NOCAuthenticationObject;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.security.callback.SecurityAssociationHandler;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.security.objects.AuthenticationInfo;
import com.cydavik.cc.bl.security.objects.CCPrincipal;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.webservice.client.noc.cache.NOCAuthenticationCache;
import com.cydavik.cc.bl.webservice.common.util.IPUtils;
import com.cydavik.cc.bl.webservice.service.core.controller.ActiveUsersController;
import com.cydavik.cc.bl.webservice.service.core.controller.exceptions.ActiveUsersControllerException;
import com.cydavik.cc.bl.webservice.service.core.controller.exceptions.InvalidSessionException;
import com.cydavik.cc.bl.webservice.service.core.controller.exceptions.InvalidSignOnCredentialsException;
import com.cydavik.cc.bl.webservice.service.core.controller.exceptions.InvalidUserException;
import com.cydavik.cc.bl.webservice.service.core.controller.exceptions.UserLockoutException;
import com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.xml.rpc.handler.MessageContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The AA service to allow switching authentication and mapping a user name
 * to the right system user name
 * 
 * All authentication is done in AAS and then the mapping is done.
 */
public class AAServiceBean implements SessionBean,
    AuthenticationAndAuthorizationService
{
    /**
     * Name of the JAAS login configuration handed to LoginContext in authenticate; LoginContext
     * resolves its login modules by this name, so it has to match a registered configuration.
     */
    private String securityRealm = "CC";
    /**
     * Configuration key read in setSessionContext; its value must parse as an integer port.
     */
    private static final String WS_PORT = "WS_PORT";

    /**
     * Kept for every call: the operations read the JAX-RPC message context and the caller's IP
     * address from it.
     */
    private SessionContext sessionContext;
    /**
     * Created once per bean instance; signOn and signOff delegate all session bookkeeping to it.
     */
    private ActiveUsersController auController;
    /**
     * Shared instance from getInstance; authenticate consults it before any super-user check or
     * JAAS login.
     */
    private NOCAuthenticationCache authenticationCache;
    
    /**
     * The only local port on which the operations accept HTTP requests; set once in
     * setSessionContext.
     */
    private Integer wsPort;
    /**
     * Its mode is read on every call by the guards; only STANDALONE and PRIMARY modes let a
     * request through.
     */
    private ClusterState clusterState;

    
    /**
     * Created in setSessionContext, so it is null until the container has called that method.
     */
    protected Logger logger;
    
    /**
     * Not used
     */
    public void ejbCreate() throws CreateException
    {        
    }

    /**
     * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
     */
    public void setSessionContext(SessionContext sessionContext)
    {
        // The container calls this before any business method, so every field the operations rely
        // on is assigned here and nowhere else.
        this.sessionContext = sessionContext;

        // create the logger.
        this.logger = LoggerFactory.getLogger ( AAServiceBean.class );

        // Instantiate the active users controller
        this.auController = new ActiveUsersController ();

        // Instantiate the authentication cache
        this.authenticationCache = NOCAuthenticationCache.getInstance();
        
        // get the cluster state
        this.clusterState = BeanHelper.getClusterState();
        
        // Read the allowed web service port
        try {
            // A missing or non-numeric port value makes new Integer throw NumberFormatException,
            // which is not caught here and fails the callback.
            ConfigManager configManager = BeanHelper.getConfigManager ();
            this.wsPort = new Integer(configManager.getProperty (WS_PORT));
        } catch ( final ConfigManagerException cme )
        {
            // Configuration failures are wrapped in the unchecked EJBException because this
            // container callback cannot declare ConfigManagerException.
            throw new EJBException ( cme );
        }
    }

    /**
     * Not used
     */
    public void ejbRemove()
    {
    }

    /**
     * Not used
     */
    public void ejbActivate()
    {
    }
    
    /**
     * Not used
     */
    public void ejbPassivate() 
    {
    }
    
    /**
     * Authenticates the username and password and returns the names of
     * the groups of the resulting user.
     */
    public String[] authenticate( String username, String password ) 
        throws RemoteException, AuthenticationAndAuthorizationException
    {
        // Check the requested port
        MessageContext messageCtx = this.sessionContext.getMessageContext ();

        // The port and cluster guards run only when a message context is present; without one,
        // authentication goes straight to the credential checks below.
        if (messageCtx != null) {
            // The servlet request is taken from the JAX-RPC message context property that carries
            // the underlying HTTP request.
            HttpServletRequest httpRequest=
                (HttpServletRequest) messageCtx.getProperty ("transport.http.servletRequest");

            if (logger.isEnabledFor (Level.DEBUG)) {
                logger.debug ( "(1/2) AAServiceBean::authenticate: Port requested: " + 
                                 httpRequest.getLocalPort () );
            }
            if (logger.isEnabledFor (Level.DEBUG))
                logger.debug ( "(2/2) AAServiceBean::authenticate: Port allowed: " + 
                                 this.wsPort );
            // Requests reaching any other local port are refused: with wsPort 8080, a request
            // arriving on 8443 fails here.
            if (httpRequest.getLocalPort() != this.wsPort.intValue()) {
                if (logger.isEnabledFor (Level.DEBUG)) {
                    logger.debug ( "(1/1) AAServiceBean::authenticate:ERROR: Access denied. Port requested does not match port allowed.");
                }
                // The refusal carries no code or message, unlike the coded exception used for
                // cluster-state errors.
                throw new RemoteException ();
            }
            
            // Any mode other than the two listed rejects the call with CLUSTER_IN_WRONG_STATE
            // before credentials are looked at.
            if (!this.clusterState.getMode().equals
                                ("CLUSTER_MODE_STANDALONE") &&
                !this.clusterState.getMode().equals
                                ("CLUSTER_MODE_PRIMARY") ) {
                if (logger.isEnabledFor (Level.DEBUG)) {
                    logger.debug ("(1/1) AAServiceBean::authenticate:ERROR: The cluster is in " + this.clusterState.getMode() +
                                 " state and can not be used at the moment.");
                }
                // The first argument is the error code and the second an optional message; every
                // exception this bean raises follows that order.
                throw new AuthenticationAndAuthorizationException (
                    "CLUSTER_IN_WRONG_STATE",
                    CommandCenterCoreMessages.getString ("com.cydavik.cc.bl.webservice.service.EXCEPTION_CLUSTER_IN_WRONG_STATE"));
            }
        }
        
        try {
            String realUsername = null;
            String authorizationName = null;
            // Username, password and caller IP are bundled into one object, which is the key
            // passed to the NOC authentication cache.
            NOCAuthenticationObject authObject = new NOCAuthenticationObject();
            
            if (logger.isEnabledFor (Level.DEBUG)) {
                logger.debug ( "(1/4) AAServiceBean::authenticate: Get username/password/IP address");
            }

            // Get the username, password, and ip address used for authentication
            authObject.setUsername( username );
            authObject.setPassword(password);
            // The caller IP is read from the session context via IPUtils, not from the servlet
            // request used for the port check.
            authObject.setIpAddress ( IPUtils.getRemoteIP(sessionContext) );

            if (logger.isEnabledFor (Level.DEBUG)) {
                logger.debug ( "(2/4) AAServiceBean::authenticate: +\n" +
                            "Got username: " + username + "\n" +
                            "Got password: *******" + "\n" +
                            "Got IP address: "   + IPUtils.getRemoteIP(sessionContext));
            }
            
            // Check if the user/IP address exists in the cache
            authorizationName = 
                this.authenticationCache.removeAuthenticationObject ( authObject );
            
            // When the cache yields a name, the super-user check, the JAAS login and the AAS
            // mapping below are all skipped and that name goes straight to the group lookup.
            if (logger.isEnabledFor (Level.DEBUG)) {
                logger.debug ( "(3/4) AAServiceBean::authenticate: Got authorization name: " + 
                                 authorizationName);
            }
            
            // Get the super user name
            String superUserName=null;

            // A failure here is only logged: superUserName stays null, equalsIgnoreCase(null) is
            // false, and every user not found in the cache then goes through the JAAS login.
            try {
                superUserName = BeanHelper.getUserManager().getSuperUserName();
            } catch (Exception e) {
                String logMessage = CommandCenterCoreMessages.getString("Failed to get super user name");
                logger.info (logMessage);
            }

            // Uncached users are checked here, either against the stored super-user password or
            // through JAAS, and in both cases the resulting name is then mapped by AAS.
            if (authorizationName == null) {
                // Authentication was not done by NOC
                // Get the AAS Manager
                AASManager aasManager = BeanHelper.getAASManager ();
                
                // If this is the super user just perform local authentication
                if (username.equalsIgnoreCase(superUserName)) {
                    // Throws LoginException on any mismatch or lookup error, which the outer catch
                    // turns into INVALID_CREDENTIALS.
                    checkSuperUserPassword (password);
                    
                    realUsername = superUserName;
                } else {
                    // User is a normal user. 
                    // Perform the JAAS authentication via AAS
                    LoginContext loginContext = null;
                    // The finally block logs out the context once the principal name has been
                    // read; if the LoginContext constructor throws, loginContext is still null and
                    // no logout is attempted.
                    try {
                        // Register the configurations
                        aasManager.registerConfigurations ();
                        
                        // Only username and password are supplied; the two remaining constructor
                        // arguments are left null.
                        AuthenticationInfo info = new AuthenticationInfo( username, 
                        		                                          password, 
                        		                                          null,
                        		                                          null);
                        // The handler is passed to LoginContext as its callback handler, through
                        // which the login modules receive these credentials.
                        SecurityAssociationHandler handler = new SecurityAssociationHandler(info);
                        
                        // Login with the loginContext
                        loginContext = new LoginContext (this.securityRealm, handler);
                        // Bad credentials surface as a LoginException, mapped below to
                        // INVALID_CREDENTIALS with no message.
                        loginContext.login ();
    
                        // If successful get the user name
                        CCPrincipal principal = (CCPrincipal) 
                            loginContext.getSubject ().getPrincipals ().iterator ().next ();
            
                        // The name comes from the first principal in the subject's set, which must
                        // be a CCPrincipal; it can differ from the name the caller typed.
                        realUsername = principal.getName ();
                    } finally {
                        if (loginContext != null) {
                            loginContext.logout ();
                        }
                    }
                    
                }
                // Get the system user name
                authorizationName = aasManager.getAuthorizationName ( realUsername );

            }
            
            // Use the authorization name if one was found
            if (authorizationName != null) {
            	// The mapped name wins when present; otherwise the login name is kept, so login
            	// name user1 with no mapping looks up the groups of user1.
            	realUsername = authorizationName;
            }
            
            // Get the group names for that user and return the set
            if (logger.isEnabledFor (Level.DEBUG)) {
                logger.debug ( "(4/4) AAServiceBean::authenticate: Return the user groups");
            }
            
            // If no name was resolved the caller gets an empty array rather than an error.
            if (realUsername != null){
	            UserPK userPK = new UserPK ( realUsername );
	            Collection userGroups = 
	                BeanHelper.getUserManager().getGroupsNamesForUser(userPK);
	            // A null or empty group collection also yields an empty array, so this method
	            // returns a non-null array whenever it returns normally.
	            if (userGroups != null && !userGroups.isEmpty()) {
	                String[] groups = new String[userGroups.size()];
	                // toArray fills the presized array, so its length equals the number of groups.
	                groups = (String[]) userGroups.toArray(groups);
	                return groups;
	            } else {	                    
	                return new String[0];
                }
            } else {
                return new String[0];
            }            
        } catch (LoginException le) {
            // Both the JAAS login and the super-user check report bad credentials through
            // LoginException; the caller only sees INVALID_CREDENTIALS without detail.
            throw new AuthenticationAndAuthorizationException (
                "INVALID_CREDENTIALS",
                null);
		} catch (AASException ae) {
            // AAS failures while registering configurations or mapping names keep their message
            // under UNABLE_TO_AUTHENTICATE_USER.
            throw new AuthenticationAndAuthorizationException (
                "UNABLE_TO_AUTHENTICATE_USER",
                ae.getMessage ());
        } catch ( UserManagerException ume )
        {
            // Errors from the user manager's group lookup are reported under the same code as AAS
            // errors.
            throw new AuthenticationAndAuthorizationException (
            "UNABLE_TO_AUTHENTICATE_USER",
            ume.getMessage ());
        }
    }
    
    /**
     * Check if the supplied password is the same as the super user password.
     * @param password -- The supplied password
     * @throws LoginException The two password don't match, or there was another error
     *     while getting the super user password.
     */
    private void checkSuperUserPassword ( final String password )
        throws LoginException
    {
        // Every failure, whether a wrong password or an error fetching the super user, ends in the
        // same LoginException, so callers cannot tell them apart.
        try {
            if (logger.isEnabledFor (Level.DEBUG)) {
                logger.debug ("(1/1) AAServiceBean::checkSuperUserPassword: Verify the super user password");
            }
            
            // Get the user name
            UserManager userManager = BeanHelper.getUserManager ();
            
            // The super-user name is fetched again here rather than taken from the caller.
            String superUserName = userManager.getSuperUserName ();
            
            // The outcome is signalled only by exceptions: returning normally means the password
            // was accepted, anything thrown becomes a LoginException below.
            userManager.verifyUserPassword (
                null, 
                new UserPK(superUserName),
                password);
            
        } catch ( final Exception e )
        {
            // The localized text is the only detail carried; the original exception is not
            // attached.
            throw new LoginException ( CommandCenterCoreMessages.getString (
            "com.cydavik.cc.bl.webservice.service.security.AAServiceBean.EXCEPTION_LOGIN_FAILED"));
        }
    }
    
    /**
     * This will sign on the user and will return the session token - a lock out possibility
     * is taken into account
     */
    public String signOn( String username, String password )
        throws RemoteException, AuthenticationAndAuthorizationException
    {    
        // Check the requested port
        MessageContext messageCtx = this.sessionContext.getMessageContext ();

        // Same port and cluster guards as authenticate, skipped likewise when no message context
        // exists.
        if (messageCtx != null) {
            HttpServletRequest httpRequest=
                (HttpServletRequest) messageCtx.getProperty ("transport.http.servletRequest");

            if (logger.isEnabledFor (Level.DEBUG)) {
                logger.debug ( "(1/2) AAServiceBean::signOn: Port requested: " + 
                                 httpRequest.getLocalPort () );
            }
            if (logger.isEnabledFor (Level.DEBUG)) {
                logger.debug ( "(2/2) AAServiceBean::signOn: Port allowed: " + 
                                 this.wsPort );
            }
            // A call on any port other than wsPort is refused with a bare RemoteException.
            if (httpRequest.getLocalPort() != this.wsPort.intValue()) {
                if (logger.isEnabledFor (Level.DEBUG)) {
                    logger.debug ( "(1/1) AAServiceBean::signOn:ERROR: Access denied. Port requested does not match port allowed.");
                }
                throw new RemoteException ();
            }
            
            // Only STANDALONE and PRIMARY modes allow a sign-on.
            if (!this.clusterState.getMode().equals
                                ("CLUSTER_MODE_STANDALONE") &&
                !this.clusterState.getMode().equals
                                ("CLUSTER_MODE_PRIMARY") ) {
                if (logger.isEnabledFor (Level.DEBUG)) {
                    logger.debug ("(1/1) AAServiceBean::signOn:ERROR: The cluster is in " + this.clusterState.getMode() +
                                 " state and can not be used at the moment.");
                }
                throw new AuthenticationAndAuthorizationException (
                    "CLUSTER_IN_WRONG_STATE",
                    CommandCenterCoreMessages.getString ("com.cydavik.cc.bl.webservice.service.EXCEPTION_CLUSTER_IN_WRONG_STATE"));
            }
        }
        
        if (logger.isEnabledFor (Level.DEBUG)) {
            logger.debug ( "(1/1) AAServiceBean::signOn: Attempt signing on with username: " + 
                            username);
        }
        LoginCommandResult result = null; 

        // The controller checks credentials and lockout and returns a result holding the new login
        // session; its three failure types map to three distinct codes below.
        try {
            result = 
                auController.signOnUser_result ( username, password, this.sessionContext );
        } catch ( InvalidSignOnCredentialsException ie )
        {
            // Wrong credentials and lockout are reported by code only, with no message text.
            throw new AuthenticationAndAuthorizationException (
                "INVALID_CREDENTIALS",
                null);
        } catch ( UserLockoutException ule )
        {
            throw new AuthenticationAndAuthorizationException (
            "USER_IS_LOCKED_OUT",
            null);
        } catch ( ActiveUsersControllerException auce )
        {
            // Other controller failures keep their message under UNABLE_TO_SIGN_ON.
            throw new AuthenticationAndAuthorizationException (
                "UNABLE_TO_SIGN_ON",
                auce.getMessage ());
        }
        
        // Invalidate session if a password change is required
        String change_password =
            result.getUserChangePasswordCause ();
        // Any cause other than CHANGE_PASS_NOT_REQUIRED aborts the sign-on: the session just
        // opened is signed off, so no token is handed out to a user who must change the password
        // first.
        if ( ! change_password.equals("CHANGE_PASS_NOT_REQUIRED")) {
            // signOff re-runs the port and cluster guards; anything it throws is ignored so the
            // caller still gets the change-password error below.
            try { signOff( username, result.getLoginSession().getSessionID().toString() );
            } catch ( Exception ignore_me ) { }            
            
            // Reuses UNABLE_TO_SIGN_ON, with the change-password message telling it apart from
            // other sign-on failures.
            throw new AuthenticationAndAuthorizationException (
                    "UNABLE_TO_SIGN_ON",
                    CommandCenterCoreMessages.getString ("com.cydavik.cc.bl.webservice.service.security.AAServiceBean.EXCEPTION_CHANGE_PASSWORD"));
             
        }
        else
            return result.getLoginSession().getSessionID().toString();
    }

    /**
     * Sign off the user
     */
    public boolean signOff (final String username, final String sessionID)
        throws RemoteException, AuthenticationAndAuthorizationException
    {
        // Check the requested port
        MessageContext messageCtx = this.sessionContext.getMessageContext ();

        // Same port and cluster guards as the other operations.
        if (messageCtx != null) {
            HttpServletRequest httpRequest=
                (HttpServletRequest) messageCtx.getProperty ("transport.http.servletRequest");

            if (logger.isEnabledFor (Level.DEBUG)) {
                logger.debug ( "(1/2) AAServiceBean::signOff: Port requested: " + 
                                 httpRequest.getLocalPort () );
            }
            if (logger.isEnabledFor (Level.DEBUG)) {
                logger.debug ( "(2/2) AAServiceBean::signOff: Port allowed: " + 
                                 this.wsPort );
            }
            // Rejected ports get a bare RemoteException.
            if (httpRequest.getLocalPort() != this.wsPort.intValue()) {
                if (logger.isEnabledFor (Level.DEBUG)) {
                    logger.debug ( "(1/1) AAServiceBean::signOff:ERROR: Access denied. Port requested does not match port allowed.");
                }
                throw new RemoteException ();
            }
            
            // Any mode but STANDALONE or PRIMARY refuses the sign-off.
            if (!this.clusterState.getMode().equals
                                ("CLUSTER_MODE_STANDALONE") &&
                !this.clusterState.getMode().equals
                                ("CLUSTER_MODE_PRIMARY") ) {
                if (logger.isEnabledFor (Level.DEBUG)) {
                    logger.debug ("(1/1) AAServiceBean::signOff:ERROR: The cluster is in " + this.clusterState.getMode() +
                                 " state and can not be used at the moment.");
                }
                throw new AuthenticationAndAuthorizationException (
                    "CLUSTER_IN_WRONG_STATE",
                    CommandCenterCoreMessages.getString ("com.cydavik.cc.bl.webservice.service.EXCEPTION_CLUSTER_IN_WRONG_STATE"));
            }
        }
        
        if (logger.isEnabledFor (Level.DEBUG)) {
            logger.debug ( "(1/1) AAServiceBean::signOn: Attempt signing off with user: " + 
                            username);
        }
        
        // The controller's boolean result is returned unchanged; its three failure types map to
        // INVALID_SESSION, INVALID_USER and UNABLE_TO_SIGN_OFF.
        try {
            return 
                auController.signOffUser ( username, sessionID );
        } catch ( InvalidSessionException ise ) 
        {
            throw new AuthenticationAndAuthorizationException (
                "INVALID_SESSION", 
                null);
        } catch ( InvalidUserException iue )
        {
            throw new AuthenticationAndAuthorizationException (
                "INVALID_USER", 
                null );
        } catch ( ActiveUsersControllerException auce )
        {
            throw new AuthenticationAndAuthorizationException (
                "UNABLE_TO_SIGN_OFF",
                auce.getMessage ()); 
        }
    }

    /**
     * Returns the total number of user groups, read from the GET_ALL_USERGROUPS_COUNT query,
     * behind the same port and cluster guards as the other operations.
     */
    public int getAllUserGroupsCount() 
        throws RemoteException, AuthenticationAndAuthorizationException
    {
        // Check the requested port
        MessageContext messageCtx = this.sessionContext.getMessageContext ();

        if (messageCtx != null) {
            HttpServletRequest httpRequest=
                (HttpServletRequest) messageCtx.getProperty ("transport.http.servletRequest");

            if (logger.isEnabledFor (Level.DEBUG)) {
                logger.debug ( "(1/2) AAServiceBean::getAllUserGroupsCount: Port requested: " + 
                                 httpRequest.getLocalPort () );
            }
            if (logger.isEnabledFor (Level.DEBUG)) {
                logger.debug ( "(2/2) AAServiceBean::getAllUserGroupsCount: Port allowed: " + 
                                 this.wsPort );
            }
            // A request on any port other than wsPort ends here with a bare RemoteException.
            if (httpRequest.getLocalPort() != this.wsPort.intValue()) {
                if (logger.isEnabledFor (Level.DEBUG)) {
                    logger.debug ( "(1/1) AAServiceBean::getAllUserGroupsCount:ERROR: Access denied. Port requested does not match port allowed.");
                }
                throw new RemoteException ();
            }
            
            if (!this.clusterState.getMode().equals
                                ("CLUSTER_MODE_STANDALONE") &&
                !this.clusterState.getMode().equals
                                ("CLUSTER_MODE_PRIMARY") ) {
                if (logger.isEnabledFor (Level.DEBUG)) {
                    logger.debug ("(1/1) AAServiceBean::getAllUserGroupsCount:ERROR: The cluster is in " +
                                  this.clusterState.getMode() +
                                  " state and can not be used at the moment.");
                }
                throw new AuthenticationAndAuthorizationException (
                    "CLUSTER_IN_WRONG_STATE",
                    CommandCenterCoreMessages.getString ("com.cydavik.cc.bl.webservice.service.EXCEPTION_CLUSTER_IN_WRONG_STATE"));
            }
        }
        
        // Stays 0 when the query returns no rows, so an empty result and zero groups look the same
        // to the caller.
        int size = 0;
        try {
            // Get the number of groups
            if (logger.isEnabledFor (Level.DEBUG))
                logger.debug ("(1/2) AAServiceBean::getAllUserGroupsCount: Get the number of user groups.");
            
            QueryManager queryManager = BeanHelper.getQueryManager ();
            
            QueryResult queryResult = 
                queryManager.executeQuery ("GET_ALL_USERGROUPS_COUNT");
            
            // Only the first row is read; the count is taken from its count column.
            if (queryResult.getResultRows () != null &&
                !queryResult.getResultRows ().isEmpty ()) {
                
                QueryResultRow row = queryResult.getResultRows ().iterator ().next ();
                // The column value must be a Long; any other type throws ClassCastException, and a
                // count beyond int range keeps only its low 32 bits through intValue.
                Long integerSize = (Long) row.getColumnValue ("count");
                size = integerSize.intValue ();
            }
            
        } catch (Exception e) {
            // Catches every exception, runtime ones included, and reports them all as
            // UNABLE_TO_GET_COUNT with the original message.
            throw new AuthenticationAndAuthorizationException (
                "UNABLE_TO_GET_COUNT",
                e.getMessage ());
        }
        
        if (logger.isEnabledFor (Level.DEBUG))
            logger.debug ("(2/2) AAServiceBean::getAllUserGroupsCount: Return size of user groups.");
        return size;
    }

    /**
     * Returns one page of user-group names from the GET_ALL_USERGROUPS query, taking a one-based
     * offset and a limit.
     */
    public String[] getAllUserGroups(int offset, int limit)
        throws RemoteException, AuthenticationAndAuthorizationException
    {

        // Check the requested port
        MessageContext messageCtx = this.sessionContext.getMessageContext ();

        if (messageCtx != null) {
            HttpServletRequest httpRequest=
                (HttpServletRequest) messageCtx.getProperty ("transport.http.servletRequest");

            if (logger.isEnabledFor (Level.DEBUG)) {
                logger.debug ( "(1/2) AAServiceBean::getAllUserGroups: Port requested: " + 
                                 httpRequest.getLocalPort () );
            }
            if (logger.isEnabledFor (Level.DEBUG)) {
                logger.debug ( "(2/2) AAServiceBean::getAllUserGroups: Port allowed: " + 
                                 this.wsPort );
            }
            // Calls on any port other than wsPort are refused with a bare RemoteException.
            if (httpRequest.getLocalPort() != this.wsPort.intValue()) {
                if (logger.isEnabledFor (Level.DEBUG)) {
                    logger.debug ( "(1/1) AAServiceBean::getAllUserGroups:ERROR: Access denied. Port requested does not match port allowed.");
                }
                throw new RemoteException ();
            }
            
            // Outside STANDALONE and PRIMARY modes no groups are listed.
            if (!this.clusterState.getMode().equals
                                ("CLUSTER_MODE_STANDALONE") &&
                !this.clusterState.getMode().equals
                                ("CLUSTER_MODE_PRIMARY") ) {
                if (logger.isEnabledFor (Level.DEBUG)) {
                    logger.debug ("(1/1) AAServiceBean::getAllUserGroups:ERROR: The cluster is in " +
                                  this.clusterState.getMode() +
                                  " state and can not be used at the moment.");
                }
                throw new AuthenticationAndAuthorizationException (
                    "CLUSTER_IN_WRONG_STATE",
                    CommandCenterCoreMessages.getString ("com.cydavik.cc.bl.webservice.service.EXCEPTION_CLUSTER_IN_WRONG_STATE"));
            }
        }
        
        // Stays null when the query returns no rows, so an empty page reaches the caller as null,
        // unlike authenticate, which returns an empty array.
        String[] groups = null;
        
        // Get the list of groups
        if (logger.isEnabledFor (Level.DEBUG))
            logger.debug ("(1/2) AAServiceBean::getAllUserGroups: Get all user groups.");
        try {
            // The one-based offset becomes the bounds offset - 1 and offset + limit - 2: offset 1
            // with limit 10 passes 0 and 9, offset 11 with limit 10 passes 10 and 19.
            QueryManager queryManager = BeanHelper.getQueryManager ();
            
            // The offset passed in is one-based
            QueryResult result =
                queryManager.executeQuery ("GET_ALL_USERGROUPS", 
                                            offset - 1,
                                            offset + limit - 2);
            
            if (result.getResultRows () != null &&
                !result.getResultRows ().isEmpty ()) {
                
                // The array is sized from the row count, so the index below stays within bounds.
                groups = new String[result.getResultRows ().size ()];
                
                int index = 0;
                
                for (final Iterator iterator = result.getResultRows ().iterator ();
                     iterator.hasNext ();) {
                    final QueryResultRow row = (QueryResultRow) iterator.next ();
                    
                    // Each row must carry its group name as a String in the name column; array
                    // order follows the query's row order.
                    final String groupName = (String) row.getColumnValue ("name");
                    
                    groups[index] = groupName;
                    
                    index++;
                }
            }
        } catch (Exception e) {
            // Any failure, including a wrong column type, is reported as UNABLE_TO_GET_GROUPS with
            // the original message.
            throw new AuthenticationAndAuthorizationException (
                "UNABLE_TO_GET_GROUPS",
                e.getMessage ());
        }
        if (logger.isEnabledFor (Level.DEBUG)) {
            logger.debug ("(2/2) AAServiceBean::getAllUserGroups: Return all user groups.");            
        }
        return groups;
    }
}
