/*
 * Carries the result of a bulk device import: the parsed devices, the categories to create, the
 * errors found while parsing, and the keys of the devices that were added successfully. All four
 * are set once through the constructor and read back through getters.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.devices;

import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Imported objects together with the errors found
 */
public class State implements Serializable {
    private final Collection<ImportedDevice> importedDevices;    // Imported devices
    private final Collection<ImportedCategory> importedCategories;   // Categories to create
    private final List<ErrorMessage> errors;                      // Errors found parsing the objects
    private final Collection<AppliancePK> collAddedDevices;		// devices that were added successfully

    public State(Collection<ImportedDevice> importedDevices, Collection<ImportedCategory> importedCategories,
            List<ErrorMessage> errors, Collection<AppliancePK> collAddedDevices) {
        // The collections are stored as passed, not copied, and the getters return the same
        // references, so later changes by the caller or by a reader show through this object.
        this.importedDevices = importedDevices;
        this.importedCategories = importedCategories;
        this.errors = errors;
        this.collAddedDevices = collAddedDevices;
    }

    public Collection<ImportedDevice> getImportedDevices() {
        return importedDevices;
    }

    public Collection<ImportedCategory> getImportedCategories() {
        return importedCategories;
    }

    public List<ErrorMessage> getErrors() {
        return errors;
    }

	public Collection<AppliancePK> getCollAddedDevices() {
		return collAddedDevices;
	}
}
