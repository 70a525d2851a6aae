package com.cydavik.cc.setup;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Console output of the setup tools (backup and restore): progress messages go to the log
 * stream, which is standard output.
 */
public class SetupCommandCenter {

	private static final PrintStream logStream = System.out;

	/**
	 * SimpleDateFormat is not thread-safe, which is one reason the printing methods are
	 * synchronized.
	 */
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static PrintStream getLogStream() {
		return logStream;
	}

	/**
	 * Prints without ending the line, so that a later "OK" lands on the same line.
	 */
	public static synchronized void printString(String s) {
		logStream.print(s);
		logStream.flush();
	}

	/**
	 * Synchronized with the other printers, so these methods do not interleave their output across
	 * threads.
	 */
	public static synchronized void printStringLn(String s) {
		logStream.println(s);
	}

	/**
	 * Prints the line after the current date and time, e.g. "[2009-05-04 10:20:30] OK".
	 */
	public static synchronized void printStringTimestampLn(String s) {
		logStream.println("[" + timestampFormat.format(new Date()) + "] " + s);
	}
}
