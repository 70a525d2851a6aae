/*
 * Carries the primary key of the category to delete from the caller to the code that executes the
 * command.
 */
package com.cydavik.cc.bl.command.objects.impl.category;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;

/**
 * Deletes the category with the given key.
 */
public class DeleteCategoryCommand extends AbstractCommand {

	private static final long serialVersionUID = 344399810622656352L;

	/**
	 * Only the key travels, not the Category itself, and the constructor keeps whatever value it
	 * is given, null included.
	 */
	protected CategoryPK categoryPK;

	public DeleteCategoryCommand(CategoryPK categoryPK) {
		super();
		this.categoryPK = categoryPK;
	}

	public CategoryPK getCategoryPK() {
		return categoryPK;
	}
}
