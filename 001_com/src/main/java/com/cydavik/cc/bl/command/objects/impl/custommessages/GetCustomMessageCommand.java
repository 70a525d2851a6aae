package com.cydavik.cc.bl.command.objects.impl.custommessages;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;

/**
 * Reads a custom message; in HTML mode the text comes with its links, otherwise as stored.
 */
public class GetCustomMessageCommand extends AbstractCommand {

	private static final long serialVersionUID = 3448613473970186727L;

	private CustomMessagePK messagePK;
	/**
	 * Not a constructor argument, so it is false until setHtmlMode is called and the text comes as
	 * stored.
	 */
	private boolean htmlMode;

	public GetCustomMessageCommand(CustomMessagePK messagePK) {
		this.messagePK = messagePK;
	}

	public CustomMessagePK getMessagePK() {
		return messagePK;
	}

	public boolean isHtmlMode() {
		return htmlMode;
	}

	public void setHtmlMode(boolean htmlMode) {
		this.htmlMode = htmlMode;
	}
}
