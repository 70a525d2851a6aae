/*
 * Runs the SSH command-line server as one of the application's servers. Before start, a
 * configurator may set the port, and init copies the topic connection options from the server
 * context into static fields. start then picks the port, skips startup when the cluster state is
 * locked, pushes a port-forwarding entry for the daemon port and starts the daemon. stop halts the
 * daemon and ignores IO failures. Export goes through a dedicated export object, while the JMX
 * exporter and the cluster RPC handler are both null.
 */
package com.cydavik.cc.bl.net.server.ssh;

import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.command.executor.impl.config.SetPortForwardingCommandExecutor;
import com.cydavik.cc.bl.command.objects.impl.config.SetPortForwardingCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.net.server.AbstractCCServer;
import com.cydavik.cc.bl.net.server.CCServerClusterRPCHandler;
import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.net.server.CCServerJMXExporter;
import com.cydavik.cc.bl.net.server.ssh.daemon.CCSSHDaemon;
import com.cydavik.cc.bl.util.BeanHelper;
import com.sshtools.j2ssh.SshException;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CCSSHServer extends AbstractCCServer {

	public static final String USERNAME = "USERNAME";
	public static final String PASSWORD = "PASSWORD";
	public static final String TOPIC_CONNECTION_FACTORY = "TOPIC_CONNECTION_FACTORY";
	public static final String TOPIC = "TOPIC";

	/**
	 * Static, so every instance shares these values, and each call to init overwrites them with
	 * that context's options.
	 */
	public static String topicUserName;
	public static String topicPassword;
	public static String topicConnectionFactory;
	public static String topic;

	/**
	 * Stays 0 unless setPort is called, and start replaces any value outside 1..65535 with the
	 * first supplied port.
	 */
	private int port;
	
    public void start(int[] ports) {

        // Example: with port still 0 and ports {2200}, the daemon uses 2200, while a port of 22
        // set by the configurator is kept; ports must have at least one element when this branch
        // runs.
        if (port<1 || port>65535)
            port = ports[0];
        
        ClusterState state = BeanHelper.getClusterState();
        // A locked cluster state marks this node as backup, so the method returns before either
        // the forwarding update or the daemon start.
        if (state != null && state.isLock()) {
            if (logger.isEnabledFor(Level.INFO))
                log(logger, Level.INFO, "CCSSH not started on backup node");
            return;
        }
        
        // A failure to update forwarding is only a warning, and the daemon is still started on the
        // chosen port.
        try {
            // Update the port forwarding settings for SSH
            updatePortForwarding();
        } catch (Exception e) {
            logger.warn("Cannot update the port forwarding for CCSSH server", e);
        }        
        
        try {
            // Start failures are logged as errors; the success message is logged only when the
            // daemon is up.
            CCSSHDaemon.start(port);
            if (logger.isEnabledFor(Level.INFO))
                log(logger, Level.INFO, "CCSSH started on port " + port);            
        } catch (SshException e) {
            logger.error("Cannot start CCSSH server on port " + port, e);
        } catch (IOException e) {
            logger.error("Cannot start CCSSH server on port " + port, e);
        }
    }
    
	@Override
	public void init(){
		topicUserName =  ctx.getOption(USERNAME);
		topicPassword =  ctx.getOption(PASSWORD);
		topicConnectionFactory = ctx.getOption(TOPIC_CONNECTION_FACTORY);
		topic= ctx.getOption(TOPIC);
	}
	
	public void stop() {
	    if (logger.isEnabledFor(Level.INFO)) 
	        log(logger, Level.INFO, "CCSSH stoped");
        
		// The stop message is logged before the attempt, and an IOException from the daemon is
		// swallowed, so stop never reports failure.
		try {
		    CCSSHDaemon.stop();
		} catch (IOException e) { }
	}

	public CCServerExportObject getServerExportObject() {
		return new CCSSHServerExportObject(this);
	}

	public CCServerJMXExporter getServerJMXExporter() {
		return null;
	}

	public CCServerClusterRPCHandler getServerClusterRPCHandler() {
	    return null;
	}

	/**
	 * Synchronized on the server instance, so concurrent log calls through this helper run one at
	 * a time.
	 */
	protected synchronized void log(Logger logger, Level level, String message) {
		logger.log(level, message);
	}
	
    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    // update the port forwarding for this server
    private void updatePortForwarding() throws Exception {
        ConfigManager configManager = BeanHelper.getConfigManager();
        
        // If the property lookup itself throws, the exception leaves this method, and start logs
        // it as a warning.
        String portAsString = configManager.getProperty("sshserver.port");
        // Default external port, used when the property is null or not a number, since parseInt
        // throws NumberFormatException in both cases.
        int extPort = 2222;
        try {
            extPort = Integer.parseInt(portAsString);
        } catch (NumberFormatException e) { }
        
        // The internal port is the port the daemon is started on.
        SetPortForwardingCommand.ForwardingEntry[] forwardingEntries = {
                new SetPortForwardingCommand.ForwardingEntry("CCSSH", new Integer(port), new Integer(extPort)) 
        };
        
        SetPortForwardingCommandExecutor executor = new SetPortForwardingCommandExecutor();
        // Properties must be loaded before executeImpl so the executor works from current
        // forwarding settings.
        executor.loadProperties();
        executor.executeImpl(new SetPortForwardingCommand(forwardingEntries));
                
    }
	
}
