/*
 * Drives SerialConnectionFactory.getConnection through its overload that takes a terminal and an
 * output stream. The node manager and connection manager it looks up are answered by proxies that
 * ContainerFake binds under JNDI. The class setup installs the fake container and binds both
 * managers before any test runs, and the teardown removes the container again afterwards.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cydavik.cc.bl.connection.ConnectionManagerLocal;
import com.cydavik.cc.bl.connection.ConnectionManagerLocalHome;
import com.cydavik.cc.bl.net.server.ssh.ContainerFake;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.node.NodeManagerLocal;
import com.cydavik.cc.bl.node.NodeManagerLocalHome;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSX;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.eric.ERICSerialPort;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Building a serial connection for an SSH session's port; the node and connection managers are the
 * container's beans, faked through JNDI.
 */
public class SerialConnectionFactoryTest {

	@BeforeClass
	public static void installContainer() throws Exception {
		ContainerFake.install();
		// The node manager answers getInterfaceByPortPk with an empty Interface and every other
		// call with null.
		ContainerFake.bindBean(BeanHelper.NODE_MANAGER_JNDI_NAME, BeanHelper.GLOBAL_NODE_MANAGER_JNDI_NAME,
				NodeManagerLocalHome.class, NodeManagerLocal.class, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						return m.getName().equals("getInterfaceByPortPk") ? new Interface() : null;
					}
				});
		ContainerFake.bindBean(BeanHelper.CONNECTION_MANAGER_JNDI_NAME, BeanHelper.GLOBAL_CONNECTION_MANAGER_JNDI_NAME,
				ConnectionManagerLocalHome.class, ConnectionManagerLocal.class, new InvocationHandler() {
					// Every call to the connection manager returns null.
					public Object invoke(Object p, Method m, Object[] a) {
						return null;
					}
				});
	}

	@AfterClass
	public static void removeContainer() throws Exception {
		// Removes the fake container after the class, so test classes that run later do not find
		// these bindings.
		ContainerFake.uninstall();
	}

	/**
	 * The overload taking the terminal and an output stream reads from the terminal's input: a port of
	 * a type no connection serves is refused as the other overload refuses it.
	 */
	@Test(timeout = 10000)
	public void terminalOverloadReadsTheTerminalInput() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The terminal's input is empty, so a read reaches end of stream at once, and the test
		// timeout bounds any wait.
		SSHCommandTerminalIO terminalIO = new SSHCommandTerminalIO(null, new ByteArrayInputStream(new byte[0]), out, null);
		try {
			// An ERICSerialPort on a DominionSX with a null session is the port type the test
			// expects the factory to refuse.
			SerialConnectionFactory.getInstance(null).getConnection(new ERICSerialPort(), new DominionSX(), terminalIO, out);
			fail("a connection for a port of no known type");
		} catch (SerialConnectionException e) {
			// The expected text is read from the same message bundle, so rewording the message
			// does not break the test.
			assertEquals(CommandCenterJbossMessages.getString(
					"com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.SerialConnectionFactory.ERR_UNKNOWN_DEVICE_TYPE"),
					e.getMessage());
		} finally {
			// Called in finally with the same null session given to getInstance, whether the
			// connection was refused or not.
			SerialConnectionFactory.onSessionClose(null);
		}
	}
}
