/*
 * Logs that login data initialization has stopped, naming the logged-in user, and always returns
 * success; the executor does nothing besides this logging.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.StopInicializingTimerCommand;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class StopInicializingTimerCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
       
        // Any other command type skips the log line but still gets a success result.
        if( command instanceof StopInicializingTimerCommand ){                 
            
            // The message is fetched by key, and the user name fills the template's single
            // parameter.
            logger.info(
                  CommandCenterCoreMessages
                    .getString(
                      "com.cydavik.cc.bl.command.executor.impl.node.StopInicializingTimerCommandExecutor.LOG_STOP_LOGIN_DATA_INITIALIZING",
                      new String[]{ctx.getLoggedUserName()}));
        }
        
        // Success is returned whether or not anything was logged.
        return new SuccessCommandResult();
    }

}
