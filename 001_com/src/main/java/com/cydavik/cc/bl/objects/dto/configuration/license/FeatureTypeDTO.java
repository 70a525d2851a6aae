package com.cydavik.cc.bl.objects.dto.configuration.license;

/**
 * Kind of a licensed feature: the base license or an increment to it.
 */
public enum FeatureTypeDTO {

	/**
	 * Features compare their type by identity, so only the same constant matches.
	 */
	BASE, INCREMENT;
}
