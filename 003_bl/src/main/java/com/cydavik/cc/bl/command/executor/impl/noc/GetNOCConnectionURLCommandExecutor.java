package com.cydavik.cc.bl.command.executor.impl.noc;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.result.GetNOCConnectionURLCommandResult;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;

import java.net.URL;
import java.util.Collection;

/**
 * Returns the address of the web page of the configured CC-NOC (the first one), built as
 * SignOnToNOCCommandExecutor builds it; null when none is configured.
 */
public class GetNOCConnectionURLCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		Collection configurations = BeanHelper.getNOCManager().getAllNOCConfigurations();
		// Both a null and an empty collection mean no CC-NOC is configured, and the result holds
		// null.
		if (configurations == null || configurations.isEmpty()) {
			return new GetNOCConnectionURLCommandResult(null);
		}
		// Only the first configuration is used; when there are several, which one that is depends
		// on the collection's order.
		NOCConfiguration configuration = (NOCConfiguration) configurations.iterator().next();
		return new GetNOCConnectionURLCommandResult(new URL("https://" + configuration.getIpAddress() + ":443/"));
	}
}
