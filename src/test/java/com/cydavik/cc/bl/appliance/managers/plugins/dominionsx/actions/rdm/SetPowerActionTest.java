/*
 * Checks that a power request on a serial port whose target prints no power strip prompt fails
 * with ApplianceManagerException and leaves no console master on the port. The class setup writes
 * a one-device settings file, points Devices at it through two system properties, clears Devices'
 * static device field, and binds a discovery service proxy whose handler returns null for every
 * call. The teardown removes the container and properties, then clears the field again. The test
 * builds an appliance and port with the address, TCP port, credentials and port id that the file
 * declares.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionsx.actions.rdm;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.discovery.wire.CommandCenterDiscoveryManager;
import com.cydavik.cc.bl.net.server.ssh.ContainerFake;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.DominionSXRDMSerialPort;
import com.cydavik.cc.bl.util.BeanHelper;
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
 * Switching an outlet of a power strip on a serial port of a Dominion SX, a stand-in device of the
 * test's own whose port's target prints no prompt of a power strip.
 */
public class SetPowerActionTest {

	@BeforeClass
	public static void installDeviceAndContainer() throws Exception {
		File dir = Files.createTempDirectory("standin").toFile();
		File settings = new File(dir, "devices.xml");
		Files.write(settings.toPath(), ("<devices><device address=\"127.0.0.14\" port=\"5000\" ProductName=\"Dominion SX\""
				+ " Version=\"3.1.0.5.12\"><user name=\"admin\" password=\"standin\"/><System><Device id=\"SX\" Type=\"SX\""
				+ " Model=\"SX-8\" BaseDevice=\"1\" Status=\"1\"><Name>serial-14</Name><Port id=\"SXSerial1\" Class=\"Serial\""
				+ " Type=\"VT100\" index=\"1\" Status=\"1\"><Name>router-1</Name></Port></Device></System></device></devices>")
				.getBytes("UTF-8"));
		System.setProperty(Devices.SETTINGS_PROPERTY, settings.getPath());
		System.setProperty(Devices.STATE_PROPERTY, dir.getPath());
		// Runs after both properties are set, so the next use of Devices reads this file and not
		// settings kept from an earlier class.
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
		// Cleared after the properties are gone, so a later class does not find this device.
		forgetDevices();
	}

	/**
	 * Sets the static field "devices" of Devices to null through reflection, so Devices reads its
	 * settings again at its next use.
	 */
	private static void forgetDevices() throws ReflectiveOperationException {
		Field devices = Devices.class.getDeclaredField("devices");
		devices.setAccessible(true);
		devices.set(null, null);
	}

	/** A strip that never prints its prompt fails the request after the one-minute wait, and the port is left. */
	@Test(timeout = 90000)
	public void noPromptEndsInATimeout() throws Exception {
		DominionSXRDM sx = new DominionSXRDM();
		sx.setIpAddress("127.0.0.14");
		sx.setRealIPAddress("127.0.0.14");
		sx.setTcpPortNumber(Integer.valueOf(5000));
		sx.setAccessGeneratedUsername("admin");
		sx.setAccessGeneratedPassword("standin");
		DominionSXRDMSerialPort port = new DominionSXRDMSerialPort();
		port.setCydavikPortId("SXSerial1");
		try {
			// The 90-second test timeout leaves room for the one-minute wait that the call sits
			// through before it throws.
			new SetPowerAction(sx, true).setPower(port, 1, 2);
			fail("the power request succeeded without an answer");
		} catch (ApplianceManagerException timedOut) {
		}
		// A non-null master name would mean the port is still held after the failed request.
		assertNull(Devices.connect("127.0.0.14", 5000).console("SXSerial1").getMasterName());
	}
}
