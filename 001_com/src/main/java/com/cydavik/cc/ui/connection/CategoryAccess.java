/*
 * Client-side operations on categories and their elements. Each operation builds one command,
 * sends it through Access.invokeCommand and checks the reply's type. The expected type yields its
 * data or true; any other reply yields null or false, so the return value carries no failure
 * reason. getAllCategoriesWithElements combines findAllCategories with one findElementsForCategory
 * call per category. methodToCommand maps method names to command class names so
 * hasPermissionOverMethod can ask Access.hasPermission about the command behind a method.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.association.AddCategoryWithElementsNodeGroupsAndPoliciesCommand;
import com.cydavik.cc.bl.command.objects.impl.association.result.AddCategoryWithElementsNodeGroupsAndPoliciesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.category.AddCategoryCommand;
import com.cydavik.cc.bl.command.objects.impl.category.DeleteCategoryCommand;
import com.cydavik.cc.bl.command.objects.impl.category.FindCategoryByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.category.GetAllCategoriesCommand;
import com.cydavik.cc.bl.command.objects.impl.category.ImportAssociationsCommand;
import com.cydavik.cc.bl.command.objects.impl.category.UpdateCategoryCommand;
import com.cydavik.cc.bl.command.objects.impl.category.result.FindCategoryByNameCommandResult;
import com.cydavik.cc.bl.command.objects.impl.category.result.GetAllCategoriesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.category.result.ImportAssociationsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.element.AddElementCommand;
import com.cydavik.cc.bl.command.objects.impl.element.DeleteElementCommand;
import com.cydavik.cc.bl.command.objects.impl.element.FindAllElementsForCategoryCommand;
import com.cydavik.cc.bl.command.objects.impl.element.UpdateElementCommand;
import com.cydavik.cc.bl.command.objects.impl.element.result.FindAllElementsForCategoryCommandResult;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.category.pk.ElementPK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryAccess implements SecurityAccess {

    /**
     * Package prefixes joined with simple class names in the constructor; the joined strings are
     * what hasPermission receives.
     */
    private static final String PREFIX_CATEG = "com.cydavik.cc.bl.command.objects.impl.category.";
	private static final String PREFIX_ELEMENT = "com.cydavik.cc.bl.command.objects.impl.element.";

    /**
     * The two value types offered by getCategoryValueTypes.
     */
    public static final String STRING_TYPE = "String";
    public static final String INTEGER_TYPE = "Integer";
    /**
     * Data that is returned by ImportAssociations.
     */
    public static class AssociationImportData
    {
    	public Collection collCategories;
    	public Collection collElements;
    	public Collection collErrors;
    }
    
    private Access access;
    
    /**
     * Method name to fully qualified command class name. A method without a key, such as
     * getAllCategoriesWithElements or addCategoryWithElementsNodeGroupsAndPolicies, is denied by
     * hasPermissionOverMethod.
     */
    private Map methodToCommand;
    /**
     * Constructor.
     *
     */
    protected CategoryAccess(Access access)
    {
    	// Access provides invokeCommand, the debug printer and hasPermission for every method
    	// here.
    	this.access = access;
    	
    	methodToCommand = new HashMap(); 
    	methodToCommand.put("addCategory", PREFIX_CATEG + "AddCategoryCommand");
        methodToCommand.put("editCategory", PREFIX_CATEG+ "UpdateCategoryCommand");
    	methodToCommand.put("deleteCategory", PREFIX_CATEG + "DeleteCategoryCommand");
    	methodToCommand.put("findAllCategories", PREFIX_CATEG + "GetAllCategoriesCommand");
    	methodToCommand.put("findCategoryByName", PREFIX_CATEG + "FindCategoryByNameCommand");
    	methodToCommand.put("importAssociations", PREFIX_CATEG + "ImportAssociationsCommand");

        methodToCommand.put("addElements", PREFIX_ELEMENT + "AddElementCommand");
        methodToCommand.put("editElement", PREFIX_ELEMENT + "UpdateElementCommand");
        methodToCommand.put("deleteElement", PREFIX_ELEMENT + "DeleteElementCommand");
        methodToCommand.put("findElementsForCategory", PREFIX_ELEMENT + "FindAllElementsForCategoryCommand");
        methodToCommand.put("findElementByNameAndCategory", PREFIX_ELEMENT + "FindElementByNameAndCategoryCommand");
    }


    /**
     * Find all defined categories.
     */
    public Collection findAllCategories(Boolean isApplianceCategory, Boolean isNodeCategory)
    {
        access.debug.printDebug("[CategoryAccess][FindAllCategories]");
        GetAllCategoriesCommand cmd = new GetAllCategoriesCommand(isApplianceCategory, isNodeCategory);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof GetAllCategoriesCommandResult)
            return ( (GetAllCategoriesCommandResult) cmdRes).getCategories();
        return null;
    }


    /**
     * Get a map categories and elements.<br>
     * Note: used to format a list of categories/elements.
     */
    public Map getAllCategoriesWithElements()
    {
        Iterator ite;
        Category categ;
        Collection categories;
        Collection elements;
        Map mapCategoriesWithElements;
        
        mapCategoriesWithElements = new HashMap();
        
        // The appliance flag is true and the node flag null. With three categories this sends 1 +
        // 3 = 4 commands.
        categories = findAllCategories(true, null);

        if (categories != null)
        {
            for (ite = categories.iterator(); ite.hasNext();)
            {
                categ = (Category) ite.next();

                // A failed element lookup stores null as this category's value instead of dropping
                // the key.
                elements = findElementsForCategory((CategoryPK) categ.getPrimaryKey());

                mapCategoriesWithElements.put(categ, elements);
            }
        }

        // Empty when the category lookup fails.
        return mapCategoriesWithElements;
    }
    
    /**
     * Find a category by its name.
     * @param name
     */
    public Category findCategoryByName(String name)
    {
        access.debug.printDebug("[CategoryAccess][FindCategoryByName][Name]: " + name);

        FindCategoryByNameCommand cmd = new FindCategoryByNameCommand(name);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof FindCategoryByNameCommandResult)
            return ( (FindCategoryByNameCommandResult) cmdRes).getCategory();
        return null;
    }

    /**
     * Add a category.
     * @param categ
     */
    public boolean addCategory(Category categ)
    {
        // categ must not be null, because these debug lines read it before any command is sent.
        access.debug.printDebug("[CategoryAccess][AddCategory][Categ]: " + categ);
        access.debug.printDebug("[CategoryAccess][AddCategory][Name]: " + categ.getName());
        access.debug.printDebug("[CategoryAccess][AddCategory][Type]: " + categ.getValueType());
        access.debug.printDebug("[CategoryAccess][AddCategory][isApplianceCategory]: " + categ.getIsApplianceCategory());
        access.debug.printDebug("[CategoryAccess][AddCategory][isNodeCategory]: " + categ.getIsNodeCategory());

        AddCategoryCommand cmd = new AddCategoryCommand(categ);
        CommandResult cmdRes = access.invokeCommand(cmd);
        // Any reply other than SuccessCommandResult counts as failure, here and in the other
        // boolean methods.
        if (cmdRes instanceof SuccessCommandResult)return true;
        return false;
    }
    
 
    /**
     * Edit an existing category.
     * @param categOld the category to update
     * @param groupPKs are the NodeGroups that the categOld should be associated with.
     * @return boolean if the edit was successful.
     */
    public boolean editCategory(Category categOld, Collection groupPKs) {
        // groupPKs is sent unchanged together with the category.
        UpdateCategoryCommand cmd = new UpdateCategoryCommand(categOld, groupPKs);
        
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult) return true;
        return false;
    }

    
    /**
     * Delete a category.
     * @param categPK
     */
    public boolean deleteCategory(CategoryPK categPK)
    {
        access.debug.printDebug("[CategoryAccess][DeleteCategory][PK]: " + categPK);

        DeleteCategoryCommand cmd = new DeleteCategoryCommand(categPK);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult) return true;
        return false;
    }


    /**
     * Import associations (categories/Elements).
     */
    public AssociationImportData importAssociations(Collection categories, Collection elements)
    {
    	// Both collections go in one command; the reply's errors are exposed through collErrors
    	// rather than as a false or an exception.
    	ImportAssociationsCommand cmd = new ImportAssociationsCommand(categories, elements);
		
        CommandResult cmdRes = access.invokeCommand(cmd);

        if (cmdRes instanceof ImportAssociationsCommandResult)
        {
        	ImportAssociationsCommandResult realResult = (ImportAssociationsCommandResult) cmdRes;

        	AssociationImportData data = new AssociationImportData();
        	
        	data.collCategories = realResult.getCategories();
        	data.collElements = realResult.getElements();
        	data.collErrors = realResult.getErrors();
        	
        	return data;
        }

        // null means the reply was not an ImportAssociationsCommandResult.
        return null;
    }
    
    /**
     * Add a collection of elements (List of Element objects) to the permanent storage.
     * @param elements
     */
    public boolean addElements(List elements)
    {

        // This loop only logs each element's category id and value. A null list throws
        // NullPointerException here, and an entry that is not an Element throws ClassCastException
        // before anything is sent; an empty list still sends the command.
        for(Iterator iterator = elements.iterator(); iterator.hasNext();) {
            Element element = (Element) iterator.next();
            access.debug.printDebug("[CategoryAccess][AddElement][CPK]: " + element.getCategoryId());
            access.debug.printDebug("[CategoryAccess][AddElement][Value]: " + element.getValue());
        }
        
        // All elements travel in a single command, so the boolean covers the whole batch.
        AddElementCommand cmd = new AddElementCommand(elements);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult)
            return true;
        return false;
    }

    /**
     * Add categories, nodeGroups and policies to the permanent storage.
     * @param lstCategoriesWithElements list of categories with their elements
     * @return list of AssociationResults object result
     */
    public List addCategoryWithElementsNodeGroupsAndPolicies(List lstCategoriesWithElements) {
        List reStatus;
        AddCategoryWithElementsNodeGroupsAndPoliciesCommand cmd = new AddCategoryWithElementsNodeGroupsAndPoliciesCommand(lstCategoriesWithElements);
        
        CommandResult cmdRes = access.invokeCommand(cmd);
        // The reply's association results list is returned as is; any other reply type gives null.
        if (cmdRes instanceof AddCategoryWithElementsNodeGroupsAndPoliciesCommandResult) {
            reStatus = ((AddCategoryWithElementsNodeGroupsAndPoliciesCommandResult) cmdRes).getAssociationResults();
            
            return reStatus;
        }

        return null;
    }

    /**
     * Edit an existing Element
     * @param el Element
     */
    public boolean editElement(Element el)
    {
        access.debug.printDebug("[CategoryAccess][EditElement][PK]: " + el.getPrimaryKey());

        // Only value, category id and primary key are copied into a fresh Element, so the command
        // carries just those three fields of el.
        Element element = new Element();
        element.setValue(el.getValue());
        element.setCategoryId(el.getCategoryId());
        element.setPrimaryKey(el.getPrimaryKey());


        UpdateElementCommand cmd = new UpdateElementCommand(element);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult) return true;
        return false;
    }

    /**
     * Delete an existing Element
     * @param elementPK
     */
    public boolean deleteElement(ElementPK elementPK)
    {
        access.debug.printDebug("[CategoryAccess][DeleteElement][PK]: " + elementPK);

        DeleteElementCommand cmd = new DeleteElementCommand(elementPK);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof SuccessCommandResult) return true;
        return false;
    }

    /**
     * Find all elements for a specified categories.
     * @param categPK
     */
    public Collection findElementsForCategory(CategoryPK categPK)
    {
        // categPK must not be null, because this log line reads its category id before sending.
        access.debug.printDebug("[CategoryAccess][FindElementsForCategory][PK]: " + categPK.getCategoryId());

        FindAllElementsForCategoryCommand cmd = new FindAllElementsForCategoryCommand(categPK);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if (cmdRes instanceof FindAllElementsForCategoryCommandResult)
            return ( (FindAllElementsForCategoryCommandResult) cmdRes).getElementsForCategory();
        return null;
    }
    /**
     * Get all the types a Category's value can be.<br>
     * Note: this is not from persistence storage.
     */
    public Collection getCategoryValueTypes()
    {
        // Built fresh on each call in the fixed order String, Integer, with no server call.
        ArrayList al = new ArrayList();
        al.add(STRING_TYPE);
        al.add(INTEGER_TYPE);
        return al;
    }

	@Override
	public boolean hasPermissionOverMethod(String method) {
		// An unknown name gives null and thus false without asking Access. For example,
		// "importAssociations" resolves to PREFIX_CATEG + "ImportAssociationsCommand", and that
		// string is passed to hasPermission.
		String claz = (String)methodToCommand.get(method);
		if(claz == null) {
			return false;
		}
		return access.hasPermission(claz);
	}

}
