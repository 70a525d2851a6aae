package com.cydavik.cc.bl.command.io.objects;

import java.io.Serializable;

/**
 * The user's answer to a UserInputRequest; it carries the id of that request.
 */
public interface UserInputResponse extends Serializable {

    /**
     * Typed as Serializable, so comparing ids depends on that type's equals.
     */
    public Serializable getRequestId();
}
