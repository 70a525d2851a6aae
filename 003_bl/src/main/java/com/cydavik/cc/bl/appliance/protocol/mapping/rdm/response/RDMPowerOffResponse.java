/*
 * Adds no state to RDMAbstractProtocolResponse; only its serialization version is fixed here.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

public class RDMPowerOffResponse extends RDMAbstractProtocolResponse
{
    private static final long serialVersionUID = 1801104012259880565L;
}
