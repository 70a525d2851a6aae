/*
 * Carries a list of elements together with either a category name or a Category object, as a DTO.
 * Each constructor sets only one of the two, so the other stays null until its setter is called.
 */
package com.cydavik.cc.bl.association;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.category.Category;

import java.util.List;

public class CategoryWithElements extends DTOObject {
	private static final long serialVersionUID = -6175635123521532821L;

	private String categoryName;

	private List lstElements;
	
	private Category category;
	
	/**
	 * The category stays null here, so getCategory returns null for objects built this way.
	 */
	public CategoryWithElements(String associationName, List lstElements) {
		this.categoryName = associationName;
		this.lstElements = lstElements;
	}

	/**
	 * The categoryName stays null, so toString prints "null" as the name.
	 */
	public CategoryWithElements(Category category, List lstElements) {
		this.category = category;
		this.lstElements = lstElements;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String associationName) {
		this.categoryName = associationName;
	}

	public List getElements() {
		return lstElements;
	}	

	@Override
	public String toString() {
		// This throws NullPointerException when lstElements is null, because toString is called on
		// it directly.
		return new StringBuilder("associationName: ")
			.append(this.categoryName)

			.append("Elements: ")
			.append(this.lstElements.toString())
			
			.toString();
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}
}
