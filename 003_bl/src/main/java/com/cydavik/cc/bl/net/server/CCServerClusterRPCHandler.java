/*
 * Declares no methods; CCFTPServer returns null wherever an instance of this type is requested.
 */
package com.cydavik.cc.bl.net.server;

public interface CCServerClusterRPCHandler {
}
