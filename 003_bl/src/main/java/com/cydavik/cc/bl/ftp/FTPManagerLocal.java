package com.cydavik.cc.bl.ftp;

import javax.ejb.EJBLocalObject;

/**
 * Local interface for <DIV>FTPManagerBean</DIV>.
 */
public interface FTPManagerLocal extends EJBLocalObject, FTPManager {}
