/*
 * Port rule on a Boolean enabled value, given to PortRule with a null category name; equals first
 * requires an instance of this class, then lets PortRule compare them.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.impl.port;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Holds port enabled rule 
 *
 */
public class PortEnabledRule extends PortRule {

	private static final long serialVersionUID = -4124966251040504380L;

	/**
	 * Constructor
	 */
	public PortEnabledRule(){
		super();
	}
	
	/**
	 * Constructor
	 * @param operation
	 * @param value
	 */
	public PortEnabledRule(RuleOperation operation, Boolean value){
		// The category argument is always null for this rule.
		super(null, operation, value);
	}
	
	@Override
	public boolean equals(Object obj){
		if (obj == null || !(obj instanceof PortEnabledRule)){
			return false;
		}
		else{
			return super.equals(obj);
		}
	}

}
