/*
 * Formats Date values as strings using a SimpleDateFormat pattern read from properties; init must
 * run once before convert is used.
 */
package com.cydavik.cc.bl.logger.layout;

import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class DateToStringConverter implements ObjectToStringConverter {

    private Properties env;
    private SimpleDateFormat formatter;

    public DateToStringConverter() {

    }

    public void init(Properties env) throws Exception {
        this.env = env;
        String pattern = env.getProperty("pattern");
        if (pattern != null) {
            formatter = new SimpleDateFormat(pattern);
        } else {
            // A missing pattern key fails init with a localized message instead of falling back to
            // a default format.
            throw new Exception(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.logger.layout.DateToStringConverter.EXCEPTION_MISSING_CONVERTOR_PARAMETER_PATTERN"));
        }
    }

    /**
     * Synchronized because SimpleDateFormat is not thread-safe; null yields null, and a non-Date
     * object throws ClassCastException.
     */
    public synchronized String convert(Object obj) {
        if (obj == null) {
            return null;
        }
        return formatter.format((Date)obj);
    }
}
