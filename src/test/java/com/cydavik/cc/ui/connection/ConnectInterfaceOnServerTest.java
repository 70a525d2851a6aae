package com.cydavik.cc.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Test;

import com.cydavik.cc.StartedServer;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCUserConnectionID;
import com.cydavik.cc.bl.objects.dto.application.ApplicationMapping;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.node.InterfaceToPortAndApplianceMapping;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationTemplate;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTemplatePK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTypePK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.KVMInterfacePK;
import com.cydavik.cc.ui.connection.dto.InterfaceConnectionParameters;
import com.cydavik.cc.ui.login.LoginResult;

/**
 * Connecting to a node's interface through the admin client's own classes on the started server,
 * as ConnectInterfaceAction does, after the steps of the README before a first connection (a
 * template, an application of the user's file, the default application of the SSH interfaces and
 * of the KX II's KVM ports): an in-band SSH interface, which the system ping finds up, and the KVM
 * port of the KX II stand-in, whose user group has a session limit. Each connection gives the
 * viewer page, is connected once its viewer opens it, and is closed by the client's disconnect.
 */
public class ConnectInterfaceOnServerTest {

	static {
		// Set in a static block so the client's AWT classes see headless mode before they are
		// first loaded.
		System.setProperty("java.awt.headless", "true");
	}

	/**
	 * Order matters: the template before the application, and the application made default before
	 * either interface is connected.
	 */
	@Test
	public void connectsInBandAndPortInterfaces() throws Exception {
		StartedServer server = StartedServer.get();
		Access access = FakeCommandCenter.clientContext().getAccess();
		assertEquals(LoginResult.LOGIN_SUCCESS,
				access.login("localhost", 80, false, "ccRoot", "CHANGE_ME", Locale.ENGLISH, false).getResult());
		try {
			ApplicationTemplate template = new ApplicationTemplate();
			template.setTemplateName("viewer");
			// The server fills in $appInterface; connect checks the page by its prefix "viewer of
			// ".
			template.setTemplateValue("viewer of $appInterface");
			assertTrue(access.getApplicationAccess().addApplicationTemplate(template));
			File jar = File.createTempFile("viewer", ".jar");
			jar.deleteOnExit();
			// An empty jar holding only a manifest is enough as the application's file.
			new JarOutputStream(new FileOutputStream(jar), new Manifest()).close();
			Application app = new Application();
			app.setName("viewer");
			// Takes the first template the server lists.
			app.setTemplatePK((ApplicationTemplatePK) ((ApplicationTemplate) access.getApplicationAccess()
					.getAllApplicationTemplates().iterator().next()).getPrimaryKey());
			app.setTypePK(new ApplicationTypePK(3)); // External: the client opens the page
			List<ApplicationMapping> mappings = new ArrayList<ApplicationMapping>();
			// Keeps two mappings: the SSH interface with no port type, which is in-band, and the
			// KVM interface of KX2 KVM ports.
			for (Iterator it = access.getNodeAccess().getInterfaceToPortAndApplianceMapping().iterator(); it.hasNext();) {
				InterfaceToPortAndApplianceMapping m = (InterfaceToPortAndApplianceMapping) it.next();
				String name = m.getPortType() == null ? null : m.getPortType().getName();
				String type = m.getInterfaceType().getInterfaceClassName();
				if (name == null ? type.equals(SSHInterface.class.getName())
						: name.equals("Dominion KX2 KVM Port") && type.equals(KVMInterface.class.getName())) {
					ApplicationMapping mapping = new ApplicationMapping();
					mapping.setInterfaceToPortAndApplianceMapping(m);
					mappings.add(mapping);
				}
			}
			// Exactly two, so each interface connected below has this application as its default.
			assertEquals(2, mappings.size());
			// On failure the call gives null, so the assertion below shows the server log.
			app = access.getApplicationAccess().addApplication(app, access.getUploadAccess().upload(2, jar, null), mappings);
			assertNotNull(server.log(), app);
			// The mappings can carry the application's key only once it exists; then they are made
			// default.
			for (ApplicationMapping m : mappings) {
				m.setApplicationPK((ApplicationPK) app.getPrimaryKey());
				m.setIsDefualt(Boolean.TRUE);
			}
			assertTrue(access.getApplicationAccess().updateDefaultApplications(mappings));

			// node web-03 with an in-band SSH interface, checked with the system ping
			SSHInterface ssh = new SSHInterface();
			// If several types have the SSH class name, the last one listed is used.
			for (Iterator it = access.getNodeAccess().getAllInterfaceTypes(true).iterator(); it.hasNext();) {
				InterfaceType t = (InterfaceType) it.next();
				if (t.getInterfaceClassName().equals(SSHInterface.class.getName()))
					ssh.setType(t);
			}
			ssh.setInterfaceName("In-Band - SSH");
			ssh.setHostAddress("127.0.0.1");
			ssh.setTcpPort(2200);
			Node node = new Node();
			node.setName("web-03");
			assertNotNull(server.log(), access.getNodeAccess().addNode(node, null, Arrays.asList(ssh), null, ssh, null, null));
			// The node has only this interface, so the first listed is the SSH one.
			InterfacePK sshPK = (InterfacePK) ((Interface) access.getNodeAccess()
					.getAllInterfacesForNode((NodePK) node.getPrimaryKey()).iterator().next()).getPrimaryKey();
			// Polls up to 60 times at 500 ms, about 30 s, for the ping to report the interface up;
			// the check after it fails with the last status.
			for (int i = 0; i < 60 && !InterfaceStatus.STATUS_UP.equals(access.getReportAccess().getInterfaceStatuses().get(sshPK)); i++)
				Thread.sleep(500);
			assertEquals(InterfaceStatus.STATUS_UP, access.getReportAccess().getInterfaceStatuses().get(sshPK));
			connect(access, sshPK, access.getNodeAccess().getInBandInterfaceConnectionParameters(sshPK, "localhost",
					new HashMap(), "Linux", null, null, null), server);

			// the KX II stand-in (README: stand-ins) with its ports; its port P1 is node Server 1
			DominionKX2 kx2 = new DominionKX2();
			kx2.setName("kvm-11");
			kx2.setApplianceTypeKey(new ApplianceTypePK(DominionKX2.class.getName()));
			kx2.setIpAddress("127.0.0.11");
			kx2.setTcpPortNumber(5000);
			kx2.setAccessUsername("admin");
			kx2.setAccessPassword("standin");
			kx2.setHeartbeatInterval(600000L);
			kx2.setAccess("-");
			assertNotNull(server.log(), access.getApplianceAccess().addAppliance(kx2, null, null));
			InterfacePK kvmPK = new KVMInterfacePK((Integer) server.database().value(
					"SELECT id FROM t_node_interface WHERE interface_name = ?", "Server 1"));
			// the files of the application on the device (README), which the server fetches over HTTPS
			server.database().execute("INSERT INTO t_access_application_files VALUES ("
					+ ((ApplicationPK) app.getPrimaryKey()).getId() + ", 'Dominion KX2', 'https://{1}:{2}/viewer.jar')");
			connect(access, kvmPK, access.getNodeAccess().getOutOfBandInterfaceConnectionParameters(kvmPK, "localhost",
					null, "Linux", null, null, null, null), server);
			// a bookmark of the port (portConnect?port=), with the login, gives the viewer page of its interface
			String bookmark = post("/CommandCenterWeb/portConnect", "port=" + server.database().value(
					"SELECT port_id FROM t_node_interface WHERE interface_name = ?", "Server 1") + "&username=ccRoot&password=CHANGE_ME");
			assertTrue(bookmark, bookmark.startsWith("viewer of "));
		} finally {
			// In finally, so the client disconnects even when an assertion fails.
			access.disconnect();
		}
	}

