/*
 * Immutable implementation of the feature interface, with all six values final and taken from the
 * constructor. Equality and hashing use name, source and type only, so primary key, cluster flag
 * and serial number never distinguish two features.
 */
package com.cydavik.cc.bl.objects.dto.configuration.license;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * A feature licensed through a hosted license server.
 */
public class CCSGHostedFeatureDTO extends DTOObject implements CCSGFeatureDTO {

	private static final long serialVersionUID = -22140011919309855L;

	private final String featureName;
	private final FeatureTypeDTO featureType;
	private final String featureSource;
	private final Integer primaryKey;
	private final Boolean cluster;
	private final Integer serialNumber;

	/**
	 * Arguments come in the order name, type, source, key, cluster, serial, and any of them may be
	 * null.
	 */
	public CCSGHostedFeatureDTO(String featureName, FeatureTypeDTO featureType, String featureSource, Integer primaryKey, Boolean cluster, Integer serialNumber) {
		this.featureName = featureName;
		this.featureType = featureType;
		this.featureSource = featureSource;
		this.primaryKey = primaryKey;
		this.cluster = cluster;
		this.serialNumber = serialNumber;
	}

	public String getFeatureName() {
		return this.featureName;
	}

	public FeatureTypeDTO getFeatureType() {
		return this.featureType;
	}

	public String getFeatureSource() {
		return this.featureSource;
	}

	public Integer getPrimaryKey() {
		return this.primaryKey;
	}

	public Boolean isCluster() {
		return this.cluster;
	}

	public Integer getSerialNumber() {
		return this.serialNumber;
	}

	/**
	 * Null-safe on each of the three fields. Because of the instanceof check, another
	 * implementation of CCSGFeatureDTO is never equal to this one unless it is a subclass, even
	 * with matching values.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CCSGHostedFeatureDTO)) {
			return false;
		}
		CCSGHostedFeatureDTO other = (CCSGHostedFeatureDTO) obj;
		return (this.featureName == null ? other.featureName == null : this.featureName.equals(other.featureName))
				&& (this.featureSource == null ? other.featureSource == null : this.featureSource.equals(other.featureSource))
				&& (this.featureType == null ? other.featureType == null : this.featureType.equals(other.featureType));
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals with 17/31 and null as 0; with all three null the
		// result is 506447. featureType is an enum, whose hashCode is identity-based, so the value
		// can differ from run to run.
		int result = 17;
		result = 31 * result + (this.featureName == null ? 0 : this.featureName.hashCode());
		result = 31 * result + (this.featureSource == null ? 0 : this.featureSource.hashCode());
		result = 31 * result + (this.featureType == null ? 0 : this.featureType.hashCode());
		return result;
	}
}
