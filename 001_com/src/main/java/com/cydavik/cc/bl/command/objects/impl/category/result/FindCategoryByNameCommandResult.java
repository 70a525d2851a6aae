/*
 * Returns the outcome of a lookup by name to the caller.
 */
package com.cydavik.cc.bl.command.objects.impl.category.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.category.Category;

/**
 * The category found by name; null when there is none.
 */
public class FindCategoryByNameCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 622747968475360440L;

	/**
	 * May be null, as the class comment states, so callers must check it before dereferencing.
	 */
	protected Category category;

	public FindCategoryByNameCommandResult(Category category) {
		super();
		this.category = category;
	}

	public Category getCategory() {
		return category;
	}
}
