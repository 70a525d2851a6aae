/*
 * A command that carries only a custom message key, set once in the constructor, so the handler
 * can fetch the file that belongs to that message.
 */
package com.cydavik.cc.bl.command.objects.impl.custommessages;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;

public class GetCustomFileCommand extends AbstractCommand {

	private static final long serialVersionUID = 3822170981478282513L;

	private CustomMessagePK messagePK;

	public GetCustomFileCommand(CustomMessagePK messagePK) {
		this.messagePK = messagePK;
	}

	public CustomMessagePK getMessagePK() {
		return messagePK;
	}
}
