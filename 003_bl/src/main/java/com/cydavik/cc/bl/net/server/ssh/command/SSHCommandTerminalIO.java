/*
 * Wraps a j2ssh TerminalIO so that a command reads from and writes to its own streams instead of
 * the terminal directly. Each cursor, erase and text-attribute method asks terminalIO for that
 * action's byte sequence, writes it to outputBuf and flushes at once. The size, EOL and mode
 * getters delegate to terminalIO. Input comes from inputBuf, and a second stream given at
 * construction is handed out by getPipingInputStream. read and close are synchronized on this
 * object, so close waits for a blocked read to return.
 */
package com.cydavik.cc.bl.net.server.ssh.command;

import com.sshtools.j2ssh.terminal.TerminalIO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SSHCommandTerminalIO {

	/**
	 * Source of escape sequences, sizes and EOL settings; setEOL and setSignalling change this
	 * shared object for anything else holding the same TerminalIO.
	 */
	private TerminalIO terminalIO;

	private InputStream inputBuf;

	/**
	 * Every write and control sequence goes here, not to the terminal's own stream, so the stream
	 * passed in decides where output ends up.
	 */
	private OutputStream outputBuf;

	/**
	 * Getter method for terminalIO.
	 * 
	 * @return the terminalIO
	 */
	public TerminalIO getTerminal() {
		return terminalIO;
	}

	private InputStream pipingInputStream;

	/**
	 * Creates a new SSHCommandTerminalIO object.
	 * 
	 * @param terminalIO
	 * @param inputBuf
	 * @param outputBuf
	 * @param pipingInputStream
	 */
	public SSHCommandTerminalIO(TerminalIO terminalIO, InputStream inputBuf,
			OutputStream outputBuf, InputStream pipingInputStream) {
		super();
		this.terminalIO = terminalIO;
		this.inputBuf = inputBuf;
		this.outputBuf = outputBuf;
		this.pipingInputStream = pipingInputStream;
	}

	public void bell() throws IOException {
		this.outputBuf.write(this.terminalIO.getBell());
		this.outputBuf.flush();
	}

	/**
	 * If returns true, the terminal supports defining a scroll region else
	 * false.
	 */
	public boolean defineScrollRegion(int topmargin, int bottommargin)
			throws IOException {
		// An empty sequence means terminalIO has no scroll-region code for this terminal type;
		// writing zero bytes does nothing and the false return reports it. For example, a
		// zero-length array gives false, while a 6-byte one gives true.
		byte[] bytes = this.terminalIO
				.getDefineScrollRegion(topmargin, bottommargin);
		this.outputBuf.write(bytes);
		this.outputBuf.flush();
		if (bytes.length > 0) {
			return true;
		} else {
			return false;
		}
	}

	public void eraseLine() throws IOException {
		this.outputBuf.write(this.terminalIO.getEraseLine());
		this.outputBuf.flush();
	}

	public void eraseScreen() throws IOException {
		this.outputBuf.write(this.terminalIO.getEraseScreen());
		this.outputBuf.flush();
	}

	public void eraseToBeginOfLine() throws IOException {
		this.outputBuf.write(this.terminalIO.getEraseToBeginOfLine());
		this.outputBuf.flush();
	}

	public void eraseToBeginOfScreen() throws IOException {
		this.outputBuf.write(this.terminalIO.getEraseToBeginOfScreen());
		this.outputBuf.flush();
	}

	public void eraseToEndOfLine() throws IOException {
		this.outputBuf.write(this.terminalIO.getEraseToEndOfLine());
		this.outputBuf.flush();
	}

	public void eraseToEndOfScreen() throws IOException {
		this.outputBuf.write(this.terminalIO.getEraseToEndOfScreen());
		this.outputBuf.flush();
	}

	public void flush() throws IOException {
		this.outputBuf.flush();
	}

	public InputStream getInputStream() throws IOException {
		return this.inputBuf;
	}

	public InputStream getPipingInputStream() throws IOException {
		return this.pipingInputStream;
	}

	public OutputStream getOutputStream() throws IOException {
		return outputBuf;
	}

	public int getColumns() {
		return this.terminalIO.getColumns();
	}

	public String getEncodedTerminalModes() {
		return this.terminalIO.getEncodedTerminalModes();
	}

	public int getEOL() {
		return this.terminalIO.getEOL();
	}

	public String getEOLString() {
		return this.terminalIO.getEOLString();
	}

	public int getHeight() {
		return this.terminalIO.getHeight();
	}

	public int getRows() {
		return this.terminalIO.getRows();
	}

	public String getTerm() {
		return this.terminalIO.getTerm();
	}

	public int getWidth() {
		return this.terminalIO.getWidth();
	}

	public void homeCursor() throws IOException {
		this.outputBuf.write(this.terminalIO.getHomeCursor());
		this.outputBuf.flush();
	}

	public boolean isSignalling() {
		return this.terminalIO.isSignalling();
	}

	public void moveCursor(int direction, int times) throws IOException {
		this.outputBuf.write(this.terminalIO.getMoveCursor(direction, times));
		this.outputBuf.flush();
	}

	public void moveDown(int times) throws IOException {
		this.outputBuf.write(this.terminalIO.getMoveDown(times));
		this.outputBuf.flush();
	}

	public void resetAttributes() throws IOException {
		this.outputBuf.write(this.terminalIO.getResetAttributes());
		this.outputBuf.flush();
	}

	public void moveLeft(int times) throws IOException {
		this.outputBuf.write(this.terminalIO.getMoveLeft(times));
		this.outputBuf.flush();
	}

	public void moveRight(int times) throws IOException {
		this.outputBuf.write(this.terminalIO.getMoveRight(times));
		this.outputBuf.flush();
	}

	public void moveUp(int times) throws IOException {
		this.outputBuf.write(this.terminalIO.getMoveUp(times));
		this.outputBuf.flush();
	}

	public void println() throws IOException {
		String eol = this.terminalIO.getEOLString();
		// String.getBytes uses the platform default charset, here and in println(String) and
		// write(String).
		byte[] bytes = eol.getBytes();
		this.outputBuf.write(bytes, 0, bytes.length);
		this.outputBuf.flush();
	}

	public void println(String str) throws IOException {
		String eol = this.terminalIO.getEOLString();
		// A null str throws NullPointerException here, before any byte is written.
		byte[] bytes = str.getBytes();
		byte[] eolBytes = eol.getBytes();
		// Text and line end go out as two writes but are flushed together once.
		this.outputBuf.write(bytes, 0, bytes.length);
		this.outputBuf.write(eolBytes, 0, eolBytes.length);
		this.outputBuf.flush();
	}

	public synchronized int read() throws IOException {
		// Recovery is only attempted when the attached terminal stream supports mark, since reset
		// needs a mark to return to.
		if (terminalIO.getAttachedInputStream().markSupported()) {
			try {
				// The input filter marks the terminal stream before each byte it takes; marking here
				// too would wait until the filter's blocked read gets the next key.
				return this.inputBuf.read();
			} catch (IOException ex) {
				// reset moves the attached stream back to its latest mark, so the byte being taken
				// when the read failed can be read again; if reset itself fails, its IOException
				// replaces ex.
				terminalIO.getAttachedInputStream().reset();
				throw ex;
			}
		} else {
			return this.inputBuf.read();
		}
	}

	public void restoreCursor() throws IOException {
		this.outputBuf.write(this.terminalIO.getRestoreCursor());
		this.outputBuf.flush();
	}

	public void setBackgroundColor(int color) throws IOException {
		this.outputBuf.write(this.terminalIO.getSetBackgroundColor(color));
		this.outputBuf.flush();
	}

	public void setBlink(boolean b) throws IOException {
		this.outputBuf.write(this.terminalIO.getSetBlink(b));
		this.outputBuf.flush();
	}

	public void setBold(boolean b) throws IOException {
		this.outputBuf.write(this.terminalIO.getSetBold(b));
		this.outputBuf.flush();
	}

	public void setCursor(int row, int col) throws IOException {
		this.outputBuf.write(this.terminalIO.getSetCursor(row, col));
		this.outputBuf.flush();
	}

	public void setEOL(int eol) {
		this.terminalIO.setEOL(eol);
	}

	public void setForegroundColor(int color) throws IOException {
		this.outputBuf.write(this.terminalIO.getSetForegroundColor(color));
		this.outputBuf.flush();
	}

	public void setItalic(boolean b) throws IOException {
		this.outputBuf.write(this.terminalIO.getSetItalic(b));
		this.outputBuf.flush();
	}

	public void setSignalling(boolean bool) {
		this.terminalIO.setSignalling(bool);
	}

	public void setUnderlined(boolean b) throws IOException {
		this.outputBuf.write(this.terminalIO.getSetUnderlined(b));
		this.outputBuf.flush();
	}

	public void storeCursor() throws IOException {
		this.outputBuf.write(this.terminalIO.getStoreCursor());
		this.outputBuf.flush();
	}

	public void write(byte b) throws IOException {
		this.outputBuf.write(b);
		this.outputBuf.flush();
	}

	/**
	 * The third argument reaches OutputStream.write as a byte count, not an end index: write(seq,
	 * 2, 3) sends seq[2], seq[3] and seq[4].
	 */
	public void write(byte[] sequence, int start, int end) throws IOException {
		this.outputBuf.write(sequence, start, end);
		this.outputBuf.flush();
	}

	public void write(byte[] sequence) throws IOException {
		this.outputBuf.write(sequence, 0, sequence.length);
		this.outputBuf.flush();
	}

	/**
	 * The char widens to int and OutputStream.write keeps only its low 8 bits, so 'A' (0x41) sends
	 * 0x41 but U+263A sends just 0x3A.
	 */
	public void write(char ch) throws IOException {
		this.outputBuf.write(ch);
		this.outputBuf.flush();
	}

	/**
	 * Only the low 8 bits are sent: write(0x141) sends 0x41.
	 */
	public void write(int i) throws IOException {
		this.outputBuf.write(i);
		this.outputBuf.flush();
	}

	public void write(String str) throws IOException {
		byte[] bytes = str.getBytes();
		this.outputBuf.write(bytes, 0, bytes.length);
		this.outputBuf.flush();
	}

	/**
	 * Each close has its own try, so a failure on the input side still lets the output side close;
	 * both IOExceptions are dropped.
	 */
	protected synchronized void close() {
		try {
			this.inputBuf.close();
		} catch (IOException e) {
		}

		try {
			this.outputBuf.close();
		} catch (IOException e) {
		}
	}

}
