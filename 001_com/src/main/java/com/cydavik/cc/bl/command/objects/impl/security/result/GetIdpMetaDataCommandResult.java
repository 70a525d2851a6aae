/*
 * Holds SAML IdP metadata as a string-keyed map of untyped values, passed in at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

/**
 * Command result class for SAML Idp metadata.
 *
 */
public class GetIdpMetaDataCommandResult extends AbstractCommandResult {

    private static final long serialVersionUID = 205308749062585686L;
    
    private Map<String, Object> samlData;
    
    public GetIdpMetaDataCommandResult(Map<String, Object> samlData) {
        this.samlData = samlData;
    }
    
    public Map<String, Object> getMetaData() {
        return samlData;
    }
    
    /**
     * Replaces the whole map reference rather than merging entries into the previous map; the
     * result can therefore be changed after construction.
     */
    public void setMetaData(Map<String, Object> samlData) {
        this.samlData = samlData;
    }
}
