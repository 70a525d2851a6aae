/*
 * Shared context handed to clustering code, giving it access to the network and database layers,
 * the current node strategy, logging and configuration values. It also covers event and mail
 * dispatch, plus node-level controls such as locking updates, starting and stopping MBeans and
 * repairing the database.
 */
package com.cydavik.cc.bl.clustering;

import com.cydavik.cc.bl.clustering.db.DBAccess;
import com.cydavik.cc.bl.clustering.network.NetworkAccess;
import com.cydavik.cc.bl.clustering.network.NetworkListener;
import com.cydavik.cc.bl.clustering.strategy.NodeStrategy;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.security.exceptions.AASException;

import org.apache.log4j.Logger;

public interface ClusterContext {

	NetworkAccess getNetworkAccess();
	
	DBAccess getDbAccess();
	
	/**
	 * The strategy is mutable, so a NodeStrategy read earlier may no longer be current once
	 * setStrategy is called.
	 */
	NodeStrategy getStrategy();
	void setStrategy(NodeStrategy strategy);
	
	Logger getLogger();	
	
	NetworkListener getDefaultListener();
		
	String getPortNumber();
	
	ClusterPingParameters getClusterPingParameters();
		
	String getJoinTimeout();		
	
	String getMonitorJndiName();
	
	void sendPublicEvent(CCEvent event);
	
	void sendEvent(CCEvent event, String[] objectIds);
	
	void sendMail(String subject, String msg);
	
	public String getStateJndiName ();
	
	void lockUpdates( boolean lock);

	void lockAppenders( boolean lock);
	
	/**
	 * Authentication problems come back as AASException, separate from the boolean result.
	 */
	boolean authenticateUser(String userName, char[] password, String authenticatorName) throws AASException;
	
	void startMbeans();
	
	void stopMbeans();
	
	void unlockServlet();
		
	void authorizeJoinOfThisNode(String nodeAddress)throws Exception;
	
	void enableDatabasePortToIP(boolean enable, String nodeAddress)throws Exception;

	void stopAppliancesManagement();
	
	void fixDatabase() throws Exception;	
}
