/*
 * Declares a public class with no fields or methods.
 */
package com.cydavik.cc.bl.net.server.ssh.conf;

public class CCResourceConfigurationLoader {

}
