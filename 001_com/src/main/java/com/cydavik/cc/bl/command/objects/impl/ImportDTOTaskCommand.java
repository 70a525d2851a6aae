/*
 * Wraps any concrete ImportDTOCommand in a separate command object that holds the same import.
 */
package com.cydavik.cc.bl.command.objects.impl;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.ImportDTOCommand;

/**
 * Runs an import of DTOs as a task.
 */
public class ImportDTOTaskCommand extends AbstractCommand {

	private static final long serialVersionUID = -816041599306948441L;

	/**
	 * The wrapped command has its own userInputResponse table, separate from the one on this
	 * wrapper.
	 */
	private ImportDTOCommand importCommand;

	public ImportDTOTaskCommand(ImportDTOCommand importCommand) {
		this.importCommand = importCommand;
	}

	public ImportDTOCommand getImportCommand() {
		return importCommand;
	}
}
