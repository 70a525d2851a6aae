/*
 * Holds one table row of license data: a feature name, description, status, counts of used and
 * available entries, and the feature entries merged into the row, starting with zero counts and an
 * empty list.
 */
package com.cydavik.cc.ui.panes.setup.license;

import java.util.ArrayList;
import java.util.List;

public class LicenseRecordRow {
    public String name;
    public String description;
    public int    used;
    public int    available;
    public String status;
    public List   licFeatureEntries; // A List of CCSGFeatureInfoDTO objects associated with this row
    
    public LicenseRecordRow(String name, String description, String status)
    {
        this.name        = name;
        this.description = description;
        this.used        = 0;
        this.available   = 0;
        this.status      = status;
        
        this.licFeatureEntries  = new ArrayList();
    }
}
