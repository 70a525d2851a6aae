/*
 * Marker for CSC responses; declares no methods, only extends Serializable.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.csc.response;

import java.io.Serializable;

public interface CSCProtocolResponse extends Serializable {

}
