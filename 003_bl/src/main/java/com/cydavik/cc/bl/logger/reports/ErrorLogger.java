/*
 * Logs ErrorMessage objects through a wrapped log4j Logger at error or warn level. Each public
 * entry point checks the level first. Before logging, it copies the message's parameters into the
 * MDC via LoggerHelper so layouts can read them.
 */
package com.cydavik.cc.bl.logger.reports;

import com.cydavik.cc.bl.reports.messagecodes.ErrorCode;
import com.cydavik.cc.bl.reports.messagecodes.ErrorMessage;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class ErrorLogger {

    Logger log4jLogger;

    public ErrorLogger(Logger log) {
        log4jLogger = log;
    }

    /**
     * Checks the level before building the ErrorMessage, so no message object is created when
     * error is disabled; the overload it calls checks again.
     */
    public void error(MessageCode messsageCode, ErrorCode errorCode, Object[] params) {
        if (log4jLogger.isEnabledFor(Level.ERROR)) {
            error(new ErrorMessage(messsageCode, errorCode, params));
        }
    }

    public void warn(MessageCode messsageCode, ErrorCode errorCode, Object[] params) {
        if (log4jLogger.isEnabledFor(Level.WARN)) {
            warn(new ErrorMessage(messsageCode, errorCode, params));
        }
    }

    public void error(ErrorMessage logMessage) {
        if (log4jLogger.isEnabledFor(Level.ERROR)) {
            errorImpl(logMessage);
        }
    }

    public void warn(ErrorMessage logMessage) {
        if (log4jLogger.isEnabledFor(Level.WARN)) {
            warnImpl(logMessage);
        }
    }

    /**
     * The MDC is set before the log call so the event is written with this message's parameters in
     * place.
     */
    private void errorImpl(ErrorMessage logMessage) {
        LoggerHelper.setMDCParametersFromMessage(logMessage);
        log4jLogger.error(logMessage);
    }

    private void warnImpl(ErrorMessage logMessage) {
        LoggerHelper.setMDCParametersFromMessage(logMessage);
        log4jLogger.warn(logMessage);
    }

    public boolean isEnabledFor(Priority prio) {
        return log4jLogger.isEnabledFor(prio);
    }
}
