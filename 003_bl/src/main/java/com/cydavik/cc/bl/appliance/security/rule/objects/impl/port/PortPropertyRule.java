package com.cydavik.cc.bl.appliance.security.rule.objects.impl.port;

import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;

/**
 * Holds port property rule 
 *
 */
public class PortPropertyRule extends PortRule{

	private static final long serialVersionUID = -3787061186055590227L;

	/**
	 * Constructor
	 */
	public PortPropertyRule(){
		super();
	}
	
	/**
	 * Constructor
	 * @param categoryName
	 * @param operation
	 * @param value
	 */
	public PortPropertyRule(String categoryName, RuleOperation operation, Integer value){
		// This is the only port rule shown that passes a category name through; the value may be
		// an Integer or a String.
		super(categoryName, operation, value);
	}
	
	/**
	 * Constructor
	 * @param categoryName
	 * @param operation
	 * @param value
	 */
	public PortPropertyRule(String categoryName, RuleOperation operation, String value){
		super(categoryName, operation, value);
	}
	
	@Override
	public boolean equals(Object obj){
		// Rejects other PortRule subclasses first, so equality also depends on the category name
		// compared in the superclass.
		if (obj == null || !(obj instanceof PortPropertyRule)){
			return false;
		}
		else{
			return super.equals(obj);
		}
	}
}
