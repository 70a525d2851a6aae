/*
 * Carries raw bytes back as a command result; the constructor keeps the given array reference and
 * getData returns that same array, not a copy.
 */
package com.cydavik.cc.bl.command.objects.impl.application.resut;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetApplicationFileCommandResult extends AbstractCommandResult {
    
    protected byte[] data;

    /**
     * Serializable id.
     */
    private static final long serialVersionUID = -261847905982165926L;

    public GetApplicationFileCommandResult(byte[] data) {
        this.data = data;
    }
    
    public byte[] getData() {
        return data;
    }
}
