/*
 * Adds nothing to RDMAbstractProtocolResponse except its own fixed serialization version.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

public class RDMSessionCloseResponse extends RDMAbstractProtocolResponse
{
    private static final long serialVersionUID = 3905528181124446000L;

}
