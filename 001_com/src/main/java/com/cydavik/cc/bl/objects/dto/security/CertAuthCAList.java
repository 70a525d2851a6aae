/*
 * Wraps a raw ArrayList of CA entries; entries stays null until setEntries is called, and
 * getEntries returns that same list reference.
 */
package com.cydavik.cc.bl.objects.dto.security;

import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.util.ArrayList;

public class CertAuthCAList extends DTOObject {
    private ArrayList entries;
    
    private static final long serialVersionUID = 7186838919087568421L;
    
    public CertAuthCAList() {
    }
    
    public ArrayList getEntries() {
        return this.entries;
    }
    
    public void setEntries(ArrayList list) {
        this.entries = list;
    }
}
