package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn;

/**
 * This interface is used to plugin to all the commands that want to connect to  
 * SX serial ports.
 */
public interface SXSerialConnection {
	
	/**
	 * Connect to the SX serial port/active channel/port. 
	 */
	void startSXShell();

}
