package com.cydavik.cc.bl.command.executor.impl.snmp;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPAgentEngineIDCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.security.SecureRandom;

/**
 * Returns the SNMP agent's engine id. The first request makes one as RFC 3411 describes an
 * administratively assigned engine id (enterprise number 8072, Net-SNMP, with the high bit set,
 * format 5, then eight random octets) and keeps it, so the agent keeps its id.
 */
public class GetSNMPAgentEngineIDCommandExecutor extends AbstractCommandExecutor {

	static final String ENGINE_ID = "snmp.agent.engine.id";

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ConfigManager configManager = BeanHelper.getConfigManager();
		String engineID = configManager.getProperty(ENGINE_ID);
		// An empty stored value counts as missing.
		if (engineID == null || engineID.length() == 0) {
			byte[] octets = new byte[8];
			new SecureRandom().nextBytes(octets);
			// 80 00 1F 88 is enterprise 8072 (0x1F88) with the high bit set in the first octet; 05
			// is the format.
			StringBuilder id = new StringBuilder("80001F8805");
			for (byte octet : octets) {
				// Masked to 0..255 so each octet gives exactly two hex digits. Eight octets add 16
				// digits, for 26 digits in all.
				id.append(String.format("%02X", octet & 0xff));
			}
			engineID = id.toString();
			configManager.setProperty(ENGINE_ID, engineID);
		}
		return new GetSNMPAgentEngineIDCommandResult(engineID);
	}
}
