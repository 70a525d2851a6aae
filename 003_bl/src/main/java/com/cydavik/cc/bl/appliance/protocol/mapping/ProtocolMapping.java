/*
 * Opens the request-mapping.xml or response-mapping.xml resource, resolved relative to this
 * class's package, returning a new stream per call or null if absent.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping;

import java.io.InputStream;

/**
 * holds the resource locations for request and responseMapping
 * 
 */
public class ProtocolMapping {

	public static InputStream getRequestMapping() {
		return ProtocolMapping.class.getResourceAsStream("request-mapping.xml");
	}

	public static InputStream getResponseMapping() {
		return ProtocolMapping.class.getResourceAsStream("response-mapping.xml");
	}
}
