// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: what a device's system service reports about itself.
package com.cydavik.protocol.rdm;

public interface ServiceInfo {
	int getServerMajorVersion();
}
