// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: an open file-protocol (RFP) connection.
package com.cydavik.protocol.rfp;

import java.io.IOException;

public interface Connection {
	FileService createFileService() throws IOException;
}
