package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Disable the action if the given security tokens 
 * are NOT available for this LP. 
 */
public class SecurityEnableStrategy extends DefaultMenuStrategy {

	private final static String PARAM_CLASS = "class";
	/**
	 * Filled by repeated "class" parameters, so one strategy can require several security tokens.
	 */
	private List securityClasses;
	
	public SecurityEnableStrategy(CCContext ctx) {
		super(ctx);
		this.securityClasses = new ArrayList();
	}

	@Override
	public void setParameter(String name, String value) {
		if (PARAM_CLASS.equals(name)) {
			this.securityClasses.add(value);
		}		
	}
	
	@Override
	public boolean shouldEnable() {
		// Every listed token must be granted; an empty list enables the action.
		Iterator ite = securityClasses.iterator();
		while ( ite.hasNext() ){
			String clazz = (String)ite.next();
			if ( !ctx.getAccess().hasPermission( clazz ) ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The action is hidden whenever it would be disabled.
	 */
	@Override
	public boolean shouldShow() {
		// Show and enable share the same test, so a missing token hides the item instead of
		// greying it out.
		return shouldEnable();
	}
}
