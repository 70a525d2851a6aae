package com.cydavik.cc.bl.objects.persistable.appliance;

/**
 * Marks appliances that can have more than one power supply.
 */
public interface DualPowerAppliance {
}
