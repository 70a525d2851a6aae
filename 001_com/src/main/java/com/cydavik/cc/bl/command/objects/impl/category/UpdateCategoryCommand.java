/*
 * Bundles the changed Category with the keys of its node groups so that both reach the executing
 * code in one command.
 */
package com.cydavik.cc.bl.command.objects.impl.category;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.category.Category;

import java.util.Collection;

/**
 * Updates a category and the node groups it is associated with.
 */
public class UpdateCategoryCommand extends AbstractCommand {

	private static final long serialVersionUID = 4458709492282922555L;

	protected Category category;
	/**
	 * A raw Collection of group keys, so the element type is unchecked; the reference is stored as
	 * passed and not copied.
	 */
	protected Collection groupPKs;

	public UpdateCategoryCommand(Category category, Collection groupPKs) {
		super();
		this.category = category;
		this.groupPKs = groupPKs;
	}

	public Category getCategory() {
		return category;
	}

	public Collection getGroupPKs() {
		return groupPKs;
	}
}
