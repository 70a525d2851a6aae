/*
 * Port rule on a port ID, given to PortRule with a null category name; equals first requires an
 * instance of this class, then defers to PortRule.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.impl.port;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Holds port ID rule 
 *
 */
public class PortIdRule extends PortRule {

	private static final long serialVersionUID = 683091321889064537L;
	
	/**
	 * Constructor
	 */
	public PortIdRule(){
		super();
	}
	
	/**
	 * Constructor
	 * @param operation
	 * @param portId
	 */
	public PortIdRule(RuleOperation operation, Integer portId){
		super(null, operation, portId);
	}
	
	@Override
	public boolean equals(Object obj){
		// Keeps an ID rule from equalling another rule type.
		if (obj == null || !(obj instanceof PortIdRule)){
			return false;
		}
		else{
			return super.equals(obj);
		}
	}

}
