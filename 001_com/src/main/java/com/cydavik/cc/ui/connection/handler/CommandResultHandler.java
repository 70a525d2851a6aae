/*
 * Contract for processing a command result and returning the result the caller should continue
 * with.
 */
package com.cydavik.cc.ui.connection.handler;

import com.cydavik.cc.bl.command.objects.CommandResult;

public interface CommandResultHandler {
	CommandResult handle(CommandResult cmdRes);
}
