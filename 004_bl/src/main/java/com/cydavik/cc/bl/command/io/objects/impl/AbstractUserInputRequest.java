/*
 * Base for user input requests. It stores the identifier given at construction and returns it as
 * is, which lets a response carry the same id.
 */
package com.cydavik.cc.bl.command.io.objects.impl;

import com.cydavik.cc.bl.command.io.objects.UserInputRequest;

import java.io.Serializable;

public abstract class AbstractUserInputRequest implements UserInputRequest {

    private Serializable    requestId;

    public AbstractUserInputRequest( Serializable requestId ) {
        this.requestId = requestId;
    }

    @Override
    public Serializable getRequestId() {
        return this.requestId;
    }
}
