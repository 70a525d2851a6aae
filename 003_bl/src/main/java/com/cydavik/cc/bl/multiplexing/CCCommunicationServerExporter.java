/*
 * Runs the communication servers and feeds them events arriving on a JMS topic. init reads the
 * topic and credential options, and start subscribes to the topic before deciding from the cluster
 * state whether to open one CCCommunicationServer per configured port. Incoming CCEvent objects
 * are either state changes, which start or stop the servers, or ordinary events, which are sent to
 * every running server. When the JMS connection fails, onException closes it and keeps
 * reconnecting until stop sets the shared stopped flag. Starting and stopping the servers is
 * synchronized on this object, with canCommunicationServerService keeping repeated starts from
 * opening duplicate servers.
 */
package com.cydavik.cc.bl.multiplexing;

import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.connection.CCChangeStateEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.multiplexing.util.CommandCenterWebMessages;
import com.cydavik.cc.bl.net.server.AbstractCCServer;
import com.cydavik.cc.bl.net.server.CCServerClusterRPCHandler;
import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.net.server.CCServerJMXExporter;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.JNDIUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CCCommunicationServerExporter extends AbstractCCServer implements MessageListener, ExceptionListener{
    Logger logger = LoggerFactory.getLogger(CCCommunicationServer.class.getName());

    /**
     * Keys of the options read in init.
     */
    public static final String TOPIC_CONNECTION_FACTORY_NAME = "TOPIC_CONNECTION_FACTORY_NAME";
    public static final String TOPIC_BINDING_NAME = "TOPIC_BINDING_NAME";
    public static final String TOPIC_CONNECTION_USER_NAME = "TOPIC_CONNECTION_USER_NAME";
    public static final String TOPIC_CONNECTION_PASSWORD = "TOPIC_CONNECTION_PASSWORD";

    /**
     * True while servers are running; guarded by this object's monitor.
     */
    private boolean canCommunicationServerService = false;
    private ArrayList servers = new ArrayList();

    private TopicConnection topicConnection;
    private TopicSession topicSession;

    private String topicConnectionFactoryName;
    private String topicBindingName;

    private String connectionUsername;
    private String connectionPassword;

    private int[] ports;

    /**
     * Volatile because the reconnect loop in onException reads it on the JMS exception thread
     * while stop writes it elsewhere.
     */
    private volatile boolean stopped = false;


    @Override
    public void init() {
        String value = ctx.getOption(TOPIC_CONNECTION_FACTORY_NAME);
        if (value != null) {
            this.topicConnectionFactoryName = value;
        }
        value = ctx.getOption(TOPIC_BINDING_NAME);
        if (value != null) {
            this.topicBindingName = value;
        }
        value = ctx.getOption(TOPIC_CONNECTION_USER_NAME);
        if (value != null) {
            this.connectionUsername = value;
        }
        value = ctx.getOption(TOPIC_CONNECTION_PASSWORD);
        if (value != null) {
            this.connectionPassword = value;
        }
    }

    /**
     * JMS failures are logged but do not keep the servers from starting. Any exception from the
     * server start is logged at WARN instead of thrown, and "started" is logged in every case.
     */
    public void start(int[] ports) {
        this.ports = ports;
        this.stopped = false;
        try {
            try {
                initJMS();
            } catch(Exception ex) {
                log(logger, Level.ERROR, this.getClass().getName() + " JMS initialization failed", ex);
            }

            initCommunicationServerService();
        } catch (Exception ex) {
            if (logger.isEnabledFor(Level.WARN)) {
                log(logger, Level.WARN, this.getClass().getName() + " exception:" + ex.toString());
            }
        } finally {
            if (logger.isEnabledFor(Level.INFO)) {
                log(logger, Level.INFO, this.getClass().getName() + " started");
            }
        }
    }

    public int[] getServerPorts() {
        return ports;
    }

    /**
     * stopped is set first so a reconnect loop ends instead of reopening JMS; closeJMS runs in
     * finally even if stopping the servers throws.
     */
    public void stop() {
        this.stopped = true;
        try {
            stopCommunicationServerService();
        } finally {
            try {
                closeJMS();
            } catch (Exception ex) {}
            if (logger.isEnabledFor(Level.INFO)) {
                log(logger, Level.INFO, this.getClass().getName() + " stoped");
            }
        }
    }

    public CCServerExportObject getServerExportObject() {
        return new CCCommunicationServerExportObject(this);
    }

    public CCServerClusterRPCHandler getServerClusterRPCHandler() {
        return null;
    }

    public CCServerJMXExporter getServerJMXExporter() {
        return null;
    }

    /**
     * Payloads that are not ObjectMessage or not CCEvent are dropped, and every throwable is
     * swallowed so nothing escapes the JMS listener.
     */
    public void onMessage(final Message message) {
        try {
            if (message instanceof ObjectMessage) {
                final Object obj = ((ObjectMessage)message).getObject();
                if (obj instanceof CCEvent) {
                    CCEvent event = (CCEvent) obj;
                    handleEvent(event);
                }
            }
        } catch (final Throwable t) {
        }
    }

    /**
     * Starts or stops the servers on a state change event, otherwise
     * forwards the event to all running servers.
     */
    public void handleEvent(final CCEvent event) {
        // State change events only switch the servers on or off and are never forwarded; an
        // IOException while starting is ignored.
        if (event instanceof CCChangeStateEvent) {
            CCChangeStateEvent changeStateEvent = (CCChangeStateEvent) event;
            if (changeStateEvent.isCanService()) {
                try {
                    startCommunicationServerService();
                } catch(IOException ex) {
                }
            } else {
                stopCommunicationServerService();
            }
            return;
        }

        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.event.CCDefaultEventHandler.LOG_HANDLE_EVENT_BEGIN"));
        }

        sendEvent(event);

        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.event.CCDefaultEventHandler.LOG_HANDLE_EVENT_END"));
        }
    }

    /**
     * A failure in one server does not stop delivery to the rest.
     */
    public void sendEvent(final CCEvent event) {
        Iterator iterator = this.servers.iterator();
        while (iterator.hasNext()) {
            CCCommunicationServer server = (CCCommunicationServer) iterator.next();
            try {
                server.sendEvent(event);
            } catch (final Throwable ignored) {
            }
        }
    }

    protected synchronized void log(Logger logger, Level level, final String str) {
        logger.log(level, str);
    }

    protected synchronized void log(Logger logger, Level level, final Exception ex) {
        logger.log(level, ex);
    }

    protected synchronized void log(Logger logger, Level level, final String str, final Exception ex) {
        logger.log(level, str, ex);
    }

    /**
     * Looks up the factory and opens a connection with the configured credentials, then opens a
     * non-transacted auto-acknowledge session. The exception listener is set before the connection
     * starts, and the subscriber then hands each topic message to onMessage.
     */
    private void initJMS() throws NamingException, JMSException, ApplicationException {
        InitialContext ctx = (InitialContext)JNDIUtil.getInitialContext();

        TopicConnectionFactory topicFactory = (TopicConnectionFactory) ctx.lookup(this.topicConnectionFactoryName);
        this.topicConnection = topicFactory.createTopicConnection(this.connectionUsername, this.connectionPassword);

        Topic topic = (Topic) ctx.lookup(this.topicBindingName);
        this.topicSession = this.topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);

        this.topicConnection.setExceptionListener(this);
        this.topicConnection.start();

        TopicSubscriber receiver = this.topicSession.createSubscriber(topic);
        receiver.setMessageListener(this);
    }

    /**
     * The fields are cleared in finally even when closing throws, so later calls do nothing until
     * initJMS runs again.
     */
    private void closeJMS() {
        if (this.topicConnection != null) {
            try {
                this.topicConnection.stop();
                if (this.topicSession != null) {
                    this.topicSession.setMessageListener(null);
                    this.topicSession.close();
                }
                this.topicConnection.setExceptionListener(null);
                this.topicConnection.close();
            } catch(JMSException ex) {
            } finally {
                this.topicSession = null;
                this.topicConnection = null;
            }
        }
    }

    /**
     * The first reconnect is immediate unless HA JNDI is in use; each retry after a failure first
     * sleeps for the reconnect time. If stop ran while connecting, the new connection is closed
     * again. An interrupt restores the thread's flag and ends the loop.
     */
    public void onException(JMSException exception) {
        closeJMS();
        boolean retry = false;
        while (!this.stopped) {
            try {
                if (retry || JNDIUtil.useHAJNDI()) {
                    Thread.sleep(JNDIUtil.getReconnectToJMSTime());
                }
                initJMS();
                if (this.stopped) {
                    closeJMS();
                }
                return;
            } catch(InterruptedException ex) {
                Thread.currentThread().interrupt();
                return;
            } catch(Exception ex) {
                log(logger, Level.ERROR, this.getClass().getName() + " JMS reconnect failed", ex);
                closeJMS();
                retry = true;
            }
        }
    }

    /**
     * Does nothing while servers are running. With no ports set, no servers open but the flag
     * still becomes true.
     */
    public synchronized void startCommunicationServerService() throws IOException {
        if (!this.canCommunicationServerService) {
            if (this.ports != null) {
                for(int i = 0; i < this.ports.length; i++) {
                    CCCommunicationServer server = new CCCommunicationServer(this.ports[i], 5);
                    server.start();
                    this.servers.add(server);
                }
            }
            this.canCommunicationServerService = true;
        }
    }

    /**
     * Every server is removed even if its stop fails, and the flag is cleared so a later start
     * opens new servers.
     */
    public synchronized void stopCommunicationServerService() {
        Iterator iterator = this.servers.iterator();
        while(iterator.hasNext()) {
            CCCommunicationServer server = (CCCommunicationServer) iterator.next();
            try {
                server.stopServer();
            } catch(Exception ex) {}
            iterator.remove();
        }
        this.canCommunicationServerService = false;
    }

    public synchronized boolean canCommunicationServerService() {
        return this.canCommunicationServerService;
    }

    /**
     * Servers start unless a cluster state exists and is locked, e.g. a null cluster state always
     * leads to startCommunicationServerService.
     */
    private void initCommunicationServerService() throws IOException {
        ClusterState clusterState = BeanHelper.getClusterState();
        if (clusterState == null || !clusterState.isLock()) {
            startCommunicationServerService();
        } else {
            stopCommunicationServerService();
        }
    }
}
