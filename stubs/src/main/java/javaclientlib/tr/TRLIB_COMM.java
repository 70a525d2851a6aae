// Stand-in for the KX/KSX device client library (javaclientlib), which no registry serves: where and how to connect to a device (address as an int, port, connection type, how the device is found).
package javaclientlib.tr;

import java.io.Serializable;

public class TRLIB_COMM implements Serializable {
	private static final long serialVersionUID = 1L;

	private int ipAddress;
	private int ipPort;
	private int connType;
	private int findBy;

	public int getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(int ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getIpPort() {
		return ipPort;
	}

	public void setIpPort(int ipPort) {
		this.ipPort = ipPort;
	}

	public int getConnType() {
		return connType;
	}

	public void setConnType(int connType) {
		this.connType = connType;
	}

	public int getFindBy() {
		return findBy;
	}

	public void setFindBy(int findBy) {
		this.findBy = findBy;
	}
}
