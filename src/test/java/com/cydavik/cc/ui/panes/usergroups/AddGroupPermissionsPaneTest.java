/*
 * Drives AddGroupPermissionsPane through a real client login against a FakeCommandCenter whose
 * handler answers each command type: login succeeds, the group lookup returns group 7, and adding
 * policy 1 is refused while other policies succeed. Before logging in, the context's ccAbstract is
 * wrapped in a proxy so that getOptionComponent returns a plain panel, and an image holder is
 * installed. The test lists two policies, selects both and moves them with the add command, then
 * applies them to a new group. It checks that an add command arrived for each policy id, in order.
 */
package com.cydavik.cc.ui.panes.usergroups;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.command.objects.impl.appliancepolicy.AddAppliancePolicyToUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetUserGroupByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetUserGroupByNameCommandResult;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CommandCenterAbstract;
import com.cydavik.cc.ui.connection.FakeCommandCenter;
import com.cydavik.cc.ui.login.LoginResult;
import com.cydavik.cc.ui.resources.CCImageHolder;

import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Saving the policies of a new user group against a fake server that refuses the first one.
 */
public class AddGroupPermissionsPaneTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void aRefusedPolicyDoesNotStopTheOthersBeingAdded() throws Exception {
		// Records the policy id of every add command in the order the server receives them.
		final List<Integer> added = new ArrayList<Integer>();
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
			if (command instanceof GetUserGroupByNameCommand)
				return new GetUserGroupByNameCommandResult(new UserGroup(new UserGroupPK(7)));
			if (command instanceof AddAppliancePolicyToUserGroupCommand) {
				Integer id = ((AddAppliancePolicyToUserGroupCommand) command).getAppliancePolicyPK().getId();
				added.add(id);
				// Refusing id 1 while accepting id 2 means the expected list [1, 2] can only hold
				// if the second add is still sent after the first one fails.
				return id.intValue() == 1 ? new ErrorCommandResult("refused") : new SuccessCommandResult();
			}
			// Any other command gets an error result that names the command.
			return new ErrorCommandResult("unexpected " + command);
		});
		final CCContext ctx = FakeCommandCenter.clientContext();
		try {
			// The real application object is read before the field is replaced, so the proxy can
			// forward every other call to it.
			final Object application = get(ctx, "ccAbstract");
			final JPanel optionComponent = new JPanel();
			// The proxy implements only CommandCenterAbstract. getOptionComponent returns the
			// fixed panel, and every other method is invoked on the original object with the same
			// arguments.
			FakeCommandCenter.set(ctx, "ccAbstract", Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { CommandCenterAbstract.class }, (proxy, method, args) ->
							"getOptionComponent".equals(method.getName()) ? optionComponent : method.invoke(application, args)));
			FakeCommandCenter.set(ctx, "imgHolder", new CCImageHolder(ctx));
			assertEquals(LoginResult.LOGIN_SUCCESS,
					ctx.getAccess().login(server.host(), 80, false, "admin", "secret", Locale.ENGLISH, false).getResult());

			AddGroupPermissionsPane pane = new AddGroupPermissionsPane(ctx);
			// Ids 1 and 2 give one policy that the server refuses and one that it accepts.
			pane.setAllPolicies(new ArrayList(Arrays.asList(policy(1), policy(2))));
			pane.fillData();
			// the user selects both policies and adds them to the new group
			((JTable) get(pane, "tblAllPolicies")).selectAll();
			pane.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, AddGroupPermissionsPane.CMD_ADD));

			pane.applyPolicies("new group");

			assertEquals(Arrays.asList(1, 2), added);
		} finally {
			// Runs even when an assertion fails, so the client session and the fake server are
			// always shut down.
			ctx.getAccess().disconnect();
			server.close();
		}
	}

	private static AppliancePolicy policy(int id) {
		AppliancePolicy policy = new AppliancePolicy(new AppliancePolicyPK(id));
		policy.setPolicyName("Policy " + id);
		return policy;
	}

	/**
	 * getDeclaredField searches only the object's own class, not its superclasses, so an inherited
	 * field would throw NoSuchFieldException.
	 */
	private static Object get(Object target, String field) throws Exception {
		Field f = target.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(target);
	}
}
