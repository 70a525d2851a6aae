/*
 * Carries a command's certificate-authority details as one string, set once in the constructor and
 * returned unchanged by getDetails.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetCertAuthCADetailsCommandResult extends AbstractCommandResult {
    private String details;

    private static final long serialVersionUID = 1L;
    
    public GetCertAuthCADetailsCommandResult(String details) {
        this.details = details;
    }

    public String getDetails() {
        return details;
    }
}
