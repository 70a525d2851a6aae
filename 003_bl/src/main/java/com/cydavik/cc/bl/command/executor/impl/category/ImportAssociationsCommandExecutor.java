/*
 * Imports categories and then elements parsed from a CSV upload, persisting each row on its own so
 * one bad row does not stop the rest. Elements find their parent category by name and cache it per
 * name. Each row ends up imported, a duplicate (error flag 0) or a failure (error flag 1).
 * Counters for these outcomes feed the audit entry written at completion. An event is sent only
 * when at least one row was imported, and the result carries the imported DTOs and all error
 * messages.
 */
package com.cydavik.cc.bl.command.executor.impl.category;

import com.cydavik.cc.bl.appliance.category.association.AssociationManager;
import com.cydavik.cc.bl.appliance.category.exceptions.ApplianceCategoryException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.category.ImportAssociationsCommand;
import com.cydavik.cc.bl.command.objects.impl.category.result.ImportAssociationsCommandResult;
import com.cydavik.cc.bl.event.objects.system.CCFileTransferOperationEvent;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.associations.Category;
import com.cydavik.cc.bl.objects.dto.bulkimport.associations.Element;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Level;

public class ImportAssociationsCommandExecutor extends AbstractCommandExecutor{
	
	/**
	 * Audit-trail parameter naming what is imported, used in both the start and the completion
	 * entries.
	 */
	public static final String CATEGORY = "Category";
	/**
	 * Substring searched for in an addElements exception message; a match reclassifies that
	 * failure as a duplicate.
	 */
	public static final String ALREADY_EXIST = "already exist";
	
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {

		auditTrailLogger.info(MessageCode.IMPORT_CSVFILE_STARTED, new Object[]{CATEGORY});
		
		ImportAssociationsCommand iaCmd = (ImportAssociationsCommand) cmd;
		
		// Only rows that were actually persisted are collected here; they form the result, and
		// their combined size is the success count.
		Collection<Category> importedCategories = new ArrayList<Category>();
		Collection<Element> importedElements = new ArrayList<Element>();
		
		Collection<Category> categories = iaCmd.getCategories();
		Collection<Element> elements = iaCmd.getElements();
		

		// Each row increments at most one of failed or duplicate; rows counted in neither are the
		// imported ones.
		Integer importFailed = 0;
		Integer importSuccessed = 0;
		Integer duplicateRecords = 0;
		
		AssociationManager associationManager = BeanHelper.getAssociationManager();
		
		ArrayList<ErrorMessage> errors = new ArrayList<ErrorMessage>();
		
		// Filled on the first element of each category name so later elements of that category
		// skip the lookup; the key is the name stored on the fetched category.
		HashMap<String, com.cydavik.cc.bl.objects.persistable.category.Category> categoryNameToCategory = 
			new HashMap<String, com.cydavik.cc.bl.objects.persistable.category.Category>();	//Used in the case of elements for the foreign key
		// Per-category map of element names; an element whose name is already a key here is
		// reported as a duplicate instead of being persisted.
		HashMap<String, HashMap<String, String>> categoryNameToElements = 
			new HashMap<String, HashMap<String,String>>();								// based on the category name, this stores the element names
		
		//Persist the categories
		for (Iterator<Category> categoriesIterator = categories.iterator(); categoriesIterator.hasNext();) 
		{
			Category categoryDTO = categoriesIterator.next();
			
			com.cydavik.cc.bl.objects.persistable.category.Category category = null;
			// A lookup exception is swallowed, so the row falls through to an insert attempt as if
			// the name were unknown.
			try
			{
				category = associationManager.findCategoryByName(ctx, categoryDTO.getName());
			}
			catch(ApplianceCategoryException e)
			{
				// treated as not found
			}
			
			// An existing category counts as a duplicate, not a failure: it gets flag 0, bumps
			// only duplicateRecords, and is skipped without changing the stored category.
			if (null != category)
			{
				//warning: the category already exists, so don't insert it
				
				errors.add(new ErrorMessage(
						categoryDTO.getLineNumber(), 
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.EXCEPTION_DUPLICATE_ENTRY_CATEGORY", new String[]{categoryDTO.getName()}), 
						0));
				duplicateRecords++;
				
				if(logger.isEnabledFor(Level.WARN )) logger.warn(
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.EXCEPTION_DUPLICATE_ENTRY_CATEGORY", new String[]{categoryDTO.getName()}));
				
				continue;
			}

			//Creates a new category
			category = new com.cydavik.cc.bl.objects.persistable.category.Category();
			category.setName(categoryDTO.getName());
			category.setValueType(categoryDTO.getValueType());
			// Applicability defaults to both. "Device" in any case clears the node flag, "Node"
			// clears the appliance flag, and any other value, including null, leaves both true.
			category.setIsApplianceCategory(Boolean.TRUE);
			category.setIsNodeCategory(Boolean.TRUE);
			if("Device".equalsIgnoreCase(categoryDTO.getApplicability()))
				category.setIsNodeCategory(Boolean.FALSE);
			else if("Node".equalsIgnoreCase(categoryDTO.getApplicability()))
				category.setIsApplianceCategory(Boolean.FALSE);
			
			// Each category is added in its own call, so a rejected row is recorded with flag 1
			// and the loop continues with the next category.
			try
			{
				associationManager.addCategory(ctx, category);
				importedCategories.add(categoryDTO);
			}
			catch(ApplianceCategoryException e)
			{
				//update statistics
				importFailed++;
				
				errors.add(new ErrorMessage(categoryDTO.getLineNumber(), e.getMessage(), 1));
				if(logger.isEnabledFor(Level.WARN )) logger.warn(e.getMessage());
				
				//continue to insert the rest of the categories
			}
		}
		
		//Persist the elements
		for (Iterator<Element> elementsIterator = elements.iterator(); elementsIterator.hasNext();)
		{
			// Categories were persisted before this loop, so an element can refer to a category
			// created earlier in this same import.
			Element elementDTO = elementsIterator.next();
			
			//Check whether the category name was already added
			com.cydavik.cc.bl.objects.persistable.category.Category category = categoryNameToCategory.get(elementDTO.getCategoryName());
			// On a cache miss the category is queried by name; a lookup exception or a null result
			// fails the element with flag 1 and skips it.
			if(null == category)
			{
				//I did not request it previously, so query the database for this category name
				try 
				{
					category = associationManager.findCategoryByName(ctx, elementDTO.getCategoryName());
				}
				catch (ApplianceCategoryException e) {
					
					//update statistics
					importFailed++;

					errors.add(new ErrorMessage(elementDTO.getLineNumber(), e.getMessage(), 1));
					if(logger.isEnabledFor(Level.WARN )) logger.warn(e.getMessage());					
					
					continue;
				}
				
				if(null == category)
				{
					//the category was not found, so I will just continue to the next element
					
					//update statistics
					importFailed++;
					
					errors.add(new ErrorMessage(
							elementDTO.getLineNumber(), 
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.EXCEPTION_CATEGORY_WITH_NAME_NOT_FOUND", new String[]{elementDTO.getCategoryName()}), 
							1));

					if(logger.isEnabledFor(Level.WARN )) logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.category.association.AssociationManagerBean.EXCEPTION_CATEGORY_WITH_NAME_NOT_FOUND", new String[]{elementDTO.getCategoryName()}));					
					
					continue;
				}
				
				//mark that I already searched this category and put it in the hashmap
				categoryNameToCategory.put(category.getName(), category);
				HashMap<String, String> categoryElements = new HashMap<String,String>();
				categoryNameToElements.put(category.getName(), categoryElements);

			}
			
			//Check whether this element duplicates another element in the lists
			HashMap<String, String> categoryElements = categoryNameToElements.get(category.getName());
			if(categoryElements.containsKey(elementDTO.getElementName()))
			{
				//there's a duplicate warning. Don't insert this element
				
				errors.add(new ErrorMessage(
						elementDTO.getLineNumber(), 
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.category.ImportAssociationsCommandExecutor.ERROR_ELEMENT_ALREADY_EXISTS", new String[]{elementDTO.getElementName(), elementDTO.getCategoryName()}), 
						0));
				duplicateRecords++;
				
				if(logger.isEnabledFor(Level.WARN )) logger.warn(
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.category.ImportAssociationsCommandExecutor.ERROR_ELEMENT_ALREADY_EXISTS", new String[]{elementDTO.getElementName(), elementDTO.getCategoryName()}));
				
				continue;
			}
			
			//persist the record
			
			com.cydavik.cc.bl.objects.persistable.category.Element element = new com.cydavik.cc.bl.objects.persistable.category.Element();
			// The element is linked through the category's primary key and stores the CSV element
			// name as its value.
			element.setCategoryId((CategoryPK)category.getPrimaryKey());
			element.setValue(elementDTO.getElementName());
			
			try
			{
				// Elements are added one at a time through a single-element list, so each row's
				// failure is caught and classified separately.
				associationManager.addElements(ctx, Collections.singletonList(element));
				importedElements.add(elementDTO);
			}
			catch(ApplianceCategoryException e)
			{
				// Classification relies on message text: a message containing "already exist"
				// counts as a duplicate with flag 0, and anything else as a failure with flag 1.
				if (e.getMessage().contains(ImportAssociationsCommandExecutor.ALREADY_EXIST)) {
					//it's a duplicate
					
					//update statistics
					duplicateRecords++;
					
					errors.add(new ErrorMessage(elementDTO.getLineNumber(), e.getMessage(), 0));
				}
				else
				{
					//update statistics
					importFailed++;
				
					errors.add(new ErrorMessage(elementDTO.getLineNumber(), e.getMessage(), 1));
				}
				
				if(logger.isEnabledFor(Level.WARN )) logger.warn(e.getMessage());
			}
		}
		
		// Generate event only when categories or elements are added
		importSuccessed = importedCategories.size() +importedElements.size();
		// Example: 2 categories and 3 elements persisted give importSuccessed 5 and one event; if
		// every row was a duplicate or a failure, the total is 0 and no event is sent.
		if (importSuccessed.intValue() > 0) {
			CCFileTransferOperationEvent imex = new CCFileTransferOperationEvent("Categories", 2, getLoggedUserName());
			sendEvent(imex);
		}
		
		// The completion entry carries the type name, then the success, failed and duplicate
		// counts as strings.
		auditTrailLogger.info(MessageCode.IMPORT_CSVFILE_COMPLETED, 
				new Object[] {CATEGORY, importSuccessed.toString(), importFailed.toString(), duplicateRecords.toString()});
		
		// Duplicates and failures appear only in errors, each with its CSV line number; the
		// imported collections hold the original DTOs, not the persisted objects.
		return new ImportAssociationsCommandResult(importedCategories, importedElements, errors);
	}

}
