/*
 * An immutable feature that records a feature source, exposed through CCSGFeatureDTO. Unlike the
 * legacy variant, the source joins the name and type in both equals and hashCode. The same feature
 * name and type from two sources therefore gives two distinct objects. primaryKey, the cluster
 * flag and the serial number stay out of equality.
 */
package com.cydavik.cc.bl.objects.dto.configuration.license;

import com.cydavik.cc.bl.objects.dto.DTOObject;

public class CCSGLocalFeatureDTO extends DTOObject implements
		CCSGFeatureDTO {

	private final String featureName;
	private final FeatureTypeDTO featureType;
	private final String featureSource;
	private final Integer primaryKey;
	private final Boolean cluster;
	private final Integer serialNumber;
	
	@Override
	public String toString() {
		// Prints all six fields, including the three that equals ignores.
		return "CCSGLocalFeatureDTO [featureName=" + featureName
				+ ", featureSource=" + featureSource + ", featureType="
				+ featureType + ", primaryKey=" + primaryKey + ", cluster="
				+ cluster + ", serialNumber=" + serialNumber + "]";
	}

	public CCSGLocalFeatureDTO(String featureName, FeatureTypeDTO featureType, String featureSource, Integer primaryKey, Boolean isCluster, Integer serialNumber) {
		super();
		this.featureName = featureName;
		this.featureType = featureType;
		this.featureSource = featureSource;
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
		return featureSource;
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
		// Mixes name, then source, then type, with multiplier 31 and 0 for nulls: 31 * (31 * (31 +
		// h(name)) + h(source)) + h(type). Changing the order changes the resulting values.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((featureName == null) ? 0 : featureName.hashCode());
		result = prime * result + ((featureSource == null) ? 0 : featureSource.hashCode());
		result = prime * result + ((featureType == null) ? 0 : featureType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class check keeps subclasses and legacy features from comparing equal. Null
		// fields match only other null fields.
		if (getClass() != obj.getClass())
			return false;
		CCSGLocalFeatureDTO other = (CCSGLocalFeatureDTO) obj;
		if (featureName == null) {
			if (other.featureName != null)
				return false;
		} else if (!featureName.equals(other.featureName))
			return false;
		if (featureSource == null) {
			if (other.featureSource != null)
				return false;
		} else if (!featureSource.equals(other.featureSource))
			return false;
		if (featureType == null) {
			if (other.featureType != null)
				return false;
		} else if (!featureType.equals(other.featureType))
			return false;
		return true;
	}
}
