package com.cydavik.cc.bl.net;

import com.cydavik.cc.bl.net.server.CCServer;

/**
 * Interface for objects that configure a CCServer.
 *
 */
public interface CCServerConfigurator {
	
	/**
	 * Configure a CCServer
	 * @param server 	Server to configure
	 */
	public void configure(CCServer server); 
}
