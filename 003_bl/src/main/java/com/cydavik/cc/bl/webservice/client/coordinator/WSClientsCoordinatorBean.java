/*
 * Message-driven bean that learns which serial number belongs to a web service client's IP
 * address. setMessageDrivenContext fetches the WhoAreYou proxy and the URL prefix and suffix from
 * configuration; onMessage then takes an UnknownWSClientMessage, points the shared stub at that
 * client, calls whoAreYou, and runs a named update query pairing the IP with the returned serial
 * number. SSL failures end handling quietly, and checked failures are logged, while any other
 * runtime exception reaches the container.
 */
package com.cydavik.cc.bl.webservice.client.coordinator;

import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.webservice.client.clientbindings.way_client.WhoAreYou;
import com.cydavik.cc.bl.webservice.client.clientbindings.way_client.WhoAreYouException;
import com.cydavik.cc.bl.webservice.client.clientbindings.way_client.WhoAreYouRequest;
import com.cydavik.cc.bl.webservice.client.clientbindings.way_client.WhoAreYouResponse;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.net.ssl.SSLException;
import javax.xml.rpc.Stub;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This bean receives JMS messages containing the IP address of any web service
 * client (CMS, CCSG) so that it can call the 'WhoAreYou' service on the client to obtain the
 * serial number. Then this bean updates the IP address for that web service client based on the serial number.
 */
public class WSClientsCoordinatorBean implements MessageDrivenBean, MessageListener{

    /**
     * Configuration key for the text placed before the client IP in the WhoAreYou URL.
     */
    private static final String URL_START = "URL_START";
    /**
     * Configuration key for the text placed after the client IP; a built-in default is used when
     * it is absent.
     */
    private static final String URL_END_WHO_ARE_YOU = "URL_END_WHO_ARE_YOU";

    /**
     * One stub serves every message; onMessage rewrites its endpoint for each client before
     * calling it.
     */
    private WhoAreYou wayClient;
    private String nocWhoAreYouUrl;
    private String startUrl;

    protected Logger logger;

    public void setMessageDrivenContext(MessageDrivenContext context) {
        try {
            this.logger = LoggerFactory.getLogger(WSClientsCoordinatorBean.class);
            this.wayClient = BeanHelper.getNOCWhoAreYouServiceProxy();

            ConfigManager configManager = BeanHelper.getConfigManager();

            this.nocWhoAreYouUrl = configManager.getProperty(URL_END_WHO_ARE_YOU);
            // Missing or empty config falls back to a fixed port and path suffix.
            if (this.nocWhoAreYouUrl == null || this.nocWhoAreYouUrl.equals("")) {
                this.nocWhoAreYouUrl = ":9443/internalservices/WhoAreYou";
            }
            // Unlike the suffix, the prefix has no fallback, so a missing value puts the text
            // "null" at the start of every URL.
            this.startUrl = configManager.getProperty(URL_START);
        } catch (Exception e) {
            // Any setup failure is wrapped so the container sees the bean as unusable rather than
            // running with half-set fields.
            throw new EJBException(e);
        }
    }

    public void ejbCreate() {
        // EMPTY ON PURPOSE
    }

    public void ejbRemove() {
        // EMPTY ON PURPOSE
    }

    public void onMessage(Message message) {

        try {
            // Messages of other types, and object messages with any other payload, are ignored
            // without logging.
            if (message instanceof ObjectMessage) {
                Object object = ((ObjectMessage) message).getObject();
                if (object != null &&
                        object instanceof UnknownWSClientMessage) {
                    UnknownWSClientMessage clientMessage = (UnknownWSClientMessage) object;
                    if (this.logger.isEnabledFor(Level.DEBUG)) {
                        this.logger.debug("(1/4) WSClientsCoordinatorBean::onMessage: Get the client IP");
                    }
                    String clientIP = clientMessage.getClientIP();

                    String wayServiceURL = this.startUrl + clientIP + this.nocWhoAreYouUrl;
                    // The proxy must implement javax.xml.rpc.Stub for this cast to work.
                    this.configureClientURL((Stub) this.wayClient, wayServiceURL);

                    if (this.logger.isEnabledFor(Level.DEBUG)) {
                        this.logger.debug("(2/4) WSClientsCoordinatorBean::onMessage: " +
                        		"Call WhoAreYou service on client with IP: " + clientIP);
                    }
                    WhoAreYouResponse response;
                    try {
                        WhoAreYouRequest request = new WhoAreYouRequest();
                        response = this.wayClient.whoAreYou(request);
                     } catch (RuntimeException e) {
                        Throwable th = e.getCause();
                        // A failed SSL handshake reaches here as a RuntimeException wrapping
                        // SSLException; it is logged at info level and the message is dropped with
                        // no update.
                        if (th instanceof SSLException) {
                            // if we can't get through the SSL mutual authentication for any reason just bail out and do nothing
                            this.logger.info("CCSG cannot authenticate with NOC " +
                                    "with IP address " + clientIP);
                            return;     // bailout on this function
                        } else {
                            // something else has gone horribly wrong. handle as usual
                            throw e;
                        }
                    }
                    if (this.logger.isEnabledFor(Level.DEBUG)) {
                        this.logger.debug("(3/4) WSClientsCoordinatorBean::onMessage: " +
                                "Get the client serial number " + clientIP);
                    }
                    // The serial number reported by the client is the key used to find the client
                    // record whose IP is updated.
                    String clientSerialNumber = response.getResponseObject().getSerialNumber();

                    if (this.logger.isEnabledFor(Level.DEBUG)) {
                        this.logger.debug("(4/4) WSClientsCoordinatorBean::onMessage: " +
                                "Update client IP for client with serial number: " +
                                clientSerialNumber);
                    }
                    // These key names must match the parameters expected by the
                    // UPDATE_WS_CLIENT_IP_BY_SERIAL_NUMBER query.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("clientIP", clientIP);
                    params.put("clientSerialNumber", clientSerialNumber);
                    QueryManager queryManager = BeanHelper.getQueryManager();
                    queryManager.executeQuery("UPDATE_WS_CLIENT_IP_BY_SERIAL_NUMBER", params);
                }
            }
        } catch (JMSException je) {
            // From here on, each checked failure is only logged at error level; onMessage returns
            // normally.
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error("Problems updating WS client's data.", je);
            }
        } catch (QueryException qe) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error("Problems updating WS client's data.", qe);
            }
        } catch (RemoteException re) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error("Problems recognizing WS client based on " +
                		"WhoAreYoy call.", re);
            }
        } catch (WhoAreYouException waye) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error("Problems recognizing WS client based on " +
                "WhoAreYoy call.", waye);
            }
        }
    }

    /**
     * This method configures a stub with the given endpoint URL.
     */
    private void configureClientURL(Stub client, String serviceURL) {
        // Sets the endpoint on the shared stub, so it stays in place until the next message
        // overwrites it.
        client._setProperty(Stub.ENDPOINT_ADDRESS_PROPERTY, serviceURL);
    }

}
