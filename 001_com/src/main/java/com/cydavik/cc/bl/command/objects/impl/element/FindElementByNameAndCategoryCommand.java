/*
 * A command that pairs a category key with an element name, and both are needed to pick one
 * element. Both are fixed at construction, and the name is passed on exactly as given.
 */
package com.cydavik.cc.bl.command.objects.impl.element;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;

/**
 * Finds an element of a category by its name.
 */
public class FindElementByNameAndCategoryCommand extends AbstractCommand {

	private static final long serialVersionUID = 94621557050086556L;

	protected CategoryPK pk;
	protected String name;

	public FindElementByNameAndCategoryCommand(CategoryPK pk, String name) {
		super();
		this.pk = pk;
		this.name = name;
	}

	public CategoryPK getPk() {
		return pk;
	}

	public String getName() {
		return name;
	}
}
