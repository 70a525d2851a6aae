/*
 * Saves a new SNMP agent configuration through a CCSNMPDelegator, then requests an agent restart
 * by making sure a marker file exists at a fixed path, and finally writes an audit entry. The
 * steps run in that order, so the marker and the audit entry appear only after persistence returns
 * without throwing.
 */
package com.cydavik.cc.bl.command.executor.impl.snmp;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.UpdateSNMPAgentConfigCommand;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentConfiguration;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.snmp.CCSNMPDelegator;

import java.io.File;

/**
 * This command modifies the SNMP Agent Configuration 
 */
public class UpdateSNMPAgentConfigCommandExecutor extends
        AbstractCommandExecutor {

    private static final long serialVersionUID = 3257290235883631413L;
    /**
     * Absolute path of the marker file whose creation serves as the restart request.
     */
    public static final String RESTART_SNMP_AGENT_FILE = "/sg/monitorsnmp.restart";

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        UpdateSNMPAgentConfigCommand cmd = (UpdateSNMPAgentConfigCommand) command;
        SNMPAgentConfiguration agent = cmd.getAgent();
        new CCSNMPDelegator().persistAgentConfiguration(agent);
        // create restart file to request a restart of the agent
        File rFile = new File(RESTART_SNMP_AGENT_FILE);
        // An existing marker is left untouched, so several updates made before one restart still
        // leave a single request in place.
        if (!rFile.exists()) {
            // An IOException from createNewFile propagates, skipping the audit entry and the
            // success result.
            rFile.createNewFile();
        }
        auditTrailLogger.info(MessageCode.SNMP_AGENT_CONFIGURATION_UPDATED,
                null);
        return new SuccessCommandResult();
    }
}
