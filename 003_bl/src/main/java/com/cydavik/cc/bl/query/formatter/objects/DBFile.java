/*
 * Each of the four constructors forwards its arguments to the matching File constructor and adds
 * no state of its own. Removal of the file at this path happens only through finalize.
 */
package com.cydavik.cc.bl.query.formatter.objects;

import java.io.File;
import java.net.URI;

/**
 * File that deletes itself when it is garbage collected.
 */
public class DBFile extends File {

	private static final long serialVersionUID = 2238106892786879642L;

	public DBFile(File parent, String child) {
		super(parent, child);

	}

	public DBFile(String pathname) {
		super(pathname);

	}

	public DBFile(String parent, String child) {
		super(parent, child);

	}

	public DBFile(URI uri) {
		super(uri);

	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

}
