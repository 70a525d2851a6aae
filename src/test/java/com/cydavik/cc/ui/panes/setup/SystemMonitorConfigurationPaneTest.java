/*
 * Sets up a fake server for the System Monitor pane. It returns an enabled SMTP configuration, an
 * enabled SNMP configuration, one enabled trap and an empty trap destination list, and answers
 * everything else with an error. The client context gets a main pane created without its
 * constructor, an image holder, and a proxied application object. After a login, execute loads the
 * pane and the test checks that the SNMP trap checkbox is enabled. The connection and server are
 * closed in finally.
 */
package com.cydavik.cc.ui.panes.setup;

import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.notification.GetSMTPConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.notification.result.GetSMTPConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.systemmonitor.GetSystemMonitorConfiguratiuonCommand;
import com.cydavik.cc.bl.command.objects.impl.config.systemmonitor.result.GetSystemMonitorConfiguratiuonCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.GetSNMPConfigCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.GetSNMPTrapDestinationsCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.GetSNMPTrapsCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPConfigCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPTrapDestinationsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPTrapsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.objects.dto.notification.SMTPConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapDefinition;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CommandCenterAbstract;
import com.cydavik.cc.ui.connection.FakeCommandCenter;
import com.cydavik.cc.ui.main.CommandCenterMainPane;
import com.cydavik.cc.ui.resources.CCImageHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The System Monitor pane against a fake server: SNMP notification is on and the application log
 * takes the traps, but no destination host is set.
 */
public class SystemMonitorConfigurationPaneTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void snmpCheckboxIsUsableWhenTrapsGoToTheApplicationLog() throws Exception {
		// This is the single trap that GetSNMPTrapsCommand returns; it is enabled.
		final SNMPTrapDefinition trap = new SNMPTrapDefinition();
		trap.setTrapName("ccSystemMonitorNotification");
		trap.setIsTrapEnabled(Boolean.TRUE);
		// SNMP notification itself is switched on; the destination list returned below stays
		// empty.
		final SNMPTrapConfiguration snmp = new SNMPTrapConfiguration(Boolean.FALSE, Boolean.TRUE);
		snmp.setIsEnabled(Boolean.TRUE);
		final SMTPConfiguration smtp = new SMTPConfiguration();
		smtp.setEnabled(Boolean.TRUE);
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
			if (command instanceof GetSystemMonitorConfiguratiuonCommand)
				return new GetSystemMonitorConfiguratiuonCommandResult("", true, false);
			if (command instanceof GetSMTPConfigurationCommand)
				return new GetSMTPConfigurationCommandResult(smtp);
			if (command instanceof GetSNMPTrapsCommand)
				return new GetSNMPTrapsCommandResult(Collections.singletonList(trap));
			if (command instanceof GetSNMPConfigCommand)
				return new GetSNMPConfigCommandResult(snmp);
			if (command instanceof GetSNMPTrapDestinationsCommand)
				return new GetSNMPTrapDestinationsCommandResult(new ArrayList());
			return new ErrorCommandResult("unexpected " + command);
		});
		CCContext ctx = FakeCommandCenter.clientContext();
		try {
			// allocateInstance creates a CommandCenterMainPane without running any of its
			// constructors, so its fields hold default values and no Swing components are built.
			// It only has to be present on the context as pnlMain.
			Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			unsafeField.setAccessible(true);
			Object unsafe = unsafeField.get(null);
			FakeCommandCenter.set(ctx, "pnlMain", unsafe.getClass().getMethod("allocateInstance", Class.class)
					.invoke(unsafe, CommandCenterMainPane.class));
			FakeCommandCenter.set(ctx, "imgHolder", new CCImageHolder(ctx));
			Field app = CCContext.class.getDeclaredField("ccAbstract");
			app.setAccessible(true);
			final Object application = app.get(ctx);
			final JPanel optionComponent = new JPanel();
			// As in the other pane tests, getOptionComponent returns a plain panel and every other
			// call goes to the original application object.
			app.set(ctx, Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { CommandCenterAbstract.class },
					(proxy, method, args) -> "getOptionComponent".equals(method.getName())
							? optionComponent : method.invoke(application, args)));
			// The login result is not asserted here.
			ctx.getAccess().login(server.host(), 80, false, "admin", "secret", Locale.ENGLISH, false);

			SystemMonitorConfigurationPane pane = new SystemMonitorConfigurationPane(ctx);
			// execute sends the configuration requests answered above and sets the checkboxes'
			// enabled state from them.
			pane.execute();

			// The checkbox is private, so it is read by reflection.
			Field chk = SystemMonitorConfigurationPane.class.getDeclaredField("chkShouldSendSNMPTrap");
			chk.setAccessible(true);
			assertTrue(((JCheckBox) chk.get(pane)).isEnabled());
		} finally {
			// These run even when an assertion failed.
			ctx.getAccess().disconnect();
			server.close();
		}
	}
}
