/*
 * Wraps an input stream and watches for an escape character: escape followed by the close
 * character notifies each registered CloseEventListener, in the order added, and yields 0; a
 * doubled escape yields one escape; any other escape is passed on, and the byte after it is held
 * back for the next read.
 */
package com.cydavik.cc.bl.net.server.ssh.command.input;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SSHFilteringInputStream extends InputStream {
	public final static char DEFAULT_ESCAPE_CHAR = '~';
	public final static char DEFAULT_CLOSE_CONN_CHAR = '.';
	private InputStream in;
	/**
	 * buff[1] holds the byte read ahead after an escape, and inBuffer marks that this byte is
	 * still owed to the caller.
	 */
	private int[] buff = new int[2];
	private boolean inBuffer = false;
	private char escapeChar = DEFAULT_ESCAPE_CHAR;
	private char closeConnChar = DEFAULT_CLOSE_CONN_CHAR;
	private List listeners = new ArrayList();
	public SSHFilteringInputStream(InputStream in) {
		this(in,DEFAULT_ESCAPE_CHAR,DEFAULT_CLOSE_CONN_CHAR);
	}
	public SSHFilteringInputStream(InputStream in,char escapeChar) {
		this(in,escapeChar,DEFAULT_CLOSE_CONN_CHAR);
	}
	public SSHFilteringInputStream(InputStream in,char escapeChar,char closeConnChar) {
		this.in = in;
		this.escapeChar = escapeChar;
		this.closeConnChar = closeConnChar;
	}
	public int read() throws IOException {
		if(inBuffer) {
			buff[0] = buff[1];
			inBuffer = false;
		} else {
			buff[0] = in.read();
		}
		int result = buff[0];
		if(buff[0] == escapeChar) {
			inBuffer = true;
			buff[1] = in.read();
			if(buff[1] == closeConnChar) {
				inBuffer = false;
				onCloseConnRequest();
				return 0;
			} else if(buff[1] == escapeChar) {
				inBuffer = false;
				return escapeChar;
			}
		}
		
		// Here result is the escape itself, and the held byte comes out on the next call; it may
		// be -1 at end of stream.
		return result;
	}
	public void addCloseEventListener(CloseEventListener listener) {
		listeners.add(listener);
	}
	public void onCloseConnRequest() {
		Iterator i = listeners.iterator();
		while(i.hasNext()) {
			Object o = i.next();
			if(o != null && o instanceof CloseEventListener) {
				((CloseEventListener)o).onCloseEvent();
			}
		}
	}
}
