/*
 * Applies a whole SNMP notification update, made of the trap configuration, destination hosts and
 * traps, inside one user transaction taken from the EJB session context. The configuration manager
 * stores each part, CCSNMPDelegator persists them together and returns a configuration string, and
 * that string is sent on through the manager before the commit. Any exception rolls the
 * transaction back and is rethrown, as a CommandException for a database-modification veto or as
 * an EJBException otherwise.
 */
package com.cydavik.cc.bl.command.executor.impl.snmp;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.UpdateSNMPNotificationCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapConfiguration;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.snmp.CCSNMPDelegator;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;

import javax.ejb.EJBException;
import javax.transaction.Status;

/**
 * This command persists all SNMP Notification Configurations.
 * SNMPTrapConfiguration, SNMPTrap's, SNMPTrapDestination's 
 * 
 * 
 */
public class UpdateSNMPNotificationCommandExecutor extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        UpdateSNMPNotificationCommand cmd = (UpdateSNMPNotificationCommand)command;
        ConfigManager cm = BeanHelper.getConfigManager();
        
        try {
            // The transaction is opened before the command is read, so every manager update below
            // falls between begin and commit.
            ctx.getEJBSessionContext().getUserTransaction().begin();
            
            Collection destinations = cmd.getHosts();
            Collection traps = cmd.getTraps();
            SNMPTrapConfiguration cfg = cmd.getConfig();
            
            // The trap configuration is always updated, while hosts and traps are only updated
            // when the command supplies them; a null collection means the manager is not asked to
            // update that part.
            cm.updateSNMPConfig(cfg);
            
            if (destinations != null) {
                cm.updateSNMPTrapDestinations(destinations);
            }
            
            if (traps != null) {
                cm.updateSNMPTraps(traps);
            }
            
            // persist the trap configuration and propagate the result
            String newConfiguration = new CCSNMPDelegator().persistTrapsConfiguration(cfg, destinations, traps);
            
            cm.sendSNMPNotificationUpdate(newConfiguration);            
            
            ctx.getEJBSessionContext().getUserTransaction().commit();
            
            // The audit entry is written only after commit returns, so a failed commit jumps to
            // the catch block and is never logged as an update.
            auditTrailLogger.info(MessageCode.SNMP_NOTIFICATION_CONFIGURATION_UPDATED, null);
        } catch (Exception e) {
            // Every failure rolls back the transaction if it is still associated with this thread.
            if (ctx.getEJBSessionContext().getUserTransaction().getStatus() != Status.STATUS_NO_TRANSACTION) {
                ctx.getEJBSessionContext().getUserTransaction().rollback();
            }
            // The veto is recognised by searching the exception message for the localised veto
            // text, so if that message key's text changes, the match fails and the error leaves as
            // an EJBException instead.
            if (e.getMessage() != null && e.getMessage().indexOf(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.builder.QueryBuilder.EXCEPTION_VETO_ON_DATABASE_MODIFICATION")) > -1) {
                throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.builder.QueryBuilder.EXCEPTION_VETO_ON_DATABASE_MODIFICATION"),e);
            } else {
                throw new EJBException(e);    
            }
        }        
        
        return new SuccessCommandResult();
    }
}
