package com.cydavik.cc.bl.query.formatter.objects;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * An input stream whose length is known in advance, so it can be bound to a statement with it.
 */
public class KnownSizeInputStream extends FilterInputStream {

	private long length;

	public KnownSizeInputStream(InputStream in, long length) {
		super(in);
		// Only reported by getLength. Reads go straight to the wrapped stream and are not cut off
		// at this length.
		this.length = length;
	}

	public long getLength() {
		return length;
	}
}
