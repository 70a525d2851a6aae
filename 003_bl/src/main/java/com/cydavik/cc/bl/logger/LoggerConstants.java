package com.cydavik.cc.bl.logger;

/**
 * Keys stored in the log4j MDC so appenders and layouts can read per-request context; each value
 * equals its constant name, so renaming a constant without its string changes what appenders look
 * up.
 */
public interface LoggerConstants {

    /**
     * User name MDC key
     */
    public static final String MDC_KEY_USERNAME = "MDC_KEY_USERNAME";

    /**
     * IP Address MDC key
     */
    public static final String MDC_KEY_IP_ADDRESS = "MDC_KEY_IP_ADDRESS";

    /**
     * User type MDC key
     */
    public static final String MDC_KEY_USER_TYPE = "MDC_KEY_USER_TYPE";

    /**
     * Appliance MDC key
     */
    public static final String MDC_KEY_APPLIANCE  = "MDC_KEY_APPLIANCE";

    /**
     * Port MDC key
     */
    public static final String MDC_KEY_PORT       = "MDC_KEY_PORT";

    /**
     * Proxy Connection time MDC key
     */
    public static final String MDC_KEY_PROXY_CONNECTION_TIME = "MDC_KEY_PROXY_CONNECTION_TIME";

    /**
     * Text code of the audit messages
     */
    public static final String MDC_KEY_MESSAGE_TEXT_CODE = "MDC_KEY_MESSAGE_TEXT_CODE";

    /**
     * Text code of the error messages
     */
    public static final String MDC_KEY_ERROR_TEXT_CODE = "MDC_KEY_ERROR_TEXT_CODE";

    /**
     * Result of the operation
     */
    public static final String MDC_KEY_RESULT = "MDC_KEY_RESULT";

    /**
     * Parameters of the operation
     */
    public static final String MDC_KEY_PARAMS = "MDC_KEY_PARAMS";

}
