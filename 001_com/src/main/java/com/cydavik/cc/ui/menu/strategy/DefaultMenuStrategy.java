/*
 * Base menu strategy that is always enabled, always shown and ignores parameters; subclasses
 * override only the checks they need.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

public class DefaultMenuStrategy implements MenuStrategy{

	protected CCContext ctx;
	protected CCResourceBundle resource ;
	
	public DefaultMenuStrategy( CCContext ctx){
		this.ctx = ctx;
		// The bundle is fetched once here, so ctx must be non-null.
		this.resource = ctx.getResourceBundle();
	}
	public boolean shouldEnable() {
		return true;
	}
	public boolean shouldShow() {
		return true;
	}
	
	public void setParameter(String name, String value) {
		// nothing to do here
	}

}
