package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.TestPowerIQConnectionCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.TestPowerIQConnectionCommandResult;
import com.cydavik.piq.webservices.types.FindEdmEntitiesResponse;

/**
 * Tests the connection to a Power IQ with the settings given (not yet stored): asks its entity
 * service for one IT device and reports the Power IQ's answer, its errors, or why it could not be
 * reached.
 */
public class TestPowerIQConnectionCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		TestPowerIQConnectionCommand cmd = (TestPowerIQConnectionCommand) command;
		try {
			// Asking for a single device keeps the request small; only whether the Power IQ
			// answers matters here, not which device comes back.
			FindEdmEntitiesResponse response = new PowerIQEdmClient(cmd.getPiq()).findDevices(null, 1, 0);
			String[] errors = response.getErrors();
			// Errors the Power IQ reports make the test fail, joined with ";" into one message,
			// e.g. two errors A and B give "A;B".
			if (errors != null && errors.length > 0) {
				return new TestPowerIQConnectionCommandResult(String.join(";", errors), false);
			}
			return new TestPowerIQConnectionCommandResult(response.getResult().getMessage(), true);
		} catch (Exception e) {
			return new TestPowerIQConnectionCommandResult(e.getMessage(), false);
		}
	}
}
