package com.cydavik.cc.bl.license;

/**
 * How the product is licensed: on its own appliance, or as a hosted virtual instance that gets
 * its licences from a licence server.
 */
public enum LicenseDeployModel {
	/**
	 * Java serialization writes enum constants by name, so renaming one breaks stored or
	 * transmitted values.
	 */
	APPLIANCE,
	VIRTUAL_HOSTED
}
