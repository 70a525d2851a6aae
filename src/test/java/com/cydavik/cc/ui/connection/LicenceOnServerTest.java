/*
 * Logs in to the shared started server as the super user, copies the login session's command
 * permissions into the access, and then sends every licence call both through ConfigurationAccess
 * and as raw commands. The steps must run in this order. Permissions are set before any permission
 * check or configuration call. The file is uploaded before addLicense and
 * UpdateLicenseFileCommand, since both name the uploaded copy. The feature built from the
 * temporary file's name is then passed to checkout, checkin and remove. The try/finally
 * disconnects the access even when an assertion fails, and assertRefused checks both the type and
 * the message of an error result.
 */
package com.cydavik.cc.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

import com.cydavik.cc.StartedServer;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.license.DownloadLicenseFileCommand;
import com.cydavik.cc.bl.command.objects.impl.config.license.RefreshFeatureListCommand;
import com.cydavik.cc.bl.command.objects.impl.config.license.UpdateLicenseFileCommand;
import com.cydavik.cc.bl.objects.dto.configuration.LicenseFileProperties;
import com.cydavik.cc.bl.objects.dto.configuration.license.AddLicenseFileResultDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGFeatureDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CCSGLocalFeatureDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CheckinFeatureResultDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.CheckoutFeatureResultDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.FeatureTypeDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseSummaryDTO;
import com.cydavik.cc.bl.objects.dto.configuration.license.RemoveLicenseFileResultDTO;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.ui.login.LoginResult;

/**
 * The licence commands through the admin client's ConfigurationAccess on the started server, as the
 * licence manager and the configuration's licences tab send them: the super user may send each, each
 * has its executor, and the licence server grants nothing (no feature, no licensed node or user, a
 * licence file of one's own refused when added or updated, nothing to check out, check in, download
 * or remove).
 */
public class LicenceOnServerTest {

	static {
		// Set in a static initializer so it takes effect when the class is initialized, before the
		// test builds any client context.
		System.setProperty("java.awt.headless", "true");
	}

	@Test
	public void licenceCommandsGrantNothing() throws Exception {
		// The server's log becomes the failure message of the login assertion, so a failed login
		// shows what the server did.
		StartedServer server = StartedServer.get();
		// clientContext gives a real Access without building the login window, so the test can run
		// headless.
		Access access = FakeCommandCenter.clientContext().getAccess();
		// Port 80 with SSL off, the port the client uses without SSL.
		assertEquals(server.log(), LoginResult.LOGIN_SUCCESS,
				access.login("localhost", 80, false, "ccRoot", "CHANGE_ME", Locale.ENGLISH, false).getResult());
		// Everything after a successful login is inside try, so the finally can disconnect.
		try {
			// as the login pane does with the login session
			access.setPermissions(access.getLoginSession().getCommandPermissions());
			ConfigurationAccess config = access.getConfigurationAccess();
			// Each name is a ConfigurationAccess method that this test calls below, and each must
			// be allowed by the super user's permissions.
			for (String method : new String[] { "updateLicenseFile", "getLicenseFileProperties", "getLicenseSummary",
					"addLicense", "removeLicense", "checkoutFeature", "checkinFeature" })
				assertTrue(method, config.hasPermissionOverMethod(method));

			// A null result means the call failed, so the access's last error message explains the
			// failure.
			LicenseSummaryDTO summary = config.getLicenseSummary();
			assertNotNull(access.getLastErrorMessage(), summary);
			assertFalse(summary.isWebServicesApiActivated());
			assertFalse(summary.isDominionLXActivated());
			assertEquals(0, summary.getLicensedNodes());
			assertTrue(summary.toString(), summary.getFeatureInfos().isEmpty());
			LicenseFileProperties properties = config.getLicenseFileProperties();
			assertNotNull(access.getLastErrorMessage(), properties);
			// The active user count arrives as a string, so it is compared with "0" and not with
			// 0.
			assertEquals("0", properties.getActiveUsersNumber());

			File lic = File.createTempFile("own", ".lic");
			lic.deleteOnExit();
			// One feature line of the test's own, which the licence server must refuse when it is
			// added or updated.
			Files.write(lic.toPath(), "FEATURE CCL 10\n".getBytes());
			UploadFile upload = access.getUploadAccess().upload(5, lic, null);
			assertNotNull(access.getLastErrorMessage(), upload);
			AddLicenseFileResultDTO added = config.addLicense(upload);
			assertNotNull(access.getLastErrorMessage(), added);
			// The add result is an enum whose refusals are constants named with an ERR_ prefix.
			assertTrue(added.name(), added.name().startsWith("ERR_"));
			// ConfigurationAccess drops these answers (false, null, nothing): the licence server's, not a missing executor's
			assertRefused(access.invokeCommand(new UpdateLicenseFileCommand(upload.getUploadedFile())), "licence file refused");
			assertRefused(access.invokeCommand(new DownloadLicenseFileCommand()), "no licence file");
			// Refreshing the feature list succeeds even though no feature is granted.
			assertTrue(access.invokeCommand(new RefreshFeatureListCommand()) instanceof SuccessCommandResult);

			CCSGFeatureDTO feature = new CCSGLocalFeatureDTO("CCL 10", FeatureTypeDTO.BASE, lic.getName(), 1, false, 1);
			CheckoutFeatureResultDTO out = config.checkoutFeature(feature);
			assertNotNull(access.getLastErrorMessage(), out);
			// assertNotSame compares identity with the INFO_SUCCESS constant, so any other
			// constant passes.
			assertNotSame(CheckoutFeatureResultDTO.INFO_SUCCESS, out);
			CheckinFeatureResultDTO in = config.checkinFeature(feature);
			assertNotNull(access.getLastErrorMessage(), in);
			assertNotSame(CheckinFeatureResultDTO.INFO_SUCCESS, in);
			RemoveLicenseFileResultDTO removed = config.removeLicense(feature);
			assertNotNull(access.getLastErrorMessage(), removed);
			assertNotSame(RemoveLicenseFileResultDTO.INFO_SUCCESS, removed);
			// After the checkout, checkin and remove attempts, the summary still lists no
			// features.
			assertTrue(config.getLicenseSummary().getFeatureInfos().isEmpty());
		} finally {
			access.disconnect();
		}
	}

	/**
	 * String.valueOf prints "null" for a missing result instead of failing with an exception, and
	 * the cast below runs only after the type check has passed.
	 */
	private static void assertRefused(CommandResult result, String refusal) {
		assertTrue(String.valueOf(result), result instanceof ErrorCommandResult);
		assertTrue(((ErrorCommandResult) result).getMessage(), ((ErrorCommandResult) result).getMessage().contains(refusal));
	}
}
