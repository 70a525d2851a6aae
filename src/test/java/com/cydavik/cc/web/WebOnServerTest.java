package com.cydavik.cc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Test;

import com.cydavik.cc.StartedServer;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionPXPK;
import com.cydavik.cc.bl.util.EncryptDecryptUtil;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.FakeCommandCenter;
import com.cydavik.cc.ui.login.LoginResult;

/**
 * The web application's servlets, filters and pages on the started server, over HTTP as a browser
 * asks: a stored report opened with the admin client's session (as ScheduledReportstPane links it)
 * and refused without one; the login page that LoginFilter and the bookmark servlet show to a
 * request without a session, a wrong password sent back to it, the right one let through; a power
 * strip's stored login given only with the client's session of a user who controls it; the applet
 * page that the web services hand out, with its session, and the archive it names.
 */
public class WebOnServerTest {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	private static final String WEB = "http://localhost/CommandCenterWeb/";

	@Test
	public void reportOpensWithTheClientsSessionOnly() throws Exception {
		StartedServer server = StartedServer.get();
		Object id = server.database().value("INSERT INTO t_report (report_id, report_owner, report_name, report_format, report_create_date, report_content) "
				+ "VALUES ((SELECT coalesce(max(report_id), 0) + 1 FROM t_report), ?, ?, 1, now(), ?) RETURNING report_id",
				"ccRoot", "ActiveUsersReport", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><report-scheme create-date=\"December 12, 2026 19:52 UTC\""
						+ " creator=\"Task Owner: ccRoot\" name=\"ActiveUsersReport\"><report name=\"ActiveUsersReport\"><header><column-name>user</column-name>"
						+ "<column-name>address</column-name></header><row><column name=\"user\">ccRoot</column><column name=\"address\">192.0.2.7</column></row></report></report-scheme>");
		Access access = FakeCommandCenter.clientContext().getAccess();
		try {
			assertEquals(server.log(), LoginResult.LOGIN_SUCCESS,
					access.login("localhost", 80, false, "ccRoot", "CHANGE_ME", Locale.ENGLISH, false).getResult());
			String page = http(200, "showReport.do?reportID=" + id + "&format=1&sessionID=" + access.getLoginSession().getSessionID().getId(), null);
			assertTrue(page, page.contains("<td>ccRoot</td>") && page.contains("<td>192.0.2.7</td>"));
			// the XML form shows the report's tags as text
			page = http(200, "showReport.do?reportID=" + id + "&format=3&sessionID=" + access.getLoginSession().getSessionID().getId(), null);
			assertTrue(page, page.contains("&lt;column name=\"user\"&gt;ccRoot&lt;/column&gt;"));
		} finally {
			access.disconnect();
		}
		http(401, "showReport.do?reportID=" + id + "&format=1", null);
		http(401, "showReport.do?reportID=" + id + "&format=1&sessionID=0123456789ABCDEF", null);
	}

	@Test
	public void requestsWithoutSessionGoToTheLogin() throws Exception {
		StartedServer.get();
		// LoginFilter before the power strip's administration page: the form posts back to the page asked for
		String page = http(200, "launchAdmin?deviceId=1", null);
		assertTrue(page, page.contains("Enter the user name") && page.contains("action=\"/CommandCenterWeb/launchAdmin?deviceId=1\""));
		page = http(200, "launchAdmin?deviceId=1", "username=ccRoot&password=wrong");
		assertTrue(page, page.contains("AASManagerBean.EXCEPTION_LOGIN_FAILED") && page.contains("name=\"password\""));
		page = http(200, "launchAdmin?deviceId=1", "username=ccRoot&password=CHANGE_ME");
		assertTrue(page, page.contains("An error occured launching the admin application.")); // there is no device 1
		// a bookmarked interface: the form posts to the bookmark servlet with the interface
		page = http(200, "portConnect?interface=7", null);
		assertTrue(page, page.contains("action=\"/CommandCenterWeb/portConnect\"") && page.contains("name=\"interface\" value=\"7\""));
	}

	@Test
	public void powerStripLoginOnlyWithTheSessionOfAUserWhoControlsIt() throws Exception {
		StartedServer server = StartedServer.get();
		int id = ((Number) server.database().value("SELECT coalesce(max(id), 0) + 1 FROM t_appliance")).intValue();
		DominionPX px = new DominionPX();
		px.setPrimaryKey(new DominionPXPK(id));
		px.setIpAddress("192.0.2.9");
		px.setAccessUsername("pxadmin");
		px.setAccessPassword(new EncryptDecryptUtil("accessPassword").encrypt("px-secret"));
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(data)) {
			out.writeObject(px);
		}
		server.database().value("INSERT INTO t_appliance (id, class, data) VALUES (?, ?, ?) RETURNING id", id, DominionPX.class.getName(), data.toByteArray());
		// a user of the administrators' group, which has no device policy
		server.database().execute("INSERT INTO t_user (user_name, password) VALUES ('pxnobody', encode(decode(md5('Nobody-pass1'), 'hex'), 'base64'))",
				"INSERT INTO t_user_to_user_groups (user_name, user_group_id) VALUES ('pxnobody', 2)");
		Access root = FakeCommandCenter.clientContext().getAccess();
		Access nobody = FakeCommandCenter.clientContext().getAccess();
		try {
			assertEquals(server.log(), LoginResult.LOGIN_SUCCESS,
					root.login("localhost", 80, false, "ccRoot", "CHANGE_ME", Locale.ENGLISH, false).getResult());
			assertEquals(server.log(), LoginResult.LOGIN_SUCCESS,
					nobody.login("localhost", 80, false, "pxnobody", "Nobody-pass1", Locale.ENGLISH, false).getResult());
			String page = http(200, "launchAdmin?deviceId=" + id + "&sessionID=" + root.getLoginSession().getSessionID().getId(), "username=ccRoot&password=CHANGE_ME");
			assertTrue(page, page.contains("name='login' value='pxadmin'") && page.contains("name='password' value='px-secret'"));
			for (String query : new String[] { "", "&sessionID=" + nobody.getLoginSession().getSessionID().getId() }) {
				page = http(200, "launchAdmin?deviceId=" + id + query, "username=pxnobody&password=Nobody-pass1");
				assertTrue(page, page.contains("An error occured launching the admin application.") && !page.contains("px-secret"));
			}
		} finally {
			root.disconnect();
			nobody.disconnect();
		}
	}

	@Test
	public void appletPageCarriesTheSessionAndItsArchiveIsServed() throws Exception {
		StartedServer.get();
		String page = http(200, "index_frames.jsp?sessionID=0123456789ABCDEF", null);
		assertTrue(page, page.contains("code=\"com.cydavik.cc.ui.CommandCenterApplet\"")
				&& page.contains("<param name=\"sessionID\" value=\"0123456789ABCDEF\">"));
		String archive = page.replaceFirst("(?s).*archive=\"([^\"]*)\".*", "$1");
		http(200, archive, null);
		// the plug-in loads the applet from the archive over the JRE alone
		Class.forName("com.cydavik.cc.ui.CommandCenterApplet", false,
				new URLClassLoader(new URL[] { new URL(WEB + archive) }, ClassLoader.getPlatformClassLoader()));
	}

	/** GET, or POST of a form when form is given; the body of the answer, which must have the status given. */
	private static String http(int status, String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(WEB + path).openConnection();
		c.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) Firefox/115.0");
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		assertEquals(path, status, c.getResponseCode());
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
