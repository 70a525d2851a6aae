/*
 * Port rule on a port type string, given to PortRule with a null category name; equals first
 * requires an instance of this class, then defers to PortRule.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.impl.port;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Holds a port type rule
 *
 */
public class PortTypeRule extends PortRule {
	/**
	 * Changing this value breaks reading previously serialized instances.
	 */
	static final long serialVersionUID = 7686660573955440176L;
	
	/**
	 * Default constructor
	 */
	public PortTypeRule(){
		super();
	}
	
	/**
	 * Constructor
	 * @param operation
	 * @param portType
	 */
	public PortTypeRule(RuleOperation operation, String portType){
		super(null, operation, portType);
	}
	
	@Override
	public boolean equals(Object obj){
		if (obj == null || !(obj instanceof PortTypeRule)){
			return false;
		}
		else{
			return super.equals(obj);
		}
	}
}
