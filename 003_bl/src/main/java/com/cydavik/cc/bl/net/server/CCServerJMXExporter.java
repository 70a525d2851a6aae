package com.cydavik.cc.bl.net.server;

/**
 *
 *Interface used by the <code>CCServer</code> class 
 *to expolr varios JMX method of the server
 */
   
public interface CCServerJMXExporter {
}
