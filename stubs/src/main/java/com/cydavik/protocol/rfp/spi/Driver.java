// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: the file-protocol (RFP) driver, which opens a file connection on an RDM session of a stand-in device (com.cydavik.protocol.standin.FileTransfer).
package com.cydavik.protocol.rfp.spi;

import com.cydavik.protocol.rdm.Session;
import com.cydavik.protocol.rfp.Connection;
import com.cydavik.protocol.standin.FileTransfer;
import com.cydavik.protocol.standin.RdmSession;

import java.io.IOException;

public class Driver implements com.cydavik.protocol.rfp.Driver {

	public Connection connect(Session session, int socketConnectionTimeout, int socketReadTimeout) throws IOException {
		if (!(session instanceof RdmSession))
			throw new IOException("RFP connection refused: no session of a device");
		RdmSession s = (RdmSession) session;
		if (s.getDevice().referral(s.getId(), java.util.Base64.getEncoder().encodeToString(s.getKey().getEncoded())) == null)
			throw new IOException("RFP connection refused: session " + s.getId() + " is closed");
		return new FileTransfer(s.getDevice());
	}
}
