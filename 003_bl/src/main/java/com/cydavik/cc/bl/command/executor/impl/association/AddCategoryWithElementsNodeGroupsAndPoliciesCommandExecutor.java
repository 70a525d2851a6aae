/*
 * Runs over the command's categories in input order and yields exactly one AssociationResult per
 * category, named after it. For each category it adds the category, looks it up again by name to
 * get its stored key, then builds the element objects against that key and adds them. A failure
 * undoes only the current category, and the loop goes on with the next one.
 */
package com.cydavik.cc.bl.command.executor.impl.association;

import com.cydavik.cc.bl.appliance.category.association.AssociationManager;
import com.cydavik.cc.bl.association.CategoryWithElements;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.association.AddCategoryWithElementsNodeGroupsAndPoliciesCommand;
import com.cydavik.cc.bl.command.objects.impl.association.result.AddCategoryWithElementsNodeGroupsAndPoliciesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.association.result.AssociationResult;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adds categories with their elements for the guided setup, each category with its elements in
 * one transaction, and reports for each whether it was added or why not.
 */
public class AddCategoryWithElementsNodeGroupsAndPoliciesCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		AddCategoryWithElementsNodeGroupsAndPoliciesCommand cmd = (AddCategoryWithElementsNodeGroupsAndPoliciesCommand) command;
		AssociationManager associationManager = BeanHelper.getAssociationManager();

		List results = new ArrayList();
		for (Iterator it = cmd.getCategoriesWithElements().iterator(); it.hasNext();) {
			CategoryWithElements categoryWithElements = (CategoryWithElements) it.next();
			Category category = categoryWithElements.getCategory();
			AssociationResult result = new AssociationResult(category.getName());
			try {
				// The transaction is begun anew for each category, so categories committed earlier
				// stay in place when a later one fails.
				getContext().getEJBSessionContext().getUserTransaction().begin();
				associationManager.addCategory(getContext(), category);
				// The key is read back by name after the insert and set as the category id of
				// every element built below.
				CategoryPK categoryPK = (CategoryPK) associationManager.findCategoryByName(getContext(), category.getName()).getPrimaryKey();

				// the elements as the guided setup lists them: its text rows, blank ones left out
				List elements = new ArrayList();
				for (Iterator values = categoryWithElements.getElements().iterator(); values.hasNext();) {
					Object value = values.next();
					// Only String rows whose trimmed text is non-empty become elements, and the
					// value kept is the untrimmed text. For rows "red", "  ", null and " blue",
					// two elements are made: "red" and " blue".
					if (value instanceof String && ((String) value).trim().length() > 0) {
						Element element = new Element();
						element.setCategoryId(categoryPK);
						element.setValue((String) value);
						elements.add(element);
					}
				}
				associationManager.addElements(getContext(), elements);
				getContext().getEJBSessionContext().getUserTransaction().commit();
				result.setCategorySuccessAdded(true);
			} catch (Exception e) {
				getContext().getEJBSessionContext().getUserTransaction().rollback();
				result.setCategorySuccessAdded(false);
				result.setFailureReason(e.getMessage());
			}
			results.add(result);
		}
		return new AddCategoryWithElementsNodeGroupsAndPoliciesCommandResult(results);
	}
}
