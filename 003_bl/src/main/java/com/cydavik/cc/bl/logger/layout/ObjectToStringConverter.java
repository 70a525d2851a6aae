package com.cydavik.cc.bl.logger.layout;

import java.util.Properties;

/** Converts MDC values to strings for the logging layout. */

public interface ObjectToStringConverter {

    /**
     * Called once with the converter's own parameters, with their prefix removed, before any
     * convert call.
     */
    public void init(Properties env) throws Exception;

    public String convert(Object obj);
    
}
