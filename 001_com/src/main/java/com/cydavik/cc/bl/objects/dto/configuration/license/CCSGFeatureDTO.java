package com.cydavik.cc.bl.objects.dto.configuration.license;

/**
 * A licensed feature of the CommandCenter.
 */
public interface CCSGFeatureDTO {

	public String getFeatureName();

	/** Where the feature comes from; null when the source is not known. */
	public String getFeatureSource();

	public FeatureTypeDTO getFeatureType();

	public Integer getPrimaryKey();

	public Integer getSerialNumber();

	/**
	 * Returns a Boolean object, not a primitive, so callers that unbox it must handle null.
	 */
	public Boolean isCluster();
}
