/*
 * Disables a menu item according to one platform parameter and the login session: setParameter
 * selects a mode, and shouldEnable tests the session for that mode.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.ui.CCContext;

public class CCPlatformDisableStrategy extends DefaultMenuStrategy {
	private static final String PLATFORM_PHYSICAL = "physical";
	private static final String PLATFORM_VIRTUAL = "virtual";
	private static final String PLATFORM_EVAL = "eval";
	
	private boolean physical;
	private boolean virtual;
	private boolean eval;
	
	public CCPlatformDisableStrategy(CCContext ctx) {
		super(ctx);
	}

	/**
	 * Only the "platform" name with one of the three known values changes state. Each value clears
	 * the other two flags, so at most one mode is active. An unknown name or value keeps the
	 * previous mode.
	 */
	public void setParameter(String name, String value) {
		if ("platform".equals(name)) {
			if (PLATFORM_PHYSICAL.equals(value)) {
				physical = true;
				virtual = false;
				eval = false;
			} else if (PLATFORM_VIRTUAL.equals(value)) {
				physical = false;
				virtual = true;
				eval = false;
			} else if (PLATFORM_EVAL.equals(value)) {
				physical = false;
				virtual = false;
				eval = true;
			}
		}
	}

	/**
	 * Physical mode enables only on a virtual platform. Virtual mode enables when the platform is
	 * not virtual or when the version is eval. Eval mode enables only when the version is not
	 * eval. With no mode set, the item stays enabled.
	 */
	public boolean shouldEnable() {
		if (physical) {
			UserLoginSession loginSession = ctx.getAccess().getLoginSession();
			return loginSession.isVirtualPlatform();
		} else if (virtual) {
			UserLoginSession loginSession = ctx.getAccess().getLoginSession();
			return !loginSession.isVirtualPlatform() || loginSession.isEvalVersion();
		} else if (eval) { 
			UserLoginSession loginSession = ctx.getAccess().getLoginSession();
			return !loginSession.isEvalVersion();			
		}
		return true;
	}

}
