/*
 * Lists the ports of one appliance, sorted by port number and then by cydavik port id, after
 * rejecting a command with no appliance key. Ports are fetched when the command turns security
 * checking off or the logged-in user currently holds VIEW or CONTROL permission on the appliance;
 * otherwise an empty list is sorted and returned. The command's active and inactive filter flags
 * are handed straight to the appliance manager. Sorting uses the private comparator, which accepts
 * any objects and treats pairs that are not both Ports as equal.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllAppliancePortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllAppliancePortsCommandResult;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class GetAllAppliancePortsCommandExecutor extends AbstractCommandExecutor {
    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        // TODO: SECURITY - SHOULD WE ALLOW USERS WITH VIEW PERMISSION TO GET PORTS
        GetAllAppliancePortsCommand cmd = (GetAllAppliancePortsCommand) command;
        // A missing appliance key fails fast with a localized message before any manager or
        // permission lookup is made.
        if (cmd.getAppliancePK() == null) {
            throw new CommandException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.port.GetAllAppliancePortsCommandExecutor.EXCEPTION_OBTAINING_ALL_PORTS_REQUIRES_APPLIANCE_PK"));
        }
        ApplianceManager appManager = BeanHelper.getApplianceManager();
        ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();

        boolean viewPermission = asm.hasUserHavePermissionOnAppliance(ctx,
                new UserPK(getLoggedUserName()), cmd.getAppliancePK(),
                PolicyPriority.VIEW, new Date());
        // a user having CONTROL permission can view the ports even without view permission
        boolean controlPermission = asm.hasUserHavePermissionOnAppliance(null,
                new UserPK(getLoggedUserName()), cmd.getAppliancePK(),
                PolicyPriority.CONTROL, new Date());

        List ports = new ArrayList();
        // Security is skipped when isCheckSecurity is false; the two permission lookups above have
        // already run either way.
        if ((cmd.isCheckSecurity() == false) || viewPermission || controlPermission) {
            // Boolean wrappers are built from the command's primitive flags, passed in the order
            // active filter first, inactive filter second.
            ports = appManager.getAppliancePortsByStatus(
                    ctx, cmd.getAppliancePK(),new Boolean(cmd.isFilterActivePorts()), new Boolean(cmd.isFilterInactivePorts()));
        }
        // sort the ports by port number
        Collections.sort(ports, new PortNumberComparator());
        
        // TODO: SECURITY - Should we filter and remove ports that the user does not have access to?
        return new GetAllAppliancePortsCommandResult(cmd.getAppliancePK(), ports);
    }

    //Compare by Port Number (if both are not null), then by cydavik port id
    private class PortNumberComparator implements Comparator {
        /**
         * Orders a null port number before any numbered port, numbered ports ascending, and breaks
         * ties (equal numbers or both null) by cydavik port id string order, again nulls first.
         * For example, numbers 5, null and 2 sort as null, 2, 5, and two ports numbered 2 with ids
         * "b" and "a" sort as "a" then "b".
         */
        public int compare(Object o1, Object o2) {
            if (o1 instanceof Port && o2 instanceof Port) {
                Port port1 = (Port)o1;
                Port port2 = (Port)o2;
                Integer portNumber1 = port1.getPortNumber();
                Integer portNumber2 = port2.getPortNumber();
                if (portNumber1 == null && portNumber2 != null) {
                    return -1;
                }
                if (portNumber1 != null && portNumber2 == null) {
                    return 1;
                }
                if (portNumber1 != null && portNumber2 != null) {
                    int result = portNumber1.compareTo(portNumber2);
                    if (result != 0) {
                        return result;
                    }
                }
                String cydavikPortId1 = port1.getCydavikPortId();
                String cydavikPortId2 = port2.getCydavikPortId();
                if (cydavikPortId1 == null && cydavikPortId2 != null) {
                    return -1;
                } else if (cydavikPortId1 != null && cydavikPortId2 == null) {
                    return 1;                	
                } else if (cydavikPortId1 != null && cydavikPortId2 != null) {
                    return cydavikPortId1.compareTo(cydavikPortId2);
                } else {
                    return 0;
                }
            }
            // Reached when either argument is not a Port, so such pairs compare equal and keep
            // their relative order under the stable Collections.sort.
            return 0;
        }
    }

}
