package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Disable the action if the given server mode is 
 * NOT the current mode.
 */
public class SystemModeEnableStrategy extends DefaultMenuStrategy {

	private final static String PARAM_MODE = "mode";
	private List allowedModes;
	
	public SystemModeEnableStrategy(CCContext ctx) {
		super(ctx);
		this.allowedModes = new ArrayList();
	}

	/**
	 * @see com.cydavik.cc.ui.menu.strategy.MenuStrategy#setParameter(java.lang.String, java.lang.String)
	 */
	@Override
	public void setParameter(String name, String value) {
		if (PARAM_MODE.equals(name)) {
			// Repeated "mode" parameters build an allow-list; with none configured the action is
			// never enabled.
			this.allowedModes.add(value);
		}		
	}
	
	/**
	 * @see com.cydavik.cc.ui.menu.strategy.MenuStrategy#shouldEnable()
	 */
	@Override
	public boolean shouldEnable() {
		String systemMode = ctx.getAccess().getLoginSession().getSystemMode();
		// Exact match on the mode string; a null system mode is only allowed if null was added as
		// a mode.
		return this.allowedModes.contains(systemMode);
	}

}
