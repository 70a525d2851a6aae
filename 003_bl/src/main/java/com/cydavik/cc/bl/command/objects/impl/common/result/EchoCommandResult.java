/*
 * Holds the message returned for an echo; the constructor sets it once and getEchoMessage reads
 * it, with no setter to change it afterwards.
 */
package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Result of echo command.
 *
 */
public class EchoCommandResult extends AbstractCommandResult { 

    protected String echoMessage;

    /**
	 * Serializable id
	 */
	private static final long serialVersionUID = -3939511305471152124L;

	public EchoCommandResult(String echoMessage) {
		this.echoMessage = echoMessage;
	}
	
	public String getEchoMessage() {
		return this.echoMessage;
	}
}
