/*
 * Opens a node interface from a bookmark request and sends the browser to it. doPost authenticates
 * the caller in one of three ways: an existing CC session ID, a web-service sign-on, or a bookmark
 * LoginCommand. It then checks node permissions and command privileges and may collect an audit
 * message and application startup parameters through JSP round trips. Finally it asks the command
 * processor for a connection URL and forwards or redirects to it. Every failure goes through
 * forwardError back to the login page. State between round trips lives in the HTTP session
 * attributes port, interface, sessionID, audit_msg and startupParams, while onMessage wakes
 * requests waiting on the shared lock object.
 */
package com.cydavik.cc.web.servlet;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.GetConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.result.GetConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.log.LogMessageCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInBandInterfaceConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetInterfaceConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetOutOfBandInterfaceConnectionUrlCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceConnectionUrlCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.InterfaceConnectionFailedCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.SynchronizeADUserDataCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetAuditEnabledForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LogoutCommand;
import com.cydavik.cc.bl.command.objects.impl.user.UpdateUserPasswordCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAuditEnabledForUserResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.connection.objects.CCUserConnectionID;
import com.cydavik.cc.bl.connection.objects.Cashe;
import com.cydavik.cc.bl.custommessages.CustomMessagesManager;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.security.ADSynchronizationFinishedEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSessionInfo;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationStartupProperty;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessageConfiguration;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.TelnetInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.UserOption;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserOptionPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.session.objects.ServletCCRequestContext;
import com.cydavik.cc.bl.ssch.SimpleSchedulerManager;
import com.cydavik.cc.bl.ssch.impl.BookmarkUserCleanerTask;
import com.cydavik.cc.bl.ssch.impl.BookmarkUserCleanerTaskData;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.bl.users.CCActiveUsersService;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.JMSSubscriber;
import com.cydavik.cc.bl.webservice.service.core.controller.ActiveUsersController;
import com.cydavik.cc.bl.webservice.service.core.controller.exceptions.ActiveUsersControllerException;
import com.cydavik.cc.web.util.CommandCenterWebMessages;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet that is used to generate a session cookie, establish connection for a
 * given interface and redirect browser to the appropriate location.
 * 
 */
public class OpenBookmarkServlet extends HttpServlet implements MessageListener, ExceptionListener {
    
    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

    /**
     * Sentinel for an id that was not resolved. It is compared with equals, so a request that
     * literally passes -1 is treated the same as a missing id.
     */
    private static final Integer NOT_SET = new Integer(-1);
    
    /**
     * These pages are reached through RequestDispatcher.forward, so the paths are relative to this
     * web application's context.
     */
    private static final String LOGIN_PAGE = "/login.jsp";
    private static final String STARTUP_PARAMS_PAGE = "/startup_params.jsp";
    private static final String AUDITING_PARAMS_PAGE = "/auditing_confirm.jsp";
    /**
     * Upper bound in milliseconds for the wait on the lock object after starting AD
     * synchronization, so a request waits at most 30 seconds for the finished event.
     */
    private static final int MAX_WAIT_FOR_AD_SYNCHRONIZATION = 30000;
    /**
     * Compared with the name of the application returned in the connection URL result. A match
     * selects the redirect branch that builds a deploy URL instead of a server-side forward.
     */
    private static final String AKC = "Active KVM Client";
    private static final String AKC_PATH = "/akc";
    private static final String AKC_DEPLOY = "/AKCDeploy.application?appid=ccsg&url=";
    private static final String AKC_CACHE_PATH = "/CachedApps";
    /**
     * Prefix for the generated cookie names. deleteInvalidCookie treats any incoming cookie whose
     * name contains this prefix as a candidate for deletion.
     */
    private static final String AKC_COOKIE_NAME = "akc_cookie_";
    /**
     * Parsed with the deprecated Date(String) constructor to compute the AKC cookie lifetime in
     * seconds from the current time.
     */
    private static final String AKC_COOKIE_MAXAGE = "31 Dec 2037";
    /**
     * These three names are keys in the startup parameter map attached to the in-band connection
     * command.
     */
    private static final String TARGET_TCP_PORT_PROPERTY = "targetTCPPort";
    private static final String TARGET_USERNAME_PROPERTY = "targetUsername";
    private static final String MAP_DRIVES_PROPERTY = "mapDrives";
    /**
     * Expected values of ApplicationStartupProperty.getValueType(). They select integer range
     * validation and the RDP drive-mapping checkbox handling.
     */
    private static final String VALUE_TYPE_INTEGER = "Integer";
    private static final String VALUE_TYPE_CHECKBOX = "CheckBox";
    /**
     * Holds the Collection of ApplicationStartupProperty shown on the startup parameters page. Its
     * presence tells the next POST that the user has submitted that form.
     */
    private static final String STARTUP_PARAMS_SESSION_ATTRIBUTE = "startupParams";
    public static final String PASSWORD_PROPERTY = "password";
    public static final String COLOR_DEPTH_PROPERTY = "colorDepth";
    /**
     * Message key suffix swapped in after the ':' of a color depth value when the RDP interface is
     * marked legacy.
     */
    private static final String PROPERTY_VALUE_16_BIT = "tf_application_startup_value_16_bit";
    /**
     * Created once in init. It performs web-service sign-on in doPost and sign-off in logout when
     * userLoginType is "ws".
     */
    private ActiveUsersController activeWSUsersController;
    private String loginName;

    /**
     * One subscriber per servlet instance. Each doPost connects it before any work and the finally
     * block stops it on every exit path.
     */
    private JMSSubscriber jmsSubscriber = new JMSSubscriber();
    /**
     * Monitor shared by the servlet instance. doPost waits on it after requesting AD
     * synchronization, and onMessage calls notifyAll on it when the finished event arrives.
     */
    private Object object = new Object();

    /**
     * Any failure while building the web-service users controller is wrapped in ServletException,
     * so the container does not put the servlet into service.
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        try {
            this.activeWSUsersController = new ActiveUsersController();
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    /**
     * Runs the whole bookmark flow. It authenticates, resolves the target interface, checks
     * permissions, runs the optional audit and startup parameter pages, then requests the
     * connection URL. Each early exit forwards to a JSP and returns, and most exits after login
     * first log the session out.
     */
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        // Declared before the try so the catch block and forwardError calls can still report the
        // interface and user known so far.
        String username=null, password=null, sessionID=null, portIdStr=null, userLoginType=null, interfaceIdStr=null;
        // Stays false until the custom message flag is read, so errors raised before that point
        // reach the login page without isRSA=true.
        boolean isRSA = false;
        // Turned off only for web browser interfaces, whose connection command stays null and so
        // is not passed to checkExecute.
        boolean isCheckExecute = true;
        CCSessionID sessionId = null;
        String browserName = null;
        String osName = null;
        boolean logoutIdleUsers = false;
        int logoutTimeInMinutes = -1;
        ServletCCRequestContext requestContext = null;
        boolean dotnetSupport = false;
        String loginName = null;

        String deviceIP = null; // only used for application 400

        // Subscribes before any login so that an AD synchronization finished event published
        // during this request can reach onMessage.
        jmsSubscriber.connectingService(this, this, "cc_servlet_event_listener", "cc_servlet_event_listener");

        // The header is lowercased so the token checks below ignore case.
        String userAgent = req.getHeader("User-Agent").toLowerCase();

        // OS detection runs first, but an "msie" token then forces "Win". For example, an agent
        // string containing both "linux" and "msie" ends up as Win and Internet Explorer.
        if (userAgent.contains("win")) {
            osName = "Win";
        } else if (userAgent.contains("linux")) {
            osName = "Linux";
        }

        if (userAgent.contains("msie")) {
            browserName = "Internet Explorer";
            osName = "Win";
        } else if (userAgent.contains("firefox")) {
            browserName = "Firefox";
        }

        // .NET support is recognised only for Internet Explorer agents that carry the ".net clr
        // 3.5" token. Only the application 400 branch reads this flag.
        if (browserName != null && browserName.equals("Internet Explorer") && (userAgent.indexOf(".net clr 3.5"))>-1) {
            dotnetSupport = true;
        }

        CommandProcessor processor = BeanHelper.getCommandProcessor();
        SessionManager sessionManager = BeanHelper.getSessionManager();
        CustomMessagesManager cmManager = BeanHelper.getCustomMessagesManager();
        ClusterState clusterState = BeanHelper.getClusterState();

        // Stale AKC cookies are cleared on every POST before any checks, so even rejected requests
        // clean them up.
        deleteInvalidCookie(req, resp);


