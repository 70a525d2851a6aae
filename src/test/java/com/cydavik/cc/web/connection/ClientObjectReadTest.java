package com.cydavik.cc.web.connection;

import static org.junit.Assert.fail;

import com.cydavik.cc.bl.multiplexing.io.ByteObjectProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;

import javax.swing.DefaultBoundedRangeModel;

import org.junit.Test;

/**
 * What the server reads from a client, on the web connection and in a multiplexed packet, holds
 * only the JDK's and the project's own classes: any other class is refused before it is made.
 */
public class ClientObjectReadTest {

	@Test
	public void webConnectionRefusesAnotherLibrarysClass() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new DefaultBoundedRangeModel());
		}
		CCConnection connection = CCConnectionManager.getInstance().registerConnection(
				new ByteArrayInputStream(bytes.toByteArray()), new ByteArrayOutputStream(), "localhost", "127.0.0.1", "test");
		try {
			connection.read();
			fail("a javax.swing object was read");
		} catch (InvalidClassException expected) {
		} finally {
			CCConnectionManager.getInstance().deregisterConnection(connection.getId());
		}
	}

	@Test
	public void packetRefusesAnotherLibrarysClass() throws Exception {
		try {
			ByteObjectProtocol.getObject(ByteObjectProtocol.toPacketBody(new DefaultBoundedRangeModel()));
			fail("a javax.swing object was read");
		} catch (IOException expected) {
		}
	}
}
