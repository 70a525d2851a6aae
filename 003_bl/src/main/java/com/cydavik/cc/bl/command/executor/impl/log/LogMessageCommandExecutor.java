/*
 * Command executor that writes a client-supplied log message to one of the two loggers inherited
 * from AbstractCommandExecutor, choosing by the message's runtime type. Audit trail messages go to
 * the audit logger and, when they record a CSV export, also raise a file transfer event. Error
 * messages go to the error logger. Any other LogMessage type is dropped silently, and every path
 * returns success.
 */
package com.cydavik.cc.bl.command.executor.impl.log;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.log.LogMessageCommand;
import com.cydavik.cc.bl.event.objects.system.CCFileTransferOperationEvent;
import com.cydavik.cc.bl.reports.messagecodes.AuditTrailMessage;
import com.cydavik.cc.bl.reports.messagecodes.ErrorMessage;
import com.cydavik.cc.bl.reports.messagecodes.LogMessage;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;

public class LogMessageCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 2131230374485048740L;
	
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// The cast assumes only LogMessageCommand instances are routed here; any other command
		// type fails with ClassCastException before anything is logged.
		LogMessageCommand logMessageCommad = (LogMessageCommand)command;   
		LogMessage msg = logMessageCommad.getLogMessage();
                if (msg instanceof AuditTrailMessage){
                    auditTrailLogger.info((AuditTrailMessage)msg);

                    //creates events according to the generated message
		    if (MessageCode.EXPORT_CSVFILE.getTextCode().equals(msg.getMessageTextCode())) {
		    	// For an EXPORT_CSVFILE message, the whole parameter string names the exported
		    	// entity, and each match maps to a plural label; for example, "Power IQ Data"
		    	// becomes "Power". An unmatched value sends no event, and the count argument
		    	// passed is 1 in every branch.
		    	if("Category".equals(msg.getParamsAsString())){
		    		CCFileTransferOperationEvent imex = new CCFileTransferOperationEvent("Categories", 1,getLoggedUserName());
		    		sendEvent(imex);
		    	} else if("Node".equals(msg.getParamsAsString())){
		    		CCFileTransferOperationEvent imex = new CCFileTransferOperationEvent("Nodes", 1,getLoggedUserName());
		    		sendEvent(imex);
		    	} else if("User".equals(msg.getParamsAsString())){
		    		CCFileTransferOperationEvent imex = new CCFileTransferOperationEvent("Users", 1,getLoggedUserName());
		    		sendEvent(imex);
		    	} else if("Device".equals(msg.getParamsAsString())){
		    		CCFileTransferOperationEvent imex = new CCFileTransferOperationEvent("Devices", 1,getLoggedUserName());
		    		sendEvent(imex);
		    	} else if("Power IQ Data".equals(msg.getParamsAsString())) {
		    		CCFileTransferOperationEvent imex = new CCFileTransferOperationEvent("Power", 1,getLoggedUserName());
		    		sendEvent(imex);
		    	}
		    }
                }else if (msg instanceof ErrorMessage)
                    errorLogger.error((ErrorMessage)msg);
		return new SuccessCommandResult();
	}
	
}
