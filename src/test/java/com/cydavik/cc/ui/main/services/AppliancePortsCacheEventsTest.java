/*
 * Runs the client's AppliancePortsCache against FakeCommandCenter, whose answers are built by
 * answer() from two static maps that stand for the server's data. Each test first changes those
 * maps and then pushes an event on the fake's connection. push blocks until the client's listener
 * has queued the event, and only then does the test read the cache. The login, the cache and the
 * fake server are created once in loadCache and shared by all tests. Appliance 3 is only modified
 * by the first test and only read by the others, and each test adds its own appliances and ports
 * (4 with 21 and 22, 5 with 31 and 32), so the tests do not depend on the order in which JUnit
 * runs them.
 */
package com.cydavik.cc.ui.main.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllApplianceElementsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllApplianceTypesCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAppliancesInitialDataCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetDefaultApplianceElementsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllApplianceElementsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllApplianceTypesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAppliancesInitialDataCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllAppliancePortPKCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllAppliancePortPKCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.AddApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.PauseApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.port.AddPortEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceData;
import com.cydavik.cc.bl.objects.dto.appliance.AppliancesInitialData;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKXPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.DominionKXKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx.pk.DominionKXKVMPortPK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.FakeCommandCenter;
import com.cydavik.cc.ui.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Events that the server pushes on the client's connection reach the client's device and port
 * cache through the Eventer, and the cache updates itself by asking the server again; its maps
 * are keyed by the primary keys, which arrive as new instances and must find the cached entries
 * by value.
 */
public class AppliancePortsCacheEventsTest {

	static {
		// Headless so the client classes can load without a display.
		System.setProperty("java.awt.headless", "true");
	}

	/** What the (fake) server holds. */
	private static final Map<AppliancePK, Appliance> appliances = new ConcurrentHashMap<AppliancePK, Appliance>();
	/**
	 * Concurrent maps because the fake's connection thread reads them while test methods write
	 * them.
	 */
	private static final Map<PortPK, Port> ports = new ConcurrentHashMap<PortPK, Port>();

	/**
	 * Filled by the Eventer listener added in loadCache and drained one event at a time by push.
	 */
	private static final BlockingQueue<CCEvent> delivered = new LinkedBlockingQueue<CCEvent>();
	private static FakeCommandCenter server;
	private static Access access;
	/**
	 * Loaded once and shared, so the state it holds carries over from one test to the next.
	 */
	private static AppliancePortsCache cache;

	@BeforeClass
	public static void loadCache() throws Exception {
		// Appliance 3 is added before the fake starts, so the cache's first load already includes
		// it and its ports 11 and 12.
		addAppliance(3, "KX-3", 11, 12);
		// The one-argument constructor listens on port 80; the answers ignore the connection
		// argument.
		server = new FakeCommandCenter((command, connection) -> answer(command));
		CCContext ctx = FakeCommandCenter.clientContext();
		access = ctx.getAccess();
		// The fake's random loopback address, on port 80 without SSL, the port the fake listens
		// on.
		LoginResult login = access.login(server.host(), 80, false, "admin", "secret", Locale.ENGLISH, false);
		assertEquals(LoginResult.LOGIN_SUCCESS, login.getResult());
		cache = new AppliancePortsCache(ctx);
		// The first state is read through the fake's answers, which are built from the two maps.
		cache.initCache();
		// Every event the Eventer hands to its listeners is queued for push to take.
		access.addEventerListener(ev -> delivered.add(ev));
	}

	@AfterClass
	public static void shutDown() throws Exception {
		// Either field may be null if loadCache stopped early, for example when the fake could not
		// bind its port.
		if (access != null)
			access.disconnect();
		if (server != null)
			server.close();
	}

	/**
	 * Each key is a new instance, both inside the object and as the map key, so every lookup
	 * relies on the keys being equal by value. Calling this again with an existing id replaces the
	 * appliance and adds the listed ports, and earlier ports of that appliance stay in the map.
	 */
	private static void addAppliance(int id, String name, int... portIds) {
		DominionKX kx = new DominionKX();
		kx.setPrimaryKey(new DominionKXPK(id));
		kx.setName(name);
		appliances.put(new DominionKXPK(id), kx);
		for (int portId : portIds) {
			DominionKXKVMPort port = new DominionKXKVMPort();
			port.setPrimaryKey(new DominionKXKVMPortPK(portId));
			port.setPortName("Port " + portId);
			port.setAppliancePK(new DominionKXPK(id));
			ports.put(new DominionKXKVMPortPK(portId), port);
		}
	}

