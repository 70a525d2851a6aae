/*
 * A command that carries a whole element object rather than a key plus changes. The reference is
 * kept, so later changes the caller makes to that object show through here.
 */
package com.cydavik.cc.bl.command.objects.impl.element;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.category.Element;

/**
 * Updates an element.
 */
public class UpdateElementCommand extends AbstractCommand {

	private static final long serialVersionUID = 1126100180557700872L;

	protected Element element;

	public UpdateElementCommand(Element element) {
		super();
		this.element = element;
	}

	public Element getElement() {
		return element;
	}
}
