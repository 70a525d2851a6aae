package com.cydavik.cc.bl.net.server.ssh.daemon;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.CCSSHRequestContext;
import com.cydavik.cc.bl.net.server.ssh.util.CCSSHConstants;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessageConfiguration;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.sshtools.j2ssh.SshException;
import com.sshtools.j2ssh.SshServer;
import com.sshtools.j2ssh.SshThread;
import com.sshtools.j2ssh.configuration.ConfigurationLoader;
import com.sshtools.j2ssh.configuration.ResourceConfigurationContext;
import com.sshtools.j2ssh.connection.ConnectionProtocol;
import com.sshtools.j2ssh.forwarding.ForwardingServer;
import com.sshtools.j2ssh.session.SessionChannelFactory;
import com.sshtools.j2ssh.transport.publickey.SshKeyPair;
import com.sshtools.j2ssh.transport.publickey.SshKeyPairFactory;
import com.sshtools.j2ssh.transport.publickey.SshPrivateKeyFile;
import com.sshtools.j2ssh.transport.publickey.SshtoolsPrivateKeyFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CCSSHDaemon {
	private static Logger log = 
		LoggerFactory.getLogger( CCSSHDaemon.class );
	private static final String SERVER_CONFIGURATION_RESOURCE_LOCATION = "";
	public static final String RESTRICTED_SERVICE_BANNER_MESSAGE_FILE = 
			"/etc/issue";
	public static final String RESTRICTED_SERVICE_BANNER_MESSAGE_FILE_DEFAULT = 
			"/sg/etc/diagcon/issue";
    private static SshServer server;
    private static boolean initialized = false;
    // server.xml and platform.xml are read as resources beside this class
    private static final ResourceConfigurationContext configuration = new ResourceConfigurationContext(CCSSHDaemon.class);
    // the host key file that server.xml names; a key made at a first start is RSA, the name stays so
    // that a key made before is still found
    private static final String HOST_KEY_FILE = "ssh_host_dsa_key";

    /**
     * Loads configuration for the port, stops any running server, sets the banner, then builds a
     * new server. Any failure is logged and rethrown as SshException.
     */
    private static void init( int port ) throws SshException 
    {
    	try {
    		// Configure the server
	        configuration.setServerPort( port );
	        configuration.setServerConfigurationResource("server.xml");
	        // The served j2ssh keeps its own defaults for the API (sshtools.xml) and client automation
	        // (automation.xml) configurations.
	        configuration.setPlatformConfigurationResource("platform.xml");
	        makeHostKeyIfMissing();
	        ConfigurationLoader.initialize(true, configuration);
	        // The old server is stopped before being replaced so two instances do not hold the
	        // port.
	        if(server != null)
	            server.stopServer();
	        // Make sure that the banner is set before creating the server
	        CustomMessageConfiguration cmConf = 
	            BeanHelper.getCustomMessagesManager().getCustomMessageAsText(
	                new CustomMessagePK(
	                        new Integer(1)));

	        // The banner comes from the first file that exists, /etc/issue before the default; an
	        // empty banner is used when neither exists or the message is disabled.
	        if (cmConf.getIsMessageEnabled()){
	        	File agreementFile = new File(RESTRICTED_SERVICE_BANNER_MESSAGE_FILE);
	        	File defaultAgreementFile = new File(RESTRICTED_SERVICE_BANNER_MESSAGE_FILE_DEFAULT);
	        	if (agreementFile.exists()){
	        		configuration.getServerConfiguration().setAuthenticationBanner(RESTRICTED_SERVICE_BANNER_MESSAGE_FILE);
	        	} else if (defaultAgreementFile.exists()){
	        		configuration.getServerConfiguration().setAuthenticationBanner(RESTRICTED_SERVICE_BANNER_MESSAGE_FILE_DEFAULT);
	        	} else {
	        		configuration.getServerConfiguration().setAuthenticationBanner("");
	        	}
	        } else {
	        	configuration.getServerConfiguration().setAuthenticationBanner("");
	        }
	        // Create the server
	        server = createServer();
	
	        
    	} catch (Exception e) {
    		if (log.isEnabledFor(Level.ERROR))
    			log.error("The server failed to process ", e);
    		throw new SshException(e.toString());
    	}
    }

    /**
     * At the first start the host key that server.xml names is made in ${sshtools.home}/conf/ (the
     * system property sshtools.home), unless it is found as given or there: an RSA key of 2048 bits
     * in a file that only its owner may read and write (the key is not encrypted, as the daemon
     * starts unattended).
     */
    private static void makeHostKeyIfMissing() throws Exception {
        File key = new File(ConfigurationLoader.getConfigurationDirectory(), HOST_KEY_FILE);
        if (new File(HOST_KEY_FILE).exists() || key.exists())
            return;
        key.getParentFile().mkdirs();
        SshKeyPair pair = SshKeyPairFactory.newInstance("ssh-rsa");
        pair.generate(2048);
        Files.createFile(key.toPath(), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
        FileOutputStream out = new FileOutputStream(key);
        try {
            out.write(SshPrivateKeyFile.create(pair.getPrivateKey(), null, new SshtoolsPrivateKeyFormat()).getBytes());
        } finally {
            out.close();
        }
        log.info("Made the SSH host key " + key.getAbsolutePath());
    }

    /**
     * Starts the Daemon 
     *
     * @param port port number
     * @throws IOException
     */
    public static void start( int port ) throws IOException, SshException 
    {
        // Re-initializes only on first start or when the port changes; otherwise the existing
        // server is restarted with its current banner.
        if( server == null || configuration.getServerConfiguration().getPort() != port )
        {
        	init(port);
        }
        server.startServer();
    }

    /**
     * Stops the Daemon.
     *
     * @throws IOException
     */
    public static void stop() throws IOException 
    {
        if( server != null )
            server.stopServer();
    }

    /**
     * Creates the SSH Server with session channels and, if allowed, TCP forwarding.
     * @throws SshException
     */
    private static SshServer createServer() throws SshException {
        return new SshServer() {
            /**
             * Registers the services of a new connection.
             * @param connection
             * @throws IOException
             */
        	public void configureServices(ConnectionProtocol connection)
                            throws IOException {
                // The connection protocol will only allow session channels
                connection.addChannelFactory( "session", new SessionChannelFactory() );

                // If allowed add a forwarding server
                if( configuration.getServerConfiguration().getAllowTcpForwarding() )
                    new ForwardingServer(connection);

            }

            /**
             * Gives the connection's threads the client's request context, which
             * CCSSHAuthentication hands to the session at login.
             */
            protected void configureSession(Socket socket) {
                SshThread.getCurrentThread().setProperty(
                        CCSSHConstants.REQUEST_CONTEXT_THREAD_PROPERTY, new CCSSHRequestContext(socket));
            }

        };
    }
}
