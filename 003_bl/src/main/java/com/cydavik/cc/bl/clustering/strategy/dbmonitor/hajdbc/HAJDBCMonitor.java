package com.cydavik.cc.bl.clustering.strategy.dbmonitor.hajdbc;

import com.cydavik.cc.bl.clustering.strategy.dbmonitor.ClusterDatabasesMonitor;
import com.cydavik.cc.bl.clustering.strategy.dbmonitor.DatabaseDroppedListener;
import com.cydavik.cc.bl.clustering.strategy.dbmonitor.DatabaseID;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.management.ObjectName;

import net.sf.hajdbc.DatabaseClusterFactory;
import net.sf.hajdbc.DatabaseClusterMBean;

/**
 * A class that implements the monitoring of the inactive bases of the HAJDBC. The listener is notified
 * when a dropped database is found among the inactive databases of the cluster.
 */
public class HAJDBCMonitor extends Thread implements ClusterDatabasesMonitor {

	private static final String HAJDBC_MONITOR_PROPS = "hajdbc-monitor.properties";
	private static final String LOCAL_DB_KEY = "local.dbname";
	private static final String REMOTE_DB_KEY = "remote.dbname";
	private static final String POLL_INTERVAL_KEY = "poll.interval";
	private static final String CLUSTER_NAME = "cluster.name";
	/**
	 * The time interval in milliseconds for which the database is checked for down databases.
	 */
	private long pollInterval = 1000; // initialize with default time of 1 second  
	/**
	 * This variable indicates whether the monitor should keep polling the HAJDBC cluster.
	 */
	private boolean monitoring;
	private Properties props;

	/**
	 * Reads the setup properties and starts the monitoring thread.
	 * @param listener The listener to be notified for any event registered.  
	 * @throws Exception when the listener is null or the HAJDBC MBean cannot be acquired. 
	 */
	public void startMonitoring(DatabaseDroppedListener listener) throws Exception {
		if(listener == null){
			throw new Exception("The listener for failed datasources cannot be null!");
		}
		// A missing or unreadable properties file is not an error; every key then falls back to
		// its default.
		props = new Properties();
		InputStream in = HAJDBCMonitor.class.getResourceAsStream(HAJDBC_MONITOR_PROPS);
		if(in != null){
			try {
				props.load(in);
			} catch (IOException e) {
			}
		}
		String poll = props.getProperty(POLL_INTERVAL_KEY, Long.toString(pollInterval));
		try{
			// A non-numeric poll.interval keeps the previous value, which is 1000 ms on first
			// start.
			pollInterval = Long.parseLong(poll);
		}catch(NumberFormatException e){
		}
		String clusterName = props.getProperty(CLUSTER_NAME, "CydavikCluster");
		activateMonitoringThread(clusterName, listener);
	}

	/**
	 * Reactivates inactive databases that are alive and then starts a thread that polls the HAJDBC
	 * cluster for dropped databases, notifying the listener when one is found.
	 * @param clusterName The name of the cluster to be monitored.
	 */
	private void activateMonitoringThread(String clusterName, DatabaseDroppedListener listener) throws Exception {
		String localDBName = props.getProperty(LOCAL_DB_KEY, "DB1"); 
		String remoteDBName = props.getProperty(REMOTE_DB_KEY, "DB2");
		// The cluster name defaults to "CydavikCluster" and must match the name HA-JDBC registered
		// its MBean under, or the proxy lookup fails.
		ObjectName name = DatabaseClusterFactory.getObjectName(clusterName);
		DatabaseClusterMBean dbCluster = (DatabaseClusterMBean)BeanHelper.getMBeanProxy(name, DatabaseClusterMBean.class);
		if(dbCluster == null){
			throw new Exception("Cannot acquire the HAJDBC MBean");
		}
		// Before polling, an inactive database that still answers is put back as passive, so it is
		// not reported as dropped on the first poll.
		Collection inactive = dbCluster.getInactiveDatabases();
		if(inactive.contains(localDBName)){
			if(dbCluster.isAlive(localDBName)){
				dbCluster.activate(localDBName, "passive");
			}
		}
		if(inactive.contains(remoteDBName)){
			if(dbCluster.isAlive(remoteDBName)){
				dbCluster.activate(remoteDBName, "passive");
			}
		}
		new MonitoringThread(dbCluster, localDBName, remoteDBName, listener).start();
	}

	/**
	 * This inner class is responsible to daemonize an active monitoring on HAJDBC.
	 */
	private class MonitoringThread extends Thread{
		private DatabaseClusterMBean dbCluster;
		private String localDBName;
		private String remoteDBName;
		private DatabaseDroppedListener listener;

		public MonitoringThread(DatabaseClusterMBean dbCluster, String localDBName, String remoteDBName, DatabaseDroppedListener listener){
			this.dbCluster = dbCluster;
			this.localDBName = localDBName;
			this.remoteDBName = remoteDBName;
			this.listener = listener;
		}

		public void run(){
			// Holds the names already reported, so each drop is announced once until the database
			// leaves the inactive list again.
			Set failedDBs = new HashSet();
			// This is the call that will continuously poll the cluster for dropped members.
			// Once a dropped member is detected, listeners are notified.
			monitoring = true;
			while(monitoring){
				// pause for the poll interval before checking the inactive databases
				synchronized(this){
					try{
						// Waits on the inner thread's own monitor; notifyAll in stopMonitoring
						// locks the outer object, so it does not wake this wait and stopping takes
						// effect after at most one poll interval.
						this.wait(pollInterval);
					}catch(InterruptedException e){
						monitoring = false;
						return;
					}
				}
				if(!monitoring){
					// monitoring may have been stopped while waiting
					return;
				}
				Collection col = dbCluster.getInactiveDatabases();
				// once a database is dropped from the cluster, all we get as data is its name 
				if(col == null || col.size() == 0){
					failedDBs.clear();
					continue;
				}
				if(col.contains(localDBName)){
					// add returns false for a name already in the set, so a database still down on
					// the next poll does not notify again.
					if(failedDBs.add(localDBName)){ // add returns true when the key is not in the set
						listener.databaseDropped(DatabaseID.LOCAL_DB);
					}
				}else{
					failedDBs.remove(localDBName);
				}
				if(col.contains(remoteDBName)){
					if(failedDBs.add(remoteDBName)){
						listener.databaseDropped(DatabaseID.REMOTE_DB);
					}
				}else{
					failedDBs.remove(remoteDBName);
				}
			}
		}
	}

	public void stopMonitoring(){
		monitoring = false;
		synchronized(this){
			notifyAll();
		}
		try{
			// Joins the outer thread, not the MonitoringThread started above.
			join();
		}catch(InterruptedException e){
		}
	}

	public boolean isMonitoring(){
		return monitoring;
	}
}
