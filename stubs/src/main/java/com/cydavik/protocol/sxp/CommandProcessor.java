// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: sends the commands of a serial-port (SXP) session to the device.
package com.cydavik.protocol.sxp;


public interface CommandProcessor {
	void getWriteAccess();

	void getWriteLock();

	void writeUnlock();

	void sendBreak();

	void getHistory();

	void clearHistory();

	void send1508();
}
