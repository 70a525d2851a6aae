package com.cydavik.cc.bl.logger.handler;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.ErrorHandler;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Error handler that reports errors to {@link LogLog} and, if configured,
 * passes the failed event on to a backup {@link Appender}.
 */
public class DefaultErrorHandler implements ErrorHandler {

    /**
     * Appender that receives events which could not be logged.
     */
    private Appender backupAppender;

    /**
     * Default constructor
     */
    public DefaultErrorHandler() {

    }

    /**
     *
     * @param backupAppender backup appender if error is occurred
     */
    public DefaultErrorHandler(Appender backupAppender) {
        this.backupAppender = backupAppender;
    }

    /**
     * Dummy.
     * @param logger Dummy
     */
    public void setLogger(Logger logger) {
    }

    /**
     * Dummy
     */
    public void activateOptions() {
    }

    /**
     * Error text printed to {@link LogLog}
     * @param message error as string.
     * @param e error.
     * @param errorCode error code
     * @param event that cause error.
     */
    public void error(String message, Exception e, int errorCode,
                      LoggingEvent event) {
        // The same message goes to both error and debug output, so it is seen whatever LogLog's
        // debug setting is.
        LogLog.error(message, e);
        LogLog.debug(message, e);
        // Events reach the backup appender only when one was given to the constructor and the
        // failing call supplied an event; the three-argument overload passes null, so it never
        // reaches the backup.
        if (backupAppender != null && event != null) {
            backupAppender.doAppend(event);
        }
    }

    /**
     * Error text printed to {@link LogLog}
     * @param message error as string.
     * @param e error.
     * @param errorCode error code
     */

    public void error(String message, Exception e, int errorCode) {
        error(message, e, errorCode, null);
    }

    /**
     * Error text printed to {@link LogLog}
     * @param message error as string.
     */
    public void error(String message) {
        // No event is available here, so the backup appender is never used.
        LogLog.error(message);
        LogLog.debug(message);
    }

    /**
     * Dummy
     * @param p Dummy
     */
    public void setAppender(Appender p) {

    }

    /**
     * Dummy
     * @param p Dummy
     */
    public void setBackupAppender(Appender p) {

    }

}
