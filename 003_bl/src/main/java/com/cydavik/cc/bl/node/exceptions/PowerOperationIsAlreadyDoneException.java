package com.cydavik.cc.bl.node.exceptions;

/**
 * Exception is thrown when a specific power operation is already done
 */
@SuppressWarnings("serial")
public class PowerOperationIsAlreadyDoneException extends NodeManagerException {

    /**
     * Without a declared serialVersionUID, the JVM derives one from the class shape, so structural
     * changes alter it. The argument is the exception message.
     */
    public PowerOperationIsAlreadyDoneException(final String modality) {
        super(modality);
    }

    public PowerOperationIsAlreadyDoneException(final Throwable cause) {
        super(cause);
    }

    public PowerOperationIsAlreadyDoneException(final String modality, final Throwable cause) {
        super(modality, cause);
    }
}
