/*
 * Wraps the CertAuthCAList produced by a command; the constructor keeps the list reference and
 * getList returns that same object, so later changes to the list show through.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.security.CertAuthCAList;

public class GetCertAuthCAListCommandResult extends AbstractCommandResult {
    
    private CertAuthCAList acList;
    
    private static final long serialVersionUID = 2121272735626988275L;
    
    public GetCertAuthCAListCommandResult(CertAuthCAList list) {
        this.acList = list;
    }
    
    public CertAuthCAList getList() {
        return this.acList;
    }
}
