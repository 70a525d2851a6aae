/*
 * Carries the start-management and stop-management results as two independent fields behind plain
 * getters and setters, with no checks on what is stored.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

public class RDMSystemResponse extends RDMAbstractProtocolResponse
{
    /**
     * Both fields are null until set, and because they are protected, subclasses and same-package
     * classes may write them directly.
     */
    protected RDMStartManagementResponse startManagementResponse;
    protected RDMStopManagementResponse stopManagementResponse;
    
    private static final long serialVersionUID = 6314451671115103621L;

    public RDMStartManagementResponse getStartManagementResponse()
    {
        return startManagementResponse;
    }

    public void setStartManagementResponse( RDMStartManagementResponse startManagementResponse )
    {
        this.startManagementResponse = startManagementResponse;
    }

    public RDMStopManagementResponse getStopManagementResponse()
    {
        return stopManagementResponse;
    }

    public void setStopManagementResponse( RDMStopManagementResponse response )
    {
        this.stopManagementResponse = response;
    }
}
