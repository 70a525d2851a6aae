/*
 * Serves a file whose contents are a byte array held in memory, so each read gets a fresh stream
 * over the same bytes, and delete just reports success.
 */
package com.cydavik.cc.bl.net.server.ftp.objects;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CCFTPInMemoryFile extends CCFTPFile {
	protected byte[] bytes;

	public CCFTPInMemoryFile(String name, byte[] bytes) {
		super(name);
		this.bytes = bytes;
	}

	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(this.bytes);
	}

	public long length() {
	    return bytes.length;
	}
	
	public boolean delete() {
		return true;
	}
}
