/*
 * A command that carries only the key of the element to delete. The key is set in the constructor
 * and has no setter, so each deletion needs a new command.
 */
package com.cydavik.cc.bl.command.objects.impl.element;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.category.pk.ElementPK;

/**
 * Deletes the element with the given key.
 */
public class DeleteElementCommand extends AbstractCommand {

	private static final long serialVersionUID = 283584924792801048L;

	protected ElementPK elementPk;

	public DeleteElementCommand(ElementPK elementPk) {
		super();
		this.elementPk = elementPk;
	}

	public ElementPK getElementPk() {
		return elementPk;
	}
}
