package com.cydavik.cc.bl.command;

import javax.ejb.EJBLocalObject;

/**
 * Local interface for CommandProcessor EJB. This interface provides local
 * access to CommandProcessor EJB.
 * 
 */
public interface CommandProcessorLocal extends EJBLocalObject, CommandProcessor {
}
