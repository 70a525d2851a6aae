/*
 * A command object that carries one Category to be added; the code that executes it reads the
 * category back through getCategory.
 */
package com.cydavik.cc.bl.command.objects.impl.category;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.category.Category;

/**
 * Adds a category.
 */
public class AddCategoryCommand extends AbstractCommand {

	private static final long serialVersionUID = 12696110842451195L;

	/**
	 * Stored as passed, null included; the constructor does no check.
	 */
	protected Category category;

	public AddCategoryCommand(Category category) {
		super();
		this.category = category;
	}

	public Category getCategory() {
		return category;
	}
}
