/*
 * Local EJB interface exposing every ConfigManager operation to in-container callers.
 */
package com.cydavik.cc.bl.configuration;

import javax.ejb.EJBLocalObject;

public interface ConfigManagerLocal extends EJBLocalObject, ConfigManager {
}
