// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: transfers files to and from a device.
package com.cydavik.protocol.rfp;

import com.cydavik.protocol.rfp.event.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public interface FileService {
	/** The named files, packed as the device sends them. */
	byte[] download(String[] fileNames) throws IOException;

	void upload(File file, Map options) throws IOException;

	void upload(String fileName, Map options) throws IOException;

	void addProgressListener(ProgressListener listener);

	void close() throws IOException;
}
