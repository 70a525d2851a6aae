package com.cydavik.cc.bl.command.objects.impl.association;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.List;

/**
 * Command to add categories with their elements, and to create a node group and a policy for each.
 */
public class AddCategoryWithElementsNodeGroupsAndPoliciesCommand extends AbstractCommand {

	private static final long serialVersionUID = 3257001077260694834L;

	private List lstCategoryWithElements;
	
	//this field is for generating policy name
	public static final String POLICIES_NAME_PREFIX = "Allow ";
	
	//this field is for generating node group name
	public static final String NODE_GROUP_NAME_SUFIX = " Nodes";
	
	public AddCategoryWithElementsNodeGroupsAndPoliciesCommand(List lstCategoryWithElements) {
		this.lstCategoryWithElements = lstCategoryWithElements;
	}

	/**
	 * @return Returns the categories with elements.
	 */
	public List getCategoriesWithElements() {
		return lstCategoryWithElements;
	}

	/**
	 * @param lstCategoryWithElements The categories with elements to set.
	 */
	public void setCategoriesWithElements(List lstCategoryWithElements) {
		this.lstCategoryWithElements = lstCategoryWithElements;
	}
	
	//generate ng group name
	public static String generateNodeGroupName(String categoryName, String elementName) {
		return new StringBuilder(String.valueOf(elementName)).append(NODE_GROUP_NAME_SUFIX).toString();
	}
	
	//generate policy name
	public static String generatePolycyName(String portGroupName) {
		return new StringBuilder(POLICIES_NAME_PREFIX).append(portGroupName).toString();
	}
}
