package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseSummaryDTO;
import com.cydavik.cc.ui.CCContext;

/**
 * Disable the Web Services API connection menu
 * if the wsClient license is not activated.
 */
public class WSLicActiveStrategy extends DefaultMenuStrategy {

	
	public WSLicActiveStrategy(CCContext ctx) {
		super(ctx);
	}
	
	@Override
	public boolean shouldEnable() {
		LicenseSummaryDTO licSumInfo = this.ctx.getLicenseSummary();
		// With no license summary loaded, the action stays disabled until the summary is
		// available.
		if ( licSumInfo == null ) {
			return false;
		}
		if ( licSumInfo.isWebServicesApiActivated() ) {
			return true;
		}
		return false;
	}
}
