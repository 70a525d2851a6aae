package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.ui.CCContext;

/**
 * Enable an action if the vendor string of 
 * CommandCenter starts with the string
 * given as parameter. 
 */
public class VirtualEnableStrategy extends DefaultMenuStrategy {
	
	private static final String VMWARE = "VMware";
	private static final String MICROSOFT = "Microsoft";
	private static final String XEN = "Xen";

	private final static String PARAM_VENDOR = "vendor";
	/**
	 * Defaults to "Cydavik" when no vendor parameter is given.
	 */
	private String vendor = "Cydavik";
	
	public VirtualEnableStrategy(CCContext ctx) {
		super(ctx);
	}

	@Override
	public void setParameter(String name, String value) {
		if (PARAM_VENDOR.equals(name)) {
			this.vendor = value;
		}		
	}
	
	@Override
	public boolean shouldShow() {
		UserLoginSession loginSession = this.ctx.getAccess().getLoginSession();
		String ccVendor = loginSession.getVendor();

		// Prefix match, so a vendor parameter of "VMware" also matches longer vendor strings that
		// begin with it; a null vendor hides the item.
		if ((ccVendor != null) && ccVendor.startsWith(vendor)) {
			return true;
		}
		
		return false;
	}

}
