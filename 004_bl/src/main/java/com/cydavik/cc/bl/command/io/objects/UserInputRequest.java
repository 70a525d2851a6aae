package com.cydavik.cc.bl.command.io.objects;

import java.io.Serializable;

/**
 * A request from a command for input from the user; the id matches it with its response.
 */
public interface UserInputRequest extends Serializable {

    /**
     * Any Serializable type may be used, since the request itself is serialized.
     */
    public Serializable getRequestId();
}
