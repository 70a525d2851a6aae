package com.cydavik.cc.bl.command.objects.impl.element;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.List;

/**
 * Adds the given elements (Element objects) in one go.
 */
public class AddElementCommand extends AbstractCommand {

	private static final long serialVersionUID = 1590542258952151455L;

	/**
	 * Raw list of Element objects, stored as given without a copy.
	 */
	protected List elements;

	public AddElementCommand(List elements) {
		super();
		this.elements = elements;
	}

	public List getElements() {
		return elements;
	}
}