	/**
	 * A linear scan over all ports that returns the keys of those whose appliance key equals the
	 * one given; the set is empty when the appliance has none.
	 */
	private static Set portsOf(AppliancePK appliancePK) {
		Set keys = new HashSet();
		for (Port port : ports.values())
			if (port.getAppliancePK().equals(appliancePK))
				keys.add(port.getPrimaryKey());
		return keys;
	}

	/** The answers of the server's executors, read from what the server holds. */
	private static Object answer(Command command) {
		// The permissions list the command classes that the cache sends, so the client's checks
		// let them through.
		if (command instanceof LoginCommand) {
			UserLoginSession session = new UserLoginSession();
			session.setLoginId(new CCLoginID("admin"));
			session.setLoginInfo(new CCLoginInfo());
			session.setSystemMode("normal");
			session.setCommandPermissions(Arrays.asList(GetAppliancesInitialDataCommand.class.getName(),
					GetApplianceCommand.class.getName(), GetAllApplianceElementsCommand.class.getName(),
					GetDefaultApplianceElementsCommand.class.getName(), GetAllAppliancePortPKCommand.class.getName(),
					GetAllApplianceTypesCommand.class.getName(), GetPortCommand.class.getName()));
			return new LoginCommandResult(session);
		}
		if (command instanceof GetAppliancesInitialDataCommand) {
			// One row per appliance with its port objects, and an empty map from ports to child
			// devices.
			Set data = new HashSet();
			for (Appliance appliance : appliances.values()) {
				ApplianceData row = new ApplianceData();
				row.setAppliancePK((AppliancePK) appliance.getPrimaryKey());
				row.setName(appliance.getName());
				row.setAppliance(appliance);
				ArrayList rowPorts = new ArrayList();
				for (Object pk : portsOf((AppliancePK) appliance.getPrimaryKey()))
					rowPorts.add(ports.get(pk));
				row.setPorts(rowPorts);
				data.add(row);
			}
			AppliancesInitialData initial = new AppliancesInitialData();
			initial.setAppliancesData(data);
			initial.setPortPkToChildDevicePk(new HashMap());
			return new GetAppliancesInitialDataCommandResult(initial);
		}
		if (command instanceof GetAllApplianceTypesCommand)
			return new GetAllApplianceTypesCommandResult(new ArrayList());
		if (command instanceof GetApplianceCommand)
			return new GetApplianceCommandResult(appliances.get(((GetApplianceCommand) command).getAppliancePK()));
		if (command instanceof GetAllApplianceElementsCommand)
			return new GetAllApplianceElementsCommandResult(((GetAllApplianceElementsCommand) command).getAppliancePK(), new ArrayList());
		if (command instanceof GetAllAppliancePortPKCommand) {
			AppliancePK pk = ((GetAllAppliancePortPKCommand) command).getAppliancePK();
			// The key list is rebuilt from the ports map at each call, so a port added or removed
			// is seen at once.
			return new GetAllAppliancePortPKCommandResult(pk, new ArrayList(portsOf(pk)));
		}
		if (command instanceof GetPortCommand)
			return new GetPortCommandResult(ports.get(((GetPortCommand) command).getPortPK()));
		// Any other command gets an error naming it, so an unexpected request appears in the
		// client's error message.
		return new ErrorCommandResult("unexpected " + command);
	}

	/** Pushes the event on the connection and waits until the client's listeners have had it. */
	private static void push(CCEvent event) throws Exception {
		// Written on the connection of the last client to connect, which here is the single login
		// made in loadCache.
		server.connection.write(event);
		// Waits at most 10 seconds; a timeout fails the test with the event that was pushed.
		CCEvent seen = delivered.poll(10, TimeUnit.SECONDS);
		assertNotNull("event not delivered: " + event, seen);
		assertEquals(event.getClass(), seen.getClass());
	}

