/*
 * Builds a bookmark URL for a port by passing the caller's context, the command's port key and its
 * in-band flag to the appliance manager, then returning the string in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortBookmarkURLCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortBookmarkURLCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetPortBookmarkURLCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        GetPortBookmarkURLCommand cmd = (GetPortBookmarkURLCommand) command;
        ApplianceManager appManager = BeanHelper.getApplianceManager();
        // The inherited ctx field supplies the caller's context, and the URL string is returned as
        // given, with no null check here.
        String url = appManager.getPortBookmarkURL(ctx, cmd.getPortPK(), cmd.isInBand());
        return new GetPortBookmarkURLCommandResult(url);
    }

}
