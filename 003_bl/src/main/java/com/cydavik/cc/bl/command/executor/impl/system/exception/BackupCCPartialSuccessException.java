/*
 * A CommandPartialSuccessException subtype that adds no state of its own; each of its three
 * constructors passes a message, a cause or both straight to the matching parent constructor.
 */
package com.cydavik.cc.bl.command.executor.impl.system.exception;

import com.cydavik.cc.bl.command.exceptions.CommandPartialSuccessException;

public class BackupCCPartialSuccessException
    extends
        CommandPartialSuccessException {

    static final long serialVersionUID = 0L;

    public BackupCCPartialSuccessException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public BackupCCPartialSuccessException(final String message) {
        super(message);
    }

    public BackupCCPartialSuccessException(final Throwable cause) {
        super(cause);
    }
}
