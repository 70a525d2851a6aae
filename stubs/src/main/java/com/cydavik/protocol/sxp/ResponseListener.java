// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: is told what a device's serial-port (SXP) session reports.
package com.cydavik.protocol.sxp;

import java.util.List;

public interface ResponseListener {
	void closeSession(String description);

	void messageArrived(String user, String message);

	void process1506();

	void getWriteAccessFailed(String host, String user);

	void getWriteLock(boolean isSuccessfull);

	void sendBreakAck();

	void setEmulationType(String type);

	void userListRecieved(List users, int index);

	void cyclePower(int cyclePowerStatus);

	void getPowerStatus(int powerStatus);

	/** The character encoding of the console stream, or null for the default. */
	String getEncoding();
}
