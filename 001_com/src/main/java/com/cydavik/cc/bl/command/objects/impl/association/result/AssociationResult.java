package com.cydavik.cc.bl.command.objects.impl.association.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Outcome of adding one category, with one result per element group and policy.
 */
public class AssociationResult implements Serializable {
	
	private static final long serialVersionUID = 3689909587197506356L;

	//category name
	private String categoryName;
	
	//group result and policy
	private List lstElementGroupPolycyResult;
	
	//this category is successful added?
	private boolean categorySuccessAdded;
	
	//the failure reason if we don't have success added
	private String failureReason;

	/**
	 * The category counts as failed until setCategorySuccessAdded(true) is called.
	 */
	public AssociationResult(String categoryName) {
		this.categoryName = categoryName;
		lstElementGroupPolycyResult = new ArrayList();
	}

	public void add(ElementGroupPolycyResult elementGroupPolycyResult) {
		lstElementGroupPolycyResult.add(elementGroupPolycyResult);
	}

	public boolean isCategorySuccessAdded() {
		return categorySuccessAdded;
	}

	public void setCategorySuccessAdded(boolean categorySuccessAdded) {
		this.categorySuccessAdded = categorySuccessAdded;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * Returns the live list, not a copy; changes made through it show up here.
	 */
	public List getElementGroupPolycyResult() {
		return lstElementGroupPolycyResult;
	}
	
	//true if the category or any element group/policy item failed to be created
	public boolean hasUnsuccessfullyCreatedItem() {
		if (!isCategorySuccessAdded()) {
			return true;
		}
		
		Iterator iter = lstElementGroupPolycyResult.iterator();
		ElementGroupPolycyResult elementGroupPolycyResult;
		while (iter.hasNext()) {
			elementGroupPolycyResult = (ElementGroupPolycyResult) iter.next();
			if (elementGroupPolycyResult.hasUnsuccessfullyCreatedItem()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @return Returns the failureReason.
	 */
	public String getFailureReason() {
		return failureReason;
	}
	
	/**
	 * @param failureReason The failureReason to set.
	 */
	public void setFailureReason(String failureReason) {
		this.failureReason = failureReason;
	}

}
