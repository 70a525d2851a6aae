package com.cydavik.cc.bl.net.server.monitor.availability.watchers.http;

/**
 * HTTP get command results listener. 
 */
public interface HTTPGetListener {
    /**
     * Receive answer string for HTTP Get command
     * @param buffer Input string
     * @param myThread Who is sending reply
     */
    void receiveContent(String buffer, Thread myThread);

    /**
     * Occurs in case of exception during HTTP get operation
     * @param exception Exception occurred
     * @param myThread Who is sending exception
     */
    void receiveException(Exception exception, Thread myThread);
}
