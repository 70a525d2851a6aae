/*
 * Subclass of RDMAbstractProtocolResponse with no fields or methods of its own beyond
 * serialVersionUID.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

public class RDMPowerOnResponse extends RDMAbstractProtocolResponse
{
    private static final long serialVersionUID = 8920805988850458248L;
}
