/*
 * Exposes a file on the local disk: each read opens a new stream, while length and delete go
 * straight to the underlying file. The one-argument constructor names the entry by its canonical
 * path and propagates the IOException that resolving that path can throw.
 */
package com.cydavik.cc.bl.net.server.ftp.objects;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CCFTPLocalFile extends CCFTPFile {
	protected File file;
	protected static final char PATH_SEPARATOR = File.pathSeparatorChar;

	public CCFTPLocalFile(File file) throws IOException {
		super(file.getCanonicalPath());
		this.file = file;
	}

	public CCFTPLocalFile(String name, File file) {
		super(name);
		this.file = file;
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(this.file);
	}

	public long length() {
	    return file.length();
	}
	
	public boolean delete() {
		return this.file.delete();
	}
}
