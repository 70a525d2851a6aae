package com.cydavik.cc.bl.objects.dto.appliance;

/**
 * Marker interface for appliance specific data.
 */
public interface ApplianceSpecialtyData {
}
