/*
 * Base exception for configuration management errors, offering message-only, message-with-cause
 * and cause-only constructors that each pass straight to ApplicationException.
 */
package com.cydavik.cc.bl.configuration.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Generic parent class for all configuration management related exceptions
 * 
 */
public class ConfigManagerException extends ApplicationException {

    public ConfigManagerException(String message) {
        super(message);
    }

    public ConfigManagerException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigManagerException(Throwable cause) {
        super(cause);
    }

    /**
     * Serialization version id for this class only; subclasses need their own.
     */
    private static final long serialVersionUID = 3257288011174981686L;

}
