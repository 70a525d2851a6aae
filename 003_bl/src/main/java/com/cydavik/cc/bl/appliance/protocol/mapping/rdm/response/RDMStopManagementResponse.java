/*
 * Adds no fields or behaviour to RDMAbstractProtocolResponse beyond a fixed serialVersionUID.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

public class RDMStopManagementResponse extends RDMAbstractProtocolResponse
{
    private static final long serialVersionUID = 7292126004964099451L;
}
