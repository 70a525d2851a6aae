/*
 * Bridges a client library serial stream to a DominionKSXAction: incoming serial bytes go to the
 * action, and outgoing bytes go to the superclass unchanged.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.actions;

import javaclientlib.clientlib.TRConnection;
import javaclientlib.clientlib.TRSerialStream;

public class SerialStream extends TRSerialStream {

	private DominionKSXAction action;
	public SerialStream(TRConnection connectionToClientLibrary,
			DominionKSXAction action) {
		super(connectionToClientLibrary);
		this.action = action;
	}

	public void serialIn(int iLength, byte[] bySerialData) {
		// Passes the length and buffer as received, without copying, to the action given at
		// construction.
		action.bytesArrived(iLength, bySerialData);
	}

	public boolean serialOut(int iLength, byte[] byData) throws Exception{
		return super.serialOut(iLength, byData);
	}

}
