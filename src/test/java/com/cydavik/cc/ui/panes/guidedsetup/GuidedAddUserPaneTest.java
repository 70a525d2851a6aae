/*
 * Logs a client into a fake server and runs GuidedAddUserPane.loadData, which fetches
 * configuration and user groups. The test then reads the password expiration period shown by the
 * pane's first component, a UserPane. The server echoes only the configuration keys it is asked
 * for, so the pane sees exactly the keys it requests. The connection and server are closed in
 * finally whether or not the assertions pass.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.GetConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.config.result.GetConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetAllUserGroupsCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetAllUserGroupsCommandResult;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.FakeCommandCenter;
import com.cydavik.cc.ui.login.LoginResult;
import com.cydavik.cc.ui.panes.users.UserPane;
import com.cydavik.cc.ui.utils.objects.Clock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

/**
 * The guided setup's Add User step against a fake server that answers the configuration request as
 * GetConfigurationCommandExecutor does: with the requested keys only.
 */
public class GuidedAddUserPaneTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void newUserGetsTheConfiguredPasswordExpirationPeriod() throws Exception {
		// Strong password checking is on, with an expiration frequency of 60. The other lengths
		// fill the remaining keys the pane may ask for.
		final Map<String, String> configuration = new HashMap<String, String>();
		configuration.put("STRONG_PASSWORD_CHECK", "true");
		configuration.put("STRONG_PASSWORD_MAX_LENGTH", "16");
		configuration.put("STRONG_PASSWORD_EXPIRATION_FREQUENCY", "60");
		configuration.put("NON_STRONG_PASSWORD_MIN_LENGTH", "6");
		configuration.put("NON_STRONG_PASSWORD_MAX_LENGTH", "16");
		FakeCommandCenter server = new FakeCommandCenter((command, connection) -> {
			if (command instanceof LoginCommand) {
				UserLoginSession session = new UserLoginSession();
				session.setLoginId(new CCLoginID(((LoginCommand) command).getUsername()));
				CCLoginInfo info = new CCLoginInfo();
				info.setLoginType(CCLoginType.CC_GUI);
				session.setLoginInfo(info);
				session.setSystemMode("normal");
				// The session carries an empty permission list.
				session.setCommandPermissions(new ArrayList());
				return new LoginCommandResult(session);
			}
			if (command instanceof GetConfigurationCommand) {
				Map<Object, Object> values = new HashMap<Object, Object>();
				// Each requested key is put into the result. A key missing from the map gets a
				// null value rather than being left out.
				for (Iterator it = ((GetConfigurationCommand) command).getKeys().iterator(); it.hasNext();) {
					Object key = it.next();
					values.put(key, configuration.get(key));
				}
				return new GetConfigurationCommandResult(values);
			}
			// There are no user groups, so the pane's group list loads empty.
			if (command instanceof GetAllUserGroupsCommand)
				return new GetAllUserGroupsCommandResult(new ArrayList());
			return new ErrorCommandResult("unexpected " + command);
		});
		CCContext ctx = FakeCommandCenter.clientContext();
		try {
			// The context gets a clock on the current calendar, set through the fake's reflection
			// helper, before the pane is built.
			FakeCommandCenter.set(ctx, "ccClock", new Clock(Calendar.getInstance()));
			assertEquals(LoginResult.LOGIN_SUCCESS,
					ctx.getAccess().login(server.host(), 80, false, "admin", "secret", Locale.ENGLISH, false).getResult());

			GuidedAddUserPane pane = new GuidedAddUserPane(ctx);
			// loadData issues the configuration and group requests answered above.
			pane.loadData();

			// strong passwords are on, so the new user's period is the configured one, not 365
			assertEquals("60", ((UserPane) pane.getComponent(0)).getPassExpirationPeriod());
		} finally {
			// These run even when an assertion failed, so no connection or server socket outlives
			// the test.
			ctx.getAccess().disconnect();
			server.close();
		}
	}
}
