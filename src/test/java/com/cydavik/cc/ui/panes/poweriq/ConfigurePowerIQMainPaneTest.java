/*
 * Logs a client into a fake server that handles only login and configuration updates, then builds
 * an AddPowerIQMainPane with the rename option selected. It checks that saving sends RENAME as the
 * node creation policy. Every other command, a configuration read included, gets an
 * ErrorCommandResult naming that command.
 */
package com.cydavik.cc.ui.panes.poweriq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.UpdateConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.FakeCommandCenter;

import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JRadioButton;

import org.junit.Test;

/**
 * The PowerIQ node creation policy against a fake server that has none saved yet: like the
 * server, it fails the configuration read of a setting it does not hold.
 */
public class ConfigurePowerIQMainPaneTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void policyIsSavedWhenTheServerHasNoneYet() throws Exception {
		// Login returns a CC_GUI session in normal mode for the given user name, with an empty
		// command permission list.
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
			if (command instanceof UpdateConfigurationCommand)
				return new SuccessCommandResult();
			return new ErrorCommandResult("unexpected " + command);
		}, 0);
		CCContext ctx = FakeCommandCenter.clientContext();
		try {
			ctx.getAccess().login(server.host(), server.port(), false, "admin", "secret", Locale.ENGLISH, false);
			AddPowerIQMainPane pane = new AddPowerIQMainPane(ctx, new ConfigurePowerIQContext(), null);
			// The pane's three policy buttons are assigned directly, and only the rename one is
			// selected, so RENAME is the one value saveSynchPolicy can send.
			pane.btnConsolidate = new JRadioButton();
			pane.btnRename = new JRadioButton();
			pane.btnReject = new JRadioButton();
			pane.btnRename.setSelected(true);

			assertTrue(pane.saveSynchPolicy());
			// The parameters of the UpdateConfigurationCommand that server.last picks hold the
			// saved setting under PIQ_NODE_CREATION_POLICY.
			assertEquals("RENAME", server.last(UpdateConfigurationCommand.class).getParameters().get("PIQ_NODE_CREATION_POLICY"));
		} finally {
			ctx.getAccess().disconnect();
			server.close();
		}
	}
}
