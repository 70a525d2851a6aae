package com.cydavik.cc.bl.net.server;

import org.jboss.ha.framework.interfaces.HAPartition;

/**
 * This is an interface that has to be implemented by any CC server
 * 
 */
public interface CCServer {

	/**
	 * Initializes new CCServer 
	 * @param context, a reference to CCServerContext   
	 */
	public void init(CCServerContext context);
	
	/**
	 * Starts the server on specified ports  
	 * @param ports an array of ports  
	 */
	public void start(int[] ports);

	/** 
	 * Shutdowns the server 
	 */
	public void stop();

	/**
	 * Destroys the server releasing all resorces   
	 */
	public void destroy();

	/** 
	 * 
	 * @return an objects referens that is used for RMI export
	 */
	public CCServerExportObject getServerExportObject();

	/**
	 * @return a reference used by a proxy to broadcast server notifications within the cluster
	 */
	public CCServerClusterRPCHandler getServerClusterRPCHandler();
	
	/**
	 * @return an exporter to JMX MBean server
	 */
	public CCServerJMXExporter getServerJMXExporter();
	
    /**
     * Accessors for the clustering partition and the name the server registers under within the
     * cluster.
     */
    public HAPartition getHAPartition();
    
    public void setHAPartition(HAPartition partition);
    
    public String getServiceHAName(); 
    
    public void setServiceHAName(String serviceHAName);
}
