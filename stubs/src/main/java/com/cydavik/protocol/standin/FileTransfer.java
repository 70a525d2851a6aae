// Stand-in for a file-protocol (RFP) connection of the device protocol library (com.cydavik.protocol.rfp) to a stand-in device and its file service: a download gives the device's configuration (one document that holds all its configuration files); an upload gives the device a configuration it made (restored) or a firmware package (installed), reporting the transfer to the progress listeners by phase (1 start, 2 data, 3 done, 5 result).
package com.cydavik.protocol.standin;

import com.cydavik.protocol.rfp.Connection;
import com.cydavik.protocol.rfp.FileService;
import com.cydavik.protocol.rfp.RfpException;
import com.cydavik.protocol.rfp.event.ProgressEvent;
import com.cydavik.protocol.rfp.event.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FileTransfer implements Connection, FileService {
	private static final int PHASE_START = 1;
	private static final int PHASE_DATA = 2;
	private static final int PHASE_DONE = 3;
	private static final int PHASE_RESULT = 5;
	private static final int UPLOAD = 0;
	private static final int CHUNK = 64 * 1024;

	private final Device device;
	private final List<ProgressListener> listeners = new ArrayList<ProgressListener>();
	private boolean closed;

	public FileTransfer(Device device) {
		this.device = device;
	}

	public FileService createFileService() throws IOException {
		check();
		return this;
	}

	public byte[] download(String[] fileNames) throws IOException {
		check();
		if (fileNames == null || fileNames.length == 0)
			throw new RfpException("No file named");
		return device.configuration();
	}

	public void upload(File file, Map options) throws IOException {
		check();
		if (!file.isFile())
			throw new RfpException("No file " + file);
		byte[] data = Files.readAllBytes(file.toPath());
		for (ProgressListener l : listeners) {
			l.progressStarted(UPLOAD);
			l.progressChanged(new ProgressEvent(this, PHASE_START));
			for (int sent = 0; sent < data.length; sent += CHUNK)
				l.progressChanged(new ProgressEvent(this, PHASE_DATA));
			l.progressChanged(new ProgressEvent(this, PHASE_DONE));
		}
		device.take(data);
		for (ProgressListener l : listeners) {
			l.progressChanged(new ProgressEvent(this, PHASE_RESULT));
			l.progressEnded(UPLOAD);
		}
	}

	public void upload(String fileName, Map options) throws IOException {
		upload(new File(fileName), options);
	}

	public void addProgressListener(ProgressListener listener) {
		listeners.add(listener);
	}

	public void close() {
		closed = true;
	}

	private void check() throws IOException {
		if (closed)
			throw new IOException("The file connection to " + device.getAddress() + " is closed");
	}
}
