package com.cydavik.cc.bl.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

import com.cydavik.cc.StartedServer;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.FakeCommandCenter;
import com.cydavik.cc.ui.login.LoginResult;

/**
 * The SOAP web services on the started server, over HTTPS on WS_PORT (9443) as a JAX-RPC client
 * sends them (document/literal envelopes): echo, a CC-NOC finishing its configuration through it,
 * the identity, a sign-on whose session a management call takes, and the services' own faults for a
 * wrong password, an unknown session, another port, an unknown user added to a group, a discovered
 * target and entity without services; the admin client logged in with a sign-on's session, which
 * logs itself out, while another super user may not.
 */
public class WebServicesOnServerTest {

	@Test
	public void echoAndIdentity() throws Exception {
		StartedServer.get();
		// The text is escaped in the envelope and the answer is compared after parsing, so
		// &lt;&amp;&gt; comes back as <&>.
		assertEquals("ping <&> pong", text(call(9443, "EchoService", "echo", "echo", "<String_1>ping &lt;&amp;&gt; pong</String_1>"), "result"));
		// a CC-NOC finishes its configuration only from its own address, and only once it has started one
		assertEquals("CONFIGURATION_NOT_STARTED", text(call(9443, "EchoService", "echo", "echo", "<String_1>TEST_IP_192.0.2.9</String_1>"), "code"));
		assertEquals("UNABLE_TO_FINISH_CONFIGURATION", text(call(9443, "EchoService", "echo", "echo", "<String_1>TEST_IP_127.0.0.1</String_1>"), "code"));
		// another port than WS_PORT is refused
		assertTrue(text(call(443, "EchoService", "echo", "echo", "<String_1>ping</String_1>"), "faultstring").contains("RemoteException"));

		Element identity = call(9443, "IdentityService", "identity", "getIdentity", "");
		// A freshly started server: no cluster, and itself the primary.
		assertEquals("CLUSTER_NOT_CONFIGURED", text(identity, "id"));
		assertEquals("9443", text(identity, "port"));
		assertEquals(InetAddress.getLocalHost().getHostAddress(), text(identity, "ip"));
		assertEquals("true", text(identity, "primary"));

		// a target or entity that a CC-NOC discovered without services is refused with the NOC manager's own reason
		String device = "<deviceLabel>t1</deviceLabel><dnsName>t1.example</dnsName>%s<ipAddress>192.0.2.7</ipAddress><licenseType>x</licenseType>"
				+ "<netbiosName>T1</netbiosName><snmpSysLocation>l</snmpSysLocation><snmpSysName>n</snmpSysName>";
		// %s takes the entityID element; it is empty for a target.
		assertEquals("EMPTY_SERVICES_COLLECTION", text(call(9443, "TargetManagementService", "target", "processDiscoveredTarget",
				"<TargetDevice_1>" + String.format(device, "") + "</TargetDevice_1>"), "code"));
		assertEquals("EMPTY_SERVICES_COLLECTION", text(call(9443, "EntityManagementService", "entity", "processDiscoveredEntity",
				"<Entity_1>" + String.format(device, "<entityID>e1</entityID>") + "</Entity_1>"), "code"));
	}

	@Test
	public void signOnGivesASessionAndAWrongPasswordTheServicesFault() throws Exception {
		StartedServer.get();
		// The sign-on result is the session id that the later calls pass as String_1.
		String session = text(call(9443, "AuthenticationAndAuthorizationService", "security", "signOn", "<String_1>ccRoot</String_1><String_2>CHANGE_ME</String_2>"), "result");
		Element user = call(9443, "UserManagementService", "user", "getUser", "<String_1>" + session + "</String_1><String_2>ccRoot</String_2>");
		assertEquals("CC Super User", text(user, "fullName"));
		assertEquals("CC Super-User", text(user, "groups"));

		Element fault = call(9443, "AuthenticationAndAuthorizationService", "security", "signOn", "<String_1>ccRoot</String_1><String_2>wrong</String_2>");
		// faultstring carries the exception class; code carries the service's reason.
		assertEquals("com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException", text(fault, "faultstring"));
		assertEquals("INVALID_CREDENTIALS", text(fault, "code"));
		// A session id the server never issued.
		assertEquals("INVALID_SESSION", text(call(9443, "UserManagementService", "user", "getUser", "<String_1>0123456789ABCDEF</String_1><String_2>ccRoot</String_2>"), "code"));
		assertEquals("CANNOT_ADD_USER_TO_GROUP", text(call(9443, "UserManagementService", "user", "addUserToGroup", "<String_1>" + session
				+ "</String_1><String_2>nosuchuser</String_2><arrayOfString_3>System Administrators</arrayOfString_3>"), "code"));
		// a user is deleted only through WS_PORT
		assertTrue(text(call(443, "UserManagementService", "user", "deleteUser", "<String_1>" + session
				+ "</String_1><String_2>nosuchuser</String_2>"), "faultstring").contains("RemoteException"));
	}