        try {
            
            // Can't allow access when this server is not the primary server
            if(!(("CLUSTER_MODE_PRIMARY".equals(clusterState.getMode())) || ("CLUSTER_MODE_STANDALONE".equals(clusterState.getMode())))) {
                // At this point interfaceIdStr and username are still null, so the login page
                // receives interface=null and no username.
                forwardError(req, resp, interfaceIdStr, username, false, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_CLUSTER_STATE_WRONG"), isRSA);
                return;
            }
            
            username = req.getParameter("username");
            password = req.getParameter("password");

            sessionID = req.getParameter("sessionID");
            userLoginType = req.getParameter("userLoginType");

            interfaceIdStr = req.getParameter("interface");
            portIdStr = req.getParameter("port");

            // retrieve RSA enablement flag
            CustomMessagePK rsaMessagePK = new CustomMessagePK(new Integer(1));
            CustomMessageConfiguration message = cmManager.getCustomMessage(rsaMessagePK);
            isRSA = message.getIsMessageEnabled();

            loginName = username;

            // A blank login type is normalised to null, so only the exact value "ws" selects the
            // web-service sign-on and sign-off paths.
            if (userLoginType != null && "".equals(userLoginType.trim())) {
                userLoginType = null;
            }

            // get the portIdStr/interfaceIdStr from the request session if they are not in the request
            if (portIdStr == null) {
                // Port and interface are copied both ways with the HTTP session. Later round trips
                // from the audit or startup parameter pages may omit them and still reach the same
                // target.
                portIdStr = (String) req.getSession().getAttribute("port");
            } else {
                req.getSession().setAttribute("port", portIdStr);
            }

            if (interfaceIdStr == null) {
                interfaceIdStr = (String) req.getSession().getAttribute("interface");
            } else {
                req.getSession().setAttribute("interface", interfaceIdStr);
            }

            if (sessionID == null) {
                // The session only supplies sessionID here. It is written back after the
                // permission check, once a session is known to exist.
                sessionID = (String) req.getSession().getAttribute("sessionID");
            }

            //
            // if it's a WS login the session ID wouldn't be empty and its validation would
            // overwrite the username object
            if (!isEmpty(sessionID)) {
                // validateSession returns null for an unknown session. In that case the request
                // username stays and the login branch below runs; otherwise username and loginName
                // are replaced by the session's login name.
                sessionId = validateSession(sessionID);
                if(sessionId != null) {
                    username = sessionManager.getSession(sessionId).getSecurityContext().getLoginID().getUsername();
                    loginName = username;
                }
            }

            Integer portId = NOT_SET;
            Integer ifaceId = NOT_SET;

            // the interface id is taken first; the port id is only used when it is missing
            try {
                // Integer.valueOf throws NumberFormatException for null, empty or non-numeric
                // input, so any of those leaves ifaceId at NOT_SET.
                ifaceId = Integer.valueOf(interfaceIdStr);
            } catch (NumberFormatException nfe) {
                //
                // could be '', null or 'Invalid Number" If the latter provide at least an error message
            }

            // If the ifaceId is not set by this point then the interfaceId element is not specified so take the ifaceId from the portID
            NodeManager nodeManager = BeanHelper.getNodeManager();

            // Fallback path: with no usable interface id, the port id is mapped to its out-of-band
            // interface.
            if (NOT_SET.equals(ifaceId)) {
                try {
                    portId = Integer.valueOf(portIdStr);
                    if (!NOT_SET.equals(portId)) {
                        // The loop visits exactly size() entries. If several ports matched, the
                        // last one seen would win. For example, port=12 with an entry PortPK(12) →
                        // InterfacePK(34) resolves ifaceId to 34.
                        HashMap portsToIfacesMap = (HashMap) nodeManager.getPortPkToOobInterfacePkMap();

                        int mapSize = portsToIfacesMap.size();

                        Iterator portsIfacesItr = portsToIfacesMap.entrySet().iterator();

                        for (int count = 0; count < mapSize; count++) {
                            Map.Entry entry = (Map.Entry) portsIfacesItr.next();
                            PortPK portPK = (PortPK) entry.getKey();
                            if (portPK.getId().equals(portId)) {
                                InterfacePK interfacePK = (InterfacePK) entry.getValue();
                                ifaceId = interfacePK.getId();
                            }
                        }
                    }
                } catch (NumberFormatException ex) {
                    //
                    // could be '', null or 'Invalid Number' go on and provide a message later
                }
            }

            // Reached when neither the interface parameter nor the port mapping produced an id.
            if (NOT_SET.equals(ifaceId)) {
                forwardError(req, resp, interfaceIdStr, username, true, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_INVALID_REQUEST"), isRSA);
                return;
            }

            // A login happens only when no valid CC session was found, and it requires a non-blank
            // username.
            if (sessionId == null) {
                if (isEmpty(username)) {
                    forwardError(req, resp, interfaceIdStr, null, false, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_USERNAME_EMPTY"), isRSA);
                    return;
                }

                if (userLoginType != null && userLoginType.equals("ws")) {
                    try {
                        // The web-service controller returns a session ID string. It is rebuilt
                        // into a CCSessionID and the canonical username is read from that session,
                        // while loginName keeps the request value.
                        String sessID = activeWSUsersController.signOnUser(username, password, req);
                        sessionId = CCUserSessionID.buildSessionIDFromString(sessID);
                        username = sessionManager.getSession(sessionId).getSecurityContext().getLoginID().getUsername();
                    } catch (ActiveUsersControllerException auce) {
                        forwardError(req, resp, interfaceIdStr, username, false, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_INVALID_LOGIN"), isRSA);
                        return;
                    }
                } else {
                    UserManager userManager = BeanHelper.getUserManager();

                    LoginCommand cmd = new LoginCommand(username, password, null);
                    // A fresh session gets a request context before the login command runs. This
                    // makes the login carry the BOOKMARK type, remote host and address, and this
                    // server's address.
                    sessionId = sessionManager.createSession();
                    requestContext = new ServletCCRequestContext();
                    requestContext.setAccessTime(System.currentTimeMillis());
                    requestContext.setRemoteHost(req.getRemoteHost());
                    requestContext.setRemoteAddr(req.getRemoteAddr());
                    requestContext.setServerNodeName(InetAddress.getLocalHost().getHostAddress());
                    requestContext.setLoginType(CCLoginType.BOOKMARK);
                    sessionManager.assosiateRequestContext(sessionId, requestContext);

                    // Anything other than a LoginCommandResult is a failure. An ErrorCommandResult
                    // supplies its message and any other result is shown through toString().
                    CommandResult result = processor.execute(sessionId, cmd);
                    if(!(result instanceof LoginCommandResult)) {
                        if(result instanceof ErrorCommandResult) {
                            forwardError(req, resp, interfaceIdStr, username, true, ((ErrorCommandResult) result).getMessage(), isRSA);
                        } else {
                            forwardError(req, resp, interfaceIdStr, username, true, result.toString(), isRSA);
                        }
                        return;
                    }

                    boolean isAdInitialSynchNeeded = ((LoginCommandResult) result).isAdInitialSynchNeeded();
                    // When the first login reports that an initial AD synchronization is needed,
                    // the synchronization command is sent and the thread waits. The user is then
                    // logged in again in a new session, and all further checks use that second
                    // result.
                    if(isAdInitialSynchNeeded) {
                        SynchronizeADUserDataCommand synchCmd = new SynchronizeADUserDataCommand(new UserPK(((LoginCommandResult) result).getLoginId().getUsername()), (CCUserSessionID)sessionId);
                        processor.execute(sessionId, synchCmd);
                        // wait releases the monitor until onMessage calls notifyAll or the timeout
                        // elapses. Both outcomes continue identically to the second login, and an
                        // interrupt is only logged.
                        synchronized (object) {
                            try {
                                // wait for the AD synchronization finished event, at most MAX_WAIT_FOR_AD_SYNCHRONIZATION ms
                                object.wait(MAX_WAIT_FOR_AD_SYNCHRONIZATION);
                            } catch (InterruptedException e) {
                                logger.error("Problem while waiting for synchronization with AD", e);
                            }
                        }
                        // now login user again after synchronization
                        cmd = new LoginCommand(username, password, null);
                        sessionId = sessionManager.createSession();
                        requestContext = new ServletCCRequestContext();
                        requestContext.setAccessTime(System.currentTimeMillis());
                        requestContext.setRemoteHost(req.getRemoteHost());
                        requestContext.setRemoteAddr(req.getRemoteAddr());
                        requestContext.setServerNodeName(InetAddress.getLocalHost().getHostAddress());
                        requestContext.setLoginType(CCLoginType.BOOKMARK);
                        sessionManager.assosiateRequestContext(sessionId, requestContext);

                        result = processor.execute(sessionId, cmd);
                        if(!(result instanceof LoginCommandResult)) {
                            if(result instanceof ErrorCommandResult) {
                                forwardError(req, resp, interfaceIdStr, username, true, ((ErrorCommandResult) result).getMessage(), isRSA);
                            } else {
                                forwardError(req, resp, interfaceIdStr, username, true, result.toString(), isRSA);
                            }
                            return;
                        }
                    }

                    // A LoginCommandResult can still describe a failed login through a reason
                    // string or an exception. Either one ends the request with that text.
                    if (((LoginCommandResult) result).getFailedLoginReason() != null) {
                        forwardError(req, resp, interfaceIdStr, username, false, ((LoginCommandResult) result).getFailedLoginReason(), isRSA);
                        return;
                    }

                    if (((LoginCommandResult) result).getFailedLoginException() != null) {
                        forwardError(req, resp, interfaceIdStr, username, false, ((LoginCommandResult) result).getFailedLoginException().getMessage(), isRSA);
                        return;
                    }

                    // Registers a cleaner task that holds this request context, the session's
                    // security context and the HTTP session.
                    BookmarkUserCleanerTaskData taskData = new BookmarkUserCleanerTaskData(requestContext, sessionManager.getSession(sessionId).getSecurityContext(),
                            req.getSession());
                    SimpleSchedulerManager simpleScheduler = BeanHelper.getSimpleSchedulerManager();
                    simpleScheduler.addTask(new BookmarkUserCleanerTask(taskData));

                    // Options are looked up by loginName. On this path it still equals the request
                    // username, because it is replaced by the canonical login id only after these
                    // checks.
                    Collection userOptions = userManager.getUserOptions(loginName);

                    boolean isChangePassOnNextLoginSelected = false;
                    boolean isStrongPasswordChangeRequired = false;
                    if (userOptions != null) {
                        // Only two option names matter. If an option appears more than once, the
                        // last value read wins.
                        final String optNextLogin = "CHANGE_USER_PASSWORD_NEXT_LOGIN";
                        final String optStrongPassTurnedOn = "STRONG_PASSWORD_TURNED_ON";
                        Iterator ite = userOptions.iterator();
                        while (ite.hasNext()) {
                            UserOption opt = (UserOption) ite.next();
                            String optName = ((UserOptionPK) opt.getPrimaryKey()).getOptionName();
                            if (optNextLogin.equals(optName)) {
                                isChangePassOnNextLoginSelected = opt.getOptionValue();
                            } else if (optStrongPassTurnedOn.equals(optName)) {
                                isStrongPasswordChangeRequired = opt.getOptionValue();
                            }
                        }
                    }

                    // Both option flags end the same way: the new session is logged out and the
                    // expired-password message is shown.
                    if (isChangePassOnNextLoginSelected) {
                        if (sessionId != null) {
                            this.logout(sessionId, userLoginType, req);
                        }
                        forwardError(req, resp, interfaceIdStr, username, false, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_EXPIRED_PASSWORD"), isRSA);
                        return;
                    } else if (isStrongPasswordChangeRequired) {
                        if (sessionId != null) {
                            this.logout(sessionId, userLoginType, req);
                        }
                        forwardError(req, resp, interfaceIdStr, username, false, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_EXPIRED_PASSWORD"), isRSA);
                        return;
                    } else {
                        Collection col = ((LoginCommandResult) result).getNextExpectedCommands();

                        // A login whose only allowed next command is UpdateUserPasswordCommand
                        // means the password must be changed first. The session's expected command
                        // types are cleared before LogoutCommand is run through the processor.
                        if (col != null && col.size() == 1 && col.contains(UpdateUserPasswordCommand.class)) {
                            if (sessionId != null) {
                                CCSession session = sessionManager.getSession(sessionId);
                                session.getCommandContext().setExpectedCommandTypes(null);
                                this.logout(sessionId, userLoginType, req);
                            }
                            forwardError(req, resp, interfaceIdStr, username, false, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_EXPIRED_PASSWORD"), isRSA);
                            return;
                        }
                    }
                    // From here on, permission and audit lookups use the canonical username from
                    // the login result.
                    loginName = ((LoginCommandResult) result).getLoginId().getUsername();
                }
            }

            String strAuditMessage = null;

            // On the web-service path loginName is still the raw request username, whereas on the
            // existing-session path it is the session's username.
            UserPK loginUserPK = new UserPK(loginName);

            Object connectionCommand = null;

            InterfacePK interfacePK = nodeManager.getInterfacePK(ifaceId);

            NodeSecurityManager securityManager = BeanHelper.getNodeSecurityManager();

            Interface nodeIface = nodeManager.getInterface(null, interfacePK);

            // check for permissions
            NodePK nodePK = new NodePK();
            nodePK = nodeIface.getNodePK();

            //
            // If the user does not have permission on the node that contains the node, then the user will be asked for new credentials.
            boolean viewPermission = securityManager.hasUserHavePermissionOnNode(loginUserPK, nodePK, PolicyPriority.VIEW, new Date());
            boolean controlPermission = securityManager.hasUserHavePermissionOnNode(loginUserPK, nodePK, PolicyPriority.CONTROL, new Date());
            if (!viewPermission && !controlPermission) {
                if (sessionId != null) {
                    this.logout(sessionId, userLoginType, req);
                }
                forwardError(req, resp, interfaceIdStr, username, true, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_NO_PORT_PERMISSION"), isRSA);
                return;
            }

            // sessionId is non-null here because every branch above either set it or returned.
            // Storing it lets a later GET or POST from the audit or startup parameter pages skip
            // the login.
            req.getSession().setAttribute("sessionID", sessionId.toString());

            // Looked up with the same key as nodeIface. The type checks below use connIface and
            // the later branches use nodeIface.
            Interface connIface = nodeManager.getInterface(null, interfacePK);

            // A cancel submitted from one of the intermediate pages logs out and returns to the
            // login page with isUserCanceled=true.
            if (req.getParameter("cancel") != null) {
                if (sessionId != null) {
                    logout(sessionId, userLoginType, req);
                }
                forwardCancel(req, resp, interfaceIdStr, username, true, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.MESSAGE"), isRSA, true);
                return;
            }

            GetAuditEnabledForUserCommand cmd = new GetAuditEnabledForUserCommand(loginUserPK);
            CommandResult cmdResult;
            try {
                // A CommandException from checkExecute means the user may not run the audit query,
                // and it is reported as a missing port permission.
                if (isCheckExecute) {
                    processor.checkExecute(sessionId, cmd);
                }
            } catch (CommandException e) {
                if (sessionId != null) {
                    logout(sessionId, userLoginType, req);
                }
                forwardError(req, resp, interfaceIdStr, username, true, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_NO_PORT_PERMISSION"), isRSA);
                return;
            }
            cmdResult = processor.execute(sessionId, cmd);
            // Auditing has three states. With no message in the request and no session flag, the
            // auditing page is shown with the configured NODE_ACCESS_AUDIT_MESSAGE. With a message
            // in the request but no flag, NODE_ACCESSED is logged and the flag set. Once the flag
            // exists, nothing more happens.
            if (cmdResult instanceof GetAuditEnabledForUserResult &&
            ((GetAuditEnabledForUserResult) cmdResult).isAuditEnabled()) {
                if ((req.getParameter("audit_msg") == null || req.getParameter("audit_msg").toString().equals("")) && req.getSession().getAttribute("audit_msg") == null) {
                    Collection requestSettings = new ArrayList();
                    requestSettings.add("NODE_ACCESS_AUDIT_MESSAGE");
                    GetConfigurationCommand auditMessage = new GetConfigurationCommand(requestSettings);
                    CommandResult auditMsg = processor.execute(sessionId, auditMessage);
                    if (auditMsg instanceof GetConfigurationCommandResult) {
                        Map result = ((GetConfigurationCommandResult) auditMsg).getConfigurationParameters();
                        String msg = (String) result.get("NODE_ACCESS_AUDIT_MESSAGE");
                        forwardAuditing(req, resp, interfaceIdStr, username, msg);
                        return;
                    } else {
                        forwardAuditing(req, resp, interfaceIdStr, username, "");
                        return;
                    }
                } else if (req.getSession().getAttribute("audit_msg") == null) {
                    // This branch is reached only when the request carries a non-empty audit_msg,
                    // because an empty one with no session flag takes the branch above. The
                    // message then goes into the connection command.
                    strAuditMessage = req.getParameter("audit_msg") + "";

                    LogMessageCommand logCmd = new LogMessageCommand(
                            MessageCode.NODE_ACCESSED, new Object[]{username, req.getRemoteAddr(), connIface.getInterfaceName(), req.getParameter("audit_msg") + ""}, connIface.getNodePK());
                    processor.execute(sessionId, logCmd);
                    // The flag keeps the audit message from being logged again when the same HTTP
                    // session returns from the startup parameters page.
                    req.getSession().setAttribute("audit_msg", "true");
                }
            }

            // The command class depends on the interface type. In-band and in-band KVM interfaces
            // get the in-band URL command without OS and browser, while out-of-band interfaces
            // pass the detected OS and browser.
            if (connIface instanceof InBandInterface || connIface instanceof InBandKVMInterface) {
                connectionCommand = new GetInBandInterfaceConnectionUrlCommand(interfacePK, req.getServerName(), null, null, null, strAuditMessage);
            }
            else if (connIface instanceof OutOfBandInterface) {
                ApplicationPK applicationPK = ((ApplicationInterface)connIface).getApplicationPK();
                // Application id 400 has extra requirements before connecting. It needs Internet
                // Explorer, the .NET token, and an IP address resolved from the port's appliance.
                if (applicationPK != null && applicationPK.getId().intValue() == 400) {
                    if (browserName == null || (browserName != null && !browserName.equals("Internet Explorer"))) {
                        forwardError(req, resp, interfaceIdStr, username, true, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_NOT_IE_BROWSER"), isRSA);
                        return;
                    } else if (!dotnetSupport) {
                        forwardError(req, resp, interfaceIdStr, username, true, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_UNSUPPORTED_DOTNET_VERSION"), isRSA);
                        return;
                    } else {
                        // get deviceIP
                        try {
                            PortPK portPk = ((OutOfBandInterface) connIface).getPortPK();
                            GetPortCommand pCmd = new GetPortCommand(portPk);
                            CommandResult result = processor.execute(sessionId, pCmd);
                            if (result instanceof GetPortCommandResult) {
                                GetPortCommandResult cmdGetPortResult = (GetPortCommandResult) result;
                                Port port = cmdGetPortResult.getPort();

                                if (port != null) {
                                    AppliancePK appliancePk = port.getAppliancePK();

                                    if (appliancePk != null) {
                                        ApplianceManager applianceManager = BeanHelper
                                                .getApplianceManager();
                                        Appliance appliance = applianceManager
                                                .getAppliance(null, appliancePk);

                                        // For a blade chassis with a parent, the parent appliance
                                        // is used, so the IP comes from the enclosing
                                        // NetworkManageable appliance.
                                        if (appliance instanceof BladeChassis) {
                                            BladeChassis bChassis = (BladeChassis) appliance;
                                            if (bChassis.getParentAppliancePk() != null) {
                                                appliance = applianceManager
                                                        .getAppliance(null, bChassis
                                                                .getParentAppliancePk());
                                            }
                                        }

                                        if (appliance != null
                                                && appliance instanceof NetworkManageable) {
                                            deviceIP = ((NetworkManageable) appliance)
                                                    .getIpAddress();
                                        }
                                    }
                                }
                            }
                        } catch (Exception err) {
                            // Any lookup failure is logged at info level only. The deviceIP null
                            // check below then turns it into a user-facing error.
                            if (logger.isInfoEnabled()) {
                                logger.info("[getPort] get exception. ", err);
                            }
                        }

                        if (deviceIP == null) {
                            forwardError(req, resp, interfaceIdStr, username, true, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_FAILED_GET_DEVICEIP"), isRSA);
                            return;
                        }
                    }
                }

                // Built for every out-of-band interface, including application 400 once its checks
                // have passed.
                connectionCommand = new GetOutOfBandInterfaceConnectionUrlCommand(interfacePK, req.getServerName(), null, osName, browserName, strAuditMessage);
            } else if (connIface instanceof WebBrowserInterface) {
                // No connection command is created for web browser interfaces. Skipping
                // checkExecute avoids casting a null command, and their privilege is checked
                // separately below.
                isCheckExecute = false;
            }
            
            try {
                if (isCheckExecute) {
                    processor.checkExecute(sessionId, (Command) connectionCommand);
                }
            } catch (CommandException e) {
                // A CommandException here means the user cannot run the connection command, which
                // is reported as missing port permission after logout.
                e.printStackTrace();
                if (sessionId != null) {
                    logout(sessionId, userLoginType, req);
                }
                forwardError(req, resp, interfaceIdStr, username, true, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_NO_PORT_PERMISSION"), isRSA);
                return;
            }
            
            
            // check for privilege for in-band interface, change to use interface ?
            if (nodeIface instanceof WebBrowserInterface) {
                UserManager userManager = BeanHelper.getUserManager();
                boolean isNodeInBandPrivilege = false;

                Collection commandGroups = userManager.getCommandGroupsForUser(null, loginUserPK);
                Iterator iter = commandGroups.iterator();
                while(iter.hasNext()){
                    CommandGroup commandgroup = (CommandGroup) iter.next();
                    String cmdGroupName = ((CommandGroupPK) commandgroup.getPrimaryKey()).getName();
                    if ("Node In-band Access".equals(cmdGroupName)) {
                        isNodeInBandPrivilege = true;
                        break;
                    }
                }

                if (!isNodeInBandPrivilege) {
                    // no privilege for Node In-Band
                    if (sessionId != null) {
                        logout(sessionId, userLoginType, req);
                    }
                    forwardError(req, resp, interfaceIdStr, username, true, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_NO_PORT_PERMISSION"), isRSA);
                    return;
                }

                WebBrowserInterface wenBrowserInterface = (WebBrowserInterface)connIface;

                Integer ifaceID = ((InterfacePK) wenBrowserInterface.getPrimaryKey()).getId();
                // nextInt(Integer.MAX_VALUE) yields a value from 0 to 2147483646, which becomes
                // the key stored in Cashe.
                Integer connectionID = new Integer(new SecureRandom().nextInt(Integer.MAX_VALUE));

                Cashe.getInstance().put(connectionID, ifaceID);

                StringBuffer sbUrl = new StringBuffer();

                // HTTPS is inferred when "https" appears anywhere in the request URL, and port 443
                // is then written explicitly.
                boolean isUseSSL = req.getRequestURL().indexOf("https") > -1;

                sbUrl.append(isUseSSL?"https://":"http://");

                String hostAddress = req.getServerName();
                try {
                    // The server name is resolved to an IP address for the connector URL. If
                    // resolution fails, the original name is kept.
                    hostAddress = InetAddress.getByName(hostAddress).getHostAddress();
                } catch (UnknownHostException e) {
                }

                sbUrl.append(hostAddress );
                sbUrl.append(isUseSSL ?":443":"");
                sbUrl.append("/CommandCenterWeb/connector?interfaceID=" + ifaceID + "&connectionID=" + connectionID);
                resp.sendRedirect(sbUrl.toString());
                // The CC session is logged out right after the redirect is sent. The connector URL
                // carries only the interface and connection ids.
                logout(sessionId, userLoginType, req);
                return;
            }

            ApplicationManager applicationManager = BeanHelper.getApplicationManager();
            // Every interface reaching this point is cast to ApplicationInterface to read its
            // configured application.
            ApplicationPK applicationPK = ((ApplicationInterface)nodeIface).getApplicationPK();

            CommandResult ifaceURLResult;
            Application application = null;

            if (nodeIface instanceof InBandInterface ) {// This check is for InBandInterface Only, for other
                // interfaces(oobi,cic) Its not required.
                if (applicationPK == null) {
                    ifaceURLResult = processor.execute(sessionId, (Command) connectionCommand);
                    if(!(ifaceURLResult instanceof GetInterfaceConnectionUrlCommandResult)) {
                        if(sessionId != null) {
                            this.logout(sessionId, userLoginType, req);
                        }
                        forwardError(req, resp, interfaceIdStr, username, true, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_CAN_NOT_OPEN_APPLICATION"), isRSA);
                        return;
                    }
                    GetInterfaceConnectionUrlCommandResult urlCommandResult = (GetInterfaceConnectionUrlCommandResult) ifaceURLResult;
                    application = urlCommandResult.getApplication();
                    logoutIdleUsers = urlCommandResult.isLogoutIdleEnable();
                    // The timeout is converted from milliseconds to whole minutes, for example
                    // 900000 ms becomes 15.
                    logoutTimeInMinutes = (int) (urlCommandResult.getLogoutTimeOut() / 60000L);
                    applicationPK = (ApplicationPK) application.getPrimaryKey();
                }

                // default the TCP port of the VI web interface from its protocol when it is not set
                if (nodeIface instanceof VIWebInterface) {

                    String protocol = ((VIWebInterface)nodeIface).getProtocol();
                    if(protocol == null){
                        protocol = "https";
                    }
                    Integer targetTcpPort = ((VIWebInterface)nodeIface).getTcpPort();

                    // A missing TCP port is filled from the protocol and written back to the
                    // interface object, so later TCP port checks see it as set. For example,
                    // protocol "http" with no port becomes 8080.
                    if(targetTcpPort == null){
                        if("https".equals(protocol)){
                            targetTcpPort = 443;
                        }
                        else{
                            targetTcpPort = 8080;
                        }
                    }
                    ((VIWebInterface)nodeIface).setTcpPort(targetTcpPort);
                }

                Map startupParams = new HashMap();
                // Startup parameters are the application's defaults overlaid with this user's
                // interface-specific ones. removeAll then addAll replaces each default that equals
                // a custom entry with the custom version.
                Collection defaultStartupParameters =  applicationManager.getApplicationDefaultStartupPropertiesByApplication(applicationPK);
                UserPK userPK = new UserPK(username);
                Collection interfaceStartupParameters = applicationManager.getInterfaceStartupPropertiesByApplicationAndUser(interfacePK, applicationPK, userPK);
                if (defaultStartupParameters != null && !defaultStartupParameters.isEmpty() ) {

                    //remove all the custom ones and add them after the default ones to replace them
                    defaultStartupParameters.removeAll(interfaceStartupParameters);
                    defaultStartupParameters.addAll(interfaceStartupParameters);

                    // verify if targetTCPPort property is null
                    if (nodeIface instanceof InBandInterface) {
                        //remove the targetTCPPort if we already have some value specifically configured for it
                        //or if we have username/password configured for it
                        for (Iterator defaultParamsIterator = defaultStartupParameters.iterator(); defaultParamsIterator.hasNext();) {
                            ApplicationStartupProperty property = (ApplicationStartupProperty) defaultParamsIterator.next();
                            if (TARGET_TCP_PORT_PROPERTY.equals(property.getPropertyName()) && ((InBandInterface)nodeIface).getTcpPort() != null) {
                                //do not have startupParameters "targetTCPPort" if the InBandInterface has already the specific tcp port set
                                defaultParamsIterator.remove();
                            }
                            if (TARGET_USERNAME_PROPERTY.equals(property.getPropertyName())) {
                                if (nodeIface instanceof SSHInterface
                                        && (((SSHInterface) nodeIface).getUsername() != null || ((InBandInterface) nodeIface)
                                                .isServiceAccountSelected())) {
                                    //do not have startupParameters "targetUsername" if the SSHInterface
                                    //has already a  specific  username/password set
                                    defaultParamsIterator.remove();
                                }
                                if (nodeIface instanceof RDPInterface
                                    && (((RDPInterface)nodeIface).getUsername() != null || ((InBandInterface)nodeIface).isServiceAccountSelected())){
                                    //do not have startupParameters "targetUsername" if the RDPInterface
                                    //has already username/password set, or is service account selected
                                    defaultParamsIterator.remove();
                                }
                                    if (nodeIface instanceof TelnetInterface
                                            && (((TelnetInterface) nodeIface).getUsername() != null || ((InBandInterface) nodeIface)
                                                    .isServiceAccountSelected())) {
                                        //do not have startupParameters "targetUsername" if the TelnetInterface
                                        //has already username/password set, or is service account selected
                                        defaultParamsIterator.remove();
                                    }
                            }
                            if (PASSWORD_PROPERTY.equals(property.getPropertyName())){
                                if (nodeIface instanceof RDPInterface
                                    && (((RDPInterface) nodeIface).getUsername() != null || ((InBandInterface) nodeIface)
                                            .isServiceAccountSelected())){
                                    //do not have startupParameters "password" if the RDPInterface
                                    //has already username/password set or is service account selected
                                    defaultParamsIterator.remove();
                                }
                                if (nodeIface instanceof SSHInterface 
                                        && (((SSHInterface)nodeIface).getPassword()!= null || ((InBandInterface)nodeIface).isServiceAccountSelected())) {
                                    //do not have startupParameters "password" if the SSHInterface
                                    //has already a specific username/password set
                                    defaultParamsIterator.remove();
                                    }
                                    if (nodeIface instanceof TelnetInterface
                                            && (((TelnetInterface) nodeIface).getUsername() != null || ((InBandInterface) nodeIface)
                                                    .isServiceAccountSelected())) {
                                        //do not have startupParameters "password" if the TelnetInterface
                                        //has already username/password set, or is service account selected
                                        defaultParamsIterator.remove();
                                    }
                            }
                            // For a legacy RDP interface, a default color depth value keeps
                            // everything up to and including its ':' and gets
                            // PROPERTY_VALUE_16_BIT appended. A value of "x:y" becomes "x:" +
                            // PROPERTY_VALUE_16_BIT, while a user-specific value is left
                            // unchanged.
                            if(COLOR_DEPTH_PROPERTY.equals(property.getPropertyName())
                                && (nodeIface instanceof RDPInterface) 
                                && ((RDPInterface)nodeIface).getLegacyInterface() != null 
                                && ((RDPInterface)nodeIface).getLegacyInterface()) {
                                if(interfaceStartupParameters.contains(property)) {
                                    //do not modify the property value
                                } else {
                                    int selectedIndex = property.getPropertyValue().indexOf(":");
                                    if(selectedIndex != -1) {
                                        String newPropertyValue = property.getPropertyValue().substring(0, selectedIndex + 1) + PROPERTY_VALUE_16_BIT;
                                        property.setPropertyValue(newPropertyValue);
                                    }
                                }
                            }
                        }
                    }
                }
                if (nodeIface instanceof InBandInterface) {
                    // An in-band interface without a host address cannot be opened, so the session
                    // is logged out and the request is rejected.
                    if (((InBandInterface)nodeIface).getHostAddress() == null || "".equals(((InBandInterface)nodeIface).getHostAddress())) {
                        // not set the address, refuse the user to open the KVM port
                        if (sessionId != null) {
                            logout(sessionId, userLoginType, req);
                        }
                        forwardError(req, resp, interfaceIdStr, username, true,
                                CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.\t")
                                        , isRSA);
                        return;
                    }
                    // The attribute is present when the user is submitting the startup parameters
                    // form that an earlier request stored.
                    if (req.getSession().getAttribute(STARTUP_PARAMS_SESSION_ATTRIBUTE) != null ) {
                        Object objStartupParams = req.getSession().getAttribute(STARTUP_PARAMS_SESSION_ATTRIBUTE);
                        if( objStartupParams instanceof Collection == false){
                            if(sessionId != null) {
                                logout(sessionId, userLoginType, req);
                            }
                            forwardError(req, resp, interfaceIdStr, username, true, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_CAN_NOT_OPEN_APPLICATION"), isRSA);
                            return;
                        }

                        startupParams.clear();
                        Collection colStartupParams = (Collection)objStartupParams; 
                        Iterator it = colStartupParams.iterator();

                        while(it.hasNext()) {
                            ApplicationStartupProperty property = (ApplicationStartupProperty)it.next();
                            // Each request parameter named after a property overwrites its value.
                            // Properties absent from the request keep the value stored in the
                            // session.
                            String propertyValue = req.getParameter(property.getPropertyName());
                            if(propertyValue != null)
                                property.setPropertyValue(propertyValue);
                            startupParams.put(property.getPropertyName(), property.getPropertyValue());
                        }

                        // Values configured on the interface take precedence over submitted ones,
                        // so its TCP port and any non-blank SSH or RDP username are written over
                        // the form values.
                        if ( ((InBandInterface)nodeIface).getTcpPort() != null){
                            startupParams.put(TARGET_TCP_PORT_PROPERTY, ((InBandInterface)nodeIface).getTcpPort().toString());
                        }

                        
                        if ( nodeIface instanceof SSHInterface &&  ((SSHInterface)nodeIface).getUsername() != null  && ! ((SSHInterface)nodeIface).getUsername().trim().equals("")){
                            startupParams.put(TARGET_USERNAME_PROPERTY, ((SSHInterface)nodeIface).getUsername());
                        }
                        
                        if ( nodeIface instanceof RDPInterface &&  ((RDPInterface)nodeIface).getUsername() != null  && ! ((RDPInterface)nodeIface).getUsername().trim().equals("")){
                            startupParams.put(TARGET_USERNAME_PROPERTY, ((RDPInterface)nodeIface).getUsername());
                        }

                        // The updated collection goes back into the session, so if validation
                        // fails the form is shown again with the user's values.
                        req.getSession().setAttribute(STARTUP_PARAMS_SESSION_ATTRIBUTE, colStartupParams );

                        // Required properties must be non-blank, and integer properties must parse
                        // and stay within the configured bounds. The first failure re-shows the
                        // form with its message and returns.
                        Iterator it1 = colStartupParams.iterator();
                        while (it1.hasNext()) {
                            ApplicationStartupProperty property = (ApplicationStartupProperty)it1.next();
                            String displayName = CommandCenterWebMessages.getString("com.cydavik.cc.web.startup_params." + property.getDisplayName());
                            if (property.getIsRequired()) {
                                if (property.getPropertyValue() == null || property.getPropertyValue().trim().length() <= 0) {
                                    String msg = CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_PARAMETER_VALUE_EMPTY", new String[]{displayName});
                                    forwardStartupParams(req, resp, interfaceIdStr, username, msg);
                                    return;
                                } else {
                                    if (VALUE_TYPE_INTEGER.equals(property.getValueType())) {
                                        Integer intPropertyValue = null;
                                        try {
                                            // A non-numeric value such as "abc" leaves
                                            // intPropertyValue null. The message then names the
                                            // range when both bounds exist, otherwise the invalid
                                            // value.
                                            intPropertyValue = new Integer(property.getPropertyValue());
                                        } catch(NumberFormatException e) {
                                            // do nothing
                                        }
                                        if (intPropertyValue == null) {
                                            String msg = null;
                                            if (property.getMinValue() != null && property.getMaxValue() != null) {
                                                msg = CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_INTEGER_PARAMETER_NOT_IN_RANGE", new String[]{displayName, property.getMinValue().toString(), property.getMaxValue().toString()});
                                            } else {
                                                msg = CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_INTEGER_PARAMETER_VALUE_INVALID", new String[]{property.getPropertyValue(), displayName});
                                            }
                                            forwardStartupParams(req, resp, interfaceIdStr, username, msg);
                                            return;
                                        } else {
                                            String msg = null;
                                            // Bound checks pick the message from the bounds
                                            // present. With min 1 and max 65535, 70000 reports
                                            // NOT_IN_RANGE; with only a minimum of 10, 5 reports
                                            // BELOW_MINIMUM.
                                            if (property.getMinValue() != null && intPropertyValue.intValue() < property.getMinValue().intValue()) {
                                                if (property.getMaxValue() != null) {
                                                    msg = CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_INTEGER_PARAMETER_NOT_IN_RANGE", new String[]{displayName, property.getMinValue().toString(), property.getMaxValue().toString()});
                                                } else {
                                                    msg = CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_INTEGER_PARAMETER_BELOW_MINIMUM", new String[]{displayName, property.getMinValue().toString()});
                                                }
                                                forwardStartupParams(req, resp, interfaceIdStr, username, msg);
                                                return;
                                            } else if (property.getMaxValue() != null && intPropertyValue.intValue() > property.getMaxValue().intValue()) {
                                                if (property.getMinValue() != null) {
                                                    msg = CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_INTEGER_PARAMETER_NOT_IN_RANGE", new String[]{displayName, property.getMinValue().toString(), property.getMaxValue().toString()});
                                                } else {
                                                    msg = CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_INTEGER_PARAMETER_ABOVE_MAXIMUM", new String[]{displayName, property.getMaxValue().toString()});
                                                }
                                                forwardStartupParams(req, resp, interfaceIdStr, username, msg);
                                                return;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // For an optional RDP checkbox, "on" in any case maps drives, any
                                // other value does not, and a null value maps them.
                                if (VALUE_TYPE_CHECKBOX.equals(property.getValueType()) && nodeIface instanceof RDPInterface) {
                                    if (property.getPropertyValue() != null ) {
                                        if (property.getPropertyValue().equalsIgnoreCase("on") ){
                                            startupParams.put(MAP_DRIVES_PROPERTY, "TRUE");
                                        } else {
                                            startupParams.put(MAP_DRIVES_PROPERTY, "FALSE");
                                        }
                                    } else {
                                        startupParams.put(MAP_DRIVES_PROPERTY, "TRUE");
                                    }
                                }
                            }
                        }
                    } else {
                        // First visit: the defaults are fetched again and merged with the
                        // interface-specific values, so the filtering below starts from fresh
                        // objects.
                        defaultStartupParameters =  applicationManager.getApplicationDefaultStartupPropertiesByApplication(applicationPK);
                        if (defaultStartupParameters != null && !defaultStartupParameters.isEmpty()) {
                            defaultStartupParameters.removeAll(interfaceStartupParameters);
                            defaultStartupParameters.addAll(interfaceStartupParameters);
                        }
                        if ( defaultStartupParameters != null && defaultStartupParameters.size() > 0) {
                            userPK = new UserPK(loginName);
                            // The for loop resets the iterator and the inner while drains it, so
                            // the body runs once and the outer hasNext is then false.
                            for(Iterator defaultParamsIterator = defaultStartupParameters.iterator(); defaultParamsIterator.hasNext();) {
                                defaultParamsIterator = defaultStartupParameters.iterator();
                                    while (defaultParamsIterator.hasNext()) {
                                        ApplicationStartupProperty property = (ApplicationStartupProperty) defaultParamsIterator.next();
                                        if (TARGET_TCP_PORT_PROPERTY.equals(property.getPropertyName()) && ((InBandInterface) nodeIface).getTcpPort() != null) {
                                            //do not have startupParameters "targetTCPPort" if the InBandInterface has already the specific tcp port
                                            // set
                                            defaultParamsIterator.remove();
                                        }
                                        if (TARGET_USERNAME_PROPERTY.equals(property.getPropertyName())){
                                            if (nodeIface instanceof SSHInterface && (((SSHInterface)nodeIface).getUsername()!= null || ((InBandInterface)nodeIface).isServiceAccountSelected())){
                                                //do not have startupParameters "targetUsername" if the SSHInterface
                                                //has already a  specific  username/password set
                                                defaultParamsIterator.remove();
                                                // Usernames put into startupParams here are sent
                                                // only if filtering empties the list. A non-empty
                                                // list is stored and shown on the form instead.
                                                startupParams.put(TARGET_USERNAME_PROPERTY, ((SSHInterface)nodeIface).getUsername());
                                            }
                                            if (nodeIface instanceof RDPInterface
                                                && (((RDPInterface)nodeIface).getUsername() != null || ((InBandInterface)nodeIface).isServiceAccountSelected())){
                                                //do not have startupParameters "targetUsername" if the RDPInterface
                                                //has already username/password set, or is service account selected
                                                defaultParamsIterator.remove();
                                                startupParams.put(TARGET_USERNAME_PROPERTY, ((RDPInterface)nodeIface).getUsername());
                                            }
                                                if (nodeIface instanceof TelnetInterface
                                                        && (((TelnetInterface) nodeIface).getUsername() != null || ((InBandInterface) nodeIface)
                                                                .isServiceAccountSelected())) {
                                                    //do not have startupParameters "targetUsername" if the TelnetInterface
                                                    //has already username/password set, or is service account selected
                                                    defaultParamsIterator.remove();
                                                    startupParams.put(TARGET_USERNAME_PROPERTY, ((TelnetInterface) nodeIface).getUsername());
                                                }
                                        }
                                        if (PASSWORD_PROPERTY.equals(property.getPropertyName())){
                                            if (nodeIface instanceof RDPInterface
                                               && (((RDPInterface)nodeIface).getUsername() != null || ((InBandInterface)nodeIface).isServiceAccountSelected())) {
                                                //do not have startupParameters "password" if the RDPInterface
                                                //has already username/password set or is service account selected
                                                defaultParamsIterator.remove();
                                            }
                                            if (nodeIface instanceof SSHInterface && (((SSHInterface)nodeIface).getPassword() != null || ((InBandInterface)nodeIface).isServiceAccountSelected())) {
                                                //do not have startupParameters "password" if the SSHInterface
                                                //has already a specific username/password set
                                                defaultParamsIterator.remove();
                                                }
                                                if (nodeIface instanceof TelnetInterface
                                                        && (((TelnetInterface) nodeIface).getUsername() != null || ((InBandInterface) nodeIface)
                                                                .isServiceAccountSelected())) {
                                                    //do not have startupParameters "password" if the TelnetInterface
                                                    //has already username/password set, or is service account selected
                                                    defaultParamsIterator.remove();
                                                }
                                        }
                                        if(COLOR_DEPTH_PROPERTY.equals(property.getPropertyName())
                                            && (nodeIface instanceof RDPInterface) 
                                            && ((RDPInterface)nodeIface).getLegacyInterface() != null 
                                            && ((RDPInterface)nodeIface).getLegacyInterface()) {
                                            if(interfaceStartupParameters.contains(property)) {
                                                //do not modify the property value
                                            } else {
                                                int selectedIndex = property.getPropertyValue().indexOf(":");
                                                if(selectedIndex != -1) {
                                                    String newPropertyValue = property.getPropertyValue().substring(0, selectedIndex + 1) + PROPERTY_VALUE_16_BIT;
                                                    property.setPropertyValue(newPropertyValue);
                                                }
                                            }
                                        }
                                    }
                            }
                            if(!defaultStartupParameters.isEmpty()) {
                                // Remaining properties are sorted by getOrder and stored in the
                                // session, then the startup parameters page is shown. The next
                                // POST takes the submitted-form branch above.
                                Collections.sort((ArrayList) defaultStartupParameters, new Comparator() {
                                    public int compare(Object o1, Object o2) {
                                        return ((ApplicationStartupProperty) o1).getOrder().compareTo(((ApplicationStartupProperty) o2).getOrder());
                                    }
                                    });
                                req.getSession().setAttribute(STARTUP_PARAMS_SESSION_ATTRIBUTE, defaultStartupParameters );
                                forwardStartupParams(req, resp, interfaceIdStr, username, null);
                                return;
                            }
                        } else {
                            // Without default parameters the interface itself must supply a TCP
                            // port, which is passed along with any SSH or RDP username.
                            if (((InBandInterface)nodeIface).getTcpPort() == null) {
                                // no TCP port set, refuse the user to open the interface
                                if (sessionId != null) {
                                    logout(sessionId, userLoginType, req);
                                }
                                forwardError(req, resp, interfaceIdStr, username, true, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_TCP_PORT_MISSING"), isRSA);
                                return;
                            }
                            startupParams.put(TARGET_TCP_PORT_PROPERTY, ((InBandInterface)nodeIface).getTcpPort().toString());
                            if ( nodeIface instanceof SSHInterface){
                                startupParams.put(TARGET_USERNAME_PROPERTY, ((SSHInterface)nodeIface).getUsername());
                            }
                            if ( nodeIface instanceof RDPInterface){
                                startupParams.put(TARGET_USERNAME_PROPERTY, ((RDPInterface)nodeIface).getUsername());
                            }
                        }
                    }
                        ((GetInterfaceConnectionUrlCommand)connectionCommand).setStartupParameters(startupParams);
                        // Removing the attribute means a later bookmark request in the same HTTP
                        // session starts with the defaults again rather than the old form.
                        req.getSession().removeAttribute(STARTUP_PARAMS_SESSION_ATTRIBUTE);
                }
            }

            // This is the main connection request. Its result decides between an error page and
            // the final forward or redirect.
            ifaceURLResult = processor.execute(sessionId, (Command) connectionCommand);

            String url = null;

            if (!(ifaceURLResult instanceof GetInterfaceConnectionUrlCommandResult)) {
                //connection has failed
                if (sessionId != null) {
                    logout(sessionId, userLoginType, req);
                }

                // When the failure text equals the core KVM session-limit message, the error lists
                // this user's current sessions on the port's appliance, separated by HTML line
                // breaks.
                if (ifaceURLResult instanceof InterfaceConnectionFailedCommandResult) {
                    String thrownString = ((InterfaceConnectionFailedCommandResult)ifaceURLResult).getThrowableAsString();
                    if ((thrownString != null) &&
                    (thrownString.equals(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.GetInterfaceConnectionURLCommandExecutor.KVM_SESSION_LIMIT_HIT")))) {
                        String errorMessage = "<br>"+CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_KVM_SESSION_LIMIT_HIT")+"<br><br>";

                        Interface iface =  nodeIface;
                        Port port = null;
                        PortPK portPK = null;
                        Collection sessionList = null;
                        try {
                            // The cast fails for in-band interfaces. The exception is ignored,
                            // port stays null and no session list is added.
                            portPK = ((OutOfBandInterface) iface).getPortPK();
                            port = BeanHelper.getApplianceManager().getPort(null, portPK, false);
                        }
                        catch ( Exception e ) {
                            //
                            // just no port
                        }
                        if ( port != null ) {
                            AppliancePK appliancePK = port.getAppliancePK();
                            sessionList = BeanHelper.getApplianceManager().getApplianceSessions(
                                    null, appliancePK);
                            if ( sessionList != null ) {
                                errorMessage += CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.KVM_SESSION_LIST")+"<br><br>";
                                for ( Iterator it = sessionList.iterator(); it.hasNext();  ) {
                                    ApplianceSessionInfo sessionInfo = (ApplianceSessionInfo)it.next();
                                    // Only sessions whose remote user name equals the requesting
                                    // username are listed.
                                    if ( sessionInfo.getRemoteUserName().equals(username) ) {
                                        errorMessage += sessionInfo.getPortName() + "<br>";
                                    }
                                }
                            }
                        }
                        forwardError(req, resp, interfaceIdStr, username, true, errorMessage, isRSA);
                        return;
                    } else {
                        forwardError(req, resp, interfaceIdStr, username, true, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_CAN_NOT_OPEN_APPLICATION"), isRSA);
                        return;
                    }
                }

                forwardError(req, resp, interfaceIdStr, username, true, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_CAN_NOT_OPEN_APPLICATION"), isRSA);
                return;
            }

            GetInterfaceConnectionUrlCommandResult urlCommandResult = (GetInterfaceConnectionUrlCommandResult) ifaceURLResult;
            url = urlCommandResult.getConnectionUrl();
            logoutIdleUsers = urlCommandResult.isLogoutIdleEnable();
            logoutTimeInMinutes = (int) (urlCommandResult.getLogoutTimeOut() / 60000L);

            // A RILO KVM interface that returns no URL is rejected.
            if (nodeIface instanceof RILOKVMInterface && url == null) {
                forwardError(req, resp, interfaceIdStr, username, true, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_CAN_NOT_OPEN_APPLICATION"), isRSA);
                return;
            }

            // When idle logout is enabled, another cleaner task is scheduled with the timeout in
            // minutes. requestContext is null unless the bookmark login path created it.
            if (logoutIdleUsers) {
                BookmarkUserCleanerTaskData taskData = new BookmarkUserCleanerTaskData(requestContext, sessionManager.getSession(sessionId).getSecurityContext());
                SimpleSchedulerManager simpleScheduler = BeanHelper.getSimpleSchedulerManager();
                simpleScheduler.addTask(new BookmarkUserCleanerTask(taskData, logoutTimeInMinutes));
            }

            // Everything before the second '/' is dropped and managedByCC=false appended. For
            // example, "/ctx/page.jsp?a=1" becomes "/page.jsp?a=1&managedByCC=false", a path
            // inside this web application.
            url = url.substring(url.indexOf('/', 1)) + (url.indexOf('?') == -1 ? "?" : "&") + "managedByCC=false";

            if (urlCommandResult.getApplication().getName().equals(AKC)) {
                // The AKC deploy URL needs the absolute URL, so scheme, server and context path
                // are prefixed before UTF-8 encoding.
                String encordUrl =  req.getScheme() + "://" + req.getServerName() + req.getContextPath() + url;
                try {
                    encordUrl = URLEncoder.encode(encordUrl, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // Stays 0 if the port or appliance cannot be read. For a blade chassis with a
                // parent, the parent appliance's id is used.
                Integer applianceId=0;
                try {

                    PortPK portPk = ((OutOfBandInterface) connIface).getPortPK();
                    GetPortCommand pCmd = new GetPortCommand(portPk);
                    CommandResult result = processor.execute(sessionId, pCmd);

                    if (result instanceof GetPortCommandResult) {
                        GetPortCommandResult portCmdResult = (GetPortCommandResult) result;
                        Port port =  portCmdResult.getPort();
                        if (port != null && port.getAppliancePK() != null) {
                            applianceId = port.getAppliancePK().getId();
                            //
                            // get blade chassis info if the appliance is blade
                            // device
                            ApplianceManager applianceManager = BeanHelper.getApplianceManager();
                            Appliance appliance = applianceManager.getAppliance(null, port.getAppliancePK());

                            if (appliance != null && appliance instanceof BladeChassis) {
                                BladeChassis bChassis = (BladeChassis) appliance;
                                if (bChassis.getParentAppliancePk() != null) {
                                    appliance = applianceManager.getAppliance(null,
                                            bChassis.getParentAppliancePk());
                                    if (appliance != null && appliance.getPrimaryKey() != null) {
                                        applianceId = ((AppliancePK) appliance.getPrimaryKey()).getId();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception err) {
                    if (logger.isInfoEnabled()) {
                        logger.info("[getPort] get exception. ", err);
                    }
                }

                // With SECURE_CONFIGURATION "true", the TCP port is 443.
                // AKC_DOWNLOAD_CERTIFICATE_ENABLED "true" then selects https without a cookie,
                // while "false" keeps http and sets needAkcCookie. Any other secure value leaves
                // http, 8080 and no cookie.
                String akcProtocol = "http://";
                int tcpPort = 8080;
                boolean needAkcCookie = false;
                ConfigManager configManager = BeanHelper.getConfigManager();
                String  secureConfiguration = configManager.getProperty("SECURE_CONFIGURATION");
                String akcDownloadCertificateEnabled = configManager.getProperty("AKC_DOWNLOAD_CERTIFICATE_ENABLED");
                if (secureConfiguration.equals("true") &&  akcDownloadCertificateEnabled.equals("true")) {
                    akcProtocol = "https://";
                }
                if (secureConfiguration.equals("true") &&  akcDownloadCertificateEnabled.equals("false")) {
                    needAkcCookie = true;
                }
                if (secureConfiguration.equals("true")) {
                    tcpPort = 443;
                }

                url =
                    akcProtocol + req.getServerName() + AKC_CACHE_PATH + AKC_PATH + "_" + applianceId + AKC_DEPLOY + encordUrl;
                if (needAkcCookie) {
                    Random randomGenerator = new Random();
                    String akcCookieName =
                        AKC_COOKIE_NAME + Math.abs(randomGenerator.nextInt());
                    // The first '&' comes after "appid=ccsg". The cookie therefore holds
                    // "url=<encoded URL>", and the URL keeps its prefix plus link1=<cookie name>
                    // and tcpport.
                    int akcCookieBegin = url.indexOf("&");
                    Cookie akcCookie =
                        new Cookie(akcCookieName, url.substring(akcCookieBegin + 1));
                    // the cookie lasts until AKC_COOKIE_MAXAGE
                    Date date1 = new Date(AKC_COOKIE_MAXAGE);
                    Date date2 = new Date();
                    // The lifetime is the number of seconds from now until AKC_COOKIE_MAXAGE, cast
                    // to int for setMaxAge.
                    int maxAge = (int) ((date1.getTime() - date2.getTime()) / 1000L);
                    akcCookie.setMaxAge(maxAge);
                    akcCookie.setPath("/");
                    // Marked secure, so browsers send it only over HTTPS, with path "/" for the
                    // whole server.
                    akcCookie.setSecure(true);
                    resp.addCookie(akcCookie);
                    url =
                        url.substring(0, akcCookieBegin) + "&link1=" + akcCookieName + "&tcpport=" +
                            tcpPort;
                }
                // The HTTP session is invalidated before the redirect, clearing the port,
                // interface, sessionID and audit_msg attributes for the next bookmark.
                req.getSession().invalidate();
                resp.sendRedirect(url);
                jmsSubscriber.stopJMSService();
                return;
            }
            // Non-AKC targets are forwarded inside this web application to the relative URL
            // computed above, after the HTTP session is cleared.
            req.getSession().invalidate();
            if (logger.isDebugEnabled()) {
                logger.debug("Forward to URL=" + url);
            }
            forward(req, resp, url);
        } catch (ServletException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            if(sessionId != null) {
                logout(sessionId, userLoginType, req);
            }
            forwardError(req, resp, null, null, true, e.getMessage(), isRSA);
        } finally {
            // Runs on every exit, including the early returns, so the subscription opened at the
            // start of this request is always stopped.
            jmsSubscriber.stopJMSService();
        }
    }


    /**
     * A session ID in the request or HTTP session hands the request to doPost. Otherwise the login
     * page is shown, as a plain prompt for a numeric interface id or as an invalid-request error
     * for anything else.
     */
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        boolean isRSA = false;
        CustomMessagesManager cmManager = BeanHelper.getCustomMessagesManager();

        try {

            // retrieve RSA enablement flag
            CustomMessagePK rsaMessagePK = new CustomMessagePK(new Integer(1));
            CustomMessageConfiguration message = cmManager.getCustomMessage(rsaMessagePK);
            isRSA = message.getIsMessageEnabled();

            String sessionID = req.getParameter("sessionID");
            if (sessionID == null) {
                sessionID = (String) req.getSession().getAttribute("sessionID");
            }

            if (!isEmpty(sessionID)) {
                doPost(req, resp);
                return;
            }

            String ifaceIdStr = req.getParameter("interface");

            Integer ifaceID = NOT_SET ;
            try {
                ifaceID = Integer.valueOf(ifaceIdStr);
            } catch (NumberFormatException ex) {
            }

            if (!NOT_SET.equals(ifaceID)) {
                // A valid interface id without a session shows the login page with error=false and
                // no message, so the user can sign in.
                forwardError(req, resp, ifaceIdStr, null, false, null, isRSA);
            } else {
                forwardError(req, resp,  ifaceIdStr, null, true, CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.OpenBookmarkServlet.EXCEPTION_INVALID_REQUEST"), isRSA);
            }
        } catch (ServletException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            forwardError(req, resp, null, null, true, e.getMessage(), isRSA);
        }
    }

    /**
     * Treats null and whitespace-only strings as empty.
     */
    private static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Server-side forward, so the response must not yet be committed and the browser's address bar
     * keeps this servlet's URL.
     */
    private void forward(HttpServletRequest req, HttpServletResponse resp, String url) throws ServletException, IOException {
        RequestDispatcher dispatcher = req.getRequestDispatcher(url);
        dispatcher.forward(req, resp);
    }

    /**
     * Builds the login page query. interface always comes first, so every later separator check
     * finds a non-empty buffer. Only username and message are URL-encoded. For example,
     * ("12","bob",true,"Bad",true) yields
     * /login.jsp?interface=12&username=bob&error=true&msg=Bad&isRSA=true.
     */
    private void forwardError(HttpServletRequest req, HttpServletResponse resp, String ifaceID, String username, boolean isError, String message, boolean isRSA) throws ServletException,
            IOException {

        StringBuffer queryStr = new StringBuffer();

        queryStr.append("interface=" +ifaceID);

        if (username != null) {
            queryStr.append(queryStr.length()>0?"&":"");
            queryStr.append("username=" + URLEncoder.encode(username, "UTF-8"));
        }

        queryStr.append( queryStr.length()>0?"&":"");
        queryStr.append("error=" + (isError ? "true" : "false"));

        if (!isEmpty(message)) {
            queryStr.append( queryStr.length()>0?"&":"");
            queryStr.append("msg=" + URLEncoder.encode(message, "UTF-8"));
        }

        if (isRSA) {
            queryStr.append( queryStr.length()>0?"&":"");
            queryStr.append("isRSA=true");
        }

        forward(req, resp, LOGIN_PAGE + "?" + queryStr.toString());
    }

    /**
     * Same query as forwardError, plus isUserCanceled=true when isUserCancel is set.
     */
    private void forwardCancel(HttpServletRequest req, HttpServletResponse resp, String ifaceID, String username, boolean isError, String message, boolean isRSA, boolean isUserCancel)
    throws ServletException, IOException {

        StringBuffer queryStr = new StringBuffer();
        
        queryStr.append("interface=" +ifaceID);

        if (username != null) {
            queryStr.append(queryStr.length()>0?"&":"");
            queryStr.append("username=" + URLEncoder.encode(username, "UTF-8"));
        }
        
        queryStr.append( queryStr.length()>0?"&":"");
        queryStr.append("error=" + (isError ? "true" : "false"));

        if (!isEmpty(message)) {
            queryStr.append( queryStr.length()>0?"&":"");
            queryStr.append("msg=" + URLEncoder.encode(message, "UTF-8"));
        }

        if (isRSA) {
            queryStr.append( queryStr.length()>0?"&":"");
            queryStr.append("isRSA=true");
        }
        
        if (isUserCancel) {
            queryStr.append( queryStr.length()>0?"&":"");
            queryStr.append("isUserCanceled=true");
        }

        forward(req, resp, LOGIN_PAGE + "?" + queryStr.toString());
    }

    /**
     * Forwards to the startup parameters page with the interface, the optional username and an
     * optional validation message. The parameters themselves are read from the session attribute.
     */
    private void forwardStartupParams(HttpServletRequest req, HttpServletResponse resp, String ifaceID, String username, String message)
    	throws ServletException, IOException {

        StringBuffer queryStr = new StringBuffer();
        
        queryStr.append("interface=" + ifaceID);

        if (username != null) {
            queryStr.append(queryStr.length()>0?"&":"");
            queryStr.append("username=" + URLEncoder.encode(username, "UTF-8"));
        }
        
        queryStr.append( queryStr.length()>0?"&":"");
        if (!isEmpty(message)) {
            queryStr.append( queryStr.length()>0?"&":"");
            queryStr.append("msg=" + URLEncoder.encode(message, "UTF-8"));
        }
        
        forward(req, resp, STARTUP_PARAMS_PAGE + "?" + queryStr.toString());
    }

    /**
     * The message is always encoded into msg. The audit branch passes "" when the configuration
     * lookup does not return a GetConfigurationCommandResult.
     */
    private void forwardAuditing(HttpServletRequest req, HttpServletResponse resp, String ifaceID, String username, String message)
    	throws ServletException, IOException {

        StringBuffer queryStr = new StringBuffer();
        
        queryStr.append("interface=" + ifaceID);

        if (username != null) {
            queryStr.append(queryStr.length()>0?"&":"");
            queryStr.append("username=" + URLEncoder.encode(username, "UTF-8"));
        }
        
        queryStr.append( queryStr.length()>0?"&":"");
        queryStr.append("msg=" + URLEncoder.encode(message, "UTF-8"));
        
        forward(req, resp, AUDITING_PARAMS_PAGE + "?" + queryStr.toString());
    }

    /**
     * Returns the parsed id only when the session manager still holds that session. A
     * SessionManagerException returns null, and any other exception propagates to doPost's catch.
     */
    private CCSessionID validateSession(String id) throws Exception {
        CCSessionID  ccSessionID = null;
        SessionManager sessionManager = null;
        CCSession session = null;

        try {
            ccSessionID = CCUserSessionID.buildSessionIDFromString(id);
            sessionManager = BeanHelper.getSessionManager();
            session = sessionManager.getSession(ccSessionID);
            if (session == null)
                return null;
            else {
                return ccSessionID;
            }
        }  catch ( SessionManagerException sme ) {
            return null;
        }
    }
    /**
     * Web-service logins are signed off through the controller as SYSTEM_USERNAME. Other logins
     * run LogoutCommand and deregister the active user. The HTTP session is invalidated in both
     * cases, and any exception is swallowed so callers can still forward their error page.
     */
    private void logout(CCSessionID sessionId, String userLoginType, HttpServletRequest req) {
        try {
            if(userLoginType != null && userLoginType.equals("ws")) {
                activeWSUsersController.signOffUser("SYSTEM_USERNAME", sessionId.toString());
            } else {
                SessionManager sessionManager = BeanHelper.getSessionManager();
                CCSecurityContext securityContext = sessionManager.getSession(sessionId).getSecurityContext();
                CCLoginID loginID = securityContext.getLoginID();
                CCLoginInfo loginInfo = securityContext.getLoginInfo();

                CommandProcessor processor = BeanHelper.getCommandProcessor();
                processor.execute(sessionId, new LogoutCommand(loginID, loginInfo));

                CCActiveUsersService singleton = BeanHelper.getActiveUsersService();
                singleton.deregisterActiveUser(loginID, loginInfo);
            }
            req.getSession().invalidate();
        }
        catch (Exception ex)
        {
            // Nothing to do except to not allow the exception to propagate up
        }
    }

    /**
     * Called when a new CC Event is generated.
     * @param msg - contains the CC event
     */
    @Override
    public void onMessage(Message msg) {
        try {
            // Get event from a message
            Object obj = ((ObjectMessage) msg).getObject();
            // Only ADSynchronizationFinishedEvent messages wake waiters. notifyAll releases every
            // request waiting on the shared monitor, whichever user's synchronization finished.
            if ((obj != null) && (obj instanceof CCEvent) && obj instanceof ADSynchronizationFinishedEvent) {
                synchronized (object) {
                    object.notifyAll();
                }
            }
        } catch(JMSException ex) {
            logger.error(ex);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onException(JMSException jmsException) {
        // On a JMS connection error the subscription is stopped. The next doPost connects it
        // again.
        jmsException.printStackTrace();
        jmsSubscriber.stopJMSService();
    }

    /**
     * For each cookie whose name contains AKC_COOKIE_NAME, the value is URL-decoded and the text
     * between "&ConnectionId=" and "&ApplicationId=" is taken. For example,
     * "...&ConnectionId=abc&ApplicationId=..." gives "abc".
     */
    public void deleteInvalidCookie(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        Cookie[] cookies = req.getCookies();
        String connectionID = null;
        String cookieValue = null;
        boolean deleteCookie = false;

        if (cookies == null) {
            return;
        }

        ConnectionManager connectionManager = BeanHelper.getConnectionManager();

        for (int i = 0; i < cookies.length; i++) {
            deleteCookie = false;
            connectionID = null;

            if (cookies[i].getName().indexOf(AKC_COOKIE_NAME) > -1) {
                cookieValue = URLDecoder.decode(cookies[i].getValue(), "UTF-8");

                if (cookieValue == null || cookieValue.trim().equals("")) {
                    continue;
                }

                int connectionIDStart = cookieValue.indexOf("&ConnectionId=");
                int connectionIDEnd = cookieValue.indexOf("&ApplicationId=");

                if (connectionIDStart > -1 && connectionIDEnd > -1) {
                    connectionID = cookieValue.substring(connectionIDStart + "&ConnectionId=".length(), connectionIDEnd);

                    // The cookie is deleted by default once an id is found. It is kept only when
                    // the connection exists and is neither opened nor closed; a
                    // ConnectionManagerException or null id leaves it marked.
                    deleteCookie = true;

                    try {
                        CCConnectionID connectionId = CCUserConnectionID.buildConnectionIDFromString(connectionID);

                        // if the connection exists
                        if (connectionId != null) {
                            CCConnection connection = connectionManager.getConnection(connectionId);

                            if (connection != null && !connection.isOpened() && !connection.isClosed()) {
                                deleteCookie = false;
                            }
                        }
                    } catch (ConnectionManagerException e) {
                    }
                }

                if (deleteCookie) {
                    // Deletion overwrites the cookie with an empty value at path "/". Cookies
                    // without both markers, or with blank values, are left unchanged.
                    cookies[i].setValue("");
                    cookies[i].setPath("/");
                    resp.addCookie(cookies[i]);
                }

            }
        }

    }
}
