/*
 * Command that carries a single message string; it gets user ownership from its base class, and
 * the message is fixed at construction since no setter exists.
 */
package com.cydavik.cc.bl.command.objects.impl.common;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.security.objects.AbstractUserOwned;

/**
 * Command for echoing messages.
 *
 */
public class EchoCommand extends AbstractUserOwned implements Command {  

    protected String echoMessage;
    
    /**
	 * Serializable id
	 */
	private static final long serialVersionUID = -1596359406416160566L;

	public EchoCommand(String message) {
        this.echoMessage = message;
	}
	
	public String getEchoMessage() {
		return this.echoMessage;
	}
}
