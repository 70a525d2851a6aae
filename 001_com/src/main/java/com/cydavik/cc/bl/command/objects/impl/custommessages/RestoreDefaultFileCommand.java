/*
 * A command that carries only a custom message key, set once in the constructor, so the handler
 * can put that message's file back to its default.
 */
package com.cydavik.cc.bl.command.objects.impl.custommessages;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;

public class RestoreDefaultFileCommand extends AbstractCommand {

	private static final long serialVersionUID = 2200685543145607235L;

	private CustomMessagePK messagePK;

	public RestoreDefaultFileCommand(CustomMessagePK messagePK) {
		this.messagePK = messagePK;
	}

	public CustomMessagePK getMessagePK() {
		return messagePK;
	}
}
