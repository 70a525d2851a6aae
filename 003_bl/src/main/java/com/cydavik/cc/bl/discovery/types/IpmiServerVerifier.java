/*
 * Accepts a discovered device only when it is an IpmiServer instance, needing no configuration;
 * null or any other type gives false.
 */
package com.cydavik.cc.bl.discovery.types;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;
import com.cydavik.cc.bl.discovery.strategy.udp.ipmi.IpmiServer;

/**
 * Verifier of IPMI server type.
 */
public class IpmiServerVerifier extends AbstractVerifier {


	/**
	 * @see com.cydavik.cc.bl.discovery.types.AbstractVerifier#verify(com.cydavik.cc.bl.discovery.DiscoveryDevice)
	 */
	public boolean verify(DiscoveryDevice device) {

		if (device instanceof IpmiServer) {
			return true;
		}
		return false;
	}


}
