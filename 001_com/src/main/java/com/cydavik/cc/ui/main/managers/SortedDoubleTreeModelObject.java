/*
 * A SortedTreeModelObject that also carries a second key, readable only by subclasses and
 * same-package code through getSecondPk.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.ui.CCContext;

public class SortedDoubleTreeModelObject extends SortedTreeModelObject {

	protected Object secondPk;

	public SortedDoubleTreeModelObject(final Object pk, final Object secondPk,
			final String name, final CCContext ctx, final int sort) {

		super(pk, name, ctx, sort);
		this.secondPk = secondPk;
	}

	protected Object getSecondPk() {
		return secondPk;
	}

}
