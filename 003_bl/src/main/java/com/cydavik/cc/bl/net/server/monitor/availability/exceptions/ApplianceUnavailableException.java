package com.cydavik.cc.bl.net.server.monitor.availability.exceptions;

/**
 * If this exception is thrown, the appliance in concern is marked as unavailable.
 * This exception is a signaling exception used by the appliance monitor implementations.
 * 
 */
public class ApplianceUnavailableException extends Exception {
}
