/*
 * Runs as a JBoss service that logs users out after a period of inactivity. On start it reads the
 * timeout in seconds and builds a CCClientTimeoutObject, which schedules a timer task for each
 * session. It binds that object in JNDI when a name is configured and then subscribes to JMS
 * events. While a session has an open connection, onMessage pauses that session's timer. When the
 * last open connection closes, it unpauses the timer and restarts it. When a timer expires, the
 * timeout object calls logoutClient. That method runs a LogoutCommand under the user's session and
 * deregisters the active user.
 */
package com.cydavik.cc.bl.net.server.monitor.timeout;

import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.impl.user.LogoutCommand;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelector;
import com.cydavik.cc.bl.connection.objects.CCUserConnection;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionClosedEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionOpenedEvent;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.users.CCActiveUsersService;
import com.cydavik.cc.bl.users.exceptions.CCActiveUsersException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.JMSSubscriber;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;

import org.jboss.naming.NonSerializableFactory;
import org.jboss.system.ServiceMBeanSupport;

/**
 * The Service that listens on client connection events to register access to the timeout object. The timeout object
 * ensures that users are logged off if not active for a specified time.
 *
 */
public class CCClientTimeoutService extends ServiceMBeanSupport implements
        CCClientTimeoutServiceMBean, MessageListener, ExceptionListener {

    /**
     * Name of object in JNDI tree.
     */
    protected String jndiName;

    /**
     * Created in startService. The JMS handler, stopService and the JNDI binding all use this
     * single instance.
     */
    protected CCClientTimeoutObject timeoutObject;

    private JMSSubscriber jmsSubscriber;

    public String getJndiName() {
        return jndiName;
    }

    public void setJndiName(String name) {
        this.jndiName = name;
    }

    @Override
    protected void startService() throws Exception {
        log.debug("Starting Timeout sessions register...");
        Long timeout = null;
        try {
            // A missing property also lands in the catch, because new Long(null) throws
            // NumberFormatException. The default of 1800 seconds becomes 1,800,000 ms in the
            // timeout object. A value of 0 means no session timers are scheduled.
            timeout = new Long(
                    BeanHelper.getConfigManager().getProperty("inactivity.session.timeout"));
        } catch (NumberFormatException e) {
            timeout = new Long(1800);
        }
        timeoutObject = new CCClientTimeoutObject(this, timeout);
        try {
            // Binding is optional. A naming failure is logged, and the service keeps running
            // without the JNDI entry.
            if (jndiName != null) {
                bind();
            }
        } catch (NamingException nEx) {
            log.info("Unable to bind timeout sessions watcher! Exception : " + nEx.toString());
        }
        // The subscription is set up last, after timeoutObject exists, because onMessage calls
        // into it as soon as events arrive.
        jmsSubscriber = new JMSSubscriber();
        jmsSubscriber.connectingService(this, this,
                "cc_servlet_event_listener",
                "cc_servlet_event_listener");
    }

    @Override
    protected void stopService() throws Exception {
        log.debug("Stopping Timeout sessions register...");
        // Cancels every scheduled timer task so no logout runs after the service stops, then stops
        // the JMS subscriber.
        timeoutObject.removeAllSessions();
        jmsSubscriber.stopJMSService();
    }

    private void bind() throws NamingException {
        // Parses jndiName into a Name and looks it up in NonSerializableFactory. It rebinds the
        // timeout object there when nothing is bound or the bound object is not a
        // CCClientTimeoutService.
        InitialContext ctx = new InitialContext();
        Name fullName = ctx.getNameParser("").parse(jndiName);
        Object obj = NonSerializableFactory.lookup(fullName);
        if (obj == null || !(obj instanceof CCClientTimeoutService)) {
            log.info("Bind " + timeoutObject.getClass() + " with jndi name=" + fullName);
            NonSerializableFactory.rebind(fullName, timeoutObject, true);
        }
    }

    /*
     * Logs out the client and deregisters the active user.
     *
     * @see com.cydavik.cc.bl.net.server.monitor.timeout.
     * CCClientTimeoutServiceMBean#logoutClient
     *
     * @param info
     */
    public void logoutClient(CCLoginInfo info) {

        // Resolves the login ID from the login info, then the session from both. It runs the
        // logout with reason "UserInactivityTimeout" under that session's ID and only then
        // deregisters the active user. If any of the three caught exception types occurs, it is
        // logged at info level and the remaining steps are skipped; for example, a failed logout
        // leaves the user registered.
        try {
            CCActiveUsersService activeUsersService = BeanHelper.getActiveUsersService();
            CCLoginID loginID = activeUsersService.getLoginIDFromInfo(info);
            CommandProcessor commandProcessor = BeanHelper.getCommandProcessor();

            SessionManager sessionManager = BeanHelper.getSessionManager();

            BeanHelper.getConnectionManager();
            CCSession session = sessionManager.getSession(loginID, info);

            // disconnect User
            LogoutCommand logoutCmd = new LogoutCommand(loginID, info);
            logoutCmd.setReason("UserInactivityTimeout");
            commandProcessor.execute(session.getSessionID(), logoutCmd);

            // deregister the logged in user
            activeUsersService.deregisterActiveUser(loginID, info);
        } catch (CommandException cEx) {
            log.info(cEx.getMessage());
        } catch (CCActiveUsersException uEx) {
            log.info(uEx.getMessage());
        } catch (SessionManagerException sEx) {
            log.info(sEx.getMessage());
        }
    }

    /**
     * Selects the connections whose session ID equals the one given, so that the closed-event
     * handler can count every connection of one session.
     */
    private class LoginSessionConnectionSelector implements CCConnectionSelector {

        private static final long serialVersionUID = 1506401860487801144L;
        private CCSessionID userSessionId;

        public LoginSessionConnectionSelector(CCSessionID userSessionId) {
            this.userSessionId = userSessionId;
        }

        public boolean match(CCConnection connection, Map connectionAttributes) {
            if (connection.getSessionID().equals(this.userSessionId)) {
                return true;
            }

            return false;
        }
    }

    /** Pauses or resumes session timeouts on connection opened/closed events. */
    public void onMessage(Message msg) {

        // Messages that are not ObjectMessages, or whose payload is not a CCEvent, are ignored.
        if (msg instanceof ObjectMessage) {
            try {
                Object obj = ((ObjectMessage) msg).getObject();
                if (obj != null && obj instanceof CCEvent) {
                    if (obj instanceof CCConnectionOpenedEvent) {
                        CCConnectionOpenedEvent event = (CCConnectionOpenedEvent) obj;
                        CCConnection connection = event.getConnection();
                        SessionManager sessManager = BeanHelper.getSessionManager();
                        CCSession session = null;
                        try {
                            session = sessManager.getSession(
                                    event.getConnection().getLoginID(), connection.getLoginInfo());
                        } catch (SessionManagerException e) {
                            e.printStackTrace();
                        }
                        // Passing true pauses the session's timer, so a session with an open
                        // connection does not time out.
                        timeoutObject.setSessionTimeoutEnabled(session.getSessionID(), true);
                    } else if (obj instanceof CCConnectionClosedEvent) {
                        CCConnectionClosedEvent event = (CCConnectionClosedEvent) obj;
                        Collection userConnections = null;
                        try {
                            userConnections = BeanHelper.getConnectionManager().getConnections(
                                    new LoginSessionConnectionSelector(event.getConnection()
                                            .getSessionID()));
                        } catch (ConnectionManagerException e) {
                            log.error(e);
                        }
                        // Counts the session's connections that are still open. For example, 3
                        // connections with 1 not opened give num = 2, so the timer stays paused.
                        // If the lookup failed, the collection is null and num stays 0, so the
                        // timer is unpaused.
                        int num = 0;
                        if (userConnections != null) {
                            num = userConnections.size();
                            for (Iterator iter = userConnections.iterator(); iter.hasNext();) {
                                CCUserConnection uCon = (CCUserConnection) iter.next();
                                if (!uCon.isOpened()) {
                                    num--;
                                }
                            }
                        }
                        if (num > 0) {
                            timeoutObject.setSessionTimeoutEnabled(event.getConnection()
                                    .getSessionID(), true);
                        } else {
                            timeoutObject.setSessionTimeoutEnabled(event.getConnection()
                                    .getSessionID(), false);
                        }
                        // After the last connection closes, this starts a fresh full-length timer.
                        // While the timer is paused, resetSessionTimeout leaves the task alone and
                        // only logs.
                        timeoutObject.resetSessionTimeout(event.getConnection().getSessionID());
                    }
                }

            } catch (JMSException jmsEx) {
                log.error(jmsEx);
            }
        }
    }

    public void onException(JMSException msgEx) {
        // Stops the subscriber, so onMessage receives no further events and session timers are no
        // longer paused or resumed.
        log.warn("[CCClientTimeoutService]onException ... service restarts!");
        // will stop accepting new messages
        jmsSubscriber.stopJMSService();
        log.warn("Checking CCEvent JMS");
    }
}
