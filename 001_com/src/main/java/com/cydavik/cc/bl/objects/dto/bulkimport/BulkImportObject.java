package com.cydavik.cc.bl.objects.dto.bulkimport;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * A record read from a bulk import file: the command (ADD, UPDATE, DELETE) and the file line it came from.
 */
public class BulkImportObject extends DTOObject {

	private static final long serialVersionUID = 121572424198745916L;

	/**
	 * Stored as given and not checked against ADD, UPDATE or DELETE here.
	 */
	private String command;
	/**
	 * Zero when never set.
	 */
	private int lineNumber;

	public String getCommand() {
		return this.command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public int getLineNumber() {
		return this.lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}
}
