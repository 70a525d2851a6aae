package com.cydavik.cc.bl.configuration.exceptions;

/**
 * Specific exception raised when a configuration property is checked to be
 * present and it is not.
 * 
 */
public class ConfigurationPropertyNotFoundException extends
        ConfigManagerException {

    /**
     * Subclass lets callers catch a missing property apart from other configuration failures.
     */
    public ConfigurationPropertyNotFoundException(String message) {
        super(message);
    }

    public ConfigurationPropertyNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigurationPropertyNotFoundException(Throwable cause) {
        super(cause);
    }

    /**
     * Fixed UID keeps this exception serializable across builds.
     */
    private static final long serialVersionUID = 3977302122520000307L;

}
