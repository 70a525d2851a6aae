/*
 * Holder for a collection of expected command types; the setter stores the given collection as is
 * and the getter returns that same reference, null until set.
 */
package com.cydavik.cc.bl.command;

import com.cydavik.cc.bl.session.objects.CCCommandContext;

import java.util.Collection;

public class DefaultCCCommandContext implements CCCommandContext {

	private static final long serialVersionUID = 4051325647643030583L;

	protected Collection expectedCommandTypes;

	public Collection getExpectedCommandTypes() {
		return expectedCommandTypes;
	}

	public void setExpectedCommandTypes(Collection expectedCommandTypes) {
		this.expectedCommandTypes = expectedCommandTypes;
	}

}
