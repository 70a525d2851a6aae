/*
 * A command that carries only a custom message key, set once in the constructor, so the handler
 * can look up the default message for it.
 */
package com.cydavik.cc.bl.command.objects.impl.custommessages;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;

public class GetDefaultMessageCommand extends AbstractCommand {

	private static final long serialVersionUID = 3707529896056882406L;

	private CustomMessagePK messagePK;

	public GetDefaultMessageCommand(CustomMessagePK messagePK) {
		this.messagePK = messagePK;
	}

	public CustomMessagePK getMessagePK() {
		return messagePK;
	}
}
