/*
 * Has the AAS manager process user lockouts that have expired, then reports success. Any failure
 * propagates as an exception instead of an error result.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class ProcessExpiredUserLockoutsCommandExecutor extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        AASManager aasManager = BeanHelper.getAASManager();
        aasManager.processExpiredUsersLockouts();

        return new SuccessCommandResult();
    }

}
