/*
 * Local EJB view exposing the FileManager operations to in-container callers.
 */
package com.cydavik.cc.bl.file;

import javax.ejb.EJBLocalObject;

public interface FileManagerBeanLocal extends EJBLocalObject, FileManager {

}
