/*
 * Saves an updated custom message configuration and then, for the two message ids it recognises,
 * announces what changed. It reads the stored text before calling updateCustomMessage and compares
 * it with the new text. It then sends a MOTDChangedEvent or LoginBannerChangedEvent carrying the
 * logged user and a change code. Status changes also write an audit trail entry. Any other id is
 * saved without an event or an audit entry.
 */
package com.cydavik.cc.bl.command.executor.impl.custommessages;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.custommessages.UpdateCustomMessageCommand;
import com.cydavik.cc.bl.custommessages.CustomMessagesManager;
import com.cydavik.cc.bl.event.objects.banner.LoginBannerChangedEvent;
import com.cydavik.cc.bl.event.objects.motd.MOTDChangedEvent;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessageConfiguration;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateCustomMessageCommandExecutor extends AbstractCommandExecutor {
    private static final long serialVersionUID = 98432798734958L;
    
    /**
     * These values are matched against the CustomMessagePK id of the incoming configuration: 1
     * selects the LoginBannerChangedEvent branch and 2 the MOTDChangedEvent branch.
     */
    private static final int TYPE_RSA_ID = 1;
    private static final int TYPE_MOTD_ID = 2;   

    @Override
    public CommandResult executeImpl(Command command)
            throws Exception {
        UpdateCustomMessageCommand cmd = (UpdateCustomMessageCommand) command;
        
        CustomMessagesManager config = BeanHelper.getCustomMessagesManager();
        // This read happens before updateCustomMessage so that the text comparisons below have the
        // previously stored value to test against.
        CustomMessageConfiguration oldConfiguration = config.getCustomMessageAsText((CustomMessagePK) cmd.getConfiguration().getPrimaryKey());
        config.updateCustomMessage(cmd.getConfiguration());  
        
        // Example: id 2 with new text and a status switched on sends the same event object twice,
        // first with code 3 and then with code 1 after it is overwritten, and logs an ENABLED
        // audit entry.
        if (((CustomMessagePK) cmd.getConfiguration().getPrimaryKey()).getId().intValue() == TYPE_MOTD_ID) {
        	MOTDChangedEvent event = new MOTDChangedEvent();
        	// A text change on its own sends an event but writes no audit entry; if the status is
        	// unchanged, the NOCHANGE audit entry is still written.
        	if(!cmd.getConfiguration().getMessageText().equals(oldConfiguration.getMessageText())){
        		event.setUserWhoModified(this.ctx.getLoggedUserName());
        		// 3 = modified
        		event.setChanges(3);
        		sendEvent(event);
        	}
        	// isStatusChanged comes from the incoming configuration and is not derived from
        	// oldConfiguration, so an enable or disable is reported only if the caller set this
        	// flag.
        	if(cmd.getConfiguration().isStatusChanged()){
        		if(cmd.getConfiguration().getIsMessageEnabled()){
        			event.setUserWhoModified(this.ctx.getLoggedUserName());
        			// 1 = enabled
        			event.setChanges(1);
        			sendEvent(event);
        			auditTrailLogger.info(MessageCode.CUSTOM_MESSAGE_MOTD_UPDATED, new String[] {"ENABLED"});
        		}
        		else{
        			event.setUserWhoModified(this.ctx.getLoggedUserName());
        			// 2 = disabled
        			event.setChanges(2);
        			sendEvent(event);
        			auditTrailLogger.info(MessageCode.CUSTOM_MESSAGE_MOTD_UPDATED, new String[] {"DISABLED"});
        		}
        	}else
        		auditTrailLogger.info(MessageCode.CUSTOM_MESSAGE_MOTD_UPDATED_NOCHANGE, null);
        }
        else if (((CustomMessagePK) cmd.getConfiguration().getPrimaryKey()).getId().intValue() == TYPE_RSA_ID) {
        	LoginBannerChangedEvent event = new LoginBannerChangedEvent();
        	// The codes here differ from the MOTD branch, where 3 rather than 1 marks a text
        	// change; otherwise the flow of events and audit entries is the same.
        	if(!oldConfiguration.getMessageText().equals(cmd.getConfiguration().getMessageText())){
        		event.setUserModified(this.ctx.getLoggedUserName());
        		// 1 = modified
        		event.setRsaModified(1);
        		sendEvent(event);
        	}
        	if(cmd.getConfiguration().isStatusChanged()){
        		if(cmd.getConfiguration().getIsMessageEnabled()){
        			event.setUserModified(this.ctx.getLoggedUserName());
        			// 2 = enabled
        			event.setRsaModified(2);
        			sendEvent(event);
        			auditTrailLogger.info(MessageCode.CUSTOM_MESSAGE_RSA_UPDATED, new String[] {"ENABLED"});
        		}
        		else{
        			event.setUserModified(this.ctx.getLoggedUserName());
        			// 3 = disabled
        			event.setRsaModified(3);
        			sendEvent(event);
        			auditTrailLogger.info(MessageCode.CUSTOM_MESSAGE_RSA_UPDATED, new String[] {"DISABLED"});
        		}
        	}else 
        		auditTrailLogger.info(MessageCode.CUSTOM_MESSAGE_RSA_UPDATED_NOCHANGE, null);
        }
        // This is returned whenever no exception escaped, and the result does not say which events
        // were sent.
        return new SuccessCommandResult();
    }
}
