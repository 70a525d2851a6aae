/*
 * Saves node access audit settings through ConfigManager. It then builds per-group enabled flags,
 * keyed once by group ID and once by group name, from the settings' group rows. It broadcasts
 * these maps with the global enabled flag and the audit message in an
 * UpdateAccessAuditSettingsEvent. The event is sent only after the settings have been stored.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateNodeAccessAuditSettingsCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.event.objects.usergroup.UpdateAccessAuditSettingsEvent;
import com.cydavik.cc.bl.objects.dto.security.NodeAccessAuditSettings;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.HashMap;
import java.util.Map;

public class UpdateNodeAccessAuditSettingsCommandExecutor
		extends AbstractCommandExecutor {

	private static final long serialVersionUID = 7438178645359756998L;

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		// A command of the wrong type returns null rather than an error result, and nothing is
		// saved or sent.
		if (!(command instanceof UpdateNodeAccessAuditSettingsCommand)) {
			return null;
		}

		ConfigManager manager = BeanHelper.getConfigManager();
		NodeAccessAuditSettings settings =
				((UpdateNodeAccessAuditSettingsCommand) command).getAuditSettings();
		manager.setNodeAccessAuditSettings(settings);
		
		Map<Integer, Boolean> mapUserGroupIDToBooleanIsEnabledForAuditing = new HashMap<>();
		Map<String, Boolean> mapUserGroupNameToBooleanIsEnabledForAuditing = new HashMap<>();
		
		String auditMsg = settings.getAccessAuditMessage();
		boolean isGeneralEnabledAuditing = settings.isAuditEnabled();
		Object[][] groupSettings = settings.getGroupAuditSettings();
		
		// Each row is read as [ID, name, enabled]. A row enters a map only when its cells have the
		// expected types. For example, {7, "ops", true} goes into both maps, while {null, "ops",
		// true} goes only into the name map. A repeated key keeps the later row's flag.
		for( int i = 0; i < groupSettings.length; i++ ) {
			if(groupSettings[i][0] instanceof Integer && groupSettings[i][2] instanceof Boolean)
				mapUserGroupIDToBooleanIsEnabledForAuditing.put((Integer)groupSettings[i][0], (Boolean)groupSettings[i][2]);
			if(groupSettings[i][1] instanceof String && groupSettings[i][2] instanceof Boolean)
				mapUserGroupNameToBooleanIsEnabledForAuditing.put((String)groupSettings[i][1], (Boolean)groupSettings[i][2]);
		}
		
		sendEvent(new UpdateAccessAuditSettingsEvent(isGeneralEnabledAuditing, auditMsg, mapUserGroupIDToBooleanIsEnabledForAuditing, mapUserGroupNameToBooleanIsEnabledForAuditing));
		
		return new SuccessCommandResult();
	}
}
