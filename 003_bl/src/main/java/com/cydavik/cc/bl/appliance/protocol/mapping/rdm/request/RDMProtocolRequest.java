/*
 * Marker interface that makes each RDM request bean implementing it Serializable.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request;

import java.io.Serializable;

public interface RDMProtocolRequest extends Serializable {
	
}
