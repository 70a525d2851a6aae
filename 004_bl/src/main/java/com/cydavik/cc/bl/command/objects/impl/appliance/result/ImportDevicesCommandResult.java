/*
 * Carries the outcome of a device import back to the caller as five raw collections: imported
 * devices, ports, blades, categories and errors. The constructor fills all five in one step, and
 * each setter replaces a whole collection. The object keeps references to what it was given, so a
 * caller changing a passed collection later also changes what the getters return.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class ImportDevicesCommandResult extends AbstractCommandResult {

    private static final long serialVersionUID = -2341459143430335292L;

    protected Collection devices;
    
    protected Collection ports;
    
    protected Collection blades;
    
    protected Collection categories;
    
    protected Collection errors;
    
    public ImportDevicesCommandResult(
            final Collection importedDevices, final Collection importedPorts,
            final Collection importedBlades, final Collection importedCategories,
            final Collection errors) {

        // Arguments map by position to devices, ports, blades, categories and errors. All five are
        // untyped Collection, so swapping two of them still compiles, and nothing checks the
        // element types.
        this.devices = importedDevices;
        this.ports = importedPorts;
        this.blades = importedBlades;
        this.categories = importedCategories;
        this.errors = errors;
    }
    
    public Collection getErrors() {
        return this.errors;
    }
    
    public void setErrors(Collection errors){
        this.errors = errors;
    }
    
    public Collection getDevices() {
        return this.devices;
    }
    
    public void setDevices(final Collection devices) {
        this.devices = devices;
    }
    
    public Collection getPorts() {
        return this.ports;
    }
    
    public void setPorts(Collection ports) {
        this.ports = ports;
    }
    
    public Collection getBlades() {
        return this.blades;
    }
    
    public void setBlades(Collection blades) {
        this.blades = blades;
    }

    public Collection getCategories() {
        return this.categories;
    }
    
    public void setCategories(Collection categories) {
        this.categories = categories;
    }
}
