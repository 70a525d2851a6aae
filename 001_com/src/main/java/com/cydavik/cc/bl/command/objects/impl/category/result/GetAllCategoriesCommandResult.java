/*
 * Carries a collection of categories from the executing code back to the caller.
 */
package com.cydavik.cc.bl.command.objects.impl.category.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The categories found.
 */
public class GetAllCategoriesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2023479290212633232L;

	/**
	 * A raw Collection stored as given; an empty or null value passes through untouched.
	 */
	protected Collection categories;

	public GetAllCategoriesCommandResult(Collection categories) {
		super();
		this.categories = categories;
	}

	public Collection getCategories() {
		return categories;
	}
}
