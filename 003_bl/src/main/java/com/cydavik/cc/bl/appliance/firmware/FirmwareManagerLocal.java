/*
 * Local EJB interface exposing the FirmwareManager operations through EJBLocalObject.
 */
package com.cydavik.cc.bl.appliance.firmware;

import javax.ejb.EJBLocalObject;

public interface FirmwareManagerLocal extends EJBLocalObject, FirmwareManager {}
