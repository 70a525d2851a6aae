package com.cydavik.cc.bl.command.objects.impl.appliancegroup;

import com.cydavik.cc.bl.objects.dto.appliance.ApplianceBanner;

/**
 * Apply banner on all appliances belonging to the ApplianceGroupPK passed in.
 *
 */
public class BannerApplianceGroupConfigurationCommand extends ApplianceGroupConfigurationCommand {

	private static final long serialVersionUID = 1L;
	
	public ApplianceBanner banner;
	
	/**
	 * Calls the no-argument parent constructor, so applianceGroupPK stays null until set directly.
	 */
	public BannerApplianceGroupConfigurationCommand(ApplianceBanner banner) {
		super();
		this.banner = banner;
	}
	
}
