package com.cydavik.cc.bl.net.server.ftp.objects;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * A file offered by the FTP server: its name, the time it was offered, and its content.
 */
public abstract class CCFTPFile {
	protected String name;
	protected Date date;

	public CCFTPFile(String name) {
		this.name = name;
		// The time this object was created, not the file's modification time.
		this.date = new Date();
	}

	public String getName() {
		return this.name;
	}

	public Date getDate() {
		return this.date;
	}

	public abstract InputStream getInputStream() throws IOException;

	public abstract long length();

	public abstract boolean delete();
}
