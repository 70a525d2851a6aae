package com.cydavik.cc.bl.jms.service;

import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;

import org.junit.Test;

/**
 * Messages that another cluster node hands over for publishing.
 */
public class JMSSenderRPCHandlerTest {

	/** A message without crypt data is refused; it never reaches the sender (here none). */
	@Test(expected = JMSSenderException.class)
	public void messageWithoutCryptDataIsRefused() throws Exception {
		new JMSSenderRPCHandler(null).sendMessage("hello", "topic/Events", null);
	}
}
