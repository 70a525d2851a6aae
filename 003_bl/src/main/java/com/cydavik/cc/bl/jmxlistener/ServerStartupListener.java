package com.cydavik.cc.bl.jmxlistener;

import com.cydavik.cc.bl.logger.LoggerFactory;

import javax.management.Notification;

import org.apache.log4j.Logger;
import org.jboss.system.ListenerServiceMBeanSupport;

/**
 * JMX Notification listener used to catch server startup event
 */
public class ServerStartupListener extends ListenerServiceMBeanSupport implements ServerStartupListenerMBean {
	private final Logger logger = LoggerFactory.getLogger( this.getClass().getName() );

	/**
     * This starts service always subscribing to JMX notification events
     *
     * @throws Exception throws this exception
     */
	@Override
	public void startService() throws Exception {
		// Set to true to subscribe to the service we are listening to
		// on startup.
		super.subscribe( true );
	}

	/**
     * Stop this service
     *
     * @throws Exception throws this exception
     */
	@Override
	public void stopService() throws Exception {

		super.unsubscribe();
	}

	/**
	 * Every notification runs the tasks. Each handler acts only while its marker file exists, so
	 * repeats after deletion do nothing.
	 */
	@Override
	public void handleNotification2( Notification notification , Object handBack) {
		logger.info( "Processing scheduled tasks .. BEGIN" );

		processScheduledTasks();

		logger.info( "Processing scheduled tasks .. END" );
	}

	/**
	 * Runs the tasks left pending for server startup.
	 */
	public void processScheduledTasks()
	{
		// NTPD is handled before SNMP. Each handler checks and deletes its own marker
		// independently.
		NTPDReconfigureHandler ntpCfgHndl = new NTPDReconfigureHandler();
		ntpCfgHndl.processTask();

		SNMPResetDatabaseHandler snmpResetDBHndl = new SNMPResetDatabaseHandler();
		snmpResetDBHndl.processTask();
	}
}
