/*
 * Adapts TRSerialStream so that received serial data goes to the owning action's bytesArrived,
 * while output passes straight to the library.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.rdm;

import javaclientlib.clientlib.TRConnection;
import javaclientlib.clientlib.TRSerialStream;

public class SerialStream extends TRSerialStream
{
	private DominionSXRDMAction action;
    public SerialStream(TRConnection connection, DominionSXRDMAction action)
    {
    	super(connection);
    	this.action = action;
    }

    public void serialIn(int iCount, byte[] bySerialData)
    {
    	action.bytesArrived(iCount, bySerialData);
    }
    public boolean serialOut(int iCount, byte[] byData) throws Exception
    {
    	return super.serialOut(iCount, byData);

    }
}
