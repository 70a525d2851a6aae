/*
 * Checks that the notification access allows its SMTP test method to a client whose only
 * permission is the TestSMTPConfigurationCommand class name, tying that method to that command.
 */
package com.cydavik.cc.ui.connection;

import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.command.objects.impl.config.notification.TestSMTPConfigurationCommand;

import java.util.Arrays;

import org.junit.Test;

/** Permission checks of the notification access by the names of its methods. */
public class NotificationAccessTest {

	@Test
	public void smtpTestIsAllowedWithItsCommandPermission() throws Exception {
		Access access = FakeCommandCenter.clientContext().getAccess();
		access.setPermissions(Arrays.asList(TestSMTPConfigurationCommand.class.getName()));
		assertTrue(access.getNotificationAccess().hasPermissionOverMethod("testSMTPNotificationDetails"));
	}
}
