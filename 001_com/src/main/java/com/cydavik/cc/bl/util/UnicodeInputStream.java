package com.cydavik.cc.bl.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Input stream that recognises and skips a Unicode byte order mark (UTF-8, UTF-16 BE/LE,
 * UTF-32 BE/LE). getEncoding() gives the encoding the mark names, or the default encoding when
 * there is none.
 */
public class UnicodeInputStream extends InputStream {

	private static final int BOM_SIZE = 4;

	private PushbackInputStream in;
	private String defaultEncoding;
	private String encoding;
	private boolean initialized = false;

	public UnicodeInputStream(InputStream in, String defaultEncoding) {
		// The pushback buffer must hold all BOM_SIZE bytes, because init may read four bytes and
		// push all of them back.
		this.in = new PushbackInputStream(in, BOM_SIZE);
		this.defaultEncoding = defaultEncoding;
	}

	public String getDefaultEncoding() {
		return defaultEncoding;
	}

	/**
	 * The encoding of the stream; reads the byte order mark first if not done yet.
	 */
	public String getEncoding() {
		if (!initialized) {
			try {
				init();
			} catch (IOException ex) {
				throw new IllegalStateException("Cannot read the byte order mark", ex);
			}
		}
		return encoding;
	}

	private void init() throws IOException {
		if (initialized) {
			return;
		}
		byte[] bom = new byte[BOM_SIZE];
		int n = 0;
		int r;
		// A read may return fewer bytes than asked for, so this loops until four bytes are in or
		// the stream ends.
		while (n < BOM_SIZE && (r = in.read(bom, n, BOM_SIZE - n)) > 0) {
			n += r;
		}
		int skip;
		// UTF-32LE is tested before UTF-16LE because its mark starts with the same FF FE bytes.
		if (n >= 4 && bom[0] == 0 && bom[1] == 0 && bom[2] == (byte) 0xFE && bom[3] == (byte) 0xFF) {
			encoding = "UTF-32BE";
			skip = 4;
		} else if (n >= 4 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE && bom[2] == 0 && bom[3] == 0) {
			encoding = "UTF-32LE";
			skip = 4;
		} else if (n >= 3 && bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF) {
			encoding = "UTF-8";
			skip = 3;
		} else if (n >= 2 && bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
			encoding = "UTF-16BE";
			skip = 2;
		} else if (n >= 2 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
			encoding = "UTF-16LE";
			skip = 2;
		} else {
			encoding = defaultEncoding;
			skip = 0;
		}
		if (n > skip) {
			// The bytes after the mark, or all of them when there is none, go back to the stream,
			// so the reader sees the content from its first byte.
			in.unread(bom, skip, n - skip);
		}
		initialized = true;
	}

	public int read() throws IOException {
		init();
		return in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		init();
		return in.read(b, off, len);
	}

	public void close() throws IOException {
		// Set so that getEncoding after close does not read the closed stream; encoding then stays
		// null if nothing was read before.
		initialized = true;
		in.close();
	}
}
