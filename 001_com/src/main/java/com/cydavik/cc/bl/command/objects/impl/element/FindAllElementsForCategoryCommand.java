/*
 * A command that carries only a category key, so the handler has nothing else to filter by. The
 * key cannot be changed after construction.
 */
package com.cydavik.cc.bl.command.objects.impl.element;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;

/**
 * Finds the elements of a category.
 */
public class FindAllElementsForCategoryCommand extends AbstractCommand {

	private static final long serialVersionUID = 1868178903262426776L;

	protected CategoryPK pk;

	public FindAllElementsForCategoryCommand(CategoryPK pk) {
		super();
		this.pk = pk;
	}

	public CategoryPK getPk() {
		return pk;
	}
}
