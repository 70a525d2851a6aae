package com.cydavik.cc.bl.security.modules.tacacs.comm;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The start body of a TACACS+ authentication as the session builds it: a PAP login carries its
 * password in the data field, whose length octet and bytes match the length in the header.
 */
public class TacacsPacketDataStartTest {

	@Test
	public void papStartCarriesItsPassword() throws Exception {
		TacacsSession session = new TacacsSession("192.0.2.40", 49, "key", "tty1", "192.0.2.41");
		Method start = TacacsSession.class.getDeclaredMethod("generateStartRequest", String.class, String.class,
				String.class, int.class, String.class);
		start.setAccessible(true);
		TacacsPacket packet = (TacacsPacket) start.invoke(session, "tty1", "alice", "192.0.2.41",
				AuthenticationConstants.TACACS_PAP_LOGIN, "secret");

		byte[] body = ((TacacsOutputPacketData) packet.getData()).getOutputPacketData();
		assertEquals(packet.getHeader().getDataLength(), body.length);
		assertEquals(6, body[7]);
		assertEquals("secret", new String(body, body.length - 6, 6, "US-ASCII"));
	}
}
