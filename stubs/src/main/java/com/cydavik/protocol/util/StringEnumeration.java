// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: an enumeration of the strings it is given, in order.
package com.cydavik.protocol.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

public class StringEnumeration implements Enumeration {
	private final List strings;
	private int next;

	public StringEnumeration(Collection strings) {
		this.strings = new ArrayList(strings);
	}

	public boolean hasMoreElements() {
		return next < strings.size();
	}

	public Object nextElement() {
		if (next >= strings.size())
			throw new NoSuchElementException();
		return strings.get(next++);
	}
}
