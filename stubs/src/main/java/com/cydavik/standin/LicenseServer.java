// Stand-in for the appliance's licence manager (the local or hosted licence server of LicenseServerInfoDTO), which the tree does not hold and no registry serves: it holds no licence, grants no feature and refuses every licence file; it makes no key and checks or signs nothing.
package com.cydavik.standin;

import com.cydavik.cc.bl.license.LimitedModeReason;
import com.cydavik.cc.bl.objects.dto.configuration.LicenseFileProperties;
import com.cydavik.cc.bl.objects.dto.configuration.license.AddLicenseFileResultDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGFeatureDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGFeatureInfoDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CheckinFeatureResultDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CheckoutFeatureResultDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseServerInfoDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseSummaryDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.RemoveLicenseFileResultDTO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class LicenseServer {
	/** The refusal of a licence file given to it. */
	public static final String REFUSED = "licence file refused: this licence server stand-in accepts no licence";
	/** The answer where a licence file would be needed. */
	public static final String NO_LICENCE = "no licence file: this licence server stand-in holds no licence";

	private LicenseServer() {
	}

	/** No feature, no licensed node, no licence server in operation: no valid licence. */
	public static LicenseSummaryDTO getLicenseSummary() {
		return new LicenseSummaryDTO(false, false, 0L, 0, new ArrayList<LicenseServerInfoDTO>(),
				new ArrayList<CCSGFeatureInfoDTO>(), true, LimitedModeReason.NO_VALID_LICENSE);
	}

	/** Without a licence file: no host id, no active user licensed, no expiration date. */
	public static LicenseFileProperties getLicenseFileProperties() {
		LicenseFileProperties properties = new LicenseFileProperties();
		properties.setActiveUsersNumber("0");
		properties.setActiveUsersFeatureExpirationDate("");
		return properties;
	}

	public static AddLicenseFileResultDTO addLicense(File file) {
		return AddLicenseFileResultDTO.ERR_INVALID_FILE;
	}

	public static void updateLicenseFile(File file) throws IOException {
		throw new IOException(REFUSED);
	}

	public static String downloadLicenseFile() throws IOException {
		throw new IOException(NO_LICENCE);
	}

	public static RemoveLicenseFileResultDTO removeLicense(CCSGFeatureDTO feature) {
		return RemoveLicenseFileResultDTO.ERR_NOSUCH_FILE;
	}

	public static CheckoutFeatureResultDTO checkoutFeature(CCSGFeatureDTO feature) {
		return CheckoutFeatureResultDTO.ERR_FEATURE_INVALID;
	}

	public static CheckinFeatureResultDTO checkinFeature(CCSGFeatureDTO feature) {
		return CheckinFeatureResultDTO.ERR_FEATURE_NOT_CHECKED_OUT;
	}

	/** Its feature list stays empty. */
	public static void refreshFeatureList() {
	}
}
