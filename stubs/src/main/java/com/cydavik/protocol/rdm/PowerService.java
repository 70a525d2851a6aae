// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: the power service of a device (outlets and power strips).
package com.cydavik.protocol.rdm;

import com.cydavik.protocol.util.TreeNode;

import java.io.IOException;

public interface PowerService {
	boolean powerOn(String portId) throws IOException;

	boolean powerOff(String portId) throws IOException;

	boolean powerCycle(String portId) throws IOException;

	TreeNode powerStripStatus(String deviceId) throws IOException;

	/** Associates the outlets (null for none) with the port. */
	void associate(String portId, String[] outletIds) throws IOException;

	/** Tells the device that the port portId, named portName, has a power strip of the given product code. */
	void setPowerPort(String portName, String portId, String pduProductCode) throws IOException;
}
