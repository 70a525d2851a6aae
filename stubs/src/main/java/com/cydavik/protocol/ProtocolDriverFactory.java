// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: hands out the RDM driver, which reaches the stand-in devices (com.cydavik.protocol.standin.Devices).
package com.cydavik.protocol;

import com.cydavik.protocol.rdm.Driver;

public class ProtocolDriverFactory {

	private ProtocolDriverFactory() {
	}

	public static Driver getRdmDriver() {
		return new com.cydavik.protocol.rdm.spi.Driver();
	}
}
