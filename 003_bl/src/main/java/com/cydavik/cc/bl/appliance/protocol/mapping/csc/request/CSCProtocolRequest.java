package com.cydavik.cc.bl.appliance.protocol.mapping.csc.request;

import java.io.Serializable;

/**
 * Implementers must stay serializable since the interface extends Serializable.
 */
public interface CSCProtocolRequest extends Serializable
{
	// just a marker interface for classes that represent CSC Protocol Requests
}
