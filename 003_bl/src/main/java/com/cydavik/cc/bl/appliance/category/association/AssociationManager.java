/*
 * Declares the category and element operations that callers can request: adding, deleting,
 * updating and finding categories and their elements, plus a blade-to-chassis category update.
 * Each method takes a CommandExecutorContext first and reports failures as
 * ApplianceCategoryException. The collections are raw, so element types are not fixed by these
 * signatures.
 */
package com.cydavik.cc.bl.appliance.category.association;

import com.cydavik.cc.bl.appliance.category.exceptions.ApplianceCategoryException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.category.pk.ElementPK;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface AssociationManager {
    public void addCategory(CommandExecutorContext ctxt, Category category) throws ApplianceCategoryException;
    public void deleteCategory(CommandExecutorContext ctxt, CategoryPK categoryPK) throws ApplianceCategoryException;
    /**
     * updateElements is a raw Collection passed with the category, so a category and its element
     * changes go through one call.
     */
    public void updateCategory(CommandExecutorContext ctxt, Category category, Collection updateElements) throws ApplianceCategoryException;
    /**
     * usage and composed are boxed Booleans rather than primitives, so callers can pass null.
     */
    public Collection getAllCategories(CommandExecutorContext ctxt, Boolean usage, Boolean composed) throws ApplianceCategoryException;
    public Category findCategoryByName(CommandExecutorContext ctxt, String name) throws ApplianceCategoryException;
    public Collection findAllElementsforCategory(CommandExecutorContext ctxt, CategoryPK categoryPK) throws ApplianceCategoryException;
    public void addElements(CommandExecutorContext ctxt, List elements) throws ApplianceCategoryException;
    public void deleteElement(CommandExecutorContext ctxt, ElementPK elementPK) throws ApplianceCategoryException;
    public void updateElement(CommandExecutorContext ctxt, Element element) throws ApplianceCategoryException;
    public Element findElementByNameAndCategory(CommandExecutorContext ctxt, CategoryPK categoryPK, String name) throws ApplianceCategoryException;
    /**
     * blChsMap is a raw Map, so its key and value types are not fixed by this signature.
     */
    public void updateBladeChassisCategory(CommandExecutorContext ctxt, Map blChsMap) throws ApplianceCategoryException;
}