	/** The viewer page of the connection, the connection opened by it, then closed as mi_interface_disconnect does. */
	private static void connect(Access access, InterfacePK pk, InterfaceConnectionParameters params, StartedServer server)
			throws Exception {
		assertNotNull(server.log(), params);
		// Fetched twice: once as the failure message, once for the check.
		assertTrue(get(params.getConnectionUrl()), get(params.getConnectionUrl()).startsWith("viewer of "));
		// "done" is the whole body openconnection answers with.
		assertEquals("done", get("/CommandCenterWeb/openconnection?ConnectionID=" + params.getConnectionId()));
		awaitListed(access, pk, params.getConnectionId(), true);
		assertTrue(access.getReportAccess().disconnectConnection(
				CCUserConnectionID.buildConnectionIDFromString(params.getConnectionId())));
		awaitListed(access, pk, params.getConnectionId(), false);
	}

	/**
	 * A port's connection in the active port connections (the SSH shell's activeports), an in-band
	 * interface's as its availability; the server updates them as the connection changes.
	 */
	private static void awaitListed(Access access, InterfacePK pk, String connectionId, boolean listed) throws Exception {
		// Up to 20 tries at 500 ms, about 10 s, for the server to update its lists.
		for (int i = 0; i < 20 && listed(access, pk, connectionId) != listed; i++)
			Thread.sleep(500);
		assertEquals(connectionId, listed, listed(access, pk, connectionId));
	}

	/**
	 * KVM port connections are found by their id; for an in-band interface only its availability
	 * is read, so any connection to it counts.
	 */
	private static boolean listed(Access access, InterfacePK pk, String connectionId) {
		if (pk instanceof KVMInterfacePK) {
			for (Object c : access.getReportAccess().getAllActivePortConnections())
				if (((CCConnection) c).getConnectionID().toString().equals(connectionId))
					return true;
			return false;
		}
		return InterfaceAvailability.CONNECTED.equals(access.getReportAccess().getInterfaceAvailabilities().get(pk));
	}

	private static String post(String path, String form) throws Exception {
		// setDoOutput makes the HTTP connection send a POST instead of a GET.
		URLConnection c = new URL("http://localhost" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String get(String path) throws Exception {
		// An HTTP error status makes openStream throw, so an error page fails the test with an
		// exception.
		try (InputStream in = new URL("http://localhost" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
