package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Command result class for the SAML service provider metadata (XML text).
 *
 */
public class GetSamlMetaDataCommandResult extends AbstractCommandResult {

    private static final long serialVersionUID = -6409981153744203327L;

    private String metaData;

    /**
     * The metadata is held as one string and is not parsed here; null is accepted.
     */
    public GetSamlMetaDataCommandResult(String metaData) {
        this.metaData = metaData;
    }

    public String getMetaData() {
        return metaData;
    }
}
