/*
 * Returns what an association import produced: the categories and elements collections plus the
 * error messages held in the field inherited from ImportDTOCommandResult. The constructor keeps
 * each argument by reference, and the setters replace whole collections rather than their
 * contents.
 */
package com.cydavik.cc.bl.command.objects.impl.category.result;

import com.cydavik.cc.bl.command.objects.ImportDTOCommandResult;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;

import java.util.Collection;
import java.util.List;

public class ImportAssociationsCommandResult extends ImportDTOCommandResult {

	private static final long serialVersionUID = -1341459143430335292L;

	protected Collection categories;
	protected Collection elements;
	
	public ImportAssociationsCommandResult(Collection categories, Collection elements, List<ErrorMessage> errors) {
		this.categories = categories;
		this.elements = elements;
		this.errors = errors;
	}

	public Collection getCategories() {
		return categories;
	}

	public void setCategories(Collection categories) {
		this.categories = categories;
	}

	public Collection getElements() {
		return elements;
	}

	public void setElements(Collection elements) {
		this.elements = elements;
	}
	
	
}
