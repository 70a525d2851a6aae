/*
 * Subclass of RDMAbstractProtocolResponse that declares only a pinned serialization version.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

public class RDMStartManagementResponse extends RDMAbstractProtocolResponse
{
    private static final long serialVersionUID = -5358661601629211461L;
}
