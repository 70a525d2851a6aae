/*
 * An immutable feature from a legacy license, exposed through CCSGFeatureDTO; getFeatureSource
 * always returns null. equals and hashCode use only the feature name and type, so equal objects
 * may differ in primaryKey, cluster flag and serial number. hashCode mixes the same two fields,
 * which keeps it consistent with equals.
 */
package com.cydavik.cc.bl.objects.dto.configuration.license;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class CCSGLegacyFeatureDTO extends DTOObject implements
		CCSGFeatureDTO {
	/**
	 * FeatureDTO from a legacy license; it has no feature source.
	 */

	private final String featureName;
	private final FeatureTypeDTO featureType;
	private final Integer primaryKey;
	private final Boolean cluster;
	private final Integer serialNumber;

	public CCSGLegacyFeatureDTO(String featureName, FeatureTypeDTO featureType, Integer primaryKey, Boolean isCluster, Integer serialNumber) {
		super();
		this.featureName = featureName;
		this.featureType = featureType;
		this.primaryKey = primaryKey;
		this.cluster = isCluster;
		this.serialNumber = serialNumber;
	}

	@Override
	public String getFeatureName() {
		return featureName;
	}

	@Override
	public String getFeatureSource() {
		return null;
	}

	@Override
	public FeatureTypeDTO getFeatureType() {
		return featureType;
	}


	@Override
	public Integer getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public Integer getSerialNumber() {
		return serialNumber;
	}

	@Override
	public Boolean isCluster() {
		return this.cluster;
	}

	@Override
	public int hashCode() {
		// Standard mix with multiplier 31: result = 31 * (31 + h(name)) + h(type), where a null
		// field counts as 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((featureName == null) ? 0 : featureName.hashCode());
		result = prime * result + ((featureType == null) ? 0 : featureType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The getClass check, rather than instanceof, means a CCSGLocalFeatureDTO with the same
		// name and type never equals a legacy one.
		if (getClass() != obj.getClass())
			return false;
		CCSGLegacyFeatureDTO other = (CCSGLegacyFeatureDTO) obj;
		if (featureName == null) {
			if (other.featureName != null)
				return false;
		} else if (!featureName.equals(other.featureName))
			return false;
		if (featureType == null) {
			if (other.featureType != null)
				return false;
		} else if (!featureType.equals(other.featureType))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		return "CCSGLegacyFeatureDTO [featureName=" + featureName
				+ ", featureType=" + featureType + ", primaryKey="
				+ primaryKey + ", cluster=" + cluster + ", serialNumber="
				+ serialNumber + "]";
	}
}
