/*
 * Holds the port array given at construction and returns that same array reference from
 * getServerPort, without copying it.
 */
package com.cydavik.cc.bl.net.server;

public class CCDefaultServerExportObject implements CCServerExportObject {
	
	protected int[] ports = null;

	public CCDefaultServerExportObject(int[] ports) {
		this.ports = ports;
	}

    /* (non-Javadoc)
     * 
     * @see com.cydavik.cc.bl.net.server.CCServerExportObject#getServerPort()
     */
	public int[] getServerPort() {
		return this.ports;
	}
}
