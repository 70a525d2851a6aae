/*
 * Reports whether the server runs as a virtual instance. It asks VirtualCCUtils, logs the answer
 * at debug level and returns it in an IsVirtualCCSGCommandResult, and it never reads the command
 * argument.
 */
package com.cydavik.cc.bl.command.executor.impl.common;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.IsVirtualCCSGCommandResult;
import com.cydavik.cc.bl.util.VirtualCCUtils;

import org.apache.log4j.Level;

/*
 * (non-Javadoc)
 * Method to determine whether this is a regular CCSG or Virtual CCSG.
 * 
 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
 * 
 *  @return boolean isVirtualCC
 */
public class IsVirtualCCSGCommandExecutor extends AbstractCommandExecutor {

	/*
	 * (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		// Starts false, so the result stays false unless VirtualCCUtils reports a virtual
		// instance.
		boolean isVirtualCC = false;

		if (VirtualCCUtils.isVirtualCC()) {
			isVirtualCC = true;
		}
				
        // The level check skips building the log string when debug logging is off.
        if( logger.isEnabledFor(Level.DEBUG) ){
            logger.debug( "IsVirtualCCSGCommandExecutor, isVirtualCC = " + isVirtualCC );
        }
		
		return new IsVirtualCCSGCommandResult(isVirtualCC);
	}
}
