package com.cydavik.cc.bl.objects.dto.bulkimport.devices;

/**
 * An imported port of a KVM switch attached to a device.
 */
public class ImportedKVMSwitchPort extends ImportedBlade {

	/**
	 * Adds no fields, so equality and hashing are those of ImportedBlade.
	 */
	private static final long serialVersionUID = -388853952851721413L;
}
