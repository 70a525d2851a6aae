package com.cydavik.cc.bl.command.objects;

import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;

import java.util.List;

/**
 * Base class of the bulk import results: besides the imported records, they carry the errors
 * found for the records that could not be imported.
 */
public abstract class ImportDTOCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -5402736127391830912L;

	/**
	 * Null until setErrors is called, so callers must check for null before reading it.
	 */
	protected List<ErrorMessage> errors;

	public List<ErrorMessage> getErrors() {
		return errors;
	}

	public void setErrors(List<ErrorMessage> errors) {
		this.errors = errors;
	}
}
