/*
 * Resets one appliance from an SSH command. It finds the target by the "host" argument or the "id"
 * option, refuses some appliance kinds, then runs a ResetApplianceCommand and writes the outcome
 * to the terminal. A failed lookup, a refused kind or a command exception each writes a message
 * and returns early instead of throwing. An IOException from writing to the terminal is logged,
 * not passed on.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.ResetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.GenericPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.IPMIServerPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.RiloPK;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.IOException;

import jcmdline.IntParam;
import jcmdline.NetworkAddressParam;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ResetDeviceCommandExecutor extends AbstractApplianceCommandExecutor {

	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	public void executeImpl(SSHCommandDefinition definition, SSHCommandTerminalIO terminalIO, CCSession session,
			boolean hasNextInPipedChain) throws SSHCommandException {
		try {
			AppliancePK appliancePK;
			ResetApplianceCommand cmd;
			CommandResult result;
			ErrorCommandResult errorResult;

			// Both parameters come from the command line the base class has parsed. The host
			// argument is checked first, so when both are given the id is ignored.
			IntParam applianceIdParam = (IntParam)getOption("id");
			NetworkAddressParam applianceHostAddressParam = (NetworkAddressParam)getArgument("host");

			appliancePK = null;
			if (applianceHostAddressParam.isSet()) {
				appliancePK = getAppliancePKByNetworkAddress(applianceHostAddressParam.getValue());
				// A null from the lookup means no appliance matches, and the message repeats the
				// address the user typed.
				if (appliancePK == null) {
					terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.MSG_DEVICE_NOT_FOUND_BY_ADDRESS",
							new String[] {applianceHostAddressParam.getValue()}));
					return;
				}
			} else if (applianceIdParam.isSet()) {
				appliancePK = getAppliancePKById(applianceIdParam.intValue());
				if (appliancePK == null) {
					terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.MSG_DEVICE_NOT_FOUND_BY_ID",
							new String[] {applianceIdParam.getValue()}));
					return;
				}
			}

			// Keys of these four kinds are refused before any command is built, so a reset is only
			// issued for other appliance kinds.
			if (appliancePK instanceof RiloPK || appliancePK instanceof PowerStripPK
					|| appliancePK instanceof GenericPK || appliancePK instanceof IPMIServerPK) {
				terminalIO
						.write(CommandCenterJbossMessages
								.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ResetDeviceCommandExecutor.MSG_INCOMPATIBLE_DEVICE_TYPE"));
				return;
			}

			cmd = new ResetApplianceCommand(appliancePK);
			try {
				// The base class runs the command with the caller's session ID, and the kind of
				// result chosen below decides which message is printed.
				result = executeCommand(cmd, terminalIO, session.getSessionID());

				if (result instanceof SuccessCommandResult) {
					terminalIO
							.write(CommandCenterJbossMessages
									.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ResetDeviceCommandExecutor.MSG_RESET_DEVICE_SUCCESS"));
				} else {
					terminalIO
							.write(CommandCenterJbossMessages
									.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.ResetDeviceCommandExecutor.MSG_RESET_DEVICE_FAILURE"));
					// Every result that is not a success prints the failure text. Only an
					// ErrorCommandResult adds ": " and its own message after it.
					if (result instanceof ErrorCommandResult) {
						errorResult = (ErrorCommandResult)result;
						terminalIO.write(": " + errorResult.getMessage());
					}
				}
			} catch (SSHCommandException e) {
				// Newlines in the exception message become spaces so the error stays on one
				// terminal line, e.g. "a\nb" becomes "a b".
				terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
						new String[] { e.getMessage().replaceAll("\\n", " ") }));
				return;
			} catch (CommandException e) {
				terminalIO.write(CommandCenterJbossMessages.getString("SSHServer.ERR_UNSPECIFIED",
						new String[] { e.getMessage().replaceAll("\\n", " ") }));
				return;
			}
		} catch (IOException ignored) {
			// This IOException comes from writing to the terminal, so nothing more is written and
			// the error is only logged.
			if (this.logger.isEnabledFor(Level.WARN)) {
				this.logger.error(CommandCenterJbossMessages.getString("SSHServer.ERR_IN_COMMUNICATION"), ignored);
			}
		}
	}
}
