/*
 * Answers a query for the SNMP agent settings by asking a newly constructed CCSNMPDelegator for
 * them and wrapping the returned configuration in a typed result; the command is only cast, never
 * read.
 */
package com.cydavik.cc.bl.command.executor.impl.snmp;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.GetSNMPAgentConfigCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPAgentConfigCommandResult;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentConfiguration;
import com.cydavik.cc.bl.snmp.CCSNMPDelegator;

/**
 * This command retrieves the SNMP Agent Configuration
 */
public class GetSNMPAgentConfigCommandExecutor extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        GetSNMPAgentConfigCommand cmd = (GetSNMPAgentConfigCommand)command;
        
        // A fresh delegator instance is created on every call, so no delegator instance is shared
        // between executions.
        SNMPAgentConfiguration agent = new CCSNMPDelegator().retrieveSNMPAgentConfiguration();
        return new GetSNMPAgentConfigCommandResult(agent);
    }
}
