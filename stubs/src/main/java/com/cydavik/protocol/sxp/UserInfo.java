// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: the user of a serial-port (SXP) session as the device knows it.
package com.cydavik.protocol.sxp;

public interface UserInfo {
	String getUserName();
}
