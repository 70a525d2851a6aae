/*
 * Carries a category name from the caller to the code that runs the lookup.
 */
package com.cydavik.cc.bl.command.objects.impl.category;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Looks up a category by its name.
 */
public class FindCategoryByNameCommand extends AbstractCommand {

	private static final long serialVersionUID = 3501118680333091075L;

	/**
	 * Kept exactly as passed, with no trimming, case folding or null check here.
	 */
	protected String name;

	public FindCategoryByNameCommand(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
