/*
 * Executor for the port catalog command. Its body is empty, so running it writes nothing to the
 * terminal and throws nothing.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandException;
import com.cydavik.cc.bl.session.objects.CCSession;

import org.apache.log4j.Logger;

public class PortCatalogCommandExecutor extends AbstractCommandExecutor {
	
	/**
	 * Logger named after the runtime class. Nothing in this class writes to it.
	 */
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.net.server.ssh.command.impl.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition, com.cydavik.cc.bl.net.server.ssh.command.SSHCommandTerminalIO, com.cydavik.cc.bl.session.objects.CCSession, boolean)
	 */
	@Override
	public void executeImpl(SSHCommandDefinition definition, SSHCommandTerminalIO terminalIO,
			CCSession session, boolean hasNextInPipedChain) throws SSHCommandException {

	}
}
