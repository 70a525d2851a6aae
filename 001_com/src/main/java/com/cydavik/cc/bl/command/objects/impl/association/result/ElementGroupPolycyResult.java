package com.cydavik.cc.bl.command.objects.impl.association.result;

import java.io.Serializable;

/**
 * Outcome of creating the node group and the policy for one element.
 */
public class ElementGroupPolycyResult implements Serializable {

	private static final long serialVersionUID = 4026585596813174081L;

	protected String elementName;
	/**
	 * Both flags start false, so a new result counts as failed until a setter reports success.
	 */
	protected boolean groupSuccessAdded;
	protected boolean policySuccessAdded;
	/**
	 * Stays null unless setFailureReason is called.
	 */
	protected String failureReason;

	public ElementGroupPolycyResult(String elementName) {
		this.elementName = elementName;
	}

	public String getElementName() {
		return elementName;
	}

	public boolean isGroupSuccessAdded() {
		return groupSuccessAdded;
	}

	public void setGroupSuccessAdded(boolean groupSuccessAdded) {
		this.groupSuccessAdded = groupSuccessAdded;
	}

	public boolean isPolicySuccessAdded() {
		return policySuccessAdded;
	}

	public void setPolicySuccessAdded(boolean policySuccessAdded) {
		this.policySuccessAdded = policySuccessAdded;
	}

	public String getFailureReason() {
		return failureReason;
	}

	public void setFailureReason(String failureReason) {
		this.failureReason = failureReason;
	}

	// true if the node group or the policy of this element failed to be created
	public boolean hasUnsuccessfullyCreatedItem() {
		// Example: group added and policy not added gives true; only both flags true gives false.
		return !groupSuccessAdded || !policySuccessAdded;
	}
}
