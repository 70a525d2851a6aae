/*
 * Holds a firmware compatibility table: a list of entries, each pairing a device type with minimum
 * and maximum firmware version strings. addCompabilityItem trims the device type and appends an
 * entry, keeping insertion order and any duplicates. getVersions returns the bounds of the first
 * entry whose type matches exactly. isVersionSupported checks a version string against the bounds
 * of every entry. getCompabilityItems returns the live list, so changes made through it are seen
 * by both lookups.
 */
package com.cydavik.cc.bl.objects.dto.appliance;

import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Data transfer object (DTO) for CrossProductFirmwareCompabilityMatrix.
 */
public class CrossProductFirmwareCompabilityMatrix extends DTOObject {

    /**
     * One row of the matrix. Its version fields are plain strings that the enclosing class only
     * compares for equality and never orders.
     */
    public static class CompabilityItem implements Serializable {

        private static final long serialVersionUID = 8486361198828438062L;
        private String deviceType;
        private String minFirmwareVersion;
        private String maxFirmwareVersion;

        public CompabilityItem(String deviceType, String minFirmwareVersion, String maxFirmwareVersion) {
            this.deviceType = deviceType;
            this.minFirmwareVersion = minFirmwareVersion;
            this.maxFirmwareVersion = maxFirmwareVersion;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(final String deviceType) {
            this.deviceType = deviceType;
        }

        public String getMaxFirmwareVersion() {
            return maxFirmwareVersion;
        }

        public void setMaxFirmwareVersion(final String maxFirmwareVersion) {
            this.maxFirmwareVersion = maxFirmwareVersion;
        }

        public String getMinFirmwareVersion() {
            return minFirmwareVersion;
        }

        public void setMinFirmwareVersion(final String minFirmwareVersion) {
            this.minFirmwareVersion = minFirmwareVersion;
        }
    }

    private static final long serialVersionUID = 1040457063535801713L;

    /**
     * Raw list that must hold only CompabilityItem objects, because both lookups cast each element
     * to that type.
     */
    private List lstCompabilityItems = new ArrayList();

    public void addCompabilityItem(String deviceType, String minFirmwareVersion, String maxFirmwareVersion) {
        // A null device type throws NullPointerException here. Trimming stores " A " as "A", and
        // getVersions does not trim its argument, so lookups must pass the trimmed name.
        deviceType = deviceType.trim();

        CompabilityItem item = new CompabilityItem(deviceType, minFirmwareVersion, maxFirmwareVersion);
        this.lstCompabilityItems.add(item);
    }

    /**
     * no copy made
     * 
     * @return the list of compability items
     */
    public List getCompabilityItems() {
        return lstCompabilityItems;
    }

    /**
     * Builds a new two-element array of {min, max} from the first matching entry, or returns null
     * when no entry matches. For example, after adding ("A", "1.0", "2.0"), getVersions("A") gives
     * {"1.0", "2.0"} and getVersions(" A") gives null.
     */
    public String[] getVersions(final String deviceType) {
        String[] versions = new String[2];
        Iterator iter = lstCompabilityItems.iterator();
        while (iter.hasNext()) {
            final CompabilityItem item = (CompabilityItem) iter.next();
            if (item.deviceType.equals(deviceType)) {
                versions[0] = item.minFirmwareVersion;
                versions[1] = item.maxFirmwareVersion;
                return versions;
            }
        }

        return null;
    }

    /**
     * Checks whether the version equals the min or max firmware version of any compability item.
     * An empty or missing version is always supported.
     * 
     * @param applianceTypeName
     * @param version
     * @return true if the version is supported
     */
    public boolean isVersionSupported(final String applianceTypeName, final String version) {
        if (null == version || version.trim().length() == 0) {
            return true;
        }

        // The loop ignores applianceTypeName and looks at entries of every device type. It stops
        // at the first entry whose min or max equals the version exactly. With the single entry
        // ("A", "1.0", "2.0"), "2.0" is supported, "1.5" is not because there is no range
        // comparison, and " 2.0" is not because only the blank check trims.
        boolean compabilityItemExists = false;
        Iterator iter = lstCompabilityItems.iterator();
        while (iter.hasNext()) {
            final CompabilityItem item = (CompabilityItem) iter.next();
            if (version.equals(item.getMinFirmwareVersion()) || version.equals(item.getMaxFirmwareVersion())) {
                compabilityItemExists = true;
                break;
            }
        }

        return compabilityItemExists;
    }
}
