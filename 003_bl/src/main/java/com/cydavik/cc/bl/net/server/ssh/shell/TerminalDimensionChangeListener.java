/*
 * Declares one callback that receives new column and row counts.
 */
package com.cydavik.cc.bl.net.server.ssh.shell;

public interface TerminalDimensionChangeListener {

	public void onChangeTerminalDimensions(int cols, int rows);

}
