/*
 * Logs a client into a fake server that returns empty device settings, and echoes configuration
 * keys in which SECURE_CONFIGURATION is true. The test grants the client three appliance command
 * permissions and shows DeviceSettingsPane. It then checks that the certificate download checkbox
 * is enabled. The connection and server are closed in finally.
 */
package com.cydavik.cc.ui.panes.setup.configuration;

import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.GetConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.appliance.GetDeviceSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.config.appliance.result.GetDeviceSettingsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.result.GetConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.DeviceSettings;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.FakeCommandCenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.JCheckBox;

import org.junit.Test;

/**
 * The Device Settings tab against a fake server that answers the configuration request as
 * GetConfigurationCommandExecutor does: with the requested keys only.
 */
public class DeviceSettingsPaneTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void certificateCheckboxIsUsableWithSecureConfiguration() throws Exception {
		final Map<String, String> configuration = new HashMap<String, String>();
		// This is the only configured key; any other requested key comes back with a null value.
		configuration.put("SECURE_CONFIGURATION", "true");
		// Appliance command class names are built from this prefix for the permission list below.
		final String prefix = "com.cydavik.cc.bl.command.objects.impl.config.appliance.";
		FakeCommandCenter server = new FakeCommandCenter((command, connection) -> {
			if (command instanceof LoginCommand) {
				UserLoginSession session = new UserLoginSession();
				session.setLoginId(new CCLoginID(((LoginCommand) command).getUsername()));
				CCLoginInfo info = new CCLoginInfo();
				info.setLoginType(CCLoginType.CC_GUI);
				session.setLoginInfo(info);
				session.setSystemMode("normal");
				session.setCommandPermissions(new ArrayList());
				return new LoginCommandResult(session);
			}
			if (command instanceof GetDeviceSettingsCommand)
				return new GetDeviceSettingsCommandResult(new DeviceSettings(new HashMap(), 30000, 30000));
			if (command instanceof GetConfigurationCommand) {
				Map<Object, Object> values = new HashMap<Object, Object>();
				// Only the keys the pane asks for are returned, as described above this class.
				for (Iterator it = ((GetConfigurationCommand) command).getKeys().iterator(); it.hasNext();) {
					Object key = it.next();
					values.put(key, configuration.get(key));
				}
				return new GetConfigurationCommandResult(values);
			}
			return new ErrorCommandResult("unexpected " + command);
		});
		CCContext ctx = FakeCommandCenter.clientContext();
		try {
			ctx.getAccess().login(server.host(), 80, false, "admin", "secret", Locale.ENGLISH, false);
			// This replaces the empty permission list from the login session with the three
			// appliance commands, so the pane can read and update device settings.
			ctx.getAccess().setPermissions(Arrays.asList(prefix + "GetDeviceSettingsCommand",
					prefix + "GetHeartbeatSettingsCommand", prefix + "UpdateDeviceSettingsCommand"));

			// The pane is built with null as its second argument.
			DeviceSettingsPane pane = new DeviceSettingsPane(ctx, null);
			// showPane must report true, so the pane loaded its data before the checkbox is
			// inspected.
			assertTrue(pane.showPane());

			// The checkbox is private, so it is read by reflection.
			Field chk = DeviceSettingsPane.class.getDeclaredField("chkAkcDownloadCertificate");
			chk.setAccessible(true);
			assertTrue(((JCheckBox) chk.get(pane)).isEnabled());
		} finally {
			// These run even when an assertion failed.
			ctx.getAccess().disconnect();
			server.close();
		}
	}
}
