/*
 * Reports whether virtual media is enabled on each port in a set. The ports are loaded in one
 * manager call, then each port's primary key is mapped to a Boolean of its virtual-media flag, and
 * the map is returned in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetVMStatusForPortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetVMStatusForPortsCommandResult;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetVMStatusForPortsCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        GetVMStatusForPortsCommand cmd = (GetVMStatusForPortsCommand) command;

        ApplianceManager appManager = BeanHelper.getApplianceManager();

        // The returned list drives the map, so any requested key the manager does not return is
        // absent from the map rather than mapped to false.
        List ports = appManager.getPorts(cmd.getPortPKs(), null);

        Port port = null;

        // Map which will hold virtual media status per port
        // The key is the portPK and the vmState is the value
        Map portPKToVMStatus = new HashMap();

        Iterator portsIt = ports.iterator();

        while (portsIt.hasNext()) {
            port = (Port) portsIt.next();

            // If two returned ports share a primary key, the later one overwrites the earlier
            // entry.
            portPKToVMStatus.put(port.getPrimaryKey(), new Boolean(port.isVirtualMediaEnabled()));
        }

        return new GetVMStatusForPortsCommandResult(portPKToVMStatus);
    }

}
