/*
 * Carries a snapshot of licensing state for display or transfer: activation flags for two
 * features, used and licensed node counts, per-server and per-feature details, and whether limited
 * mode is on and why. All values arrive through the one constructor and are only read afterwards,
 * since there are no setters.
 */
package com.cydavik.cc.bl.objects.dto.configuration.license;

import com.cydavik.cc.bl.license.LimitedModeReason;
import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.util.List;

public class LicenseSummaryDTO extends DTOObject {

	private Boolean webServicesApiActivated;
	private Boolean dominionLXActivated;
	private Long usedNodes;
	private Integer licensedNodes;
	private List<LicenseServerInfoDTO> licenseServerInfos;;
	private List<CCSGFeatureInfoDTO> featureInfos;
	private boolean limitedMode;
	private LimitedModeReason limitedModeReason;


	public LicenseSummaryDTO(Boolean webServicesApiActivated, Boolean dominionLXActivated,
			Long usedNodes, Integer licensedNodes,
			List<LicenseServerInfoDTO> licenseSummaryInfos,
			List<CCSGFeatureInfoDTO> featureSummaryInfo,
			boolean limitedMode,
			LimitedModeReason reason) {
		super();
		this.webServicesApiActivated = webServicesApiActivated;
		this.dominionLXActivated = dominionLXActivated;
		this.usedNodes = usedNodes;
		this.licensedNodes = licensedNodes;
		// The lists are stored as passed, not copied, so later changes by the caller show through
		// the getters.
		this.licenseServerInfos = licenseSummaryInfos;
		this.featureInfos = featureSummaryInfo;
		this.limitedMode = limitedMode;
		this.limitedModeReason = reason;
	}

	/**
	 * Unboxes the stored Boolean, so the constructor must have received a non-null value; the
	 * numeric getters below rely on the same rule.
	 */
	public boolean isWebServicesApiActivated() {
		return webServicesApiActivated;
	}

	public boolean isDominionLXActivated() {
		return dominionLXActivated;
	}

	public int getLicensedNodes() {
		return licensedNodes;
	}
	public long getUsedNodes() {
		return usedNodes;
	}
	public List getLicenseServerInfos() {
		return licenseServerInfos;
	}
	public List getFeatureInfos() {
		return featureInfos;
	}

	public boolean isLimitedMode() {
		return limitedMode;
	}

	public LimitedModeReason getLimitedModeReason() {
		return limitedModeReason;
	}
	
	/**
	 * Leaves out limitedMode and limitedModeReason.
	 */
	@Override
	public String toString() {
		return "LicenseSummaryDTO [licenseServerInfos=" + licenseServerInfos
				+ ", licensedNodes=" + licensedNodes + ", usedNodes="
				+ usedNodes + ", webServicesApiActivated="
				+ webServicesApiActivated + ", dominionLXActivated="
				+ dominionLXActivated + ", featureInfos=" + featureInfos
				+ "]";
	}

	
}
