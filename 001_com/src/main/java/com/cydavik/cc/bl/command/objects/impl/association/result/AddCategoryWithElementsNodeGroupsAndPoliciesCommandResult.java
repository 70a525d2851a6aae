/*
 * Holds the list of per-category outcomes from the add-category operation and returns it to the
 * caller unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.association.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.List;

/**
 * One AssociationResult for each category that was to be added.
 */
public class AddCategoryWithElementsNodeGroupsAndPoliciesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 478716197526622706L;

	/**
	 * A raw List, so the element type is not checked at compile time, and the reference is stored
	 * as given, not copied.
	 */
	protected List associationResults;

	public AddCategoryWithElementsNodeGroupsAndPoliciesCommandResult(List associationResults) {
		super();
		this.associationResults = associationResults;
	}

	public List getAssociationResults() {
		return associationResults;
	}
}
