package com.cydavik.cc.bl.webservice.common.util;

import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.webservice.client.noc.util.NOCLocalHostUtil;
import com.cydavik.cc.bl.webservice.common.noc.ClusterType;
import com.cydavik.cc.bl.webservice.common.noc.SG;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Reads a machines cluster configuration details and puts the 
 * information into the NOC specific type, {@link ClusterType}.
 * 
 * The {@link ClusterDataFactory#createClusterType()} method will lookup the current state of the cluster
 * where this method is being executed. It will fill in the current machine's details,
 * and if the machine is in a cluster, it will look for a cluster peer and will capture that info as
 * well.
 *
 */
public class ClusterDataFactory {
	
	public static final String CLUSTER_NOT_CONFIGURED = "CLUSTER_NOT_CONFIGURED";
	
    private static ClusterDataFactory instance;
    private Logger logger = LoggerFactory.getLogger(ClusterDataFactory.class);
	
    private ClusterDataFactory() throws ClusterDataFactoryException {}

    public static ClusterDataFactory getInstance() throws ClusterDataFactoryException {
    	if (instance == null) {
    		instance = new ClusterDataFactory();
    	}
    	return instance;
    }
        
	/**
	 * This node is always the first entry. The peer is added second, and only when a cluster name
	 * is set and the remote IP is found.
	 */
	public ClusterType createClusterType() throws ClusterDataFactoryException {
		try {
			SG[] newSG=null;
			SG sgPrimary=new SG();
			SG sgBackup=new SG();
			int sgCount=1;
			ClusterType clusterType = new ClusterType();
			
			String remotePublicIP=null;
			String remotePublicMacAddress=null;
			
			ClusterState clusterState = BeanHelper.getClusterState();
			String clusterName = clusterState.getClusterName();
			String localIPAddress = NOCLocalHostUtil.getLocalIPAddress();
			String localMACAddress = NOCLocalHostUtil.getMacAddress();
			
			sgPrimary.setId(localMACAddress);
			sgPrimary.setIp(localIPAddress);
			
			// Standalone counts as primary, so a machine outside a cluster is still reported as
			// the primary gateway.
			if ("CLUSTER_MODE_PRIMARY".equals(clusterState.getMode()) || "CLUSTER_MODE_STANDALONE".equals(clusterState.getMode())) {
				sgPrimary.setPrimary(true);
			} else {
				sgPrimary.setPrimary(false);
			}

			if(logger.isEnabledFor(Level.DEBUG)){
				logger.debug("ClusterDataFactory :: createClusterType :: cluster name and mode are : "+clusterName+" / "+clusterState.getMode());
			}

			if(clusterName != null) {
				// Look up the remote node's IP and MAC address; the last row returned wins.
				Map params = new HashMap();
				params.put("remoteNodeIP", "cluster.remote.public.ip");
				params.put("remoteNodeMacAddress", "cluster.remote.mac.address");
				QueryManager query = BeanHelper.getQueryManager();
				QueryResult queryResult = query.executeQuery("GET_CLUSTER_REMOTE_NODE_PROPERTIES", params);
				Iterator queryIterator = queryResult.getResultRows().iterator();
	        	while (queryIterator.hasNext()){
		        	QueryResultRow resultRow = (QueryResultRow) queryIterator.next();
		        	remotePublicIP = (String) resultRow.getColumnValue("remoteNodeIPValue");
		        	remotePublicMacAddress = (String) resultRow.getColumnValue("remoteNodeMacAddressValue");
	        	}
	        	
	        	if (remotePublicIP != null) {
	        		sgBackup.setIp(remotePublicIP);
	        	}
		        	
	        	if (remotePublicMacAddress != null) {
	        		sgBackup.setId(remotePublicMacAddress);
	        	}
	        	
	        	// Only a known remote IP adds the peer; a MAC alone sets the id but is not
	        	// counted. The peer's flag is the opposite of this node's flag.
	        	if(remotePublicIP != null ) {
	        		sgBackup.setPrimary(!sgPrimary.isPrimary());
	        		sgCount++;
	        	}
	        	clusterType.setId(clusterName);
			} else {
				// With no cluster name, no remote lookup is run and the id carries the marker
				// constant instead.
				clusterType.setId(CLUSTER_NOT_CONFIGURED);
			}
			
			// Set/Create List of SGs.
			if (sgCount==1) {
				// sgCount can only be 1 or 2 here, so one of these branches always fills the
				// array.
				newSG=new SG[1];
				newSG[0]=sgPrimary;
			}
			else if (sgCount==2) {
				newSG=new SG[2];
				newSG[0]=sgPrimary;
				newSG[1]=sgBackup;
			}
			
			clusterType.setSecureGateWay(newSG);
			// Every node is reported with this same fixed port.
			clusterType.setPort("9443");
			return clusterType;
        } catch (UnknownHostException uhe) {
            // Only host lookup and query failures are wrapped; other runtime exceptions pass
            // through unchanged.
            throw new ClusterDataFactoryException(uhe);

        } catch (QueryException qe) {
            throw new ClusterDataFactoryException(qe);
        }
	}
}