	@Test
	public void portEventsUpdateTheCachedPorts() throws Exception {
		// Compared as sets, since the order of the cache's ports is not fixed.
		assertEquals(new HashSet(Arrays.asList(new DominionKXKVMPortPK(11), new DominionKXKVMPortPK(12))),
				new HashSet(cache.getPorts(new DominionKXPK(3))));
		assertEquals("KX-3", cache.getApplianceName(new DominionKXPK(3)));
		assertEquals("Port 11", cache.getPortName(new DominionKXKVMPortPK(11)));

		// The port is renamed on the fake server first, so the cache sees the new name only by
		// asking again after the event.
		ports.get(new DominionKXKVMPortPK(11)).setPortName("Rack A console");
		push(new UpdatePortEvent(new DominionKXKVMPortPK(11)));
		assertEquals("Rack A console", cache.getPortName(new DominionKXKVMPortPK(11)));
		// A port read again keeps its appliance key.
		assertEquals(new DominionKXPK(3), cache.getAppliancePK(new DominionKXKVMPortPK(11)));

		// The port is removed from the server before the event, so a re-read cannot find it.
		ports.remove(new DominionKXKVMPortPK(12));
		push(new DeletePortEvent(new DominionKXKVMPortPK(12), true));
		assertFalse(cache.hasPort(new DominionKXKVMPortPK(12)));
		// With one port left, the list holds only port 11.
		assertEquals(Arrays.asList(new DominionKXKVMPortPK(11)), new ArrayList(cache.getPorts(new DominionKXPK(3))));
	}

	@Test
	public void applianceEventsBringAndDropTheirPorts() throws Exception {
		// The server knows appliance 4 before the add event, so the cache's follow-up requests
		// find it.
		addAppliance(4, "KX-4", 21, 22);
		push(new AddApplianceEvent(new DominionKXPK(4)));
		assertEquals("KX-4", cache.getApplianceName(new DominionKXPK(4)));
		assertEquals("Port 21", cache.getPortName(new DominionKXKVMPortPK(21)));
		assertEquals(new DominionKXPK(4), cache.getAppliancePK(new DominionKXKVMPortPK(22)));

		// After the pause event, appliance 4 and its port count as stopped, while appliance 3 does
		// not.
		push(new PauseApplianceManagementEvent(new DominionKXPK(4), false));
		assertTrue(cache.isApplianceStopped(new DominionKXPK(4)));
		assertTrue(cache.isPortApplianceStopped(new DominionKXKVMPortPK(21)));
		assertFalse(cache.isApplianceStopped(new DominionKXPK(3)));

		// Removes appliance 4's ports through the map's iterator; the iterator of a
		// ConcurrentHashMap supports remove.
		for (Iterator it = ports.values().iterator(); it.hasNext();)
			if (((Port) it.next()).getAppliancePK().equals(new DominionKXPK(4)))
				it.remove();
		appliances.remove(new DominionKXPK(4));
		// Deleting the appliance must also drop both of its ports from the cache, so port 22 then
		// has no name.
		push(new DeleteApplianceEvent(new DominionKXPK(4)));
		assertFalse(cache.hasAppliance(new DominionKXPK(4)));
		assertFalse(cache.hasPort(new DominionKXKVMPortPK(21)));
		assertNull(cache.getPortName(new DominionKXKVMPortPK(22)));
		// Appliance 3 and its remaining port are untouched by another appliance's deletion.
		assertTrue(cache.hasAppliance(new DominionKXPK(3)));
		assertTrue(cache.hasPort(new DominionKXKVMPortPK(11)));
	}

	@Test
	public void portsOfAPausedApplianceStayPausedWhenReadAgain() throws Exception {
		addAppliance(5, "KX-5", 31);
		push(new AddApplianceEvent(new DominionKXPK(5)));
		push(new PauseApplianceManagementEvent(new DominionKXPK(5), false));
		assertTrue(cache.isPortApplianceStopped(new DominionKXKVMPortPK(31)));

		ports.get(new DominionKXKVMPortPK(31)).setPortName("Rack B console");
		// The port is read again after the update; the stopped state must survive that re-read.
		push(new UpdatePortEvent(new DominionKXKVMPortPK(31)));
		assertEquals("Rack B console", cache.getPortName(new DominionKXKVMPortPK(31)));
		assertTrue(cache.isPortApplianceStopped(new DominionKXKVMPortPK(31)));

		// Adds port 32 to appliance 5 and replaces the appliance object, while port 31 stays in
		// the ports map.
		addAppliance(5, "KX-5", 32);
		// A port added to a paused appliance must start out stopped, but not locked.
		push(new AddPortEvent(new DominionKXKVMPortPK(32)));
		assertEquals(new DominionKXPK(5), cache.getAppliancePK(new DominionKXKVMPortPK(32)));
		assertTrue(cache.isPortApplianceStopped(new DominionKXKVMPortPK(32)));
		assertFalse(cache.isPortApplianceLocked(new DominionKXKVMPortPK(32)));
	}
}
