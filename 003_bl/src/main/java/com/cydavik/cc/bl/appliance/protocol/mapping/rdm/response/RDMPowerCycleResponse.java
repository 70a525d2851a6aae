/*
 * Empty subclass of RDMAbstractProtocolResponse that adds only a pinned serialization version.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

public class RDMPowerCycleResponse extends RDMAbstractProtocolResponse
{
    private static final long serialVersionUID = -8471207315184149430L;
}
