// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: opens a file-protocol (RFP) connection on an RDM session.
package com.cydavik.protocol.rfp;

import com.cydavik.protocol.rdm.Session;

import java.io.IOException;

public interface Driver {
	Connection connect(Session session, int socketConnectionTimeout, int socketReadTimeout) throws IOException;
}
