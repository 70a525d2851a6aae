/*
 * Carries two raw collections, categories and elements, into an import through ImportDTOCommand.
 * The constructor stores both references unchanged and the accessors read or replace them, so no
 * copying or validation happens here.
 */
package com.cydavik.cc.bl.command.objects.impl.category;

import com.cydavik.cc.bl.command.objects.ImportDTOCommand;

import java.util.Collection;

public class ImportAssociationsCommand extends ImportDTOCommand {

	private static final long serialVersionUID = -957376863414515917L;
	
	protected Collection categories;
    protected Collection elements;
    
    public ImportAssociationsCommand(Collection categories, Collection elements){
    	this.categories = categories;
    	this.elements = elements;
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
