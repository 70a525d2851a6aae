package com.cydavik.cc.bl.appliance.managers.plugins.dominionksx.actions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cydavik.cc.bl.discovery.wire.CommandCenterDiscoveryManager;
import com.cydavik.cc.bl.net.server.ssh.ContainerFake;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx.DominionKSXSerialPowerPort;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.protocol.standin.Console;
import com.cydavik.protocol.standin.Devices;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reading a power strip's status over the serial power port of a Dominion KSX, a stand-in device
 * of the test's own; the device type check is the container's discovery service, faked through JNDI.
 */
public class GetPowerStripStatusActionTest {

	@BeforeClass
	public static void installDeviceAndContainer() throws Exception {
		File dir = Files.createTempDirectory("standin").toFile();
		File settings = new File(dir, "devices.xml");
		Files.write(settings.toPath(), ("<devices><device address=\"127.0.0.13\" port=\"5000\" ProductName=\"Dominion KSX\""
				+ " Version=\"2.3.0.5.1\"><user name=\"admin\" password=\"standin\"/><System><Device id=\"KSX\" Type=\"KSX\""
				+ " Model=\"KSX-440\" BaseDevice=\"1\" Status=\"1\"><Name>ksx-13</Name><Port id=\"KSXPower1\" Class=\"Serial\""
				+ " Type=\"PowerStrip\" index=\"1\" Status=\"1\"><Name>power-1</Name></Port></Device></System></device></devices>")
				.getBytes("UTF-8"));
		System.setProperty(Devices.SETTINGS_PROPERTY, settings.getPath());
		System.setProperty(Devices.STATE_PROPERTY, dir.getPath());
		forgetDevices();
		ContainerFake.install();
		ContainerFake.bind(BeanHelper.DISCOVERY_SERVICE_JNDI_NAME,
				ContainerFake.proxy(CommandCenterDiscoveryManager.class, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						return null;
					}
				}));
	}

	@AfterClass
	public static void removeDeviceAndContainer() throws Exception {
		ContainerFake.uninstall();
		System.clearProperty(Devices.SETTINGS_PROPERTY);
		System.clearProperty(Devices.STATE_PROPERTY);
		forgetDevices();
	}

	/** Devices reads its settings again at its next use. */
	private static void forgetDevices() throws ReflectiveOperationException {
		Field devices = Devices.class.getDeclaredField("devices");
		devices.setAccessible(true);
		devices.set(null, null);
	}

	/** A read that gets no prompt before its time is up leaves the port. */
	@Test(timeout = 30000)
	public void timedOutReadLeavesThePort() throws Exception {
		DominionKSX ksx = new DominionKSX();
		ksx.setIpAddress("127.0.0.13");
		ksx.setRealIPAddress("127.0.0.13");
		ksx.setTcpPortNumber(Integer.valueOf(5000));
		ksx.setAccessGeneratedUsername("admin");
		ksx.setAccessGeneratedPassword("standin");
		final DominionKSXSerialPowerPort port = new DominionKSXSerialPowerPort();
		port.setCydavikPortId("KSXPower1");
		final GetPowerStripStatusAction action = new GetPowerStripStatusAction(ksx, true);
		Console console = Devices.connect("127.0.0.13", 5000).console("KSXPower1");

		// the port's target answers with no prompt of a power strip
		Thread read = new Thread() {
			public void run() {
				try {
					action.getPowerStripStatus(null, port);
				} catch (Exception timedOut) {
				}
			}
		};
		read.start();
		while (console.getMasterName() == null && read.isAlive()) {
			Thread.sleep(10);
		}
		assertNotNull("the read never reached the port", console.getMasterName());
		// each interrupt ends one 100 ms pause of the one-minute wait at once
		while (read.isAlive()) {
			read.interrupt();
			Thread.sleep(1);
		}
		assertNull(console.getMasterName());
	}
}
