/*
 * Holds the per-execution state a command executor reads: the repository, the command's
 * definition, the session, the EJB session context, user input responses and a queue of
 * notifications for the user. The init overloads must run before the definition-based accessors,
 * which dereference the definition. The destroy method drops these references and empties both
 * collections. The session-derived getters return null, or -1 for access time, when any link in
 * the chain is absent. Cancellation checks go through the asynchronous commands manager using the
 * id from setProcessId, and they do nothing while that id is null.
 */
package com.cydavik.cc.bl.command.executor.impl;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.io.objects.NotifyUserOutputRequest;
import com.cydavik.cc.bl.command.io.objects.UserInputResponse;
import com.cydavik.cc.bl.command.io.objects.UserOutputRequest;
import com.cydavik.cc.bl.command.loader.CommandDefinition;
import com.cydavik.cc.bl.command.loader.CommandRepository;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.ssch.AsynchronousCommandsManager;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.ejb.SessionContext;

public class DefaultCommandExecutorContext implements CommandExecutorContext{

	protected CommandDefinition commandDefinition;
	protected CCSession session;
	protected CommandRepository repository;
	/**
	 * Maps each request id to its response; findUserInputResponse looks entries up by that key.
	 */
	protected Hashtable userInputResponse;
	protected ArrayList userNotificationRequest;
    private SessionContext ejbSessionCtx;
	private static final long serialVersionUID = 5945981740980893890L;

	/**
	 * Null until setProcessId is called; destroy leaves this field and powerOperationId as they
	 * are.
	 */
	private String processId;
	private Integer powerOperationId;

	public DefaultCommandExecutorContext() {
		userInputResponse = new Hashtable();
		userNotificationRequest = new ArrayList();
	}
	
	public void destroy() {
		commandDefinition = null;
		session = null;
		repository = null;
		ejbSessionCtx = null;
		userInputResponse.clear();
		userNotificationRequest.clear();
	}

	public void init(CommandRepository repository,
			CommandDefinition definition, CCSession session, SessionContext ejbSessionCtx) {
		// Passes null responses, which the longer overload skips, so the response table keeps
		// whatever it already holds.
		init(repository,definition,session,null, ejbSessionCtx);		
	}
	
	public void init(CommandRepository repository,
			CommandDefinition definition, CCSession session, Hashtable userInputResponse, SessionContext ejbSessionCtx) {
		this.repository = repository;
		this.commandDefinition = definition;
		this.session = session;
		if(userInputResponse != null){
			// Entries are copied into this context's own table, so later changes to the caller's
			// map do not show here.
			this.userInputResponse.putAll(userInputResponse);
		}
        this.ejbSessionCtx = ejbSessionCtx;
	}

	@Override
	public CommandRepository getCommandRepository() {
		return repository;
	}



	@Override
	public String getInitParamValue(String paramName) {
		// Init parameters are read from the executor entry of the command definition, so they are
		// only reachable after init has supplied one.
		return commandDefinition.getCommandExecutor().getInitParamValue(paramName);
	}

	@Override
	public Iterator getInitParamNames() {
		return commandDefinition.getCommandExecutor().getInitParamNames();
	}

	@Override
	public CCSession getSession() {
		return session;
	}

	@Override
	public CommandDefinition getCommandDefinition() {
		return commandDefinition;
	}

	@Override
	public UserInputResponse[] getUserInputResponse() {
		if(userInputResponse == null){
			return new UserInputResponse[0];
		}else{
			// Values come back in the table's iteration order, not in the order they were added.
			return (UserInputResponse[])userInputResponse.values().toArray(new UserInputResponse[0]);
		}
		
	}

	@Override
	public UserInputResponse findUserInputResponse(Serializable requestId) {
		if(userInputResponse == null){
			return null;
		}else{
			return (UserInputResponse)userInputResponse.get(requestId);
		}
	}

	@Override
	public void notifyUser(UserOutputRequest req) {
		userNotificationRequest.add(req);
	}
	
	public NotifyUserOutputRequest[] getNotificationRequests(){
		// toArray into a NotifyUserOutputRequest array throws ArrayStoreException if any queued
		// request is of another UserOutputRequest type.
		return (NotifyUserOutputRequest[])userNotificationRequest.toArray(new NotifyUserOutputRequest[0]);
	}
	
	public void clearNotifications(){
		userNotificationRequest.clear();
	}

	public String getLoggedUserName(){
		if(session != null && session.getSecurityContext() != null && session.getSecurityContext().getLoginID() != null){
			return session.getSecurityContext().getLoginID().getUsername();
		}else{
			return null;
		}
	}
	
	public CCLoginID getLoginID(){
		if(session != null && session.getSecurityContext() != null && session.getSecurityContext().getLoginID() != null){
			return session.getSecurityContext().getLoginID();
		}else{
			return null;
		}
	}
	
	public CCLoginInfo getLoginInfo(){
		if(session != null && session.getSecurityContext() != null && session.getSecurityContext().getLoginInfo() != null){
			return session.getSecurityContext().getLoginInfo();
		}else{
			return null;
		}
	}
	
	public String getRemoteHost(){
		if(session != null && session.getRequestContext() != null){
			return session.getRequestContext().getRemoteHost();
		}else{
			return null;
		}
	}
	
	public String getRemoteAddr(){
		if(session != null && session.getRequestContext() != null){
			return session.getRequestContext().getRemoteAddr();
		}else{
			return null;
		}
	}
	
	public String getServerNodeName(){
		if(session != null && session.getRequestContext() != null){
			return session.getRequestContext().getServerNodeName();
		}else{
			return null;
		}
	}
	
	public long getAccessTime(){
		if(session != null && session.getRequestContext() != null){
			return session.getRequestContext().getAccessTime();
		}else{
			// -1 stands for a missing access time, since a primitive long cannot be null.
			return -1;
		}
	}

	public SessionContext getEJBSessionContext() {
		return ejbSessionCtx;
	}

	public boolean isExecutionCanceled() {
		if (processId != null) {
			return AsynchronousCommandsManager.getInstance().isAsynchronousProcessCanceled(processId);
		}
		else {
		return false;
	}
	}

	public void setExecutionCannotBeCanceled() {
		if (processId != null) {
			// Does nothing for a context with no process id, as there is no process to mark.
			AsynchronousCommandsManager.getInstance().setAsynchronousProcessCannotBeCanceled(processId);
		}
	}
	
	public void stopIfExecutionIsCanceled() throws OperationCanceledException {
		if (isExecutionCanceled()) {
			// Lets executor code stop at points it chooses; AsynchronousCommandExecutor turns this
			// exception into a cancellation result.
			throw new OperationCanceledException();
		}
	}

	public void setProcessId(String porcessId) {
		this.processId = porcessId;
	}

	public Integer getPowerOperationId() {
		return powerOperationId;
	}
	
	public void setPowerOperationId(Integer powerOperationId) {
		this.powerOperationId = powerOperationId;
	}
	

	
	
}
