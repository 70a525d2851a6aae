/*
 * Port rule on an appliance ID, given to PortRule with a null category name; equals first requires
 * an instance of this class, then lets PortRule compare them.
 */
package com.cydavik.cc.bl.appliance.security.rule.objects.impl.port;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Holds a port appliance ID rule 
 *
 */
public class PortApplianceIdRule extends PortRule {

	private static final long serialVersionUID = 6463884308603799543L;

	/**
	 * Constructor
	 */
	public PortApplianceIdRule(){
		super();
	}
	
	/**
	 * Constructor
	 * @param operation
	 * @param applianceId
	 */
	public PortApplianceIdRule(RuleOperation operation, Integer applianceId){
		super(null, operation, applianceId);
	}
	
	@Override
	public boolean equals(Object obj){
		// A different PortRule subclass with the same operation and value is still unequal.
		if (obj == null || !(obj instanceof PortApplianceIdRule)){
			return false;
		}
		else{
			return super.equals(obj);
		}
	}

}
