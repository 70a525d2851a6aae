/*
 * Produces the connection URL a client uses to open a port, running as an
 * AsynchronousCommandExecutor. With no port key, the command must carry an ApplianceAccessPoint,
 * and the URL is built for that point alone. With a key, an outlet port is swapped for the port it
 * is connected to. That port's application and application type are then resolved and the URL is
 * built, with a managedByCC=false suffix for unmanaged types. Missing data yields a
 * PortConnectionFailedCommandResult with a localized message. A command with neither key nor
 * access point throws.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.impl.AsynchronousCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortConnectionURLCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortConnectionURLCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.PortConnectionFailedCommandResult;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.rilo.RiloKVMPort;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class GetPortConnectionURLCommandExecutor extends AsynchronousCommandExecutor {

    private static final long serialVersionUID = 359753852133315387L;

    @Override
	public CommandResult executeImpl(Command command) throws Exception {

		GetPortConnectionURLCommand cmd = (GetPortConnectionURLCommand) command;
		PortPK portPk = cmd.getPortPK();
		String osName = cmd.getOsName();
		String browserName = cmd.getBrowserName();
		
		// The access-point path needs no port lookup, so no application data is resolved and no
		// suffix is applied; the result carries only the URL.
		if(portPk == null) {
		    if (cmd.getApplianceAccessPoint() == null) {
		        throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.port.GetPortConnectionURLCommandExecutor.INVALID_COMMAND"));
		    }
		    
		    ApplianceAccessPoint point = cmd.getApplianceAccessPoint();
		    
			ApplianceManager appManager = BeanHelper.getApplianceManager();
			// Both port-key arguments are null here and the access point is passed last, unlike
			// the keyed call further down, which passes null for it.
			String url = appManager.getPortConnectionURL(getContext(), null, null, cmd.getCcHostAddress(), osName, browserName, point);
			GetPortConnectionURLCommandResult result = new GetPortConnectionURLCommandResult();
			result.setConnectionURL(url);
			
			return result;
		}
		
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		Port port = applianceManager.getPort(ctx, portPk);
		// An outlet linked to another port is replaced by that port for the application lookup,
		// and an unlinked outlet is used itself. portPk still holds the original key, and that key
		// is what goes to getPortConnectionURL below.
		if (port instanceof OutletPort) {
			OutletPort outlet = (OutletPort) port;
			PortPK connected = outlet.getConnectedToPort();
			if (connected != null) {
				port = applianceManager.getPort(ctx, connected);
			}
		}

		ApplicationPK applicationPk = port.getApplicationPK();
		
		// A port without an application key gets a failure result instead of an exception.
		if(applicationPk == null) {
		    return new PortConnectionFailedCommandResult(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.port.GetPortConnectionURLCommandExecutor.INVALID_APPLICATION"));
		}
		
		ApplicationManager applicationManager = BeanHelper.getApplicationManager();

		Application application = applicationManager.findApplicationByPK(ctx, applicationPk);
		if(application == null) {
            return new PortConnectionFailedCommandResult(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.port.GetPortConnectionURLCommandExecutor.UNKNOWN_APPLICATION"));
        }

		// Stays null when the application has no type key, which also skips the managedByCC check
		// below.
		ApplicationType applicationType = null;
		if(application.getTypePK() != null) {
			applicationType = applicationManager.getApplicationTypeByPK(ctx, application.getTypePK());
		}
		
		
		String url = applianceManager.getPortConnectionURL(ctx, portPk, null, cmd.getCcHostAddress(), osName, browserName, null);
		// A null URL from the manager ends the command with a connection-failed result, before any
		// suffix is added.
		if (url == null) {
		    return new PortConnectionFailedCommandResult(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.port.GetPortConnectionURLCommandExecutor.PORT_CONNECTION_FAILED"));
		}
		
		if(((Object) port instanceof RiloKVMPort) && (url == null)) {
			    return new PortConnectionFailedCommandResult(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.port.GetPortConnectionURLCommandExecutor.RILO_KVM_CONNECTION_FAILED"));
			}
		
		// The suffix starts with '&', so it is appended verbatim after whatever the manager
		// returned, for any type whose getIsManagedByCC() is false.
		if(applicationType != null && !applicationType.getIsManagedByCC()) {
		    url += "&managedByCC=false";
		}
		
		GetPortConnectionURLCommandResult result = new GetPortConnectionURLCommandResult();
		result.setConnectionURL(url);
		result.setApplicationType(applicationType);
		result.setApplication(application);
		
		return result;
	}
	
}
