/*
 * Holds the results of opening and closing a session as two independent fields, exposed through
 * plain getters and setters with no validation.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

public class RDMSessionResponse extends RDMAbstractProtocolResponse
{
    /**
     * Stays null until setSessionOpenResponse is called, and nothing ties its value to
     * sessionCloseResponse.
     */
    protected RDMSessionOpenResponse sessionOpenResponse;
    protected RDMSessionCloseResponse sessionCloseResponse;
    
    private static final long serialVersionUID = 4027624517216876238L;

    public RDMSessionOpenResponse getSessionOpenResponse()
    {
        return sessionOpenResponse;
    }

    public void setSessionOpenResponse( RDMSessionOpenResponse sessionOpenResponse )
    {
        this.sessionOpenResponse = sessionOpenResponse;
    }

    public RDMSessionCloseResponse getSessionCloseResponse()
    {
        return sessionCloseResponse;
    }

    public void setSessionCloseResponse( RDMSessionCloseResponse response )
    {
        this.sessionCloseResponse = response;
    }
}
