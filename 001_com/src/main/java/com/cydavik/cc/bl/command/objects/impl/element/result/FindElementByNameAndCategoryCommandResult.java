/*
 * A result that carries at most one element, answering FindElementByNameAndCategoryCommand. The
 * element is set only by the constructor, so callers must check it for null before use.
 */
package com.cydavik.cc.bl.command.objects.impl.element.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.category.Element;

/**
 * The element found; null when there is none.
 */
public class FindElementByNameAndCategoryCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 544136120789075404L;

	protected Element element;

	public FindElementByNameAndCategoryCommandResult(Element element) {
		super();
		this.element = element;
	}

	public Element getElement() {
		return element;
	}
}
