// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: hands out the RDM driver, which here cannot reach a device.
package com.cydavik.protocol;

import com.cydavik.protocol.rdm.Driver;

public class ProtocolDriverFactory {

	private ProtocolDriverFactory() {
	}

	public static Driver getRdmDriver() {
		return new com.cydavik.protocol.rdm.spi.Driver();
	}
}
