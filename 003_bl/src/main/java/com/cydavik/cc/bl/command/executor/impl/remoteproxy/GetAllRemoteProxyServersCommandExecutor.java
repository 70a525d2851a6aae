/*
 * Looks up every appliance whose "class.name" property equals the command's type, loads each one
 * as a PowerIQ and returns them in a result object. The results follow the iteration order of the
 * ID collection that the appliance manager returns.
 */
package com.cydavik.cc.bl.command.executor.impl.remoteproxy;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.remoteproxy.GetAllRemoteProxyServersCommand;
import com.cydavik.cc.bl.command.objects.impl.remoteproxy.result.GetAllRemoteProxyServersCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Gets all remote proxy servers for a specific class.name
 *
 */
public class GetAllRemoteProxyServersCommandExecutor extends AbstractCommandExecutor
{
	public CommandResult executeImpl( final Command cmd ) throws Exception
	{
		final ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		final GetAllRemoteProxyServersCommand rpCmd = (GetAllRemoteProxyServersCommand) cmd;
		final String type = rpCmd.getType();
		// The command's type is matched against the "class.name" property. A null collection is
		// handled like an empty one, so the result then wraps an empty list rather than null.
		final Collection remoteServers = applianceManager.getApplianceIDsByApplianceProperty( "class.name", type );
		final ArrayList lstRemoteProxyServers = new ArrayList();
		if( remoteServers != null )
		{
			for( final Iterator iterator = remoteServers.iterator(); iterator.hasNext(); )
			{
				// Each ID must be an Integer, or the cast throws ClassCastException. The cast at
				// the next line also throws if the loaded appliance is not a PowerIQ.
				final PowerIQPK piqPK = new PowerIQPK( (Integer) iterator.next() );
				// The lookup uses the executor's ctx.
				final PowerIQ piq = (PowerIQ) applianceManager.getAppliance( ctx, piqPK );
				lstRemoteProxyServers.add( piq );
			}

		}

		return new GetAllRemoteProxyServersCommandResult( lstRemoteProxyServers );
	}
}
