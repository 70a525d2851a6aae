/*
 * Starts the command center on JBoss. It resets sequences, installs a dynamic key store provider
 * and an X509 key manager for web service client SSL, and makes a custom class the Axis default
 * secure socket factory. It then optionally refreshes audit and error messages in the database and
 * updates node multiplicity indexes. The three database fields are read only by updateLogMessages
 * during startService, so they must be set before the service starts. Create, destroy and stop do
 * nothing.
 */
package com.cydavik.cc.bl.init;

import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.messages.LogMessagesUpdater;
import com.cydavik.cc.ws.ssl.WSClientKeyChooser;
import com.cydavik.ccnoc.common.java.net.ssl.KeyChooser;
import com.cydavik.ccnoc.common.java.net.ssl.KeyChooserX509KeyManager;
import com.cydavik.ccnoc.common.java.security.DynamicDefaultKeyStoreProvider;

import java.security.Security;

import org.jboss.axis.AxisProperties;
import org.jboss.axis.components.net.SecureSocketFactory;
import org.jboss.system.ServiceMBeanSupport;

/**
 * 
 * Initialization service for command center.
 * 
 */
public class InitService extends ServiceMBeanSupport implements InitServiceMBean {
    
    private String dbUrl;
    private String dbUsername;
    private String dbPassword;

    public InitService(){
    }

    
    public String getDbPassword() {
        return dbPassword;
    }

    public String getDbUrl() {
        return dbUrl;
    }


    public String getDbUsername() {
        return dbUsername;
    }


    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }


    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }


    public void setDbUsername(String dbUsername) {
        this.dbUsername = dbUsername;
    }


    protected void createService() throws Exception{
    }

    protected void destroyService() throws Exception{
    }

    protected void startService() throws Exception{
        // The sequence reset runs first and is not inside a try, so any exception here aborts
        // startService before the SSL and Axis setup.
        Sequence sequence = BeanHelper.getSequence();  
        sequence.resetSequences();
        
        log.info("System property catalina.base is: " + System.getProperty("catalina.base"));
        
        // Init client key chooser
        KeyChooser verifier = new WSClientKeyChooser();
        // The provider is added before the key manager is initialised, and init gets the
        // DynamicDefaultKeyStore name for both key store arguments and the same chooser for both
        // chooser arguments.
        Security.addProvider(new DynamicDefaultKeyStoreProvider());
        KeyChooserX509KeyManager.init("DynamicDefaultKeyStore",
                                      verifier, 
                                      "DynamicDefaultKeyStore", 
                                      verifier);
        
        // Load SocketFactoryFactory before touching AxisProperties
        Class.forName("org.jboss.axis.components.net.SocketFactoryFactory");

        // Now set the default SecureSocketFactory
        AxisProperties.setClassDefault( SecureSocketFactory.class,"com.cydavik.cc.bl.webservice.client.ssl.DynamicSSLSocketFactory");

        // updateLogMessages catches every Exception, but the node index step catches only
        // NodeManagerException, and its manager lookup runs outside the try.
        updateLogMessages();
        
        updateNodesMultiplicityIndexes();
    }
    
    protected void stopService() throws Exception {
    }

    private void updateLogMessages() {
        try {
            ConfigManager configManager = BeanHelper.getConfigManager();
            String updateLogMessages = configManager.getProperty(
                    "UPDATE_LOG_MESSAGES");
            // Only the exact string "true" triggers the update; any other value, including null,
            // skips it.
            if ("true".equals(updateLogMessages)) {
                LogMessagesUpdater lmu = new LogMessagesUpdater(dbUrl, dbUsername, dbPassword);
                           
                lmu.updateAuditMessages();
                lmu.updateErrorMessages();
                
                // The flag is cleared only after both updates return, so a failure in either
                // leaves it "true" and the update runs again on the next start.
                configManager.setProperty(
                        "UPDATE_LOG_MESSAGES", "false");
            }
        } catch (Exception e) {
            log.error("Problems updating log messages", e);
        }
        
    }

    private void updateNodesMultiplicityIndexes() {
        NodeManager nodeManager = BeanHelper.getNodeManager();
        try {
            nodeManager.updateNodesMultiplicityIndexes();
        } catch (NodeManagerException e) {
            log.error(e);
        }
    }


}
