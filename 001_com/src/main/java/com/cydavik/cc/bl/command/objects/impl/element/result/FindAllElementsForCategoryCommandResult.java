/*
 * A result that returns the elements as a raw collection, stored and returned without a copy. It
 * answers FindAllElementsForCategoryCommand, whose only input is the category key.
 */
package com.cydavik.cc.bl.command.objects.impl.element.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The elements of the category.
 */
public class FindAllElementsForCategoryCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1235969811691642627L;

	protected Collection elementsForCategory;

	public FindAllElementsForCategoryCommandResult(Collection elementsForCategory) {
		super();
		this.elementsForCategory = elementsForCategory;
	}

	public Collection getElementsForCategory() {
		return elementsForCategory;
	}
}