	@Test
	public void adminClientLoggedInWithTheSessionLogsOut() throws Exception {
		StartedServer server = StartedServer.get();
		String session = text(call(9443, "AuthenticationAndAuthorizationService", "security", "signOn", "<String_1>ccRoot</String_1><String_2>CHANGE_ME</String_2>"), "result");
		Access access = FakeCommandCenter.clientContext().getAccess();
		Access other = FakeCommandCenter.clientContext().getAccess();
		try {
			// server.log() is the failure message, to show what the server did.
			assertEquals(server.log(), LoginResult.LOGIN_SUCCESS, access.loginWithSessionID("localhost", 80, false, session, Locale.ENGLISH, false).getResult());
			access.getLoginSession().getLoginInfo().setLoginType(CCLoginType.CC_GUI); // as CommandCenterLoginWithSessionIDPane does
			assertEquals(LoginResult.LOGIN_SUCCESS, other.login("localhost", 80, false, "ccRoot", "CHANGE_ME", Locale.ENGLISH, false).getResult());
			// Another super user may not end this login.
			assertFalse(other.getUserAccess().logoutUserWithSession(access.getLoginID(), access.getLoginInfo(), "test"));
			// Both clients log in as ccRoot, so the register time tells this login apart from
			// other's.
			long registered = access.getLoginInfo().getRegisterTime();
			assertTrue(active(other, registered));
			access.logout("UserLogout"); // as Session > mi_logout does
			// The logout takes effect asynchronously: polled up to 50 × 100 ms = 5 s.
			for (int i = 0; i < 50 && active(other, registered); i++)
				Thread.sleep(100);
			assertFalse("the logout was refused", active(other, registered));
		} finally {
			// Both disconnect even when an assertion fails.
			access.disconnect();
			other.disconnect();
		}
	}

	/** Whether a login of ccRoot registered at the time given is among the active users. */
	private static boolean active(Access access, long registered) {
		// other is itself a ccRoot login, so the map holds an entry for ccRoot while it is
		// connected.
		Collection<?> infos = (Collection<?>) access.getUserAccess().getActiveUsers().get(new CCLoginID("ccRoot"));
		return infos.stream().anyMatch(info -> ((CCLoginInfo) info).getRegisterTime() == registered);
	}

	/** Posts operation op of the service (its types under ...service.pkg) and gives the answer's envelope. */
	private static Element call(int port, String service, String pkg, String op, String parts) throws Exception {
		SSLContext tls = SSLContext.getInstance("TLS");
		// the server's own key, made at its first start
		tls.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		HttpsURLConnection c = (HttpsURLConnection) new URL("https://localhost:" + port + "/CommandCenterWeb/services/" + service).openConnection();
		c.setSSLSocketFactory(tls.getSocketFactory());
		c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// An empty quoted SOAPAction, as a JAX-RPC client sends.
		c.setRequestProperty("SOAPAction", "\"\"");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// parts goes in as it is, so callers escape their XML themselves; the namespace
			// follows the service's pkg.
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\""
					+ " xmlns:ns0=\"http://com.cydavik.cc.bl.webservice.service." + pkg + "/types\"><env:Body><ns0:" + op + ">" + parts
					+ "</ns0:" + op + "></env:Body></env:Envelope>").getBytes(StandardCharsets.UTF_8));
		}
		// Faults come with a non-200 status and are read from the error stream.
		try (InputStream in = c.getResponseCode() == HttpURLConnection.HTTP_OK ? c.getInputStream() : c.getErrorStream()) {
			// The default factory is not namespace-aware, so text() matches tag names as written
			// in the answer.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(in.readAllBytes())).getDocumentElement();
		}
	}

	private static String text(Element element, String tag) {
		// Fails with the answer's text when the tag is missing; otherwise the first match in
		// document order is used.
		assertTrue(tag + " in " + element.getTextContent(), element.getElementsByTagName(tag).getLength() > 0);
		return element.getElementsByTagName(tag).item(0).getTextContent();
	}
}
