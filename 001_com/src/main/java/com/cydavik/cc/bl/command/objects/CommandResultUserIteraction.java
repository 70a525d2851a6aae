/*
 * Returns a command that needs user input, together with the input requests to show and the
 * responses gathered so far, kept by request id. Responses from earlier rounds and later ones are
 * merged into one table. When buildResponseCommand is given an AbstractCommand, it hands that
 * table to it and returns the command. shouldInvokeAsynchronous reports whether the command has an
 * asynchronous process id.
 */
package com.cydavik.cc.bl.command.objects;

import com.cydavik.cc.bl.command.io.objects.UserInputRequest;
import com.cydavik.cc.bl.command.io.objects.UserInputResponse;
import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;

import java.util.Hashtable;

public class CommandResultUserIteraction extends AbstractCommandResult {

	protected UserInputRequest[] request;
	protected Command command;

	/**
	 * Maps request id to response, so a later response with the same id replaces the earlier one.
	 * Hashtable rejects null ids and values.
	 */
	protected Hashtable userInputResponse = new Hashtable();

	private static final long serialVersionUID = 7809105468331192351L;

	public CommandResultUserIteraction(Command command, UserInputResponse[] oldResponse) {

		this.command = command;
		
		// A null array leaves the table empty.
		if (oldResponse == null) {
		} else {
			for (int i = 0; i < oldResponse.length; i++) {
				userInputResponse.put(oldResponse[i].getRequestId(),
						oldResponse[i]);
			}
		}
	}
	
	public CommandResultUserIteraction(Command command, UserInputRequest[] request, UserInputResponse[] oldResponse) {
		this(command, oldResponse);

		setUserInputRequest(request);
	}
	
	public CommandResultUserIteraction(Command command, UserInputRequest request, UserInputResponse[] oldResponse) {
		this(command, oldResponse);

		setUserInputRequest(request);
	}

	public UserInputRequest[] getUserInputRequest() {
		return request;
	}

	public void setUserInputRequest(UserInputRequest[] request) {
		this.request = request;
	}

	public void setUserInputRequest(UserInputRequest request) {
		// Wraps a single request in a one-element array so the getter always returns an array.
		this.request = new UserInputRequest[] { request };
	}
	
	public UserInputResponse[] getUserInputResponse() {
		
		if (userInputResponse == null) {
			return new UserInputResponse[0];
		}

		// Values come out in Hashtable order, not in the order the requests or responses were
		// given.
		return (UserInputResponse[]) userInputResponse.values().toArray(new UserInputResponse[0]);
	}

	public void addUserInputResponse(UserInputResponse[] response) {
		if (response == null) {
		} else {
			for (int i = 0; i < response.length; i++) {
				userInputResponse.put(response[i].getRequestId(),
						response[i]);
			}
		}
	}
	
	public Command buildResponseCommand() {

		// A command that is not an AbstractCommand is returned without any responses attached.
		if (command instanceof AbstractCommand) {
			((AbstractCommand) command).setUserInputResponse(userInputResponse);
		}

		return command;
	}
	
	public boolean shouldInvokeAsynchronous() {
		if (command instanceof AsynchronousCommand) {
			// Returns true only for an asynchronous command that already has a process id.
			if (((AsynchronousCommand)command).getProcessId() != null) {
				return true;
			}
		}
		
		return false;
	}

}
