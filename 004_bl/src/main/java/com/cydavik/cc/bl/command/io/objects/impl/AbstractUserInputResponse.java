/*
 * Base for responses that keep the identifier of the request they answer, set once in the
 * constructor. The question response passes the request's own id here.
 */
package com.cydavik.cc.bl.command.io.objects.impl;

import com.cydavik.cc.bl.command.io.objects.UserInputResponse;

import java.io.Serializable;

public abstract class AbstractUserInputResponse implements UserInputResponse {

    private Serializable    requestId;

    public AbstractUserInputResponse( Serializable requestId ) {
        this.requestId = requestId;
    }

    @Override
    public Serializable getRequestId() {
        return this.requestId;
    }

}
