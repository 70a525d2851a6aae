/*
 * Marker interface: any type implementing it becomes Serializable, and it declares no methods.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import java.io.Serializable;

public interface RDMProtocolResponse extends Serializable
{

}
