package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetAuditMessagesForNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAuditMessagesForNodeCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Executor to get audit messages
 * @see GetAuditMessagesForNodeCommand
 */
public class GetAuditMessagesForNodeCommandExecutor extends AbstractCommandExecutor {

	/**
	 * Default version id. 
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @see AbstractCommandExecutor#executeImpl(Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		GetAuditMessagesForNodeCommand cmd = (GetAuditMessagesForNodeCommand) command;
		NodeManager nodeManager = BeanHelper.getNodeManager();
		Date startDate = cmd.getFrom();
		Date endDate = cmd.getTo();
		
		//Setting extreme date ranges if either is null
		if(startDate == null) {
			// A null start date becomes the epoch, so the query has no lower bound.
			startDate = new Date(0);
		} 

		if(endDate == null){
			// A null end date becomes a far-future instant in milliseconds, so the query has no
			// practical upper bound.
			endDate = new Date(10000000000000L);
		}
		
		ArrayList<Object[]> lstAuditMessages = nodeManager.getAuditMessagesForNode(cmd.getNodePK(), startDate, endDate);
		if(lstAuditMessages == null) {
			// A null list from the manager is passed on as a null result, not an empty one.
			return null;
		}
		ArrayList<String> readyForUseMessages = new ArrayList<String>();
		Iterator<Object[]> it = lstAuditMessages.iterator();

		//Formatting the String to be shown in tooltip
		
		//For old audit notes, there is no user name and ip address attached to them, so they
		//are skipped.
		//For the new audit notes, an audit note message will be like this: 
		//username<;>ip<;>message
		while(it.hasNext()){
			Object[] messages = it.next();
			
			try {
				// Each row holds the message text at index 0 and its date at index 1.
				String message = (String)messages[0];
				Date date = (Date)messages[1];
				
				//Parsing the user name, ip address, and message. For old audit notes, this will
				//raise exception and ignored.
				int endPosition = message.indexOf("<;>");
				// With no "<;>" marker indexOf gives -1, substring throws, and the catch below
				// drops the row.
				String userName = message.substring(0,endPosition);
				// Skip the three characters of the "<;>" marker.
				endPosition += 3;
				int nextPosition = message.indexOf("<;>", endPosition);
				String ipAddress = message.substring(endPosition, nextPosition);
				String auditMessage = message.substring(message.lastIndexOf("<;>") + 3);
				
				// The pattern comes from the message bundle, so the date layout can be changed
				// without code edits.
				SimpleDateFormat sdf = new SimpleDateFormat(CommandCenterCoreMessages.getString("audit_note_date_format_pattern"));
				// Every part is escaped before being joined with the literal <BR> tags, so only
				// those tags reach the tooltip as markup.
				String fullMessage = escapeHtml(userName) + ": " + escapeHtml(ipAddress) + ": " + escapeHtml(sdf.format(date)) + "<BR>" + escapeHtml(auditMessage) + "<BR>" + "<BR>";
				readyForUseMessages.add(fullMessage);
			}
//			For old audit notes, there is no user name and ip address attached to them, so error will
//			be generated but will be ignored.
			catch(Exception err) {
			}
		}

		return new GetAuditMessagesForNodeCommandResult(readyForUseMessages);
	}

	/**
	 * Encodes plain text for inclusion in HTML tooltip content.
	 */
	private static String escapeHtml(String text) {
		// The text must not be null. Each of the five characters below becomes an entity, and all
		// others are copied as they are.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * main method
	 */
	public static void main(String[] arg){
		
	}
	
}
