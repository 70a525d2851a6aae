package com.cydavik.cc.bl.net.server;

/**
 * This is an object that is exported by an
 * implementation of the <code>CCServer</code> interface
 * 
 */
public interface CCServerExportObject {
	
    /**
     * @return server port properties
     */
	public int[] getServerPort();
}
